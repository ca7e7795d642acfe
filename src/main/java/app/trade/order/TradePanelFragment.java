/*
 * Shows a rate chart and a buy/sell check-box panel for one OrderTicketViewModel and relays their
 * events to a TradePanelListener. With a viewModelKey, the model comes from ViewModelStore and
 * this fragment only renders it. Without a key, the fragment creates its own model, seeds the
 * default order symbol and a side, and polls rates itself; each polled rate is written into the
 * model, which then updates the chart and the panel. The chart, dialog and error visibility
 * setters start and stop that polling. setupViews creates the chart child that most callbacks use.
 */
package app.trade.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dmm.DMMBitcoin.R;

import app.common.data.Outcome;
import app.common.data.PollingLiveData;
import app.navigation.ErrorListener;
import app.stream.RatePoller;

import java.util.Date;

import jp.co.alravel.macaron.ark.controllers.chart.ChartFragment4;
import jp.co.alravel.macaron.ark.controllers.chart.ChartPanelFragment2;
import jp.co.alravel.macaron.ark.controllers.chart.EmptyChartEventListener;
import jp.co.alravel.macaron.ark.controllers.order.entry.view.BuySellOrderCheckBoxPanel;
import jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.FragmentFactory;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

import app.order.ticket.OrderTicketViewModel;

public class TradePanelFragment extends Fragment {
    /**
     * Used only in standalone mode; its observers are attached in onCreate when viewModelKey is
     * empty.
     */
    private final PollingLiveData<Symbol, Rate> rateCache =
        new PollingLiveData<>(new RatePoller(1));
    private OrderTicketViewModel viewModel;
    private TradePanelListener listener;
    protected View chartContainer;
    protected BuySellOrderCheckBoxPanel orderEntryView;
    protected ChartFragment4 chartFragment;
    protected String viewModelKey;
    protected BuySellType initialSide;

    private void notifyCleared() {
        final TradePanelListener listener = this.listener;
        if (listener != null) {
            listener.onClear();
        }
    }

    /**
     * Runs from setupViews, from onCreate in the standalone case, and from onViewModelReady. The guards
     * make early calls no-ops, and a later call does the binding.
     */
    private void observeViewModel() {
        if (getView() == null) {
            return;
        }

        if (viewModel == null) {
            return;
        }

        final LifecycleOwner owner = getViewLifecycleOwner();

        // Symbol, rate and side drive the chart and the entry panel, and each of the five flag
        // LiveData drives one enable or visibility update.
        viewModel.symbol.observe(owner, this::onSymbolSelected);
        viewModel.rate.observe(owner, this::onRateUpdated);

        viewModel.buySellType.observe(owner, this::onSideSelected);

        viewModel.visibleFlag.observe(owner, this::onBuyEnabledChanged);
        viewModel.buyEnabled.observe(owner, this::onSellEnabledChanged);
        viewModel.sellEnabled.observe(owner, this::onChartEnabledChanged);
        viewModel.orderEnabled.observe(owner, this::onOrderVisibleChanged);
        viewModel.closeEnabled.observe(owner, this::onMidModeChanged);
    }

    private void setupChart() {
        // Reuses a chart child already held under the tag. Otherwise it builds a chart panel with
        // the rate-and-order header.
        chartFragment = FragmentUtils.findOrAddFragment(getChildFragmentManager(),
            R.id.trade_chart_panel_placeholder,
            "trade_chart_panel_fragment",
            new FragmentFactory<ChartFragment4>() {
                @Override
                public ChartFragment4 create() {
                    return ChartPanelFragment2.builder()
                        .withViewType(TradePanelHeaderView.ViewType.RATE_WITH_ORDER)
                        .build();
                }
            });
        // Runs pending child transactions now, so the chart is attached before its listener is
        // set.
        getChildFragmentManager().executePendingTransactions();
        chartFragment.setChartEventListener(new EmptyChartEventListener() {
            @Override
            public void onDefaultSymbolChanged(Symbol symbol) {
                if (listener != null) {
                    listener.onSymbolSelected(symbol);
                }
            }

            @Override
            public void onLastUpdateChanged(Date date) {
                if (listener != null) {
                    listener.onRateTimeUpdated(date);
                }
            }

            // A dialog of the chart (symbol, chart setting, order setting) opens over the panel.
            @Override
            public void onSymbolSelectRequested() {
                notifyChartDialog(true);
            }

            @Override
            public void onChartSettingRequested() {
                notifyChartDialog(true);
            }

            @Override
            public void onSettingsRequested() {
                notifyChartDialog(true);
            }

            @Override
            public void onSymbolDialogDismissed() {
                notifyChartDialog(false);
            }

            @Override
            public void onChartSettingDismissed() {
                notifyChartDialog(false);
            }

            @Override
            public void onOrderSettingDismissed() {
                notifyChartDialog(false);
            }

            // A changed order setting is reported to the listener as onSubmit.
            @Override
            public void onOrderSettingChanged() {
                if (listener != null) {
                    listener.onSubmit();
                }
            }
        });
    }

