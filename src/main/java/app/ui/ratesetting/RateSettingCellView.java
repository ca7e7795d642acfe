/*
 * One row of the rate settings symbol list: it shows a symbol and reports delete and drag requests
 * to an optional listener. In this screen that listener is set by the row's view holder, and with
 * no listener both requests are ignored.
 */
package app.ui.ratesetting;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Symbol;

public class RateSettingCellView extends RelativeLayout {

    protected SymbolNameView symbolView;

    private RateSettingCellListener listener;

    public RateSettingCellView(Context context) {
        super(context);
    }

    protected void requestDelete() {
        if (listener != null) {
            listener.onDeleteRequested(this);
        }
    }

    protected void startDrag(MotionEvent event) {
        // Only the initial press starts a drag; move and up events are ignored here.
        if (listener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onDragStarted(this);
        }
    }

    public void bindSymbol(Symbol symbol) {
        // symbolView must already be bound, as InflatedRateSettingCellView.build does, or this
        // throws NullPointerException.
        symbolView.setSymbol(symbol);
    }

    public void setOnRateSettingCellViewListener(RateSettingCellListener listener) {
        this.listener = listener;
    }

    public interface RateSettingCellListener {

        void onDeleteRequested(RateSettingCellView view);

        void onDragStarted(RateSettingCellView view);
    }
}
