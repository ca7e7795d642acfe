/*
 * Shows buy and sell cash balances in a CashBalanceView once a view model registered under
 * viewModelKey becomes available. onCreate subscribes to the ViewModelStore with that key. When an
 * OrderViewModel arrives, its cashBalanceViewModel is kept and both balance LiveData are observed
 * against the view lifecycle, so each change pushes both current values to the view. Subclasses
 * supply viewModelKey and cashBalanceListView.
 */
package app.trade.order;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.Arrays;

import app.base.BaseFragment;
import app.trading.widgets.CashBalanceView;

import jp.co.alravel.macaron.ark.controllers.order.viewmodel.CashBalanceViewModel;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderViewModel;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

public class BaseOrderFragment extends BaseFragment {
    protected String viewModelKey;
    protected CashBalanceView cashBalanceListView;
    protected CashBalanceViewModel orderViewModel;

    /**
     * The LiveData argument is ignored and both values are read every time, so an emission from
     * either side refreshes buy and sell together.
     */
    private void updateCashBalance(LiveData data) {
        cashBalanceListView.updateBalances(orderViewModel.buyCashBalance.getValue(), orderViewModel.sellCashBalance.getValue());
    }

    private void onViewModelReady(String id, ViewModel viewModel) {
        orderViewModel = ((OrderViewModel) viewModel).cashBalanceViewModel;
        observeOrderData();
    }

    protected void observeOrderData() {
        // Both the view model callback and refreshOrder end up here; the call that runs once both
        // the view and the view model exist starts observing.
        if (this.getView() == null || orderViewModel == null) {
            return;
        }
        LiveDataUtils2.observeAll(Arrays.asList(orderViewModel.sellCashBalance, orderViewModel.buyCashBalance),
            getViewLifecycleOwner(), observable -> updateCashBalance(observable));
    }

    protected void refreshOrder() {
        observeOrderData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewModelKey is read at subscription time, so it has to be assigned before this super
        // call runs.
        ViewModelStore.getInstance().observe(this.viewModelKey, (id, viewModelItem) -> {
            onViewModelReady(id, viewModelItem);
        });
    }
}
