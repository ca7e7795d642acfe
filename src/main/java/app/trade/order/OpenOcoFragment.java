/*
 * Extends the open-OCO order form with two cash balance child lists and two order amount views,
 * one for each leg. Leg 1 is fixed to LIMIT and leg 2 to STOP, with their selectors disabled. It
 * takes the OrderViewModel stored under tradeSessionKey and backs the form with that model's
 * otcOrderViewModel. After the base bindings, it recomputes both amounts whenever either side, the
 * shared quantity or either leg's rate changes.
 */
package app.trade.order;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import java.util.Arrays;

import app.navigator.ScreenEventDispatcher;
import app.trading.widgets.OrderAmountView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.OrderViewModel;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

public class OpenOcoFragment extends TradeOpenOcoBaseFragment {
    protected OrderAmountView oneChildBalance;
    protected OrderAmountView twoChildBalance;

    /**
     * Both amounts use the same symbol and quantity. Leg 1 is priced at orderRate1 and leg 2 at
     * orderRate2.
     */
    private void refreshChildBalances() {
        oneChildBalance.updateAmountForSymbol(viewModel.symbol.getValue(),
            viewModel.orderQuantity.getValue(),
            viewModel.orderRate1.getValue());
        twoChildBalance.updateAmountForSymbol(viewModel.symbol.getValue(),
            viewModel.orderQuantity.getValue(),
            viewModel.orderRate2.getValue());
    }

    private BaseOrderFragment createChildProvider() {
        // Both child lists are built with the same tradeSessionKey, so they read the same
        // session's view model.
        return CashBalanceListFragment.builder()
            .viewModelKey(tradeSessionKey)
            .build();
    }

    /**
     * Adding only when no fragment has the tag keeps a child restored by the fragment manager
     * instead of stacking a second one.
     */
    private void addChildIfAbsent(String tag, int placeholderId) {
        if (getChildFragmentManager().findFragmentByTag(tag) == null) {
            addChildFragment(tag, placeholderId, false);
        }
    }

    /**
     * The changed LiveData is ignored; any change recomputes both amounts.
     */
    private void onLiveDataChanged(LiveData data) {
        refreshChildBalances();
    }

    private void onViewModelReady(String key, ViewModel model) {
        rateCoordinator = (OrderViewModel) model;
        viewModel = ((OrderViewModel) model).otcOrderViewModel;
        bindViewModel();
    }

    private void addChildFragment(String tag, int placeholderId, boolean replace) {
        FragmentUtils.findOrReplaceFragment(getChildFragmentManager(),
            placeholderId,
            tag,
            this::createChildProvider,
            replace);
    }

    @Override
    protected void bindViewModel() {
        super.bindViewModel();

        if (getView() == null) {
            return;
        }

        if (viewModel == null) {
            return;
        }

        final LifecycleOwner owner = getViewLifecycleOwner();

        // refreshChildBalances never reads the two sides, so they only trigger a recompute here.
        LiveDataUtils2.observeAll(Arrays.asList(viewModel.buySellType1,
            viewModel.buySellType2,
            viewModel.orderQuantity,
            viewModel.orderRate1,
            viewModel.orderRate2), owner, this::onLiveDataChanged);
    }

    @Override
    public void initializeViews() {
        super.initializeViews();

        buySellRadioView2.setEnabled(false);

        // Leg 1 is always a LIMIT order and leg 2 a STOP order. Both selectors are then locked so
        // the user can't change them.
        executionConditionRadioView.setValue(ExecutionConditionType.LIMIT);
        executionConditionRadioView2.setValue(ExecutionConditionType.STOP);

        executionConditionRadioView.setEnabled(false);
        executionConditionRadioView2.setEnabled(false);

        addChildIfAbsent("one_otcex_trade_open_oco_child_fragment", R.id.one_cash_balance_list_fragment_placeholder);
        addChildIfAbsent("two_otcex_trade_open_oco_child_fragment", R.id.two_cash_balance_list_fragment_placeholder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model may arrive before the view exists. In that case bindViewModel's guards skip
        // binding until it is called again.
        ViewModelStore.getInstance().observe(tradeSessionKey, this::onViewModelReady);
    }

    @Override
    protected void onOrderSucceeded(Object data) {
        // Successful orders are reported as screen data for TradeOpenOco.
        ScreenEventDispatcher.getInstance().notifyScreenData(Screen.TradeOpenOco, data);
    }
}
