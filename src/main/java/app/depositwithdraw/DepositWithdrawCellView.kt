/*
 * Builds and fills one row of the deposit/withdraw lists. create inflates the row layout into the
 * new view itself. bind then sets the separator, icon, title, subtitle and an optional description
 * from an STDepositWithdrawalItem. Crypto currency items take their icon and name from
 * item.currency; other items use a drawable looked up by name, plus item.title. bind needs inflate
 * to have run first, because binding unwraps _binding with !!.
 */
package app.depositwithdraw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.DepositWithdrawListCellBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem
import jp.co.alravel.macaron.ark.st.utils.CurrencyText
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.IconLoader
import jp.co.alravel.macaron.ark.utils.StringUtils

open class DepositWithdrawCellView : LinearLayout {

    private var _binding: DepositWithdrawListCellBinding? = null

    private val binding: DepositWithdrawListCellBinding get() = _binding!!

    constructor(context: Context) : super(context)

    /**
     * Inflates the row layout into container and attaches it. A second call returns early, so the
     * layout is added only once.
     */
    fun inflate(container: ViewGroup) {

        if (_binding != null) {
            return
        }

        _binding = DepositWithdrawListCellBinding.inflate(
            LayoutInflater.from(container.getContext()),
            container,
            true
        )

        setupViews(binding)
    }

    private fun setupViews(binding: DepositWithdrawListCellBinding) {
        // No extra view setup is needed after inflation
    }

    fun bind(model: STDepositWithdrawalItem, cellPosition: STListCellPosition) {

        binding.cell.updateSeparator(cellPosition)

        binding.icon.setImageBitmap(loadIcon(model))

        val title = getDisplayName(model)
        binding.title.setText(title)

        binding.subTitle.setText(model.subTitle)

        val description = getMessageText(model)
        // A description appears only when messageKey names an existing, non-empty string resource.
        // When it is shown, the icon gets the large margin above and below and keeps its left and
        // right margins.
        if (description == null || description.isEmpty()) {
            binding.description.setVisibility(View.GONE)
        } else {

            binding.description.setVisibility(View.VISIBLE)
            binding.description.setText(description)

            val layoutParams = binding.icon.getLayoutParams()
            val marginLayoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
            val sideMargin: Int =
                resources
                    .getDimensionPixelSize(R.dimen.st_deposit_withdraw_list_cell_icon_margin_large)
            marginLayoutParams?.setMargins(
                marginLayoutParams.leftMargin,
                sideMargin,
                marginLayoutParams.rightMargin,
                sideMargin
            )
            binding.icon.setLayoutParams(marginLayoutParams)
        }
    }


    /**
     * Crypto items use IconLoader with the currency code plus an icon prefix. For any other item
     * whose itemKey is K, the drawable named by the st_icon_prefix string followed by K is looked
     * up and decoded into a Bitmap.
     */
    private fun loadIcon(item: STDepositWithdrawalItem): Bitmap {

        if (item.isCryptoCurrencyItem) {
            return IconLoader.getIconBitmap(
                getContext(), CurrencyText.withCurrencyIconPrefix(
                    getContext(),
                    item.currency.code
                )
            )
        }

        val resId = AppUtils2.getDrawableResId(
            getContext(),
            getContext()
                .getString(R.string.st_icon_prefix) + item.itemKey
        )

        return BitmapFactory.decodeResource(resources, resId)
    }

    private fun getMessageText(item: STDepositWithdrawalItem): String? {

        val resId = AppUtils2.getStringResourceId(getContext(), item.messageKey)
        // A resource id of 0 is treated as no message and gives null, which bind turns into a
        // hidden description.
        return if (resId == 0) {
            null
        } else StringUtils.getResourceString(resId)
    }

    private fun getDisplayName(item: STDepositWithdrawalItem): String {

        return if (item.isCryptoCurrencyItem) {
            item.currency.currencyName
        } else item.title
    }

    companion object {

        fun create(context: Context): DepositWithdrawCellView {
            val cellView = DepositWithdrawCellView(context)
            // The view serves as its own container, so the inflated row layout becomes its child.
            cellView.inflate(cellView)
            return cellView
        }
    }
}
