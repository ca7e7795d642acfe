/*
 * A LinearLayout list cell that draws its separators from where it sits in a list. Callers pass a
 * position to updateSeparator, which sets the layout's divider drawable and the edges it shows on.
 * For TOP it also shows an extra separator view, which is appended as the last child. The long and
 * short drawables load from resources at construction, while bottomSeparatorBackground starts null
 * until a caller sets it.
 */
package jp.co.alravel.macaron.ark.st.controllers.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition

open class STSeparatableListCellView(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    /**
     * This view is not a child until the first updateSeparator call adds it, after every child
     * that exists at that point.
     */
    private val separatorView = View(context)

    var shortSeparatorBackground: Drawable? = null
    var longSeparatorBackground: Drawable? = null
    /**
     * When this stays null, a BOTTOM cell uses longSeparatorBackground instead.
     */
    var bottomSeparatorBackground: Drawable? = null

    init {
        longSeparatorBackground = ContextCompat.getDrawable(context, R.drawable.st_app_linear_layout_divider_background)
        shortSeparatorBackground = ContextCompat.getDrawable(context, R.drawable.st_app_linear_layout_partial_divider_background)

        initSeparatorView()
    }

    private fun initSeparatorView() {
        separatorView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun updateSeparator(position: STListCellPosition) {
        // The parent check makes repeated calls add the view only once, because addView on a view
        // that already has a parent throws.
        if (separatorView.parent == null) {
            addView(separatorView)
        }
        // Every call first clears the divider and hides the separator view, so a cell that moves
        // from TOP to MIDDLE keeps nothing from its earlier position.
        dividerDrawable = null
        showDividers = SHOW_DIVIDER_NONE
        separatorView.background = null
        separatorView.visibility = View.GONE

        when (position) {
            // TOP draws the long divider at the start and shows the short drawable on the appended
            // separator view.
            STListCellPosition.TOP -> {
                dividerDrawable = longSeparatorBackground
                showDividers = SHOW_DIVIDER_BEGINNING
                separatorView.background = shortSeparatorBackground
                separatorView.visibility = View.VISIBLE
            }
            STListCellPosition.MIDDLE -> {
                dividerDrawable = shortSeparatorBackground
                showDividers = SHOW_DIVIDER_END
            }
            STListCellPosition.BOTTOM -> {
                if (null != bottomSeparatorBackground) {
                    dividerDrawable = bottomSeparatorBackground
                } else {
                    dividerDrawable = longSeparatorBackground
                }
                showDividers = SHOW_DIVIDER_END
            }
            STListCellPosition.ALONE -> {
                // ALONE uses the long drawable on both edges.
                dividerDrawable = longSeparatorBackground
                showDividers = (SHOW_DIVIDER_BEGINNING or SHOW_DIVIDER_END)
            }
            else -> { }
        }
    }
}
