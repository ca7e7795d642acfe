/*
 * Base of the position settlement dialog. updateViews shows a position's symbol, the reversed
 * buy/sell type and the unexecuted quantity, and the execute button hands the position to a
 * registered SettleListener.
 */
package app.position;

import android.widget.TextView;

import app.trade.FullScreenWidthDialogFragment;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class PositionSettlementBase extends FullScreenWidthDialogFragment {

    Position position;
    protected SymbolNameView symbolView;
    protected TextView buySellTypeView;
    protected NumberTextView quantityView;
    private SettleListener listener;

    protected void updateViews() {
        symbolView.setSymbol(position.getSymbol());
        TradeDisplayUtils.setBuySellText(buySellTypeView, position.getBuySellType().reverse());
        quantityView.setValue(position.getUnExecutedQuantity());
    }

    protected void onCloseClicked() {
        dismiss();
    }

    protected void onExecuteClicked() {
        // Only notifies the listener, so the dialog stays open. Nothing happens when no listener
        // is set.
        if (listener != null) {
            listener.onSettle(position);
        }
    }

    public void setListener(SettleListener listener) {
        this.listener = listener;
    }

    public void showSettlement(Position position) {
        // Returns early while isRegistered() is true; otherwise the dialog is shown with arguments
        // that carry the position.
        if (isRegistered()) {
            return;
        }
        super.showIfNotShowing(PositionSettlementDialog.builder().setPosition(position).args());
    }

    public interface SettleListener {
        void onSettle(Position position);
    }
}
