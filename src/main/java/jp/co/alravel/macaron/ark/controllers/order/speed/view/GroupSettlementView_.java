/*
 * Inflates the group settlement layout and wires each settlement button's click to
 * dispatchSettlementClick in the base class. Each constructor registers the view as a binder in
 * its own ViewBinderRegistry. onFinishInflate then inflates the layout once and calls bindAll with
 * this view as the finder. Views created in code should come from build, which calls
 * onFinishInflate for them.
 */
package jp.co.alravel.macaron.ark.controllers.order.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class GroupSettlementView_ extends GroupSettlementBaseView
        implements ViewFinder, ViewBindable {

    /**
     * One registry per instance, so the binders this view registers are kept apart from those of
     * other views.
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    /**
     * Set on the first onFinishInflate call, so that later calls neither inflate the layout again
     * nor bind again.
     */
    private boolean inflated = false;

    public GroupSettlementView_(Context context) {
        super(context);
        injectDependencies();
    }

    public GroupSettlementView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public GroupSettlementView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    public GroupSettlementView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        injectDependencies();
    }

    private void injectDependencies() {
        // This instance's registry is made current only while registering and the previous one is
        // then restored, so the registration lands here and any outer registry keeps its state.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    public static GroupSettlementBaseView build(Context context) {
        GroupSettlementView_ builder = new GroupSettlementView_(context);
        // Constructing a view in code does not make the framework call onFinishInflate, so it is
        // called here to inflate the layout and bind the buttons before the view is returned.
        builder.onFinishInflate();
        return builder;
    }

    public static GroupSettlementBaseView build(Context context, AttributeSet attrs) {
        GroupSettlementView_ builder = new GroupSettlementView_(context, attrs);
        builder.onFinishInflate();
        return builder;
    }

    public static GroupSettlementBaseView build(Context context, AttributeSet attrs, int defStyleAttr) {
        GroupSettlementView_ builder = new GroupSettlementView_(context, attrs, defStyleAttr);
        builder.onFinishInflate();
        return builder;
    }

    public static GroupSettlementBaseView build(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GroupSettlementView_ builder = new GroupSettlementView_(context, attrs, defStyleAttr, defStyleRes);
        builder.onFinishInflate();
        return builder;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        {
            // A button missing from the layout is skipped. All three buttons share one handler,
            // which tells them apart by view ID.
            View view = finder.findView(R.id.sell_position_group_settlement_button);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupSettlementView_.this.dispatchSettlementClick(v);
                    }
                });
            }
        }
        {
            View view = finder.findView(R.id.symbol_position_group_settlement_button);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupSettlementView_.this.dispatchSettlementClick(v);
                    }
                });
            }
        }
        {
            View view = finder.findView(R.id.buy_position_group_settlement_button);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupSettlementView_.this.dispatchSettlementClick(v);
                    }
                });
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast: if the view under this ID is not of the caller's expected type, a
        // ClassCastException occurs at the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout has to be inflated before binding; otherwise findView would find none of
            // the buttons.
            View.inflate(getContext(), R.layout.group_settlement_view_layout, this);
            injector.bindAll(this);
        }

        super.onFinishInflate();
    }
}