    private void setupRateObservers() {
        // Both observers are tied to the fragment's own lifecycle rather than the view's, so they
        // follow the fragment from onCreate on.
        final Observer<Outcome> errorObserver = this::onRatesOutcome;

        rateCache.observe(this, this::onPolledRate);
        rateCache.results.observe(this, errorObserver);
    }

    /**
     * Does nothing without a listener; true maps to onDialogShown and false to onDialogDismissed.
     */
    private void notifyChartDialog(boolean shown) {
        if (listener == null) {
            return;
        }
        if (shown) {
            listener.onDialogShown();
        } else {
            listener.onDialogDismissed();
        }
    }

    private boolean isKeyEmpty() {
        return TextUtils.isEmpty(viewModelKey);
    }

    private void onOrderVisibleChanged(Boolean visible) {
        chartFragment.setOrderSettingEnabled(visible);
    }

    private void onMidModeChanged(Boolean midMode) {
        orderEntryView.setMidMode(midMode);
    }

    /**
     * In standalone mode the new symbol also becomes the polled item, so later rates are fetched
     * for it.
     */
    private void onSymbolSelected(Symbol symbol) {
        chartFragment.updateSymbol(symbol);

        if (isKeyEmpty()) {
            rateCache.updateItem(symbol, true);
        }
    }

    private void onRateUpdated(Rate rate) {
        chartFragment.setRate(rate);

        // The entry panel also gets the user's quantity setting for the current symbol.
        orderEntryView.setRate(rate, SymbolSetting.find(viewModel.symbol.getValue()).getUserQuantity());

        onRateTimeUpdated(rate.getUpdatedDatetime());
    }

    /**
     * A side picked on the entry panel is passed to the listener and is not written to the view
     * model here.
     */
    private void onOrderSideSelected(BuySellType buySellType) {
        final TradePanelListener listener = this.listener;
        if (listener != null) {
            listener.onSideSelected(buySellType);
        }
    }

    /**
     * Checks the side on the entry panel and switches the chart to the matching bid/ask type.
     */
    private void onSideSelected(BuySellType buySellType) {
        orderEntryView.setCheckedState(true, buySellType);
        chartFragment.setBidAskType(BidAskType.of(buySellType));
    }

    /**
     * After changing tradability, recolors the text with whatever rate the model holds at that
     * moment.
     */
    private void onBuyEnabledChanged(Boolean visible) {
        orderEntryView.setTradable(visible, BuySellType.BUY);
        orderEntryView.setTextColor(viewModel.rate.getValue());
    }

    private void onSellEnabledChanged(Boolean visible) {
        orderEntryView.setTradable(visible, BuySellType.SELL);
        orderEntryView.setTextColor(viewModel.rate.getValue());
    }

    private void onChartEnabledChanged(Boolean visible) {
        chartFragment.setSymbolEnabled(visible);
    }

    /**
     * On a polling error the listener is told to clear first, and then the error goes to the
     * activity as an ErrorListener.
     */
    private void onRatesOutcome(Outcome outcome) {
        if (outcome.error != null) {
            notifyCleared();
            showError(outcome.error);
        }
    }

