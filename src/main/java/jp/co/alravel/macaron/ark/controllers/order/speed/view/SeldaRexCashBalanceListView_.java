/*
 * Inflates the speed-order cash balance layout and assigns its text views to the fields inherited
 * from CashBalanceView. The constructors register the view in its own ViewBinderRegistry.
 * onFinishInflate inflates the layout once and then triggers binding. build calls onFinishInflate
 * for views created in code.
 */
package jp.co.alravel.macaron.ark.controllers.order.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import telderia.CashBalanceView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class SeldaRexCashBalanceListView_ extends CashBalanceView implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    /**
     * Becomes true on the first onFinishInflate call, so later calls cannot add a second copy of
     * the layout or bind again.
     */
    private boolean inflated = false;

    public SeldaRexCashBalanceListView_(Context context) {
        super(context);
        injectDependencies();
    }

    public SeldaRexCashBalanceListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public SeldaRexCashBalanceListView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    private void injectDependencies() {
        // This instance's registry is current only while registering; the previous registry is
        // restored right after.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    public static CashBalanceView build(Context context) {
        SeldaRexCashBalanceListView_ builder = new SeldaRexCashBalanceListView_(context);
        // Needed because the framework does not call onFinishInflate for views constructed in
        // code.
        builder.onFinishInflate();
        return builder;
    }

    public static CashBalanceView build(Context context, AttributeSet attrs) {
        SeldaRexCashBalanceListView_ builder = new SeldaRexCashBalanceListView_(context, attrs);
        builder.onFinishInflate();
        return builder;
    }

    public static CashBalanceView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SeldaRexCashBalanceListView_ builder = new SeldaRexCashBalanceListView_(context, attrs, defStyleAttr);
        builder.onFinishInflate();
        return builder;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Sell-side IDs fill the bid and trade fields, and buy-side IDs fill the ask and
        // settlement fields. A view of another type under any of these IDs throws
        // ClassCastException here.
        super.bidView =
                (NumberTextView) finder.findView(R.id.sell_approximate_text_view);
        super.askView =
                (NumberTextView) finder.findView(R.id.buy_approximate_text_view);
        super.tradeCurrencyLabel =
                (TextView) finder.findView(R.id.sell_item_name_text_view);
        super.settlementCurrencyLabel =
                (TextView) finder.findView(R.id.buy_item_name_text_view);
        super.tradeAmountView =
                (NumberTextView) finder.findView(R.id.sell_amount_text_view);
        super.settlementAmountView =
                (NumberTextView) finder.findView(R.id.buy_amount_text_view);
        super.tradeNoSettlingView =
                (NumberTextView) finder.findView(R.id.sell_no_settling_amount_text_view);
        super.settlementNoSettlingView =
                (NumberTextView) finder.findView(R.id.buy_no_settling_amount_text_view);
        // Called last, once every inherited field has been assigned.
        super.disableAutoColor();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast; a type mismatch shows up as ClassCastException where bindViews casts the
        // result.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout must be inflated before bindAll so that findView can find the children
            // that bindViews casts.
            View.inflate(getContext(), R.layout.speed_order_cash_balance_list_view, this);
            injector.bindAll(this);
        }

        super.onFinishInflate();
    }
}
