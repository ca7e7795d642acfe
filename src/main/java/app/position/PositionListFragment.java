/*
 * Shows the logged-in user's open positions as a paged, swipeable list inside a parent
 * TradeFragment, kept current by polling. When the fragment becomes visible it subscribes a
 * position poller with the search condition held by the parent. Each page response replaces the
 * list and resubscribes rate polling for the symbols on that page, and received rates are pushed
 * into every position. The selected row is tracked by contract id and sub number, and its symbol
 * and reversed side are sent to the parent. Tapping the selected row opens a close-order screen,
 * and swiping exposes quick settlement and detail dialogs. Subscriptions, the screen-cooperation
 * receiver and any running close task are torn down when the fragment becomes invisible.
 */
package app.position;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import app.fragments.VisibilityAwareFragment;
import app.navigation.DialogHost;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;
import app.screen3.ScreenArgumentProvider;
import app.theme.ResourceUtils;
import app.trade.SymbolAndStateListener;
import app.trade.TradeFragment;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.SelectionHolder;
import jp.co.alravel.macaron.ark.controllers.common.recycleview.CustomRecyclerView;
import jp.co.alravel.macaron.ark.controllers.common.recycleview.SwipeActionCallback;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.ClosePositionViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.PositionListSearchCondition;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RateListSearchCondition;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PositionListSubscriber;
import jp.co.alravel.macaron.ark.subscriber.RateListSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DecimalUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ポジション画面フラグメントクラスです。
 *
 */
public class PositionListFragment extends VisibilityAwareFragment implements SymbolAndStateListener, ScreenArgumentProvider {

    /**
     * Used as the symbol filter of the search condition that getSearchCondition creates when the
     * parent holds none.
     */
    protected Symbol symbol;
    protected CustomRecyclerView recyclerView;
    protected View listGroup;
    protected View loginNavigationView;
    protected TextView emptyMessage;
    protected Button settingButton;
    protected PagingView pagingView;
    /**
     * The settlement dialog last returned by getQuickSettlementDialog; the close task dismisses it
     * on both success and error.
     */
    private PositionSettlementBase positionDialog;
    private MessageDialogFragment messageDialog;
    private ProgressDialogController loadingDialog;

    protected List<Position> positions = new ArrayList<>();
    /**
     * The adapter starts on this same list instance; onReceived later reassigns the field and
     * passes the new list to the adapter through replaceItems, so the two stay in step.
     */
    protected PositionAdapter adapter = new PositionAdapter(this.positions);

    private PositionListSubscriber positionSubscriber = new PositionListSubscriber(5);
    private RateListSubscriber rateSubscriber = new RateListSubscriber(1);

    /**
     * One condition object shared by subscribeRates and unsubscribeRates; it is unsubscribed with
     * its current symbols before being cleared and refilled.
     */
    private RateListSearchCondition symbols = new RateListSearchCondition();

    /**
     * Cache of the latest rate per symbol, filled by rateCallback and read by applyRates; it is
     * emptied only in onDestroyView.
     */
    private Map<Symbol, Rate> rates = new HashMap<>();

    /**
     * Non-null while a quick settlement is running; onInvisible cancels it and notifyComplete
     * resets it to null.
     */
    CancelableTask<Void, Void> closeTask;

