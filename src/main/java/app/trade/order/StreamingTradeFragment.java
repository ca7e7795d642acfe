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
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * 注文画面Fragment(ストリーミング)
 * 
 */
public class StreamingTradeFragment extends BaseTradeFragment {
    
    protected OrderAmountView ratePaneUpdater;

    private void updateRateData() {
        ratePaneUpdater.updateAmount(orderViewModel.buySellType.f(),
                orderViewModel.orderQuantity.f(),
                orderViewModel.rate.f(),
                isBitMatchEnabled());
    }

    private CashBalanceListFragmentBase createBalanceListFragment() {
        // The balance list uses the same view model key as this screen.
        return CashBalanceListFragment.builder().e(viewModelKey).c();
    }

    private void showBalanceListIfAbsent() {
        // The list is added only when no fragment is tagged "balance_list_info", so initializing
        // again does not add a second list.
        if (j1().j0("balance_list_info") == null) {
            showBalanceList(false);
        }
    }

    private void onRatesUpdated(LiveData<?> trigger) {
        updateRateData();
    }

    private void onViewModelReady(String key, ViewModel viewModel) {
        // The OrderViewModel itself serves as the screen view model, and its singleCloseViewModel
        // serves as the order view model. Binding is run again because earlier calls returned
        // early.
        OrderViewModel orderViewModel = (OrderViewModel) viewModel;
        this.screenViewModel = orderViewModel;
        this.orderViewModel = orderViewModel.singleCloseViewModel;
        bindViewModel();
    }

    private void showBalanceList(boolean playSound) {
        FragmentUtils.findOrReplaceFragment(j1(), R.id.cash_balance_list_fragment_placeholder,
                "balance_list_info", () -> createBalanceListFragment(), playSound);
    }

    @Override
    protected void bindViewModel() {
        super.bindViewModel();

        // Checked again because super returns silently on the same condition.
        if (Q1() == null || orderViewModel == null) {
            return;
        }

        // A change to the rate, the side or the quantity recalculates the amount shown in the rate
        // pane.
        LiveDataUtils.observeAll(Arrays.asList(orderViewModel.rate, orderViewModel.buySellType, orderViewModel.orderQuantity),
                R1(),
                trigger -> onRatesUpdated(trigger));
    }

    @Override
    public void initializeView() {
        super.initializeView();

        showBalanceListIfAbsent();
    }
    
    @Override
    protected void setDialogShown(boolean isShowing) {
        DialogStateUtils.notifyChildFragmentDialogState(this, isShowing);
    }
    
    @Override
    protected void submitOrder() {
        submitStreamingOrder();
    }

    @Override
    protected void refreshOrderView() {
        super.refreshOrderView();

        // 画面タイトル設定
        if (screenViewModel.initialScreen.f() == Screen.TradeOpenStreaming) {
            // The title follows the BitMatch state only on the streaming open screen.
            int res = isBitMatchEnabled() ? R.string.title_otcex_open_bit_match
                    : R.string.title_otcex_open_streaming;
            screenViewModel.message.p(O1(res));
        }

        updateRateData();

    }

    @Override
    public void m2(Bundle savedInstanceState) {
        super.m2(savedInstanceState);

        // Binding waits for the view model registered under viewModelKey, which onViewModelReady
        // receives.
        ViewModelStore.e().i(viewModelKey, this::onViewModelReady);
    }

    @Override
    protected void onOrderSucceeded(Object result) {
        // The result is always sent to the streaming open screen.
        ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenStreaming, result);
    }
}
