/*
 * Inflates the speed-order position layout and fills the left and right quantity, average-rate and
 * Pl fields inherited from QualeLinView. The constructors register the view as a binder in its own
 * ViewBinderRegistry. onFinishInflate inflates the layout once and then binds. build runs
 * onFinishInflate for instances created in code.
 */
package jp.co.alravel.macaron.ark.controllers.order.speed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import telderia.QualeLinView;
import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class SeldaRexPositionView_ extends QualeLinView implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry injector = new ViewBinderRegistry();

    /**
     * Set on the first onFinishInflate call, so later calls skip inflating and binding.
     */
    private boolean inflated = false;

    public SeldaRexPositionView_(Context context) {
        super(context);
        injectDependencies();
    }

    public SeldaRexPositionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    public SeldaRexPositionView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        injectDependencies();
    }

    private void injectDependencies() {
        // The swap makes this instance's registry receive the registration, and the previous
        // current registry is then restored.
        ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent(injector);
        ViewBinderRegistry.registerBinder(this);
        ViewBinderRegistry.swapCurrent(oldInjector);
    }

    public static QualeLinView build(Context context) {
        SeldaRexPositionView_ builder = new SeldaRexPositionView_(context);
        // Without this call, a view built in code would have no inflated children and no bound
        // fields.
        builder.onFinishInflate();
        return builder;
    }

    public static QualeLinView build(Context context, AttributeSet attrs) {
        SeldaRexPositionView_ builder = new SeldaRexPositionView_(context, attrs);
        builder.onFinishInflate();
        return builder;
    }

    public static QualeLinView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SeldaRexPositionView_ builder = new SeldaRexPositionView_(context, attrs, defStyleAttr);
        builder.onFinishInflate();
        return builder;
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Sell-position views go to the left fields and buy-position views to the right fields.
        // The quantity views must be AppNumberTextView2 and the others NumberTextView, or the cast
        // throws ClassCastException.
        super.leftQuantityView =
                (AppNumberTextView2) finder.findView(R.id.sell_position_quantity_text_view);
        super.rightQuantityView =
                (AppNumberTextView2) finder.findView(R.id.buy_position_quantity_text_view);
        super.leftAverageRateView =
                (NumberTextView) finder.findView(R.id.sell_position_average_execution_rate_text_view);
        super.rightAverageRateView =
                (NumberTextView) finder.findView(R.id.buy_position_average_execution_rate_text_view);
        super.leftPlView =
                (NumberTextView) finder.findView(R.id.sell_position_pl_yen_text_view);
        super.rightPlView =
                (NumberTextView) finder.findView(R.id.buy_position_pl_yen_text_view);
        // Called last, after all six inherited fields are assigned.
        super.disableAutoColor();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating before bindAll lets findView locate the six text views that bindViews
            // reads.
            View.inflate(getContext(), R.layout.speed_order_position_view, this);
            injector.bindAll(this);
        }

        super.onFinishInflate();
    }
}
