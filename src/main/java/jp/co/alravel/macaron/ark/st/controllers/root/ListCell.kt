/*
 * Builds a list-style product cell. create inflates the generated layout into the cell itself,
 * hands its views to the shared ProductListCell binding and switches the text style to large bold
 * italic. bindListItem then sets fresh divider backgrounds, updates the separator for the cell's
 * position and fills the views through the base bind. inflate must run before bindListItem, or the
 * non-null binding lookup fails.
 */
package jp.co.alravel.macaron.ark.st.controllers.root

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.dmm.DMMBitcoin.R

import app.st.views.TextStyle
import app.ui.binding.ProductListCellBinding2

import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STProductListItem

open class ListCell(context: Context) : ProductListCell(context) {

    companion object {
        fun create(context: Context): ListCell {
            return ListCell(context).apply {
                // The cell is passed as its own container, so the inflated layout is attached
                // inside this view.
                inflate(this)
            }
        }
    }

    private var binding3: ProductListCellBinding2? = null
    private fun getBinding(): ProductListCellBinding2 {
        return this.binding3!!
    }

    private fun applyListStyle() {
        this.textViewStyle = TextStyle.largeBoldItalic
    }

    private fun bindViews(views: ProductListCellBinding2) {
        val listView = ProductListCellBinding(
            views.symbolIcon,
            views.symbolName,
            views.symbolNameShort,
            views.symbolRate,
            views.minimumAmount,
            views.dayBeforeChange,
            views.symbolChart)
        this.setBinding(listView)
        // This must happen before any bind call, because bind reads textViewStyle when formatting
        // the rate.
        this.applyListStyle()
    }

    fun inflate(container: ViewGroup) {
        // Guards against inflating twice; repeated calls keep the first binding and its views.
        if (this.binding3 == null) {
            this.binding3 = ProductListCellBinding2.inflate(LayoutInflater.from(container.context), container, true)
            this.bindViews(getBinding())
        }
    }

    fun bindListItem(productListItem: STProductListItem, cellPosition: STListCellPosition) {
        val drawable = ContextCompat.getDrawable(context, R.drawable.st_product_list_divider_background)
        // Zero insets keep the divider at full size. Each separator gets its own wrapper around
        // its own drawable instance.
        this.getBinding().symbolCell.shortSeparatorBackground = InsetDrawable(drawable, 0, 0, 0, 0)
        this.getBinding().symbolCell.bottomSeparatorBackground = InsetDrawable(ContextCompat.getDrawable(context, R.drawable.st_product_list_divider_background), 0, 0, 0, 0)
        this.getBinding().symbolCell.updateSeparator(cellPosition)
        this.bind(productListItem)
    }


}
