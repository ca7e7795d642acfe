/*
 * Adapts a list of STDepositWithdrawalItem to DepositWithdrawCellView rows and reports a row tap
 * to the listener as its position and the item's ssoKey.
 */
package app.depositwithdraw

import android.view.View
import android.view.ViewGroup
import app.recycler.ListAdapter
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem

class ItemListAdapter : ListAdapter<STDepositWithdrawalItem, CellViewHolder>() {

    /**
     * Must be set through setOnItemClickListener before any row is tapped; reading an unset
     * lateinit property throws.
     */
    lateinit var listener: OnItemClickListener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(viewHolder: CellViewHolder, position: Int) {

        val item = items[position]
        // The cell position is derived from the row index and the total item count, and it is
        // passed to the cell for its separator.
        val cellPosition = STListCellPosition.getCellPosition(position, itemCount)
        viewHolder.bind(item, cellPosition)

        viewHolder.itemView.setOnClickListener { v -> dispatchClick(position, v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {

        val cellView = DepositWithdrawCellView.create(parent.context)

        return CellViewHolder(cellView)
    }

    private fun dispatchClick(position: Int, view: View) {

        val item = items[position]
        listener.onItemClick(view, position, item.ssoKey)
    }

    interface OnItemClickListener {

        fun onItemClick(view: View, position: Int, ssoKey: String)
    }
}