    /**
     * Selection matching goes by contract id and sub number rather than object identity, so a
     * selected row stays selected when each poll delivers new Position objects.
     */
    private SelectionHolder<Position> selection = new SelectionHolder<Position>() {

        @Override
        protected void onItemSelected(Position item) {
            Symbol symbol;
            BuySellType defaultType;
            // With no position selected the parent gets the default order symbol and the chart
            // bid/ask side; otherwise it gets the position's symbol and the reverse of its side.
            if (item == null) {
                symbol = Property.getDefaultOrderSymbol();
                defaultType = BuySellType.of(Property.getChartBidAskType());
            } else {
                symbol = item.getSymbol();
                defaultType = item.getBuySellType().reverse();
            }
            ((TradeFragment) getParentFragment()).setSymbolAndSide(symbol, defaultType);
        }

        @Override
        public boolean matchesItem(Position position) {
            // With nothing selected no row matches, so no row is drawn as activated.
            if (!hasSelectedItem()) {
                return false;
            }

            Position selectedPosition = getSelectedItem();

            if (!position.getContractId().equals(selectedPosition.getContractId())) {
                return false;
            }

            if (!position.getContractSubNo().equals(selectedPosition.getContractSubNo())) {
                return false;
            }

            return true;
        }
    };

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Login events are acted on; every other event type is ignored.
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case Login:
                    updateLoginState();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver screenCooperationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the argument queued for the position list; null means nothing is waiting for
            // this screen.
            ScreenArgument argument = ScreenCooperationManager.takeArgument(Screen.PositionList);
            if (argument == null) {
                return;
            }
            Bundle b = argument.arguments;
            if (b != null) {
                String message = b.getString("message");
                if (StringUtils.isNotEmpty(message)) {
                    messageDialog.showMessageText(message);
                }
                // clearSearchCondition wins over symbol: it clears the selection and starts an
                // empty condition. Otherwise a symbol starts a fresh condition filtered by it, and
                // with neither the current condition is kept.
                boolean shouldClearCondition = b.getBoolean("clearSearchCondition", false);
                Symbol symbol = (Symbol) b.getSerializable("symbol");
                PositionListSearchCondition condition = null;
                if (shouldClearCondition) {
                    selection.setSelectedItem(null);
                    condition = new PositionListSearchCondition();
                } else if (symbol != null) {
                    condition = new PositionListSearchCondition();
                    condition.setSymbol(symbol);
                }
                if (condition != null) {
                    // reloadPositions saves the condition before updateSettingButton reads it
                    // back, so the button reflects the new filter.
                    reloadPositions(condition);
                    updateSettingButton();
                    if (shouldClearCondition) {
                        ((TradeFragment) getParentFragment()).clearSearchConditions();
                    }
                    // Saved once more after the parent's clearSearchConditions call, so the parent
                    // ends up holding this condition whatever that call resets.
                    saveSearchCondition(condition);
                }
                ScreenCooperationManager.advanceQueue();
            }
        }
    };

    /**
     * Every paging event reloads with the page number it reports, unchanged.
     */
    private final PagingView.PageChangeListener pageChangeListener = new PagingView.PageChangeListener() {

        @Override
        public void onNextPage(int nextPage) {
            loadPage(nextPage);
        }

        @Override
        public void onLastPage(int lastPage) {
            loadPage(lastPage);
        }

        @Override
        public void onPreviousPage(int previousPage) {
            loadPage(previousPage);
        }

        @Override
        public void onFirstPage(int firstPage) {
            loadPage(firstPage);
        }
    };

    /**
     * ポジション一覧取得のコールバック
     */
    private PollingSubscriber.Listener<PagingResponse<Position>> positionCallback = new PollingSubscriber.Listener<PagingResponse<Position>>() {

        @Override
        public void onReceived(PagingResponse<Position> data) {
            // A rejected response has already triggered a reload of page 0, so nothing on screen
            // changes here.
            if (!isValidResponse(data)) {
                return;
            }
            positions = data.getModels();
            // Rate polling is dropped before the list is replaced because the new page can hold
            // different symbols; it is only resubscribed when the page is not empty.
            unsubscribeRates();
            adapter.replaceItems(positions);

            // If the selected position is not on this page, the first position with the default
            // order symbol is selected, or the selection is cleared when there is none.
            if (!selection.containsItem(positions)) {
                selectSymbol(Property.getDefaultOrderSymbol());
            }

            if (positions.isEmpty()) {
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            } else {
                // Cached rates are applied first so rows show the last known prices at once,
                // before the new rate subscription delivers.
                applyRates();
                subscribeRates();
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                emptyMessage.setVisibility(View.GONE);
            }
            // Paging is shown after each response; applying new settings hides it again until the
            // next response arrives.
            pagingView.setVisibility(View.VISIBLE);
            pagingView.setPaging(data.getPageNumber(), data.getTotalNumberOfPages());
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onConnectionStateChanged(boolean connected, Exception error) {
            // Errors are forwarded only on disconnect or session timeout. The object returned by
            // getActivity() must implement ErrorListener or the cast throws.
            if (!connected || AppUtils2.isSessionTimeout(error)) {
                ((ErrorListener) getActivity()).onError(error);
            }
        }
    };

    /**
     * レート一覧取得のコールバック
     */
    PollingSubscriber.Listener<List<Rate>> rateCallback = new PollingSubscriber.Listener<List<Rate>>() {

        @Override
        public void onReceived(List<Rate> response) {
            // Incoming rates are merged into the cache.
            for (Rate r : response) {
                // Rates are only overwritten here, never removed; the map is cleared in onDestroyView.
                rates.put(r.getSymbol(), r);
            }

            // Each rate update is reapplied to every position and the whole list is redrawn.
            applyRates();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onConnectionStateChanged(boolean connected, Exception error) {
            // 処理不要
        }
    };

    private class PositionViewHolder extends CustomRecyclerView.ItemViewHolder<CustomRecyclerView.ItemContainer<PositionCellView>> {

        public PositionViewHolder(CustomRecyclerView.ItemContainer<PositionCellView> itemView) {
            super(itemView);
        }
    }

    private class PositionAdapter extends CustomRecyclerView.SwipeAdapter<Position, PositionViewHolder> {

        public PositionAdapter(List<Position> items) {
            super(items);
            // Stable ids come from getItemId(), so every position id must be a unique decimal string;
            // Long.parseLong throws otherwise.
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(PositionViewHolder holder, int position) {
            Position p = items.get(position);
            // The listener captures the Position object rather than the row index, so a click acts
            // on the item that was bound.
            holder.view.getItemView().setOnClickListener(v -> {
                PositionAdapter.this.onItemClick(p, v);
            });
            // The activated state marks the selected row, and onItemClick reads it to decide
            // between opening a close order and selecting.
            holder.view.getItemView().setActivated(selection.matchesItem(p));
            // The flag is true for every row but the last; with three items rows 0 and 1 get true
            // and row 2 gets false.
            holder.view.getItemView().bind(p, position < (items.size() - 1));
        }

        @Override
        public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            PositionCellView itemView = InflatingPositionCellView.build(context);
            return new PositionViewHolder(CustomRecyclerView.ItemContainer.wrap(itemView));
        }

        @Override
        public long getItemId(int position) {
            Position p = items.get(position);
            // The string id is parsed as a decimal number, so an id of "12345" gives the stable id
            // 12345L.
            return Long.parseLong(p.getId());
        }

        private void onItemClick(Position p, View itemView) {
            // A tap while a swipe menu is open only closes the menu. A tap on the selected row
            // opens the close order through runExclusiveTaskDefault, and a tap on any other row
            // selects it and redraws all rows.
            if (recyclerView.getItemSwipeHelper().isOpen()) {
                recyclerView.getItemSwipeHelper().close();
            } else {
                if (itemView.isActivated()) {
                    AppUtils2.runExclusiveTaskDefault(() -> openCloseOrderAction(itemView, p));
                } else {
                    selection.setSelectedItem(p);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * 決済売買注文のタップのイベントです。
         *
         * @param p 約定
         */
        private void openCloseOrderAction(View v, Position p) {
            openCloseOrder(v, p);
        }

        private void openCloseOrder(View v, Position p) {
            // A position with zero orderable quantity gets a message instead of navigation to the
            // close-order screen.
            if (DecimalUtils.isZero(p.getOrderableQuantity())) {
                messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0110));
            } else {
                Bundle data = ClosePositionViewModel.createArguments(p);
                ScreenNavigator2.showScreen(getActivity(), Screen.TradeCloseOrder, data);
            }
        }

        @Override
        public String computeItemsKey(List<Position> positions) {
            if (positions == null) {
                return super.computeItemsKey(positions);
            }

            int size = positions.size();
            // first and last are null for an empty list, but they are only read after the empty
            // check returns.
            Position first = size == 0 ? null : positions.get(0);
            Position last = size == 0 ? null : positions.get(size - 1);

            if (size == 0) {
                return super.computeItemsKey(positions);
            }

            return String.format("%d_%s_%s_%s_%s",
                    size,
                    first.getContractId(), first.getContractSubNo(),
                    last.getContractId(), last.getContractSubNo());
        }
    }

    private void unsubscribePositions(PositionListSearchCondition condition) {
        // Callers pass the condition currently saved in the parent, which is the one the poller
        // was subscribed with.
        positionSubscriber.unsubscribe(condition, positionCallback);
    }

    private void unsubscribeRates() {
        // Unsubscribes with the current symbol set before clearing it, so the subscriber is handed
        // the same set it was given at subscribe time.
        rateSubscriber.unsubscribe(symbols, rateCallback);
        symbols.clear();
    }

    private void updateSettingButton() {
        // Activated whenever the saved condition differs from a default-constructed one.
        settingButton.setActivated(!getSearchCondition().equals(new PositionListSearchCondition()));
    }

    private boolean isValidResponse(PagingResponse<Position> data) {
        // When a page beyond the first comes back empty, for example page 2 after its positions
        // were closed, page 0 is reloaded and this response is discarded; an empty page 0 is
        // accepted.
        if (data.getModels().isEmpty() && getSearchCondition().getPageNumber() > 0) {
            loadPage(0);
            return false;
        }
        return true;
    }

    private PositionDetailDialog getDetailDialog() {
        // getOrCreateByFragment returns the dialog already attached to this fragment, if there is
        // one, so repeated calls reuse it.
        return DialogFactory.getOrCreateByFragment(PositionListFragment.this, PositionDetailDialog.class);
    }

    private PositionSettlementBase getQuickSettlementDialog() {
        // Each call stores the dialog for the close task and attaches the settle listener again,
        // so a reused dialog always calls back into this fragment.
        positionDialog = DialogFactory.getOrCreateByFragment(PositionListFragment.this, PositionSettlementDialog.class);
        positionDialog.setListener(new PositionSettlementBase.SettleListener() {

            @Override
            public void onSettle(Position position) {
                quickSettlement(position);
            }
        });
        return positionDialog;
    }

    private BaseScreenDialog getSettingDialog() {
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(PositionListFragment.this, ScreenContainerDialog.class,
                "position_list_setting_dialog");
        dialog.setScreenListener(new NoOpScreenListener() {

            @Override
            public void onScreenPushed(ScreenHost host, DialogHost dialogHost, TaggedValue value) {
                // Only a kind-zero value carries a new search condition. It reloads the list with
                // that condition and hides paging until the next response.
                if (value.isKindZero()) {
                    PositionListSearchCondition searchCondition = (PositionListSearchCondition) value.getValue();
                    reloadPositions(searchCondition);
                    updateSettingButton();
                    pagingView.setVisibility(View.GONE);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Tells the parent the dialog has closed; showSettingDialog sends the matching
                // true when it opens.
                TradeFragment.notifyChildFragmentDialogState(PositionListFragment.this, false);
            }
        });
        return dialog;
    }

    protected void updateLoginState() {
        // Switches between the position list and the login prompt.
        if (Session.getInstance().isLogin()) {
            listGroup.setVisibility(View.VISIBLE);
            loginNavigationView.setVisibility(View.GONE);
        } else {
            listGroup.setVisibility(View.GONE);
            loginNavigationView.setVisibility(View.VISIBLE);
        }
    }

    private void quickSettlement(final Position position) {
        loadingDialog.setMessage(StringUtils.getResourceString(R.string.M0215));
        // Runs the settlement with a loading message, reporting errors to the activity, which must
        // implement ErrorListener.
        closeTask = new CancelableTask<Void, Void>((ErrorListener) getActivity(), loadingDialog) {

            @Override
            protected Void runInBackground(Void[] param) {
                // position.close() runs on the task's background path, not on the main thread.
                position.close();
                return null;
            }

            @Override
            protected void notifyError(Exception error) {
                // On failure the dialog is dismissed and the list reloaded so it shows the
                // server's state, and the error is wrapped with a default message before being
                // passed on.
                positionDialog.dismiss();
                reloadPositions(getSearchCondition());
                super.notifyError(AppUtils2.wrapWithDefaultError(error));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                // Cleared after completion so onInvisible does not cancel a task that has already
                // finished.
                closeTask = null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                positionDialog.dismiss();
                messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0211));
                reloadPositions(getSearchCondition());
                // Tells other screens which position was closed.
                ScreenEventDispatcher.getInstance().notifyScreenData(Screen.PositionList, position);
            }
        };
        closeTask.execute();
    }

    private void reloadPositions(PositionListSearchCondition condition) {
        // Does nothing while logged out. Saving comes last on purpose: unsubscribePositions reads
        // the previous condition from the parent, and saving first would unsubscribe the new
        // condition and leave the old poller running.
        if (!Session.getInstance().isLogin()) {
            return;
        }
        if (recyclerView.getItemSwipeHelper().isOpen()) {
            recyclerView.getItemSwipeHelper().close();
        }
        // The list is cleared and redrawn right away, so stale rows are not shown while the new
        // subscription loads.
        positions.clear();
        adapter.notifyDataSetChanged();
        unsubscribePositions(getSearchCondition());
        subscribePositions(condition);
        saveSearchCondition(condition);
    }

    private PositionListSearchCondition getSearchCondition() {
        PositionListSearchCondition condition = ((TradeFragment) getParentFragment()).getPositionCondition();
        // With no condition in the parent, one filtered by this fragment's symbol is created and
        // saved, and the selection is cleared.
        if (condition == null) {
            condition = new PositionListSearchCondition();
            condition.setSymbol(symbol);
            saveSearchCondition(condition);
            selection.setSelectedItem(null);
        }
        return condition;
    }

    public static Bundle makePositionListScreenCooperationArgument(Symbol symbol) {
        // Bundle carrying the symbol under "symbol", which screenCooperationReceiver and the
        // screen's argument reader both look up.
        return PositionListScreen.builder()
                .symbol(symbol)
                .args();
    }

    private void selectSymbol(Symbol symbol) {
        // Selects the first position with the given symbol; if none matches, the selection is
        // cleared.
        for (Position p : positions) {
            if (p.getSymbol().equals(symbol)) {
                selection.setSelectedItem(p);
                return;
            }
        }
        selection.setSelectedItem(null);
    }

    private void selectPosition(int position, View view) {
        // A swipe-helper selection of the row that is already selected is ignored; any other row
        // is selected and the list is redrawn.
        int index = selection.indexOfItem(positions);
        if (index == position) {
            return;
        }
        Position p = positions.get(position);
        selection.setSelectedItem(p);
        adapter.notifyDataSetChanged();
    }

    private void loadPage(int pageNumber) {
        final PositionListSearchCondition searchCondition = getSearchCondition();
        // The saved condition is changed in place, so reloadPositions unsubscribes and
        // resubscribes the same object with the new page number.
        searchCondition.setPageNumber(pageNumber);
        reloadPositions(searchCondition);
    }

    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        selection.restoreSelection(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreSelection(savedInstanceState);
    }

    protected void setupViews() {
        // Expects every view field to be assigned already. The dialogs are created here so that
        // later lookups reuse them, and getQuickSettlementDialog also sets positionDialog.
        recyclerView.setAdapter(adapter);
        setupRecyclerView();
        pagingView.setPageChangeListener(this.pageChangeListener);
        pagingView.setVisibility(View.GONE);
        this.getQuickSettlementDialog();
        this.getSettingDialog();
        this.getDetailDialog();
        messageDialog = DialogFactory.getOrCreateByFragment(PositionListFragment.this, MessageDialogFragment.class);
        loadingDialog = new ProgressDialogController(getActivity());
        updateLoginState();
        updateSettingButton();
        // The empty message is set once; onReceived shows it only when a page holds no positions.
        emptyMessage.setText(StringUtils.getResourceString(R.string.M0158));
    }

    private void saveSearchCondition(PositionListSearchCondition condition) {
        ((TradeFragment) getParentFragment()).setPositionCondition(condition);
    }

    private void scrollToSelected() {
        // Scrolls only when the selected position is on the current page.
        int index = selection.indexOfItem(positions);
        if (index >= 0) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    private void applyRates() {
        // Each position gets the rate for its own symbol and, when it has a conversion symbol, the
        // rate for that too; a symbol with no cached rate passes null.
        Map<Symbol, Rate> map = rates;
        for (Position p : positions) {
            Symbol symbol = p.getSymbol();
            Rate rate = map.get(symbol);
            Symbol targetSymbol = symbol.getConvertToBaseCurrencySymbol();
            p.setRate(rate, targetSymbol != null ? map.get(targetSymbol) : null);
        }
    }

    private void subscribePositions(PositionListSearchCondition condition) {
        positionSubscriber.subscribe(condition, positionCallback);
    }

    private void subscribeRates() {
        // The map removes duplicate symbols; two positions in X that both convert through Y
        // subscribe the two symbols X and Y.
        Map<Symbol, Symbol> map = new HashMap<>();
        for (Position p : positions) {
            Symbol symbol = p.getSymbol();
            map.put(symbol, symbol);

            Symbol base = symbol.getConvertToBaseCurrencySymbol();
            if (base != null) {
                map.put(base, base);
            }
        }
        symbols.setSymbols(new ArrayList<>(map.values()));
        rateSubscriber.subscribe(symbols, rateCallback);
    }

    private void unsubscribeAll() {
        // Reads the condition before anything clears it, so the poller is unsubscribed with the
        // condition it was subscribed with.
        unsubscribePositions(getSearchCondition());
        unsubscribeRates();
    }

    protected void showSettingDialog() {
        // The settings screen starts from the current condition, and the parent is told a dialog
        // is open.
        Bundle args = PositionListSettingFragment.builder()
                .setSearchCondition(getSearchCondition())
                .args();
        BaseScreenDialog dialog = getSettingDialog();
        dialog.startScreenWithTitleAndArgs(PositionListSettingFragment.class, getString(R.string.setting_dialog_title_position_list), args);
        TradeFragment.notifyChildFragmentDialogState(PositionListFragment.this, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter and drops cached rates so old prices are not applied after the view
        // is recreated.
        recyclerView.setAdapter(null);
        rates.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registered in onResume and unregistered in onPause so login changes are tracked only while resumed.
        AppEventBroadcaster.unregisterReceiver(loginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBroadcaster.registerReceiver(loginReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        selection.saveSelection(outState);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // An open swipe menu is closed only when the fragment is already resumed.
        if (isResumed2()) {
            recyclerView.getItemSwipeHelper().close();
        }
        updateLoginState();
        // While logged in, polling restarts with the saved condition and the selection is
        // realigned to the default order symbol. While logged out, the parent gets the default
        // symbol and chart side.
        if (Session.getInstance().isLogin()) {
            PositionListSearchCondition condition = getSearchCondition();
            subscribePositions(condition);
            updateSettingButton();
            Symbol symbol = Property.getDefaultOrderSymbol();
            if (selection.hasSelectedItem()) {
                if (!symbol.equals(selection.getSelectedItem().getSymbol())) {
                    selectSymbol(symbol);
                    adapter.notifyDataSetChanged();
                } else {
                    selection.setSelectedItem(selection.getSelectedItem());
                }
            } else {
                selection.setSelectedItem(null);
            }
        } else {
            Symbol symbol = Property.getDefaultOrderSymbol();
            BuySellType bidAskType = BuySellType.of(Property.getChartBidAskType());
            ((TradeFragment) getParentFragment()).setSymbolAndSide(symbol, bidAskType);
        }
        // Registered last, after polling has started, so a queued cooperation argument reloads on
        // top of the current subscription.
        ScreenCooperationManager.registerReceiver(screenCooperationReceiver);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Mirrors onVisible: polling stops, a running settlement is cancelled and the cooperation
        // receiver is unregistered.
        unsubscribeAll();
        if (closeTask != null) {
            closeTask.cancelTask();
            closeTask = null;
        }
        ScreenCooperationManager.unregisterReceiver(screenCooperationReceiver);
    }

    @Override
    public void onErrorVisibilityChanged(boolean isError) {
        // Both pollers are paused while an error is shown and resume when it clears.
        positionSubscriber.setPaused(isError);
        rateSubscriber.setPaused(isError);
    }

    @Override
    public void onSymbolSelected(Symbol symbol) {
        // Returns early when the selected position already has the symbol; otherwise selects the
        // first position with it, redraws and scrolls to it if one was found.
        Position selectedPosition = selection.getSelectedItem();
        if (selectedPosition != null && selectedPosition.getSymbol().equals(symbol)) {
            return;
        }
        selectSymbol(symbol);
        adapter.notifyDataSetChanged();
        if (selection.hasSelectedItem()) {
            scrollToSelected();
        }
    }

    protected void setupRecyclerView() {
        // Every row gets the same two swipe actions, quick settlement then detail, and each looks
        // up its position by adapter index in positions.
        SwipeActionCallback swipeActionCallback = new SwipeActionCallback(getActivity()) {

            @Override
            public List<SwipeAction> createActions(RecyclerView.ViewHolder holder) {
                List<SwipeAction> actions = new ArrayList<>();
                actions.add(new SwipeAction(PositionListFragment.this.getContext(), PositionListFragment.this.getString(R.string.quick_settlement_s), (int) ResourceUtils.getColorObjectFromAttr(PositionListFragment.this.getActivity(), R.attr.swipeActionButtonBgColor1), this::quickSettlementAt));
                actions.add(new SwipeAction(PositionListFragment.this.getContext(), PositionListFragment.this.getString(R.string.position_detail_s), (int) ResourceUtils.getColorObjectFromAttr(PositionListFragment.this.getActivity(), R.attr.swipeActionButtonBgColor2), this::showDetailAt));
                return actions;
            }

            private void quickSettlementAt(int position) {
                Position p = positions.get(position);
                getQuickSettlementDialog().showSettlement(p);
            }

            private void showDetailAt(int position) {
                Position p = positions.get(position);
                getDetailDialog().showPosition(p);
            }
        };

        swipeActionCallback.attachToRecyclerView(recyclerView);
        // Forwards swipe-helper row selection to selectPosition.
        swipeActionCallback.setItemSelectedListener((position, view) -> PositionListFragment.this.selectPosition(position, view));
    }

    @Override
    public ScreenArgument getScreenArgument() {
        // Identifies this fragment as the position list for screen cooperation.
        return new ScreenArgument(Screen.PositionList);
    }
}
