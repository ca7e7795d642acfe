/*
 * Shows the logged-in user's orders page by page for a search condition held by the parent
 * TradeFragment, with rows fed by a polling subscription rather than a single fetch. Becoming
 * visible subscribes for the saved condition, and becoming invisible unsubscribes it. searchOrders
 * swaps the subscription and saves the new condition. One tap selects a row and pushes its symbol
 * and side to the parent; a second tap opens the select dialog, whose actions fetch the order
 * group and then open the change screen or a cancel confirmation. The view fields must be bound
 * before setupViews runs, which a subclass does after inflation.
 */
package order.ui;

import app.trade.cancel.CancelSingleConfirmDialog;
import app.trade.cancel.CancelOcoConfirmDialog2;
import app.trade.cancel.CancelIfoConfirmDialog;
import app.trade.cancel.CancelIfdConfirmDialog;
import app.trade.cancel.AbstractOrderDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import app.fragments.VisibilityAwareFragment;
import app.navigation.DialogHost;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.order.ticket.OrderEditViewModel;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;
import app.screen3.ScreenArgumentProvider;
import app.trade.SymbolAndStateListener;
import app.trade.TradeFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.SelectionHolder;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.OrderListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.subscriber.OrderListSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * 注文一覧画面用のFragmentです。
 */
