/*
 * Holds one DepositWithdrawCellView for the deposit/withdraw lists and passes each bound item and
 * its list position on to that view.
 */
package app.depositwithdraw

import app.recycler.ItemViewHolder
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem

class CellViewHolder(itemView: DepositWithdrawCellView) : ItemViewHolder<DepositWithdrawCellView>(itemView) {

    fun bind(cellModel: STDepositWithdrawalItem, cellPosition: STListCellPosition) {
        view.bind(cellModel, cellPosition)
    }
}
