/*
 * Keeps one order for a selection dialog and passes each of its three button actions to a Listener
 * along with that order. showForOrder stores the order in the arguments under the key that the
 * subclass reads back into the order field.
 */
package order.ui;

import android.os.Bundle;

import app.trade.FullScreenWidthDialogFragment;

import jp.co.alravel.macaron.ark.models.Order;

public class BaseOrderSelectDialog extends FullScreenWidthDialogFragment {

    Order order;
    private Listener listener;

    protected void onCancelClicked() {
        // The order goes to the cancel confirmation; without a listener the dialog just closes.
        if (listener != null) {
            listener.onCancelClicked(order);
        } else {
            dismiss();
        }
    }

    /**
     * Unlike cancel, an order click with no listener does nothing and leaves the dialog open.
     */
    protected void onOrderClicked() {
        if (listener != null) {
            listener.onOrderClicked(order);
        }
    }

    protected void onDetailClicked() {
        if (listener != null) {
            listener.onDetailClicked(order);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showForOrder(Order order) {
        if (isRegistered()) {
            return;
        }

        Bundle args = OrderSelectDialog.builder()
                .setOrder(order)
                .args();

        super.showIfNotShowing(args);
    }

    public interface Listener {
        void onOrderClicked(Order order);

        void onDetailClicked(Order order);

        void onCancelClicked(Order order);
    }
}