    private void onPolledRate(Rate rate) {
        viewModel.rate.setValue(rate);
    }

    private void onViewModelReady(String key, ViewModel viewModel) {
        this.viewModel = (OrderTicketViewModel) viewModel;
        observeViewModel();
    }

    private void onRateTimeUpdated(Date time) {
        final TradePanelListener listener = this.listener;
        if (listener != null) {
            listener.onRateTimeUpdated(time);
        }
    }

    private void showError(Exception error) {
        // getActivity is null when the fragment is detached, so the error is then dropped.
        ErrorListener listener = (ErrorListener) getActivity();
        if (listener != null) {
            listener.onError(error);
        }
    }

    /**
     * true stops polling and false starts it. Each caller sets the state outright, so the latest
     * call wins: for example, setDialogShowing(false) after setChartVisible(true) resumes polling
     * while the chart stays hidden.
     */
    private void applyRateUpdates(boolean hidden) {
        if (hidden) {
            rateCache.stopPolling();
        } else {
            rateCache.startPolling();
        }

    }

    public OrderTicketViewModel getViewModel() {
        return viewModel;
    }

    protected void setupViews() {
        observeViewModel();

        orderEntryView.setEnabled(true);
        orderEntryView.setListener(this::onOrderSideSelected);

        setupChart();
    }

    /**
     * The argument means hidden: true stops polling and hides the chart panel, and false restarts
     * both.
     */
    public void setChartVisible(boolean hidden) {
        applyRateUpdates(hidden);
        chartFragment.setChartPanelVisible(!hidden);
    }

    /**
     * Rate polling pauses while a dialog is shown over the panel and resumes when it closes.
     */
    public void setDialogShowing(boolean showing) {
        applyRateUpdates(showing);
    }

    /**
     * Rate polling pauses while an error message is shown over the screen.
     */
    public void setErrorMessageVisible(boolean visible) {
        applyRateUpdates(visible);
    }

    public boolean isChartReady() {
        // Requires setupViews to have created chartFragment.
        return chartFragment.isAdded();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A key means a shared model arrives later through the store. An empty key selects
        // standalone mode, in which this fragment owns both its model and its rates.
        if (!TextUtils.isEmpty(viewModelKey)) {
            ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
        } else {
            viewModel = new ViewModelProvider(this).get(OrderTicketViewModel.class);
            viewModel.symbol.setValue(Property.getDefaultOrderSymbol());
            // The side is initialSide when given, otherwise it is derived from the saved chart
            // bid/ask type.
            viewModel.buySellType.setValue(initialSide != null
                ? initialSide
                : BuySellType.of(Property.getChartBidAskType()));

            // The view doesn't exist yet in onCreate, so this call returns early and setupViews
            // does the binding later.
            observeViewModel();

            setupRateObservers();
        }
    }

    public void setSide(BuySellType buySellType) {
        // Ignored until a view model exists, which in keyed mode means after the store delivers
        // it.
        if (viewModel != null) {
            viewModel.buySellType.setValue(buySellType);
        }
    }

    public void setTradeVisible(boolean visible) {
        // Does nothing until setupChart has run; the chart container is optional.
        if (chartFragment == null) {
            return;
        }
        chartFragment.setOrderSettingEnabled(visible);
        if (chartContainer != null) {
            chartContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(TradePanelListener listener) {
        this.listener = listener;
    }

    public void setSymbol(Symbol symbol) {
        // Unlike setSide, this expects the view model to be already set.
        viewModel.symbol.setValue(symbol);
    }

    /**
     * Callbacks to the host. The listener may be absent, and each call site in this class checks
     * it for null first.
     */
    public interface TradePanelListener {
        void onSymbolSelected(Symbol symbol);

        void onSubmit();

        void onRateTimeUpdated(Date dateTime);

        void onChartClosed();

        default void onChartOpened() {
        }

        void onStartTrading();

        void onRefresh();

        void onClear();

        void onSideSelected(BuySellType buySellType);

        /** A dialog is shown over the panel. */
        default void onDialogShown() {
        }

        /** The dialog over the panel is closed. */
        default void onDialogDismissed() {
        }
    }
}
