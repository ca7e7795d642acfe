/*
 * Concrete TradePanelHeaderView that supplies the missing wiring: it inflates the
 * trade_panel_header_view layout into itself, looks up the rate and chart headers, and then calls
 * initListeners. Binding runs through a private OnViewChangedNotifier that the constructors
 * register with, fired once on the first onFinishInflate. Code that creates the header should use
 * build, which performs that first onFinishInflate so the returned view is fully wired.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.chart.BarInfoView;
import jp.co.alravel.macaron.ark.controllers.order.entry.view.RateHeaderView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TradePanelHeaderView_ extends TradePanelHeaderView implements HasViews, OnViewChangedListener {
    /**
     * Only initBinding registers with this notifier, so the notification in onFinishInflate
     * reaches only this header.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    private boolean inflated = false;

    public TradePanelHeaderView_(final Context context) {
        super(context);
        initBinding();
    }

    public TradePanelHeaderView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initBinding();
    }

    public TradePanelHeaderView_(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBinding();
    }

    public static TradePanelHeaderView build(final Context context) {
        final TradePanelHeaderView_ tradePanelHeader = new TradePanelHeaderView_(context);
        // Without this call a code-built header would have null child fields and no listeners,
        // because only onFinishInflate inflates and binds.
        tradePanelHeader.onFinishInflate();
        return tradePanelHeader;
    }

    public static TradePanelHeaderView build(final Context context, final AttributeSet attrs) {
        final TradePanelHeaderView_ tradePanelHeader = new TradePanelHeaderView_(context, attrs);
        tradePanelHeader.onFinishInflate();
        return tradePanelHeader;
    }

    public static TradePanelHeaderView build(final Context context, final AttributeSet attrs, int defStyleAttr) {
        final TradePanelHeaderView_ tradePanelHeader = new TradePanelHeaderView_(context, attrs, defStyleAttr);
        tradePanelHeader.onFinishInflate();
        return tradePanelHeader;
    }

    private void initBinding() {
        // Swapping binder in as the current notifier lets the static registration land on this
        // instance; restoring the previous notifier keeps an enclosing view's binding unaffected.
        final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        rateHeader = (RateHeaderView) finder.internalFindViewById(R.id.rate_header);
        chartHeader = (BarInfoView) finder.internalFindViewById(R.id.chart_header);

        // Must follow both assignments, since initListeners uses rateHeader immediately and
        // applyViewType then touches both headers.
        initListeners();
    }

    @SuppressWarnings({"unchecked", "SameParameterValue"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so an id bound to a different view class fails with
        // ClassCastException in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // The inflated flag lets inflation and binding happen only once; later calls reach
        // super.onFinishInflate alone.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.trade_panel_header_view, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
