/*
 * Same inflate-and-bind scheme as the multi-position view, but built on RateSummaryTextView and
 * filled from the trade_order_settlement_target_position_view layout. Constructors hook the view
 * to a private notifier; the first onFinishInflate inflates the layout into this view and triggers
 * onViewChanged, which assigns executionRateView and totalPlView. The build factories call
 * onFinishInflate directly so code-created instances are usable at once.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.trading.widgets.RateSummaryTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettlementTargetPositionView_ extends RateSummaryTextView implements HasViews, OnViewChangedListener {
    /**
     * Only this view ever registers here, via bindViews, so notifying it binds just this instance.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    private boolean inflated = false;

    public SettlementTargetPositionView_(final Context context) {
        super(context);
        bindViews();
    }

    public SettlementTargetPositionView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public SettlementTargetPositionView_(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    public static RateSummaryTextView build(final Context context) {
        final SettlementTargetPositionView_ instance = new SettlementTargetPositionView_(context);
        // Inflation normally follows layout parsing; for code construction it is forced here so
        // the returned view already holds its children and bound fields.
        instance.onFinishInflate();
        return instance;
    }

    public static RateSummaryTextView build(final Context context, final AttributeSet attrs) {
        final SettlementTargetPositionView_ instance = new SettlementTargetPositionView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RateSummaryTextView build(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final SettlementTargetPositionView_ instance = new SettlementTargetPositionView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // Both lookups depend on the layout inflated just before; an id missing from that layout
        // leaves the field null.
        executionRateView = (NumberTextView) finder.internalFindViewById(R.id.execution_rate_text_view);
        totalPlView = (NumberTextView) finder.internalFindViewById(R.id.total_pl_text_view);
    }

    @SuppressWarnings({"unchecked", "SameParameterValue"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The result is cast unchecked to whatever type the caller expects, so a mismatch only
        // surfaces at the caller's own cast.
        return (T) findViewById(id);
    }

    private void bindViews() {
        // Temporarily swapping in binder lets the static registration target this instance's
        // notifier; putting the old notifier back keeps an outer view's binding in progress
        // intact.
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public void onFinishInflate() {
        // Once inflated is set, later calls skip inflation and notification and only reach
        // super.onFinishInflate, so children are never added twice.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.trade_order_settlement_target_position_view, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
