/*
 * Shows one row per position summary, identified by symbol and buy/sell side, in a swipeable list
 * inside a TradeFragment parent. While the fragment is visible and logged in, positionSubscriber
 * polls the summaries. Each response replaces the list, re-picks the selection and restarts
 * rateSubscriber for the listed symbols plus their base-currency conversion symbols. Each rate
 * response is stored in rateMap and applied to every summary. The SelectionHolder pushes the
 * chosen symbol and the opposite side to the parent. Swipe actions start a group settlement
 * (confirm task, order dialog, save task) or open the position list. Tapping the selected row
 * starts a close-all flow.
 */
package app.qualelin.ui;

import jp.co.alravel.macaron.ark.utils.AppUtils2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import app.fragments.VisibilityAwareFragment;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.navigator.ScreenEventDispatcher;
import app.position.PositionListFragment;
import app.screen3.ScreenArgumentProvider;
import app.ui.settlement.SettlementOrderDialog;
import app.ui.settlement.SettlementOrderDialogBase;
import app.theme.ResourceUtils;
import app.trade.SymbolAndStateListener;
import app.trade.TradeFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.SelectionHolder;
import jp.co.alravel.macaron.ark.controllers.common.recycleview.CustomRecyclerView;
import jp.co.alravel.macaron.ark.controllers.common.recycleview.SwipeActionCallback;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.MultiClosePositionViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.GroupSettlementOrder;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RateListSearchCondition;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.QualeLinSubscriber;
import jp.co.alravel.macaron.ark.subscriber.RateListSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils;
import jp.co.alravel.macaron.ark.utils.DecimalUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * ポジション集計情報リストフラグメント
 */
