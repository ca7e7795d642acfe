/*
 * Base of the settlement confirmation dialog. Fields filled by a subclass hold the views, and
 * bindOrder writes the order's symbol, a type label and a quantity into them. The execute button
 * reports the order to a listener and dismisses the dialog. onActivityCreated sizes and places the
 * dialog window according to orientation.
 */
package app.ui.settlement;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.trade.FullScreenWidthDialogFragment;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.GroupSettlementOrder;
import jp.co.alravel.macaron.viewcomponents.form.TriggerButton;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class SettlementOrderDialogBase extends FullScreenWidthDialogFragment {

    public static interface OrderConfirmListener {

        public void onConfirm(GroupSettlementOrder order);
    }

    /**
     * Set by the subclass's view binding; bindOrder requires them to be non-null.
     */
    protected SymbolNameView symbolView;
    protected TextView typeView;
    protected NumberTextView quantityView;
    protected TriggerButton executeButton;

    protected OrderConfirmListener confirmListener;

    /**
     * Package-private; the subclass fills it from the fragment arguments.
     */
    GroupSettlementOrder order;

    /**
     * A null buy/sell type shows the buy plus sell positions, so 2 and 3 give 5; a set type shows
     * getTotalAmount instead.
     */
    private void showQuantity(BuySellType buySellType) {
        if (buySellType == null) {
            // buy position + sell position
            BigDecimal totalAmount = order.getBuyPosition().add(order.getSellPosition());
            quantityView.setValue(totalAmount);
        } else {
            quantityView.setValue(order.getTotalAmount());
        }
    }

    /**
     * Null picks the symbol-wide close label, BUY picks the buy label, and any other type picks
     * the sell label.
     */
    private void showTypeLabel(BuySellType buySellType) {
        int text;
        if (buySellType == null) {
            text = R.string.symbol_close_order;
        } else if (buySellType == BuySellType.BUY) {
            text = R.string.buy_close_order;
        } else {
            text = R.string.sell_close_order;
        }
        String type = getString(text);
        typeView.setText(type);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // In landscape the width is 85% of heightPixels, the shorter side, so a 1920×1080 display
        // gives 918 px.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wmlp.width = (int) (metrics.heightPixels * 0.85);
        } else {
            wmlp.width = (int) (metrics.widthPixels * 0.85);
            // Portrait pins the dialog to the top, 200 dp down. At density 3.0 that is 600 px,
            // with +0.5 rounding to the nearest pixel.
            wmlp.gravity = Gravity.TOP;
            final float scale = metrics.density;
            wmlp.y = (int) (200 * scale + 0.5f);
        }
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are written back to the window.
        dialog.getWindow().setAttributes(wmlp);
    }

    /**
     * Needs order and the bound views to be set; it runs from the subclass's bindViews.
     */
    protected void bindOrder() {

        BuySellType buySellType = this.order.getBuySellType();
        this.symbolView.setSymbol(order.getSymbol());

        showTypeLabel(buySellType);
        showQuantity(buySellType);

    }

    protected void onCloseClicked() {
        this.dismiss();
    }

    protected void onExecuteClicked() {
        // The listener runs before dismiss, and a null listener throws here.
        this.confirmListener.onConfirm(order);
        this.dismiss();
    }

    public void setExecuteEnabled(boolean enabled) {
        // The button is null until the views are bound and again after onDestroyView clears it.
        if (this.executeButton != null) {
            this.executeButton.setEnabled(enabled);
        }
    }

    /**
     * set confirm listener
     */
    public void setConfirmListener(OrderConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * show dialog.
     */
    public void showOrder(GroupSettlementOrder order) {
        // Builds a fresh arguments bundle holding the order and hands it to showIfNotShowing;
        // this.order itself is not changed here.
        this.showIfNotShowing(SettlementOrderDialog.builder()
            .setOrder(order)
            .args());
    }
}
