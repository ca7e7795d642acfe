/*
 * Subclass of RateSummaryView that fills itself from the
 * trade_order_settlement_target_multi_position_view layout and binds the inherited
 * executionRateView and totalPlView fields. Each constructor registers the view with its own
 * OnViewChangedNotifier. The first onFinishInflate call inflates the layout and fires that
 * notifier, which runs onViewChanged to look both fields up by id. Views made in code should come
 * from build, because until onFinishInflate runs both fields stay unset.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.trading.widgets.RateSummaryView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettlementTargetMultiPositionView_ extends RateSummaryView implements HasViews, OnViewChangedListener {
    /**
     * Private notifier that only bindViews registers with, so notifyViewChanged in onFinishInflate
     * reaches this view and no other listener.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    private boolean inflated = false;

    public SettlementTargetMultiPositionView_(final Context context) {
        super(context);
        bindViews();
    }

    public SettlementTargetMultiPositionView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public SettlementTargetMultiPositionView_(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    public static RateSummaryView build(final Context context) {
        final SettlementTargetMultiPositionView_ instance = new SettlementTargetMultiPositionView_(context);
        // A view constructed in code gets no onFinishInflate from layout inflation, so it is
        // called here to inflate and bind before the instance is handed out.
        instance.onFinishInflate();
        return instance;
    }

    public static RateSummaryView build(final Context context, final AttributeSet attrs) {
        final SettlementTargetMultiPositionView_ instance = new SettlementTargetMultiPositionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RateSummaryView build(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final SettlementTargetMultiPositionView_ instance = new SettlementTargetMultiPositionView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // Runs once, right after the layout is inflated; findViewById returns null for an id
        // absent from the layout, which would leave the field null.
        executionRateView = (NumberTextView) finder.internalFindViewById(R.id.execution_rate_text_view);
        totalPlView = (NumberTextView) finder.internalFindViewById(R.id.total_pl_text_view);
    }

    @SuppressWarnings({"unchecked", "SameParameterValue"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // cast, not here.
        return (T) findViewById(id);
    }

    private void bindViews() {
        // replaceNotifier makes binder current and returns the previous notifier; registering
        // while binder is current attaches this view to it, and restoring the old one leaves any
        // enclosing binding as it was.
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation and binding to the first call, so a repeated onFinishInflate
        // does not add the layout's children a second time; super is still called every time.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.trade_order_settlement_target_multi_position_view, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
