/*
 * Base screen that lists the rates for one trade type and tracks a single selected rate. It
 * obtains a RateListViewModel by key from ViewModelStore, observes that type's rate list and the
 * shared selected symbol, and refills an ArrayAdapter of RateCellView rows on each change.
 * Selection is matched by symbol, so a new Rate for the same symbol stays highlighted. A first tap
 * selects a row and writes its symbol to the view model; a second tap on that row opens the
 * new-order screen. Subclasses set viewModelKey and tradeType before onCreate and call setupList
 * once listView is set.
 */
package app.rate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.navigator.ScreenEventDispatcher;
import app.order.ticket.BaseTradeViewModel;

import jp.co.alravel.macaron.ark.controllers.common.SelectionHolder;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * レート一覧の基底画面です。
 *
 */
class RateListFragment extends Fragment {

    /**
     * レートデータのアダプタークラスです。
     */
    private class RateAdapter extends ArrayAdapter<Rate> {
        /**
         * コンストラクタ
         * @param context 画面のコンテキスト
         */
        private RateAdapter(final Context context) {
            // Layout resource 0 is never inflated because getView builds its own cells.
            super(context, 0);
        }

        /** {@inheritDoc} */
        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            RateCellView rbcv;
            // A recycled row view is reused as is; only a new slot builds and inflates a
            // RateCellInflatedView.
            if (v == null) {
                rbcv = RateCellInflatedView.build(getContext());
            } else {
                rbcv = (RateCellView) v;
            }

            Rate r = this.getItem(pos);
            rbcv.setValue(r);
            // Activation is recomputed for every bound row, so a selection change needs only
            // notifyDataSetChanged.
            rbcv.setViewActivate(RateListFragment.this.rateSelection.matchesItem(r));

            return rbcv;
        }
    }

    ListView listView;

    private RateAdapter adapter;

    private RateListViewModel viewModel;

    protected String viewModelKey;

    protected TradeType tradeType;

    /**
     * Compares symbols, not Rate instances, so the match survives each rate update that replaces
     * the objects in the list.
     */
    protected SelectionHolder<Rate> rateSelection = new SelectionHolder<Rate>() {
        @Override
        public boolean matchesItem(Rate el) {
            if (!hasSelectedItem()) {
                return false;
            }

            return el.getSymbol().equals(getSelectedItem().getSymbol());
        }
    };

    /**
     * Called from both setupList and onViewModelReady because either may come first. It returns
     * early until both getView() and viewModel are available.
     */
    private void observeViewModel() {
        if (getView() == null || viewModel == null) {
            return;
        }

        // Observers are tied to the view lifecycle, so they stop with the view and are added again
        // when setupList runs for a new view.
        LifecycleOwner activity = getViewLifecycleOwner();

        viewModel.getRates(tradeType).observe(activity, this::onRatesChanged);

        viewModel.selectedSymbol.observe(activity, this::onSymbolChanged);
    }

    /**
     * Only a symbol of this list's trade type can select a row; a symbol of another trade type
     * clears this list's selection. Otherwise the current rates are scanned for an equal symbol,
     * and finding none also clears it.
     */
    private void selectRateFor(Symbol symbol) {
        if (this.tradeType != symbol.getTradeType()) {
            rateSelection.setSelectedItem(null);
            return;
        }

        List<Rate> rates = viewModel.getRates(tradeType).getValue();

        for (Rate rate : rates) {
            if (rate.getSymbol().equals(symbol)) {
                rateSelection.setSelectedItem(rate);
                return;
            }
        }

        rateSelection.setSelectedItem(null);
    }

    /**
     * A null list just empties the adapter. The selection is looked up again only when none is
     * held and the view model's selected symbol belongs to this trade type, so an existing
     * selection is kept across updates.
     */
    private void onRatesChanged(List<Rate> rates) {
        adapter.clear();
        if (rates != null) {
            adapter.addAll(rates);
        }
        if (!rateSelection.hasSelectedItem() &&
            this.tradeType == viewModel.selectedSymbol.getValue().getTradeType()) {
            selectRateFor(viewModel.selectedSymbol.getValue());
        }
        adapter.notifyDataSetChanged();
    }

    private void onSymbolChanged(Symbol symbol) {
        selectRateFor(symbol);
        adapter.notifyDataSetChanged();
    }

    /**
     * ViewModel のセットアップ後のハンドラです。
     */
    private void onViewModelReady(String vmName, ViewModel vm) {
        // The cast requires the store to hold a RateListViewModel under viewModelKey.
        viewModel = (RateListViewModel) vm;

        this.observeViewModel();
    }

    /**
     * 注文画面を開きます。
     *
     * @param symbol 銘柄
     */
    private void openTradeOrder(Symbol symbol) {
        // Opens the new-order screen for the symbol with TradeOpenStreaming passed as the screen
        // argument, then signals a transition to the Trade screen.
        Bundle bundle = BaseTradeViewModel.createArguments(
                symbol, null, Screen.TradeOpenStreaming);
        ScreenNavigator2.showScreen(getActivity(), Screen.TradeNewOrder, bundle);

        ScreenEventDispatcher.getInstance().dispatchTransition(Screen.Trade, null);
    }

    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Restores the selection saved by onSaveInstanceState; matchesItem then compares it by
        // symbol against fresh rates.
        this.rateSelection.restoreSelection(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.rateSelection.saveSelection(outState);
    }

    /**
     * 一覧のセットアップを行います。
     */
    void setupList() {
        this.observeViewModel();

        this.adapter = new RateAdapter(requireActivity());

        AppUtils2.addListFooterSpacer(listView);
        listView.setAdapter(this.adapter);
    }

    /**
     * セルクリックの通知を受け取ります。
     * @param rate レートデータ
     */
    public void onRateClicked(Rate rate) {
        if (rate == null) {
            // レート情報がない場合は何もしない
            return;
        }

        Symbol symbol = rate.getSymbol();
        // Two-step tap: tapping the row that is already selected opens the order screen through
        // runExclusiveTaskDefault. Tapping any other row records it as the default order symbol
        // and updates selectedSymbol, whose observer then moves the highlight.
        if (this.rateSelection.matchesItem(rate)) {
            AppUtils2.runExclusiveTaskDefault(() -> openTradeOrder(symbol));
        } else {
            Property.setDefaultOrderSymbol(symbol);
            this.viewModel.selectedSymbol.setValue(symbol);
        }
    }

    public void scrollToSelected() {
        if (listView == null) {
            // リストビューがない場合は何もしない
            return;
        }

        List<Rate> rates = viewModel.getRates(tradeType).getValue();
        int selectedIndex = rateSelection.indexOfItem(rates);
        // A negative index from indexOfItem leaves the scroll position unchanged.
        if (selectedIndex >= 0) {
            listView.smoothScrollToPosition(selectedIndex);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.restoreSelection(savedInstanceState);

        // The callback may arrive before or after the view exists; observeViewModel handles both
        // orders.
        ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
    }

}
