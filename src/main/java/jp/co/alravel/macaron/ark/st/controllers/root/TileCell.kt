/*
 * Builds a tile-style product cell. create inflates the layout into the cell itself, maps its
 * views into the shared ProductListCell binding and sets the placeholder texts shown when values
 * are missing. Unlike the list cell, it keeps the default text style and relies on the inherited
 * bind to fill in data.
 */
package jp.co.alravel.macaron.ark.st.controllers.root

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dmm.DMMBitcoin.R

import app.ui.binding.ProductListCellBinding as TileCellBinding

open class TileCell(context: Context) : ProductListCell(context) {

    companion object {
        fun create(context: Context): TileCell {
            return TileCell(context).apply {
                inflate(this)
            }
        }
    }

    private var binding2: TileCellBinding? = null
    private fun getBinding(): TileCellBinding {
        return this.binding2!!
    }

    private fun bindViews(views: TileCellBinding) {
        val listView = ProductListCellBinding(
            views.symbolIcon,
            views.symbolName,
            views.symbolNameShort,
            views.symbolRate,
            views.minimumRequiredAmount,
            views.dayBeforeChange,
            views.chart)
        this.setBinding(listView)
        this.setDefaultValues(views)
    }

    /**
     * Each placeholder is the default-value format filled with a unit text: the minimum funding
     * text for the minimum amount, and the full_percent text for the day-before change.
     */
    protected fun setDefaultValues(views: TileCellBinding) {
        views.minimumRequiredAmount.setNullString(this.context.getString(
            R.string.st_product_list_cell_default_value,
            this.context.getString(R.string.st_product_list_minimum_founding_text)
        ))
        views.dayBeforeChange.nullString = this.context.getString(
            R.string.st_product_list_cell_default_value,
            this.context.getString(R.string.full_percent)
        )
    }

    fun inflate(container: ViewGroup) {
        if (this.binding2 == null) {
            this.binding2 = TileCellBinding.inflate(LayoutInflater.from(container.context), container, true)
            this.bindViews(getBinding())
        }
    }

}
