/*
 * Streaming variant: onCreate registers for the view model stored under viewModelKey, and when it
 * arrives, the OrderViewModel becomes screenViewModel and its singleCloseViewModel becomes the
 * order model before binding runs again. It also observes rate, side and quantity to refresh the
 * amount display, hosts a cash balance list child fragment, and sets the screen title.
 */
package app.trade.order;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.util.Arrays;

import app.navigator.ScreenEventDispatcher;
import app.trading.widgets.OrderAmountView;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderViewModel;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * 注文画面Fragment(ストリーミング)
 * 
 */
public class StreamingTradeFragment extends BaseTradeFragment {
    
    /**
     * Recomputed from side, quantity, rate and mode whenever any of them changes or the order view
     * refreshes.
     */
    protected OrderAmountView ratePaneUpdater;

    private void updateRateData() {
        ratePaneUpdater.updateAmount(orderViewModel.buySellType.getValue(),
                orderViewModel.orderQuantity.getValue(),
                orderViewModel.rate.getValue(),
                isBitMatchEnabled());
    }

    private BaseOrderFragment createBalanceListFragment() {
        return CashBalanceListFragment.builder().viewModelKey(viewModelKey).build();
    }

    private void showBalanceListIfAbsent() {
        // The tag lookup avoids adding a second balance list when one already exists in the child
        // manager.
        if (getChildFragmentManager().findFragmentByTag("balance_list_info") == null) {
            showBalanceList(false);
        }
    }

    private void onRatesUpdated(LiveData<?> trigger) {
        updateRateData();
    }

    private void onViewModelReady(String key, ViewModel viewModel) {
        // The value stored under viewModelKey is expected to be an OrderViewModel.
        OrderViewModel orderViewModel = (OrderViewModel) viewModel;
        this.screenViewModel = orderViewModel;
        // Order fields come from the nested singleCloseViewModel, not from the screen view model
        // itself.
        this.orderViewModel = orderViewModel.singleCloseViewModel;
        bindViewModel();
    }

    private void showBalanceList(boolean playSound) {
        FragmentUtils.findOrReplaceFragment(getChildFragmentManager(), R.id.cash_balance_list_fragment_placeholder,
                "balance_list_info", () -> createBalanceListFragment(), playSound);
    }

    @Override
    protected void bindViewModel() {
        super.bindViewModel();

        // Repeats the base guard so observeAll is not registered without a view or a view model.
        if (getView() == null || orderViewModel == null) {
            return;
        }

        // A change in any of the three sources recomputes the amount display.
        LiveDataUtils2.observeAll(Arrays.asList(orderViewModel.rate, orderViewModel.buySellType, orderViewModel.orderQuantity),
                getViewLifecycleOwner(),
                trigger -> onRatesUpdated(trigger));
    }

    @Override
    public void initializeView() {
        super.initializeView();

        showBalanceListIfAbsent();
    }
    
    @Override
    protected void setDialogShown(boolean isShowing) {
        TradeOpenTabFragment.notifyChildFragmentDialogState(this, isShowing);
    }
    
    @Override
    protected void submitOrder() {
        submitStreamingOrder();
    }

    @Override
    protected void refreshOrderView() {
        super.refreshOrderView();

        // 画面タイトル設定
        if (screenViewModel.initialScreen.getValue() == Screen.TradeOpenStreaming) {
            // The title follows the mode, and only on the streaming initial screen.
            int res = isBitMatchEnabled() ? R.string.title_otcex_open_bit_match
                    : R.string.title_otcex_open_streaming;
            screenViewModel.message.setValue(getText(res));
        }

        updateRateData();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding waits for this callback, since the view models are not available at creation.
        ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
    }

    @Override
    protected void onOrderSucceeded(Object result) {
        // A successful order's result is handed to the streaming screen through the dispatcher.
        ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenStreaming, result);
    }
}
