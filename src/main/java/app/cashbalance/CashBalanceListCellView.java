/*
 * Provides one row view of the cash balance list, with its layout inflated once and its subviews
 * bound. Each constructor records the view as a binder in its own ViewBinderRegistry. The build
 * factories then call onFinishInflate, which inflates the cell layout into the view and runs that
 * binding. The binding fills the subview fields inherited from CashBalanceListView by looking up
 * ids within this view.
 */
package app.cashbalance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

public final class CashBalanceListCellView extends CashBalanceListView
        implements ViewFinder, ViewBindable {

    /**
     * Guards against inflating twice: build calls onFinishInflate directly, and the framework may
     * call it again for a view created from XML. A second call skips both inflate and binding.
     */
    private boolean inflated = false;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    public CashBalanceListCellView(Context context) {
        super(context);
        inject();
    }

    public CashBalanceListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    private void inject() {
        // The own injector is made current only while registerBinder runs, so this view is
        // recorded there and not in a shared registry. The previous registry is then put back so
        // later registrations are unaffected.
        ViewBinderRegistry original = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(original);

    }

    public static CashBalanceListView build(Context context) {
        CashBalanceListCellView ret = new CashBalanceListCellView(context);
        ret.onFinishInflate();
        return ret;
    }

    public static CashBalanceListView build(Context context, AttributeSet attrs) {
        CashBalanceListCellView ret = new CashBalanceListCellView(context, attrs);
        ret.onFinishInflate();
        return ret;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        currencyNameView = finder.findView(R.id.currency);
        amountView = finder.findView(R.id.amount);
        noSettlingAmountView = finder.findView(R.id.no_settling_amount);
        baseCurrencyAmountView = finder.findView(R.id.base_currency_amount);
    }

    @Override
    public <T extends View> T findView(int resId) {
        return findViewById(resId);
    }
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // inflate adds the cell layout as children of this view before bindAll runs, so every
            // findView lookup finds its target. The subview fields stay null until this block has
            // run once.
            inflate(getContext(), R.layout.cash_balance_list_cell_view, this);
            injector.bindAll(this);
        }
        super.onFinishInflate();
    }
}