public class OrderListFragment extends VisibilityAwareFragment
        implements SymbolAndStateListener, ScreenArgumentProvider {

    protected View listGroup;
    protected View loginNavigation;

    protected OrderListAdapter adapter = new OrderListAdapter();

    /**
     * Two orders match by number alone, so a new Order object from a later polling response still
     * counts as the selected one. Example: order number N is selected, a new page arrives holding
     * a different object with number N, and that row stays highlighted.
     */
    protected SelectionHolder<Order> selection = new SelectionHolder<Order>() {
        @Override
        public boolean matchesItem(Order other) {
            if (!hasSelectedItem()) {
                return false;
            }

            Order selected = getSelectedItem();
            if (!other.getNo().equals(selected.getNo())) {
                return false;
            }

            return true;
        }

        @Override
        protected void onItemSelected(Order item) {
            Symbol symbol;
            BuySellType type;
            if (item == null) {
                symbol = Property.getDefaultOrderSymbol();
                type = BuySellType.of(Property.getChartBidAskType());
            } else {
                symbol = item.getSymbol();
                type = item.getBuySellType();
            }

            ((TradeFragment) getParentFragment()).setSymbolAndSide(symbol, type);
        }
    }; // 注文選択ホルダー

    /**
     * The adapter reads this field directly. Each polling response replaces it and searchOrders
     * empties it, and every change is followed by notifyDataSetChanged.
     */
    protected List<Order> orders = new ArrayList<>(); // 注文リスト

    protected TextView emptyMessage; // 空のメッセージ
    protected PagingView pagingView;
    protected Button settingButton; // 設定ボタン
    protected ListView listView; // 一覧

    protected MessageDialogFragment infoDialog;

    private OrderListSubscriber orderListSubscriber
            = new OrderListSubscriber(5);
    private CancelableTask<Void, List<Order>> findTask;
    private ProgressDialogController orderController;
    /**
     * Shared by findOrdersFor and cancelOrder so that only one of their tasks runs at a time; it
     * is set before a task starts and cleared in notifyComplete.
     */
    private boolean findRunning = false;

    /**
     * Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                // Only Login events are handled; other event types fall through.
                case Login:
                    updateLoginView();
                    break;
            }
        }
    };
    private BroadcastReceiver clearSearchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the argument queued for this screen. Without an argument or a bundle it
            // returns before advanceQueue; otherwise the queue advances whether or not the clear
            // flag was set.
            ScreenArgument arg
                    = ScreenCooperationManager.takeArgument(Screen.OrderList);
            if (arg == null) {
                return;
            }

            BaseBundle bundle = arg.arguments;
            if (bundle == null) {
                return;
            }

            if (bundle.getBoolean("clearSearchCondition", false)) {
                selection.setSelectedItem(null);
                OrderListSearchCondition condition
                        = new OrderListSearchCondition();
                // searchOrders must run while the old condition is still saved, since it
                // unsubscribes whatever getCondition returns.
                searchOrders(condition);
                updateFilterActivated();

                ((TradeFragment) getParentFragment()).clearSearchConditions();
                saveCondition(condition);
            }

            ScreenCooperationManager.advanceQueue();
        }
    };

    private final PagingView.PageChangeListener pageChangeListener
            = new PagingView.PageChangeListener() {
        @Override
        public void onNextPage(int pageNumber) {
            searchPage(pageNumber);

        }

        @Override
        public void onLastPage(int pageNumber) {
            searchPage(pageNumber);
        }

        @Override
        public void onPreviousPage(int pageNumber) {
            searchPage(pageNumber);
        }

        @Override
        public void onFirstPage(int pageNumber) {
            searchPage(pageNumber);
        }
    };

    /**
     * Needs every view field bound; OrderListPage calls it at the end of onViewChanged. The three
     * dialog calls below discard their results; for the select and setting dialogs they attach the
     * listeners.
     */
    protected void setupViews() {
        AppUtils2.addListFooterSpacer(listView);
        listView.setAdapter(adapter);

        pagingView.setPageChangeListener(pageChangeListener);
        // Paging stays hidden until the first polling response sets it.
        pagingView.setVisibility(View.GONE);

        showSelectDialog();
        showSettingDialog();
        showOrderDialog();

        // メッセージ
        infoDialog = DialogFactory
                .getOrCreateByFragment(this, MessageDialogFragment.class);

        updateLoginView();
        updateFilterActivated();

        orderController = new ProgressDialogController(getActivity());

        // 0件の時のメッセージ
        emptyMessage.setText(
                StringUtils.getResourceString(R.string.M0159));
    }

    /**
     * Only obtains the detail dialog; showing it is left to the caller's showOrder.
     */
    private OrderDetailDialogBase showOrderDialog() {
        return DialogFactory.getOrCreateByFragment(
                this,
                OrderDetailDialog.class);
    }

    private BaseOrderSelectDialog showSelectDialog() {
        BaseOrderSelectDialog dialog = DialogFactory.getOrCreateByFragment(
                this,
                OrderSelectDialog.class);

        // The listener is replaced on every call, and each action dismisses the dialog after
        // starting its work. Order and cancel both fetch the order group first, while detail opens
        // the detail dialog with the order as it is.
        dialog.setListener(new BaseOrderSelectDialog.Listener() {
            @Override
            public void onOrderClicked(Order order) {
                findOrdersFor(order, false);
                dialog.dismiss();
            }

            @Override
            public void onDetailClicked(Order order) {
                showOrderDialog().showOrder(order);
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(Order order) {
                findOrdersFor(order, true);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    private BaseScreenDialog showSettingDialog() {
        BaseScreenDialog dialog
                = DialogFactory.getOrCreateByFragmentTag(
                this,
                ScreenContainerDialog.class,
                "order_list_setting_dialog");
        // Only kind-zero values carry a search condition; other pushed values are ignored. Paging
        // is hidden until the new subscription delivers a page.
        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost screenHost,
                                       DialogHost dialogHost,
                                       TaggedValue value) {
                if (value.isKindZero()) {
                    OrderListSearchCondition condition
                            = (OrderListSearchCondition) value.getValue();
                    searchOrders(condition);
                    updateFilterActivated();
                    pagingView.setVisibility(View.GONE);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Pairs with the true sent by openSettingDialog.
                TradeFragment.notifyChildFragmentDialogState(
                        OrderListFragment.this, false);
            }
        });
        return dialog;
    }

    private void updateFilterActivated() {
        OrderListSearchCondition condition = getCondition();
        // The button shows as active whenever the condition differs, by equals, from a
        // default-constructed one.
        boolean activated = !condition.equals(new OrderListSearchCondition());
        settingButton.setActivated(activated);
    }

    protected void openSettingDialog() {
        OrderListSearchCondition condition = getCondition();
        Bundle args = OrderListSearchSettingFragment.builder()
                .setSearchCondition(condition)
                .args();

        showSettingDialog().startScreenWithTitleAndArgs(
                OrderListSearchSettingFragment.class,
                getString(R.string.setting_dialog_title_order_list),
                args);
        // Tells the parent that a child dialog is open; the setting dialog's dismiss listener
        // sends the matching false.
        TradeFragment.notifyChildFragmentDialogState(this, true);
    }

    /**
     * An empty page counts as valid on page 0, where the empty message is shown. On any later page
     * it starts a search for page 0 and returns false, so the caller drops this response. Example:
     * page 2 holds one order, that order is cancelled, the next response is empty, and the list
     * moves to page 0.
     */
    private boolean isPageValid(PagingResponse<Order> response) {
        if (!response.getModels().isEmpty()) {
            return true;
        }

        OrderListSearchCondition condition = getCondition();
        if (condition.getPageNumber() > 0) {
            // 表示中のページが空になった場合は先頭ページに移動する
            searchPage(0);
            return false;
        }

        return true;
    }

    /**
     * Fetches the current orders for the given order's number in the background and uses them for
     * a change or a cancel. Calls made while a find or cancel task runs are dropped. Errors pass
     * through unchanged, unlike in cancelOrder.
     */
    private void findOrdersFor(Order order, boolean cancel) {
        if (findRunning) {
            return;
        }
        findRunning = true;

        findTask = new CancelableTask<Void, List<Order>>(
                (ErrorListener) getActivity(), orderController) {
            @Override
            protected void notifyError(Exception e) {
                super.notifyError(e);
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                findRunning = false;
            }

            @Override
            protected List<Order> runInBackground(Void[] params) {
                // Runs off the main thread; only the order number is sent, and the result is the
                // list of orders returned for it.
                return Order.find(order.getNo());
            }

            @Override
            protected void onSuccess(List<Order> orders) {
                super.onSuccess(orders);

                // The fetched list is copied because showCancelDialog takes an ArrayList; the
                // change path hands it over as it is through postChangeOrder.
                if (cancel) {
                    showCancelDialog(order, new ArrayList<>(orders));
                } else {
                    postChangeOrder(order, orders);
                }
            }
        };
        findTask.execute();
    }

    /**
     * Shows the cancel confirmation of the order's composite type, as the change screen does;
     * confirming it cancels the order and reloads the list.
     */
    private void showCancelDialog(Order order, ArrayList<Order> orders) {
        AbstractOrderDialog dialog;
        Bundle args;
        // Each composite type maps to one confirm dialog: IFD and THEN share one, OCO1 and OCO2
        // share one, IFO and both THEN_OCO kinds share one, and SINGLE has its own. Any other type
        // throws IllegalArgumentException before a dialog is touched.
        switch (order.getCompositeOrderType()) {
            case IFD:
            case THEN:
                dialog = DialogFactory.getOrCreateByFragment(this, CancelIfdConfirmDialog.class);
                args = CancelIfdConfirmDialog.builder().setOrder(order).setOrderList(orders).args();
                break;
            case OCO1:
            case OCO2:
                dialog = DialogFactory.getOrCreateByFragment(this, CancelOcoConfirmDialog2.class);
                args = CancelOcoConfirmDialog2.builder().setOrder(order).setOrderList(orders).args();
                break;
            case IFO:
            case THEN_OCO1:
            case THEN_OCO2:
                dialog = DialogFactory.getOrCreateByFragment(this, CancelIfoConfirmDialog.class);
                args = CancelIfoConfirmDialog.builder().setOrder(order).setOrderList(orders).args();
                break;
            case SINGLE:
                dialog = DialogFactory.getOrCreateByFragment(this, CancelSingleConfirmDialog.class);
                args = CancelSingleConfirmDialog.builder().setOrder(order).setOrderList(orders).args();
                break;
            default:
                throw new IllegalArgumentException();
        }
        // A final copy lets the anonymous listener refer to the chosen dialog.
        final AbstractOrderDialog cancelDialog = dialog;
        cancelDialog.setListener(new AbstractOrderDialog.OrderDialogListener() {
            @Override
            public void onConfirm(Order target) {
                // The order the dialog reports as its target is cancelled, not the order passed
                // in, and the dialog is dismissed first.
                cancelDialog.dismiss();
                cancelOrder(target);
            }

            @Override
            public void onCancel() {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.showIfNotShowing(args);
    }

    /**
     * Cancels the order in the background under the same one-task guard as findOrdersFor, with the
     * progress message set first. Errors are wrapped with the default error before they are
     * reported.
     */
    private void cancelOrder(final Order order) {
        if (findRunning) {
            return;
        }
        findRunning = true;
        orderController.setMessage(StringUtils.getResourceString(R.string.M0217));
        findTask = new CancelableTask<Void, List<Order>>(
                (ErrorListener) getActivity(), orderController) {
            @Override
            protected void notifyError(Exception e) {
                super.notifyError(AppUtils2.wrapWithDefaultError(e));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                findRunning = false;
            }

            @Override
            protected List<Order> runInBackground(Void[] params) {
                order.cancel();
                // The result is unused; null is enough because onSuccess only refreshes.
                return null;
            }

            @Override
            protected void onSuccess(List<Order> result) {
                super.onSuccess(result);
                // Searching again with the current condition drops and renews its subscription, so
                // the list reloads after the cancel.
                searchOrders(getCondition());
            }
        };
        findTask.execute();
    }

    /**
     * The parent owns the condition. When it has none, a default condition is created and saved
     * and the selection is cleared, so later calls get that same object until it is replaced.
     */
    private OrderListSearchCondition getCondition() {
        OrderListSearchCondition condition
                = ((TradeFragment) getParentFragment()).getOrderCondition();
        if (condition == null) {
            condition = new OrderListSearchCondition();
            saveCondition(condition);
            selection.setSelectedItem(null);
        }
        return condition;
    }

    /**
     * Selects the first order, in list order, whose symbol equals the given one, or clears the
     * selection when none does.
     */
    private void selectOrder(Symbol symbol) {
        for (Order order : orders) {
            if (order.getSymbol().equals(symbol)) {
                selection.setSelectedItem(order);
                return;
            }
        }

        selection.setSelectedItem(null);
    }

    private void openChangeOrderScreen(Order order,
                                       List<Order> newOrders) {
        Bundle args = OrderEditViewModel.createArguments(
                order, newOrders);
        ScreenNavigator2.showScreen(
                getActivity(), Screen.TradeChangeOrder, args);
    }

    private void postChangeOrder(
            Order order,
            List<Order> newOrders) {
        // The change screen is opened through runExclusiveTaskDefault instead of directly from
        // onSuccess.
        AppUtils2.runExclusiveTaskDefault(() ->
                openChangeOrderScreen(order, newOrders));
    }

    /**
     * Sets the page on the condition object held by the parent, then searches with that same
     * object.
     */
    private void searchPage(int pageNumber) {
        OrderListSearchCondition condition = getCondition();
        condition.setPageNumber(pageNumber);
        searchOrders(condition);
    }

    private void restoreSelection(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        selection.restoreSelection(savedInstanceState);
    }

    private void scrollToSelected() {
        // indexOfItem gives a negative index when the selected order is not on this page, and then
        // no scroll happens.
        int index = selection.indexOfItem(orders);
        if (index >= 0) {
            listView.smoothScrollToPosition(index);
        }
    }

    private void saveCondition(OrderListSearchCondition condition) {
        ((TradeFragment) getParentFragment()).setOrderCondition(condition);
    }

    private void subscribeOrders(OrderListSearchCondition condition) {
        orderListSubscriber.subscribe(condition, pollingListener);
    }

    /**
     * Unsubscribes whatever condition the parent holds now.
     */
    private void unsubscribeCurrent() {
        OrderListSearchCondition condition = getCondition();
        unsubscribeOrders(condition);
    }

    private void unsubscribeOrders(OrderListSearchCondition condition) {
        orderListSubscriber.unsubscribe(condition, pollingListener);
    }

    private PollingSubscriber.Listener<PagingResponse<Order>> pollingListener
            = new PollingSubscriber.Listener<PagingResponse<Order>>() {
        // Errors here are ignored; a lost connection or a session timeout reaches the activity
        // through onConnectionStateChanged.
        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onReceived(PagingResponse<Order> response) {
            if (!isPageValid(response)) {
                return;
            }
            // The new page replaces the list. If the selected order is not in it, the first order
            // with the default symbol is selected, or nothing is.
            orders = response.getModels();

            if (!selection.containsItem(orders)) {
                selectOrder(Property.getDefaultOrderSymbol());
            }

            // Both branches refresh the adapter and show the paging controls; an empty page hides
            // the list and shows the empty message.
            if (orders.isEmpty()) {
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                pagingView.setVisibility(View.VISIBLE);
                pagingView.setPaging(
                        response.getPageNumber(),
                        response.getTotalNumberOfPages()
                );
                emptyMessage.setVisibility(View.VISIBLE);
            } else {
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                pagingView.setVisibility(View.VISIBLE);
                pagingView.setPaging(
                        response.getPageNumber(),
                        response.getTotalNumberOfPages()
                );
                emptyMessage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConnectionStateChanged(
                boolean isConnected,
                Exception e) {
            // The activity must implement ErrorListener; it is told when the connection drops or
            // when the error is a session timeout.
            if (!isConnected || AppUtils2.isSessionTimeout(e)) {
                ((ErrorListener) getActivity()).onError(e);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only acts when a saved bundle exists; reads what onSaveInstanceState stored through saveSelection.
        restoreSelection(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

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

        updateLoginView();

        // When logged in, subscribes for the saved condition and reconciles the selection with the
        // default order symbol. A selected order with another symbol is replaced by selectOrder, a
        // selected order with the same symbol is set again, and no selection is set to null.
        if (Session.getInstance().isLogin()) {
            OrderListSearchCondition condition = getCondition();
            subscribeOrders(condition);
            updateFilterActivated();

            Symbol symbol = Property.getDefaultOrderSymbol();
            if (selection.hasSelectedItem()) {
                if (!symbol.equals(selection.getSelectedItem().getSymbol())) {
                    selectOrder(symbol);
                    adapter.notifyDataSetChanged();
                } else {
                    selection.setSelectedItem(selection.getSelectedItem());
                }
            } else {
                selection.setSelectedItem(null);
            }
        } else {
            // When logged out, the parent gets the default symbol and chart side directly.
            Symbol symbol = Property.getDefaultOrderSymbol();
            BuySellType type = BuySellType.of(Property.getChartBidAskType());
            ((TradeFragment) getParentFragment()).setSymbolAndSide(symbol, type);
        }

        // Registered whether or not the user is logged in; onInvisible unregisters it.
        ScreenCooperationManager.registerReceiver(clearSearchReceiver);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

        // Drops the subscription for the condition the parent holds, which is the one the last
        // search saved.
        unsubscribeCurrent();
        ScreenCooperationManager.unregisterReceiver(clearSearchReceiver);
    }

    @Override
    public void onErrorVisibilityChanged(boolean visible) {
        // Polling is paused while an error is shown and resumes when it is hidden.
        orderListSubscriber.setPaused(visible);
    }

    /**
     * Does nothing when logged out, so the condition is not saved either. Otherwise the list
     * empties at once, so stale rows vanish before the new page arrives.
     */
    void searchOrders(OrderListSearchCondition condition) {
        if (!Session.getInstance().isLogin()) {
            return;
        }

        orders.clear();
        adapter.notifyDataSetChanged();

        // Unsubscribes before saveCondition, since getCondition still returns the previous
        // condition at this point.
        unsubscribeOrders(getCondition());
        subscribeOrders(condition);
        saveCondition(condition);
    }

    @Override
    public void onSymbolSelected(Symbol symbol) {
        Order order = selection.getSelectedItem();
        if (order != null
                && order.getSymbol().equals(symbol)) {
            // 注文銘柄と同じものを変更した場合は、選択は変更しない
            return;
        }

        // Otherwise the selection moves to the first order with the new symbol, or is cleared, and
        // the list scrolls to it when one was found.
        selectOrder(symbol);
        adapter.notifyDataSetChanged();

        if (selection.hasSelectedItem()) {
            scrollToSelected();
        }
    }

    /**
     * The first tap on a row selects it; tapping the row that is already selected opens the select
     * dialog for it. Example: tap A selects A, tap A again opens the dialog, and tap B moves the
     * selection to B.
     */
    protected void onOrderClick(Order order) {
        if (selection.matchesItem(order)) {
            showSelectDialog().showForOrder(order);
        } else {
            selection.setSelectedItem(order);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment's orders field directly, uses the position as the item id and highlights
     * the row that matches the selection.
     */
    private class OrderListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view is reused as an OrderCellView; a new cell is built only when none is
            // passed in.
            OrderCellView cell = (OrderCellView) view;
            if (cell == null) {
                cell = OrderListCellView.build(getActivity());
            }

            Order order = orders.get(position);
            cell.setActivated(selection.matchesItem(order));
            cell.bindOrder(orders.get(position));
            return cell;
        }
    }

    protected void updateLoginView() {
        // Shows either the order list or the login navigation, never both.
        boolean login = Session.getInstance().isLogin();
        if (login) {
            listGroup.setVisibility(View.VISIBLE);
            loginNavigation.setVisibility(View.GONE);
        } else {
            listGroup.setVisibility(View.GONE);
            loginNavigation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ScreenArgument getScreenArgument() {
        // The argument is built from the screen id alone.
        return new ScreenArgument(Screen.OrderList);
    }
}
