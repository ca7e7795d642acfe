/*
 * Shows a logged-in user's cash balance per currency and their total in base currency, kept
 * current by polling. While the fragment is visible, it polls cash balances under the search
 * condition held by the parent TradeFragment. Each response replaces the rows, restarts a rate
 * poll for the non-base currencies and recomputes the total from rateMap. Rate responses update
 * rateMap and the total again. Screen-cooperation broadcasts can bring a message to show, a symbol
 * to filter by or a request to clear the parent's conditions. The protected view fields are filled
 * by a subclass, and initViews needs them set.
 */
package app.cashbalance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import app.fragments.VisibilityAwareFragment;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.screen3.ScreenArgumentProvider;
import app.trade.SymbolAndStateListener;
import app.trade.TradeFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RateListSearchCondition;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.subscriber.CashBalanceListSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.RateListSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class CashBalanceListFragment extends VisibilityAwareFragment implements SymbolAndStateListener, ScreenArgumentProvider {

    /**
     * These views are assigned by a subclass binding and are null before that.
     */
    protected NumberTextView totalAssetsView;
    protected ListView listView;
    protected TextView emptyMessageView;
    protected View loggedInView;
    protected View loginNavigationView;

    private final CashBalanceListAdapter adapter = new CashBalanceListAdapter();
    /**
     * Holds the current rows and is shared by the adapter, updateTotalAssets and subscribeRates.
     * Each cash balance response replaces it wholesale, and reloadCashBalances empties it.
     */
    private List<CashBalanceList> cashBalanceLists = new ArrayList<>();
    private MessageDialogFragment messageDialog;
    private CancelableTask<Void, Void> loadTask;

    private final CashBalanceListSubscriber cashBalanceSubscriber =
            new CashBalanceListSubscriber(5);

    private final RateListSubscriber rateSubscriber =
            new RateListSubscriber(1);
    /**
     * One condition object is reused for every rate subscription. subscribeRates sets its symbols,
     * and unsubscribeRates passes it to unsubscribe before clearing it.
     */
    private final RateListSearchCondition rateCondition = new RateListSearchCondition();

    /**
     * Keeps the latest rate per OTCEX currency/JPY symbol. Newer rates overwrite older ones, and
     * entries are removed only in onDestroyView.
     */
    private final Map<Symbol, Rate> rateMap = new HashMap<>();

    /**
     * Registered in onResume and unregistered in onPause. Only Login events change what is shown.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case Login: {
                    updateLoginVisibility();
                    break;
                }

                default: {
                    break;
                }

            }

        }
    };

    /**
     * Registered in onVisible and unregistered in onInvisible. On each broadcast it takes the
     * pending argument for this screen from ScreenCooperationManager.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScreenArgument arg = ScreenCooperationManager.takeArgument(Screen.CashBalanceList);
            // Both early returns skip advanceQueue, so only a bundle that was actually processed
            // advances the cooperation queue.
            if (arg == null) {
                return;
            }
            Bundle args = arg.arguments;
            if (args == null) {
                return;
            }

            String message = args.getString("message");
            if (StringUtils.isNotEmpty(message)) {
                // messageDialog is the dialog obtained in initViews.
                messageDialog.showMessageText(message);
            }

            Symbol symbol = (Symbol) args.getSerializable("symbol");
            // A symbol narrows the list: a fresh condition holding only that symbol goes through
            // reloadCashBalances, which also stores it on the parent.
            if (symbol != null) {
                // 条件検索パネルの適用
                CashBalanceListSearchCondition condition = new CashBalanceListSearchCondition();
                condition.setSymbol(symbol);
                reloadCashBalances(condition);
            }

            // This is handled after the symbol branch, so when both keys are present the clear
            // request comes after the condition the symbol just applied.
            if (args.getBoolean("clearSearchCondition", false)) {
                TradeFragment fragment = (TradeFragment) getParentFragment();
                fragment.clearSearchConditions();
            }

            ScreenCooperationManager.advanceQueue();
        }
    };

    /**
     * Does nothing when logged out. Otherwise the rows are emptied at once so old data is not
     * shown while waiting for the new response. The old condition is read before
     * applySearchCondition overwrites it, because unsubscribe is given the same condition the
     * current subscription was made with.
     */
    protected void reloadCashBalances(CashBalanceListSearchCondition condition) {
        if (!Session.getInstance().isLogin()) {
            return;
        }

        // ポーリングを再開する。

        cashBalanceLists.clear();
        adapter.notifyDataSetChanged();

        // subscriberの購読をリフレッシュ
        CashBalanceListSearchCondition currentCondition = getSearchCondition();
        unsubscribeCashBalances(currentCondition);
        subscribeCashBalances(condition);
        applySearchCondition(condition);
    }

    protected CashBalanceListSearchCondition getSearchCondition() {
        // getParentFragment() must be a TradeFragment, which holds the current search condition; otherwise the
        // cast throws ClassCastException.
        TradeFragment fragment = (TradeFragment) getParentFragment();
        return fragment.getCashBalanceCondition();
    }

    /**
     * Converts each row to base currency. A non-base currency uses the latest rate in rateMap for
     * its OTCEX currency/JPY symbol. A base-currency row copies its own amount. A row whose symbol
     * is not found keeps its earlier base amount. The base amounts are summed into
     * totalAssetsView. For example, a base row of 10000 plus a row whose computed base amount is
     * 5000 shows 15000. An empty list shows zero.
     */
    private void updateTotalAssets() {
        Map<Symbol, Rate> rates = rateMap;
        BigDecimal totalAssets = BigDecimal.ZERO;
        for (CashBalanceList cashBalanceList : cashBalanceLists) {
            if (!cashBalanceList.getCurrency().isBaseCurrency()) {
                Symbol symbol = Symbol.findByCode(Symbol.makeCode(SymbolCategoryType.OTCEX,
                        cashBalanceList.getCurrency().getCode(), "JPY"));
                if (symbol != null) {
                    cashBalanceList.calcBaseCurrencyAmount(rates.get(symbol),
                            cashBalanceList.getAmount());
                }
            } else {
                cashBalanceList.setBaseCurrencyAmount(
                        cashBalanceList.getAmount());

            }

            totalAssets = totalAssets.add(cashBalanceList.getBaseCurrencyAmount());
        }
        totalAssetsView.setValue(totalAssets);
    }

    private void applySearchCondition(CashBalanceListSearchCondition condition) {
        TradeFragment fragment = (TradeFragment) getParentFragment();
        fragment.setCashBalanceCondition(condition);
    }

    private void subscribeCashBalances(CashBalanceListSearchCondition condition) {
        cashBalanceSubscriber.subscribe(condition, cashBalanceListener);
    }

    /**
     * Collects the OTCEX currency/JPY symbols for the non-base rows. Keying the map by symbol
     * drops duplicates, so two rows in one currency subscribe that symbol once. Base currencies
     * and codes with no matching symbol are skipped.
     */
    private void subscribeRates() {
        // レートの購読
        Map<Symbol, Symbol> symbolMap = new HashMap<>();
        for (CashBalanceList cashBalanceList : cashBalanceLists) {
            if (!cashBalanceList.getCurrency().isBaseCurrency()) {
                Symbol symbol = Symbol.findByCode(Symbol.makeCode(SymbolCategoryType.OTCEX,
                        cashBalanceList.getCurrency().getCode(), "JPY"));
                if (symbol != null) {
                    symbolMap.put(symbol, symbol);
                }
            }
        }

        rateCondition.setSymbols(new ArrayList<>(symbolMap.values()));
        rateSubscriber.subscribe(rateCondition, rateListener);
    }

    /**
     * Reads the parent's current condition, which is the one subscribed in onVisible or
     * reloadCashBalances.
     */
    private void unsubscribeAll() {
        CashBalanceListSearchCondition currentCondition = getSearchCondition();
        unsubscribeCashBalances(currentCondition);
        unsubscribeRates();
    }

    private void unsubscribeCashBalances(CashBalanceListSearchCondition condition) {
        cashBalanceSubscriber.unsubscribe(condition, cashBalanceListener);
    }

    private void unsubscribeRates() {
        rateSubscriber.unsubscribe(rateCondition, rateListener);
        // The clear comes after unsubscribe because unsubscribe was given this same object.
        rateCondition.clear();
    }

    /**
     * Exactly one of the two views is visible: the list group when logged in, the login navigation
     * otherwise.
     */
    private void updateLoginVisibility() {
        if (Session.getInstance().isLogin()) {
            loggedInView.setVisibility(View.VISIBLE);
            loginNavigationView.setVisibility(View.GONE);
        } else {
            loggedInView.setVisibility(View.GONE);
            loginNavigationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bundle holds only "message", which screenReceiver shows in messageDialog when this
     * screen takes the argument.
     */
    public static Bundle makeScreenCooperationArgument(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        return args;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventBroadcaster.unregisterReceiver(loginReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Listen for events
        AppEventBroadcaster.registerReceiver(loginReceiver);
    }

    /**
     * Login visibility is refreshed on each show. Cash balance polling starts only when logged in,
     * under the parent's stored condition. The parent's symbol and side come from the stored
     * default order symbol and the chart bid/ask setting. screenReceiver is registered last.
     */
    @Override
    protected void onVisible() {
        super.onVisible();

        updateLoginVisibility();

        Session session = Session.getInstance();
        if (session.isLogin()) {
            subscribeCashBalances(getSearchCondition());
        }

        Symbol symbol = Property.getDefaultOrderSymbol();
        BuySellType type = BuySellType.of(Property.getChartBidAskType());
        TradeFragment fragment = (TradeFragment) getParentFragment();
        fragment.setSymbolAndSide(symbol, type);

        ScreenCooperationManager.registerReceiver(screenReceiver);
    }

    /**
     * Undoes onVisible: both polls stop, the rate condition is cleared and screenReceiver is
     * unregistered. Rates are subscribed again only after the next cash balance response.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();

        unsubscribeAll();
        if (loadTask != null) {
            loadTask.cancelTask();
            loadTask = null;
        }

        ScreenCooperationManager.unregisterReceiver(screenReceiver);
    }

    /**
     * Makes sure the parent holds a non-null condition before getSearchCondition results are used
     * elsewhere. It then attaches the adapter, gets or creates this fragment's message dialog and
     * sets the empty-list text. A subclass calls it once its views are bound.
     */
    protected void initViews() {
        if (getSearchCondition() == null) {
            applySearchCondition(new CashBalanceListSearchCondition());
        }
        listView.setAdapter(adapter);
        messageDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);

        updateLoginVisibility();

        emptyMessageView.setText(StringUtils.getResourceString(R.string.M0308));
    }

    protected void showErrorMessage() {
        messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0309));
    }

    /**
     * Both pollers pause while an error is shown and resume when it is hidden.
     */
    @Override
    public void onErrorVisibilityChanged(boolean show) {
        cashBalanceSubscriber.setPaused(show);
        rateSubscriber.setPaused(show);
    }

    @Override
    public void onSymbolSelected(Symbol symbol) {
        // do nothing.
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view starts with no rates until the rate poll answers again.
        rateMap.clear();
    }

    @Override
    public ScreenArgument getScreenArgument() {
        return new ScreenArgument(Screen.CashBalanceList);
    }

    /**
     * The adapter reads cashBalanceLists live, so notifyDataSetChanged must follow every change to
     * that list.
     */
    private class CashBalanceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cashBalanceLists.size();
        }

        @Override
        public Object getItem(int position) {
            return cashBalanceLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across responses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter creates is a CashBalanceListCellView, so a recycled
            // convertView passes the cast. A new cell is built and inflated only when none is
            // offered.
            CashBalanceListView view = (CashBalanceListView)convertView;
            if (view == null) {
                view = CashBalanceListCellView.build(getActivity());
            }

            view.bind(cashBalanceLists.get(position));

            return view;
        }
    }

    /**
     * Each response is stored, rate polling is stopped and the total is recomputed with the rates
     * already in rateMap. A non-empty list then gets a new rate subscription for its currencies.
     * For example, a response with zero rows shows the empty message, a total of 0 and no rate
     * subscription.
     */
    private final PollingSubscriber.Listener<PagingResponseCashBalanceList<CashBalanceList>> cashBalanceListener
            = new PollingSubscriber.Listener<PagingResponseCashBalanceList<CashBalanceList>>() {

        @Override
        public void onReceived(PagingResponseCashBalanceList<CashBalanceList> data) {
            // レスポンスを保存
            cashBalanceLists = data.getModels();

            // レートの購読をリセット
            unsubscribeRates();

            // 総資産額を更新
            updateTotalAssets();

            if (cashBalanceLists.isEmpty()) {
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                subscribeRates();
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                emptyMessageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConnectionStateChanged(boolean connected, Exception error) {
            // Errors are passed on only on disconnect or session timeout. The object from getActivity()
            // must implement ErrorListener.
            if (!connected || AppUtils2.isSessionTimeout(error)) {
                ((ErrorListener) getActivity()).onError(error);
            }
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * Each rate response is merged into rateMap, then the base amounts and the total are
     * recomputed. The rows are redrawn so their base-currency column shows the new values.
     */
    private final PollingSubscriber.Listener<List<Rate>> rateListener = new PollingSubscriber.Listener<List<Rate>>() {

        @Override
        public void onReceived(List<Rate> data) {
            for (Rate rate : data) {
                rateMap.put(rate.getSymbol(), rate);
            }

            updateTotalAssets();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onConnectionStateChanged(boolean connected, Exception error) {
        }

        @Override
        public void onError(Exception e) {
        }
    };
}
