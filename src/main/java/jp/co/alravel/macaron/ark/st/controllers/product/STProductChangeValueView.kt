/*
 * Shows a signed change value as its magnitude, coloured by its sign. The binding is inflated into
 * this layout itself from onFinishInflate. Every property delegates to a view in that binding, so
 * reading one earlier throws through the !! in binding.
 */
package jp.co.alravel.macaron.ark.st.controllers.product

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ui.binding.ProductChangeValueViewBinding
import java.math.BigDecimal
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView
import app.theme.ResourceUtils

open class STProductChangeValueView(
        context: Context,
        attributeSet: AttributeSet
) : RelativeLayout(context, attributeSet) {

    private val identifierSuffix = "change_value"

    private var _binding: ProductChangeValueViewBinding? = null

    /**
     * Picks a colour resource name by sign and looks it up as "<name>.change_value". For example,
     * -3.5 selects text_color_minus.change_value, and zero or null selects
     * text_color_default.change_value.
     */
    private fun applyChangeColor(view: NumberTextView, changeValue: BigDecimal?) {
        val colorResName = if (changeValue == null || changeValue.signum() == 0) {
            "text_color_default"
        } else if (changeValue.signum() > 0) {
            "text_color_plus"
        } else if (changeValue.signum() < 0) {
            "text_color_minus"
        } else {
            "text_color_default"
        }
        // getIdentifier returns 0 when no colour resource has that name.
        val textColor = view.context.resources.getIdentifier(
                "$colorResName.$identifierSuffix", "color", view.context.packageName
        )
        ResourceUtils.setTextColorFromResource(view, textColor)
    }

    private fun initBinding(binding: ProductChangeValueViewBinding) {}

    fun inflateBinding(container: ViewGroup) {
        // The null check keeps repeated calls from inflating a second copy into the container.
        if (_binding == null) {
            _binding = ProductChangeValueViewBinding.inflate(
                    LayoutInflater.from(container.context), container, true,
            )
            initBinding(binding)
        }
    }

    val binding: ProductChangeValueViewBinding
        get() = _binding!!

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateBinding(this)
    }

    var changeValue: BigDecimal?
        get() = binding.changeText.value
        set(value) {
            // Only the absolute value is displayed, so the sign survives only as the colour chosen
            // from the original value.
            binding.changeText.value = value?.abs()
            applyChangeColor(binding.changeText, value)
        }

    var changeValueIconDrawable: Drawable?
        get() = binding.changeImage.drawable
        set(value) {
            binding.changeImage.setImageDrawable(value)
        }

    var contentBackgroundDrawable: Drawable?
        get() = binding.changeBackground.background
        set(value) {
            binding.changeBackground.background = value
        }

    var nullString: String
        get() = binding.changeText.nullString
        set(value) {
            binding.changeText.nullString = value
        }

    var unitText: String?
        get() = binding.changeText.unit
        set(value) {
            binding.changeText.unit = value
        }

}
