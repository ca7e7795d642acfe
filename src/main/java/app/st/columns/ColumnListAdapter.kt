/*
 * Shows a list of STColumns rows and reports taps to a single listener. Each bind works out the
 * row's cell position from its index and the list size. It fills the ColumnCellView through its
 * holder and attaches a click handler that looks up the tapped item.
 */
package app.st.columns

import android.view.View
import android.view.ViewGroup
import app.recycler.ListAdapter
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STColumns

/**
 * Adapter for list of columns.
 */
class ColumnListAdapter : ListAdapter<STColumns, ColumnViewHolder>() {
    interface OnColumnClickListener {
        fun onColumnClick(view: View, position: Int, columns: STColumns)
    }

    /**
     * lateinit, so a tap before setOnColumnClickListener has been called throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OnColumnClickListener

    private fun onItemClick(position: Int, view: View) {
        listener.onColumnClick(view, position, items[position])
    }

    override fun onBindViewHolder(viewHolder: ColumnViewHolder, position: Int) {
        val columns = items[position]
        val cellPosition = STListCellPosition.getCellPosition(position, items.size)
        viewHolder.bind(columns, cellPosition)
        // The lambda captures the position at bind time and reads items[position] only when the
        // row is tapped.
        viewHolder.itemView.setOnClickListener { view: View -> onItemClick(position, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColumnViewHolder =
        ColumnViewHolder(ColumnCellView.Factory.create(parent.context))

    fun setOnColumnClickListener(listener: OnColumnClickListener) {
        this.listener = listener
    }
}
