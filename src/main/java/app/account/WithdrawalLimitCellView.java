/*
 * Builds a withdrawal-limit list cell whose layout is inflated from a resource and whose label,
 * value and unit children are bound through a per-view ViewBinderRegistry. Each constructor
 * creates that registry and registers the view in it. Inflation and binding happen later, in
 * onFinishInflate, which the build factories call directly and which the inflated flag limits to
 * one run.
 */
package app.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class WithdrawalLimitCellView extends AccountMarginWithdrawalLimitView
        implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry injector;
    /**
     * Set on the first onFinishInflate so later calls skip inflating and binding again;
     * super.onFinishInflate still runs every time.
     */
    private boolean inflated;

    public WithdrawalLimitCellView(Context context) {
        super(context);
        this.injector = new ViewBinderRegistry();
        this.inflated = false;
        this.initInjector();
    }

    public WithdrawalLimitCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.injector = new ViewBinderRegistry();
        this.inflated = false;
        this.initInjector();
    }

    private void initInjector() {
        // The registry that was current before is kept and restored, so registerBinder sees this
        // view's own injector only for this call.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(previous);
    }

    public static AccountMarginWithdrawalLimitView build(Context context) {
        WithdrawalLimitCellView view = new WithdrawalLimitCellView(context);
        // A view made in code gets no inflate callback from the framework, so it is called here to
        // inflate and bind the children.
        view.onFinishInflate();
        return view;
    }

    public static AccountMarginWithdrawalLimitView build(Context context, AttributeSet attrs) {
        WithdrawalLimitCellView view = new WithdrawalLimitCellView(context, attrs);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        this.labelView = (TextView) finder.findView(R.id.currency);
        this.valueView = (NumberTextView) finder.findView(R.id.withdrawal_limit);
        this.unitView = (TextView) finder.findView(R.id.withdrawal_limit_unit);
    }

    @Override
    public <T extends View> T findView(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if(!this.inflated) {
            this.inflated = true;
            inflate(this.getContext(), R.layout.account_margin_withdrawal_limit_list_cell_view, this);
            // Must follow inflate, because bindViews finds the children by id in the tree just
            // added.
            this.injector.bindAll(this);
        }
        super.onFinishInflate();
    }
}