public class QualeLinListFragment extends VisibilityAwareFragment
        implements
        SymbolAndStateListener,
        ScreenArgumentProvider {

    /*
     * =================================================================================
     * Views
     * =================================================================================
     */

    /** 注文ポジション集計情報リスト */
    protected CustomRecyclerView recyclerView;
    /** メッセージ表示用ビュー */
    protected TextView emptyMessageView;
    /** [リストグループ]全体 */
    protected View listGroupView;
    /** [未ログイン時のボタン]全体 */
    protected View loginNavigationView;

    /* =================================================================================
     * Dialogs
     * =================================================================================
     */

    /** メッセージ表示用ダイアログ */
    protected MessageDialogFragment messageDialog;
    /** ローディングダイアログ */
    private ProgressDialogController loadingDialog;

    /*
     * =================================================================================
     * Fields
     * =================================================================================
     */

    /** 注文ポジション集計情報リストアダプター */
    protected QualeLinAdapter adapter;
    /** ポジション集計情報データ */
    private List<QualeLin> summaries = new ArrayList<>();
    /** レート監視リクエスト */
    private RateListSearchCondition rateRequest = new RateListSearchCondition();
    /** レートを保持 */
    private Map<Symbol, Rate> rateMap = new HashMap<>();
    /** ポジション集計情報ポーリング */
    private QualeLinSubscriber positionSubscriber =
            new QualeLinSubscriber(5);
    /** レートポーリング */
    private RateListSubscriber rateSubscriber =
            new RateListSubscriber(1);
    /** ポジション集計情報選択状態を保持 */
    private SelectionHolder<QualeLin> selection = new SelectionHolder<QualeLin>() {

        // The parent fragment is cast to TradeFragment, so this list has to be hosted by one. With
        // no item, the defaults from Property are applied. With an item, its side is reversed, so
        // a selected summary of one side sets the parent form to the other side.
        @Override
        protected void onItemSelected(QualeLin item) {
            final Symbol symbol;
            final BuySellType buySellType;
            if (item == null) {
                // アイテムが選択されていない場合、デフォルト設定の通貨ペア・注文タイプを適用する
                symbol = Property.getDefaultOrderSymbol();
                buySellType = BuySellType.of(Property.getChartBidAskType());
            } else {
                symbol = item.getSymbol();
                buySellType = item.getBuySellType().reverse();
            }

            ((TradeFragment)getParentFragment()).setSymbolAndSide(symbol, buySellType);
        }

        @Override
        public boolean matchesItem(QualeLin summary) {
            // Matching is by symbol code and side rather than by object identity. A summary from a
            // new poll for the same pair therefore still counts as selected after the list is
            // replaced.
            if (!hasSelectedItem()) {
                return false;
            }
            // 通貨ペアと注文タイプが一致すれば同じアイテムとみなす
            QualeLin selectedItem = getSelectedItem();

            // Compares the symbol codes rather than the Symbol objects themselves.
            if (!summary.getSymbol().getCode().equals(selectedItem.getSymbol().getCode())) {
                return false;
            }

            if (!summary.getBuySellType().equals(selectedItem.getBuySellType())) {
                return false;
            }

            return true;
        }
    };

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Login event refreshes the views; every other event type is ignored.
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case Login:
                    updateLoginViews();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Consumes the argument queued for this screen. Both early returns below leave the
            // cooperation queue where it is, and only a processed argument advances it.
            ScreenArgument data =
                    ScreenCooperationManager.takeArgument(Screen.QualeLin);
            if (data == null) {
                return;
            }

            BaseBundle args = data.arguments;
            if (args == null) {
                return;
            }

            // messageDialog is created by initDialogs during setupList, so this receiver relies on
            // the list having been set up.
            String m = args.getString("message");
            if (StringUtils.isNotEmpty(m)) {
                messageDialog.showMessageText(m);
            }

            boolean clear =
                    args.getBoolean("clearSearchCondition", false);
            if (clear) {
                // Clears the local selection first and then asks the parent to clear its search
                // conditions.
                selection.setSelectedItem(null);
                ((TradeFragment)getParentFragment()).clearSearchConditions();
            }

            ScreenCooperationManager.advanceQueue();
        }
    };

    public QualeLinListFragment() {
        // The adapter is built on the initial summaries list. Because the poll callback later
        // reassigns summaries, the adapter receives new data through replaceItems rather than
        // through this shared reference.
        adapter = new QualeLinAdapter(summaries);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection so that onCreate can restore it through restoreSelection.
        selection.saveSelection(outState);
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Closes an open swipe menu only when the fragment is resumed.
        if (isResumed2()) {
            recyclerView.getItemSwipeHelper().close();
        }

        updateLoginViews();

        Session session = Session.getInstance();
        // Polling starts only for a logged-in session; otherwise the parent just gets the default
        // symbol and side.
        if (session.isLogin()) {
            startPositionPolling();

            // 選択状態の更新
            Symbol symbol = Property.getDefaultOrderSymbol();
            // A held selection is kept only when its symbol equals the default order symbol.
            // Otherwise the first summary for that symbol is selected, or the selection is
            // cleared, and the rows are redrawn so their activated state follows.
            if (selection.hasSelectedItem()) {
                // 選択されている場合、選択されているものを適応
                if (symbol.equals(selection.getSelectedItem().getSymbol())) {
                    // フォームに設定した通貨ペアも同じ場合、選択されているものを適用
                    selection.setSelectedItem(selection.getSelectedItem());
                } else {
                    // フォームに設定した通貨ペアが違う場合は、フォームの内容を適用
                    selectSymbol(symbol);

                    adapter.notifyDataSetChanged();
                }
            } else {
                // 選択されていない場合は選択をクリア
                selection.setSelectedItem(null);
            }

        } else {
            // 選択状態の更新
            Symbol symbol = Property.getDefaultOrderSymbol();
            // Logged out, no summaries are listed, so the defaults are pushed to the parent
            // directly.
            BuySellType buySellType = BuySellType.of(Property.getChartBidAskType());
            ((TradeFragment)getParentFragment()).setSymbolAndSide(symbol, buySellType);
        }

        // Registered on each visible transition and unregistered in onInvisible, so screen
        // arguments are taken only while shown.
        ScreenCooperationManager.registerReceiver(screenReceiver);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Stops both pollers and clears the rate request.
        stopSubscriptions();

        // Pending confirm and save tasks are cancelled and dropped when the fragment is hidden;
        // their notifyComplete hooks also null these fields after a normal finish.
        if (confirmTask != null) {
            confirmTask.cancelTask();
            confirmTask = null;
        }

        if (saveTask != null) {
            saveTask.cancelTask();
            saveTask = null;
        }

        ScreenCooperationManager.unregisterReceiver(screenReceiver);
    }

    @Override
    public void onErrorVisibilityChanged(boolean visible) {
        // Both pollers are paused while an error is visible and unpaused when it hides.
        positionSubscriber.setPaused(visible);
        rateSubscriber.setPaused(visible);
    }

    @Override
    public void onSymbolSelected(Symbol symbol) {
        QualeLin current = selection.getSelectedItem();
        // Does nothing when the current selection already has this symbol. Otherwise it selects
        // the first summary with the symbol, or clears the selection, redraws, and scrolls only
        // when something was selected.
        if (current != null && current.getSymbol().equals(symbol)) {
            return;
        }
        selectSymbol(symbol);
        adapter.notifyDataSetChanged();
        if (selection.hasSelectedItem()) {
            scrollToSelection();
        }
    }

    /*
     * =================================================================================
     * Settlement Request
     */

    private void confirmSettlement(QualeLin summary) {

        // The order carries only symbol and side. confirm() runs in the background, and on success
        // the order dialog shows the confirmed order; that dialog's listener then calls
        // saveSettlementOrder.
        final GroupSettlementOrder order = new GroupSettlementOrder();
        order.setSymbol(summary.getSymbol());
        order.setBuySellType(summary.getBuySellType());

        confirmTask = new CancelableTask<Void, GroupSettlementOrder>(
                (ErrorListener)getActivity(), loadingDialog) {

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                // Nulls the field once the task has finished, so onInvisible does not cancel a
                // finished task.
                confirmTask = null;
            }

            @Override
            protected GroupSettlementOrder runInBackground(Void[] params) {
                return order.confirm();
            }

            @Override
            protected void onSuccess(GroupSettlementOrder result) {
                super.onSuccess(result);
                getOrderDialog().showOrder(result);
            }

        };

        confirmTask.execute();
    }

    /**
     * 決済を確定する。
     * 
     * @param order 決済注文
     */
    private void saveSettlementOrder(final GroupSettlementOrder order) {
        // Sets the message on the shared loadingDialog, which the confirm task also uses, before
        // the save task runs.
        loadingDialog.setMessage(StringUtils
                .getResourceString(R.string.M0215));
        saveTask = new CancelableTask<Void, Void>(
                (ErrorListener)getActivity(), loadingDialog) {

            @Override
            protected void notifyError(Exception e) {
                // Errors from save are wrapped with the default error before they reach the
                // activity's ErrorListener.
                super.notifyError(AppUtils2.wrapWithDefaultError(e));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                saveTask = null;
            }

            @Override
            protected Void runInBackground(Void[] params) {
                order.save();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                // After a successful save, a confirmation message is shown and the saved order is
                // dispatched as screen data for this screen.
                messageDialog.showMessageText(StringUtils
                        .getResourceString(R.string.M0211));

                // Once the save succeeds, the saved order is dispatched as screen data for the
                // QualeLin screen.
                ScreenEventDispatcher.getInstance()
                        .notifyScreenData(Screen.QualeLin, order);
            }

        };

        saveTask.execute();
    }

    /*
     * =================================================================================
     * @see ScreenArgumentProvider
     */

    @Override
    public ScreenArgument getScreenArgument() {

        return new ScreenArgument(Screen.QualeLin);
    }

    /*
     * =================================================================================
     * Task Methods
     */

    private CancelableTask<Void, GroupSettlementOrder> confirmTask;
    /**
     * Both task fields are non-null only while a task is running.
     */
    private CancelableTask<Void, Void> saveTask;

    /*
     * =================================================================================
     * Settlement Order Dialog
     */

    private SettlementOrderDialogBase getOrderDialog() {
        // 注文結果ダイアログを生成
        SettlementOrderDialogBase dialog =
                DialogFactory.getOrCreateByFragment(this, SettlementOrderDialog.class);
        // The dialog may be an existing instance, so the listener is set again on every call to
        // tie confirmations to this fragment.
        dialog.setConfirmListener(new SettlementOrderDialogBase.OrderConfirmListener() {

            @Override
            public void onConfirm(GroupSettlementOrder order) {
                saveSettlementOrder(order);
            }
        });
        return dialog;
    }

    /*
     * =================================================================================
     * Other Operations
     * =================================================================================
     */

    /**
     * ダイアログの初期化を行います。
     */
    private void initDialogs() {
        // 注文結果ダイアログ
        getOrderDialog();
        // Called from setupList, so messageDialog is set before any receiver or callback that uses
        // it.
        messageDialog =
                DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    /**
     * ポジション集計情報データリストからポジション集計情報を選択状態にします。
     * <p>
     * リスト内に指定された引数で一致するポジション集計情報がある場合、<br>
     * そのポジション集計情報を選択します。<br>
     * 一致しない場合は選択状態を解除します。
     * 
     * @param symbol 通貨ペア
     */
    private void selectSymbol(Symbol symbol) {
        // Matches by symbol alone, so when both sides of a symbol are listed, whichever comes
        // first in summaries is selected.
        for (QualeLin summary : summaries) {
            if (summary.getSymbol().equals(symbol)) {
                selection.setSelectedItem(summary);
                return;
            }
        }
        // No match clears the selection.
        selection.setSelectedItem(null);
    }

    /**
     * ポジション集計情報のセルが選択された時の処理を行います。
     * <p>
     * 選択されているポジション集計情報が指定されたものの場合は何もしません。
     * 
     * @param position ポジション
     * @param view 選択されたビューオブジェクト
     */
    private void onItemClick(int position, View view) {
        // Tapping the row at the currently selected index does nothing; any other position
        // replaces the selection and redraws.
        int index = selection.indexOfItem(summaries);
        if (position == index) {
            return;
        }

        QualeLin summary = summaries.get(position);
        selection.setSelectedItem(summary);
        adapter.notifyDataSetChanged();
    }

    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Called from onCreate after super, only when there is saved state.
        selection.restoreSelection(savedInstanceState);
    }

    /**
     * 選択されたポジション集計情報の位置までリストをスクロールします。
     */
    private void scrollToSelection() {
        // Scrolls only when the selection is found in summaries (a non-negative index).
        int selectedIndex = selection.indexOfItem(summaries);
        if (selectedIndex >= 0) {
            recyclerView.smoothScrollToPosition(selectedIndex);
        }
    }

    /**
     * 注文ポジションデータにレートを適用する。
     * <p>
     * ポジション集計データ内のすべてのデータに、通貨ペアのレートと基準通貨換算用のレートを適用する。
     */
    private void applyRates() {
        // For each summary, looks up the rate for its symbol and, if the symbol has a
        // base-currency conversion symbol, the rate for that symbol too. A rate absent from
        // rateMap is passed as null.
        Map<Symbol, Rate> map = rateMap;
        for (QualeLin s : summaries) {
            Symbol symbol = s.getSymbol();
            Rate rate = map.get(symbol);
            // レートを設定
            Symbol baseSymbol = symbol.getConvertToBaseCurrencySymbol();
            Rate baseRate = null;
            if (baseSymbol != null) {
                baseRate = map.get(baseSymbol);
            }
            s.setRate(rate, baseRate);
        }
    }

    /**
     * ポーリングを開始する。
     */
    private void startPositionPolling() {
        positionSubscriber.subscribe(positionsCallback);
    }

    /**
     * レートの監視を開始します。
     */
    private void subscribeRates() {
        // The map serves as a set. With buy and sell summaries for one symbol whose conversion
        // symbol is S, the request holds that symbol and S once each.
        HashMap<Symbol, Symbol> symbolMap = new HashMap<>();
        for (QualeLin summary : summaries) {
            Symbol symbol = summary.getSymbol();
            symbolMap.put(symbol, symbol);
            Symbol baseSymbol = symbol.getConvertToBaseCurrencySymbol();
            if (baseSymbol != null) {
                symbolMap.put(baseSymbol, baseSymbol);
            }
        }

        rateRequest.setSymbols(new ArrayList<Symbol>(symbolMap
                .values()));
        // rateRequest is the same object that unsubscribeRates later passes and clears.
        rateSubscriber.subscribe(rateRequest, ratesCallback);
    }

    /**
     * 各種ポーリングを停止します。
     */
    private void stopSubscriptions() {
        stopPositionPolling();
        unsubscribeRates();
    }

    /**
     * ポーリングを停止する。
     */
    private void stopPositionPolling() {
        positionSubscriber.unsubscribe(positionsCallback);
    }

    /**
     * レートの監視を停止します。
     */
    private void unsubscribeRates() {
        // The request is cleared only after unsubscribing with it, so the unsubscribe call still
        // sees the symbols it was subscribed with.
        rateSubscriber.unsubscribe(rateRequest, ratesCallback);
        rateRequest.clear();
    }

    /**
     * ポーリングのコールバック
     */
    PollingSubscriber.Listener<PagingResponse<QualeLin>> positionsCallback =
            new PollingSubscriber.Listener<PagingResponse<QualeLin>>() {

                @Override
                public void onConnectionStateChanged(boolean success, Exception e) {
                    // Reports to the activity on any failed connection, and also on a successful
                    // state change whose exception shows a session timeout.
                    if (!success || AppUtils2.isSessionTimeout(e)) {
                        ((ErrorListener)getActivity()).onError(e);
                    }
                }

                @Override
                public void onReceived(PagingResponse<QualeLin> response) {
                    // Clears the current list first. On an empty response, summaries stays this
                    // cleared list, so selectSymbol, applyRates and the swipe lookups see no rows.
                    summaries.clear();

                    // 取得したリストをソートする
                    Collections.sort(response.getModels());
                    List<QualeLin> models = response.getModels();
                    adapter.replaceItems(models);
                    // The rate subscription is dropped on every poll and restarted below only when
                    // rows exist, so its symbols track the current summaries.
                    unsubscribeRates();

                    if (models.isEmpty()) {
                        // データが0件の時メッセージを表示
                        recyclerView.setVisibility(View.GONE);
                        emptyMessageView.setVisibility(View.VISIBLE);

                    } else {
                        summaries = models;

                        // 選択されているものが無ければデフォルトを選択状態にする
                        if (!selection.containsItem(models)) {
                            selectSymbol(Property.getDefaultOrderSymbol());
                        }

                        // Cached rates are applied before resubscribing, so rows show the last
                        // known values at once.
                        applyRates();
                        subscribeRates();

                        recyclerView.setVisibility(View.VISIBLE);
                        emptyMessageView.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e) {
                    // 何もしない
                }
            };

    /**
     * レート取得のコールバック
     */
    PollingSubscriber.Listener<List<Rate>> ratesCallback =
            new PollingSubscriber.Listener<List<Rate>>() {
                @Override
                public void onConnectionStateChanged(boolean success, Exception e) {
                    // 何もしない
                }

                @Override
                public void onReceived(List<Rate> response) {
                    // Rates are merged into rateMap by symbol. Entries for symbols no longer
                    // listed stay until onDestroyView clears the map.
                    for (final Rate rate : response) {
                        // シンボル毎にレートを保持
                        rateMap.put(rate.getSymbol(), rate);
                    }

                    applyRates();

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Exception e) {
                    // 何もしない
                }
            };

    /*
     * =================================================================================
     * Other Operations
     * =================================================================================
     */

    /**
     * リストの初期化を行います。
     */
    protected void setupList() {

        // リストビューにアダプターをセット。
        recyclerView.setAdapter(adapter);

        // リストアダプターの設定
        setupAdapter();

        // ダイアログの初期化
        initDialogs();

        // ログイン状態に応じてログインボタンを表示
        updateLoginViews();

        // メッセージを表示
        emptyMessageView.setText(StringUtils
                .getResourceString(R.string.M0157));
    }

    /**
     * リストアダプターの設定を行います。
     */
    protected void setupAdapter() {

        // The position values passed to these handlers index summaries, which after each non-empty
        // poll matches the adapter's items.
        SwipeActionCallback callback = new SwipeActionCallback(getActivity()) {

            private void onSettlementClick(int position) {
                QualeLin summary = summaries.get(position);
                confirmSettlement(summary);
            }

            private void onReferenceClick(int position) {
                QualeLin summary = summaries.get(position);
                // Only the symbol is passed to the position list, not the side.
                Bundle arguments = PositionListFragment
                        .makePositionListScreenCooperationArgument(summary.getSymbol());
                ScreenNavigator2.navigateToWithBundle(Screen.PositionList, arguments);
            }

            @Override
            public List<SwipeActionCallback.SwipeAction> createActions(RecyclerView.ViewHolder viewHolder) {

                // Action order: group settlement first, then position reference. Each action takes
                // its background color from a theme attribute.
                List<SwipeActionCallback.SwipeAction> actions = new ArrayList<>();

                // 1 全決済
                actions.add(new SwipeActionCallback.SwipeAction(
                        QualeLinListFragment.this.getContext(),
                        QualeLinListFragment.this.getString(R.string.group_settlement_s),
                        (int)ResourceUtils.getColorObjectFromAttr(
                                QualeLinListFragment.this.getActivity(),
                                R.attr.swipeActionButtonBgColor1),
                        this::onSettlementClick));

                // 2 時価参照
                actions.add(new SwipeActionCallback.SwipeAction(
                        QualeLinListFragment.this.getContext(),
                        QualeLinListFragment.this.getString(R.string.position_reference_s),
                        (int)ResourceUtils.getColorObjectFromAttr(
                                QualeLinListFragment.this.getActivity(),
                                R.attr.swipeActionButtonBgColor2),
                        this::onReferenceClick));

                return actions;
            }

        };

        // Attaches swipe handling and row selection to the list; this needs recyclerView to be
        // set.
        callback.attachToRecyclerView(recyclerView);

        // Item selection from the swipe helper goes to onItemClick.
        callback.setItemSelectedListener(this::onItemClick);
    }

    /**
     * ローディングダイアログの生成を行います。
     */
    protected void initLoadingDialog() {
        // A new controller is created on each call; the confirm and save tasks use the one current
        // when they are built.
        loadingDialog = new ProgressDialogController(getActivity());
    }

    /**
     * 検索案内メッセージを表示します。
     */
    protected void showSearchNotice() {
        // Uses messageDialog, so it relies on setupList having run.
        messageDialog.showMessageText(StringUtils
                .getResourceString(R.string.M0213));
    }

    /*
     * =================================================================================
     * Lifecycle Methods
     * =================================================================================
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate.
        restoreSelection(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the destroyed view, and clears rateMap so a rebuilt view
        // starts with no cached rates.
        recyclerView.setAdapter(null);
        rateMap.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The login receiver is registered only between onResume and onPause.
        AppEventBroadcaster.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBroadcaster.registerReceiver(loginReceiver);
    }

    /**
     * UIをログイン状態に応じて更新します。
     */
    protected void updateLoginViews() {
        // Logged in shows the list group and hides the login navigation; logged out does the
        // reverse.
        if (Session.getInstance().isLogin()) {
            listGroupView.setVisibility(View.VISIBLE);
            loginNavigationView.setVisibility(View.GONE);
        } else {
            listGroupView.setVisibility(View.GONE);
            loginNavigationView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * =================================================================================
     * Inner Classes
     * =================================================================================
     */

    /**
     * リストに表示されるビューのホルダー
     */
    private class QualeLinViewHolder
            extends
            CustomRecyclerView.ItemViewHolder<CustomRecyclerView.ItemContainer<QualeLinView>> {

        public QualeLinViewHolder(CustomRecyclerView.ItemContainer<QualeLinView> itemView) {
            super(itemView);
        }
    }

    /**
     * リストアダプター
     * <p>
     * ポジション集計情報データリストを持ち、リストのセルから表示を処理します。
     */
    private class QualeLinAdapter extends
            CustomRecyclerView.SwipeAdapter<QualeLin, QualeLinViewHolder> {

        public QualeLinAdapter(List<QualeLin> items) {
            super(items);
            // Stable ids come from getItemId, which depends only on symbol name and side.
            setHasStableIds(true);
        }

        private void onCloseClick(View view, QualeLin summary) {
            closeAllPositions(view, summary);
        }

        private void onItemClicked(QualeLin summary, View view) {
            // 全部スワイプメニューをクローズする
            if (recyclerView.getItemSwipeHelper().isOpen()) {
                recyclerView.getItemSwipeHelper().close();
                return;
            }

            // 選択で処理を分ける
            if (view.isActivated()) {
                // 選択されている時の処理
                AppUtils2.runExclusiveTaskDefault(() -> onCloseClick(view, summary));
            } else {
                // 選択されていない時の処理
                selection.setSelectedItem(summary);
                notifyDataSetChanged();
            }
        }

        /**
         * 全建玉一括注文を開始します。
         * <p>
         * 建玉一覧を取得し、複数ページにまたがる場合や決済可能数量が0の場合はメッセージを表示します。<br>
         * それ以外の場合は全建玉一括注文用の画面を表示します。
         * 
         * @param summary 対象となる{@link QualeLin}
         */
        private void closeAllPositions(View view, final QualeLin summary) {
            // Uses its own loading dialog rather than the fragment's shared one.
            final ProgressDialogController loadingDialog =
                    new ProgressDialogController(getActivity());

            // ポジション一覧を取得する
            new CancelableTask<Void, PagingResponse<Position>>((ErrorListener)getActivity(),
                    loadingDialog) {

                @Override
                protected PagingResponse<Position> runInBackground(Void[] params) {
                    // Fetches page 0 of positions for this symbol and side in the background.
                    return Position.find(summary.getSymbol(),
                            summary.getBuySellType(), 0);
                }

                @Override
                protected void onSuccess(
                        PagingResponse<Position> result) {
                    super.onSuccess(result);
                    // エラー判定
                    if (result.getTotalNumberOfPages() > 1) {
                        messageDialog.showMessageText(StringUtils
                                .getResourceString(R.string.M0431));
                        return;
                    }

                    // 決済可能数量を集計する
                    BigDecimal sumOrderableQuantity = BigDecimal.ZERO;
                    for (Position position : result.getModels()) {
                        sumOrderableQuantity =
                                sumOrderableQuantity.add(position.getOrderableQuantity());
                    }
                    if (DecimalUtils.isZero(sumOrderableQuantity)) {
                        messageDialog.showMessageText(StringUtils
                                .getResourceString(R.string.M0432));
                        return;
                    }

                    // 全建玉一括注文用の画面を表示する
                    Bundle args = MultiClosePositionViewModel.createArguments(result.getModels());
                    ScreenNavigator2.showScreen(QualeLinListFragment.this.getActivity(),
                            Screen.TradeMultiCloseOrder, args);

                }
            }.execute();
        }

        @Override
        public String computeItemsKey(List<QualeLin> items) {
            // A null or empty list is left to the superclass key.
            if (items == null || items.isEmpty()) {
                return super.computeItemsKey(items);
            }

            StringBuilder builder = new StringBuilder();
            for (QualeLin item : items) {
                // The key joins name and side per item. Items with names N1 and N2 give
                // "N1.<side>_N2.<side>_", so the key changes when the order, the names or the
                // sides change.
                builder.append(String.format("%s.%s_",
                        item.getSymbol().getName(),
                        item.getBuySellType().name()));
            }
            return builder.toString();
        }

        @Override
        public void onBindViewHolder(QualeLinViewHolder holder, int position) {
            QualeLin summary = items.get(position);

            // The listener is rebound on every bind so it captures this position's current
            // summary.
            holder.itemView.setOnClickListener(view -> onItemClicked(summary, view));

            holder.itemView.setActivated(selection.matchesItem(summary));
            holder.view.getItemView().bindSummary(summary);
        }

        @Override
        public QualeLinViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            Context context = parent.getContext();

            // build finishes inflation, so the cell's fields are bound before bindSummary runs.
            QualeLinView view = QualeLinCellView.build(context);
            CustomRecyclerView.ItemContainer<QualeLinView> container =
                    CustomRecyclerView.ItemContainer.wrap(view);

            return new QualeLinViewHolder(container);
        }

        @Override
        public long getItemId(int position) {
            QualeLin summary = items.get(position);
            // The id is the hashCode of "name.side", so the same symbol and side keep the same id
            // across polls.
            return String.format("%s.%s",
                    summary.getSymbol().getName(), //
                    summary.getBuySellType().name()).hashCode();
        }
    }
}
