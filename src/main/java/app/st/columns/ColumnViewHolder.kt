/*
 * Passes a column and its cell position on to the wrapped ColumnCellView.
 */
package app.st.columns

import app.recycler.ItemViewHolder
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STColumns

/**
 * Holder for a column.
 */
class ColumnViewHolder(itemView: ColumnCellView) : ItemViewHolder<ColumnCellView>(itemView) {
    fun bind(columnList: STColumns, cellPosition: STListCellPosition) {
        view.bindColumn(columnList, cellPosition)
    }
}
