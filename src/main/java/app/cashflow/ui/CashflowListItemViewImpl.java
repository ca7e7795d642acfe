/*
 * Concrete list row built in code. build creates the view and calls onFinishInflate itself; that
 * inflates the cell layout into this LinearLayout and has the registry call bindViews, which fills
 * the fields bind relies on. The constructors register the view with its own ViewBinderRegistry,
 * and findView searches this view's own hierarchy.
 */
package app.cashflow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class CashflowListItemViewImpl extends CashflowListItemView implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry viewInjector;
    /**
     * Guards onFinishInflate so the layout is added and bound only once, even when both build and
     * the framework call it.
     */
    private boolean inflated = false;

    //region [[Builder]]

    public static CashflowListItemView build(Context context) {
        CashflowListItemViewImpl view = new CashflowListItemViewImpl(context);
        // Called by hand, since a view created with new is not inflated from XML and so the
        // framework does not run this step for it.
        view.onFinishInflate();
        return view;
    }

    public static CashflowListItemView build(Context context, AttributeSet attrs) {
        CashflowListItemViewImpl view = new CashflowListItemViewImpl(context, attrs);
        view.onFinishInflate();
        return view;
    }

    /**
     * Constructor.
     *
     * @param context the Context.
     */
    public CashflowListItemViewImpl(Context context) {
        super(context);
        this.viewInjector = new ViewBinderRegistry();
        this.injectViews();
    }

    /**
     * Constructor.
     *
     * @param context the Context.
     * @param attrs   the AttributeSet.
     */
    public CashflowListItemViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewInjector = new ViewBinderRegistry();
        this.injectViews();
    }

    /** ViewBinder を登録適用します {@link #onFinishInflate()}*/
    private void injectViews() {
        // Registration happens while this view's registry is current; the previously current
        // registry is restored right after.
        ViewBinderRegistry previousKey = ViewBinderRegistry.swapCurrent(viewInjector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previousKey);
    }

    //endregion


    //region [[Lifecycle]]

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            this.inflated = true;
            /** Layout を適用 */
            View.inflate(getContext(), R.layout.cashflow_list_cell_view, this);
            // Binding follows the inflate, because the views that bindViews looks up exist only
            // once the cell layout is attached to this view.
            viewInjector.bindAll(this);
        }
        super.onFinishInflate();

    }
    //endregion


    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.dateView = finder.findView(R.id.datetime_yymmdd);
        this.timeView = finder.findView(R.id.datetime_hhmmss);
        this.typeView = finder.findView(R.id.cashflow_type);
        this.currencyView = finder.findView(R.id.currency);
        this.amountView = finder.findView(R.id.amount);
        this.balanceView = finder.findView(R.id.cash_balance);
    }
}
