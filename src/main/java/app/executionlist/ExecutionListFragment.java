/*
 * Shows the logged-in user's executions as a paged, selectable list inside a TradeFragment parent.
 * The parent stores the current search condition and receives the symbol and side of the selected
 * execution. While the fragment is visible and logged in, an ExecutionListSubscriber polls with
 * the stored condition. Each response replaces the list, repairs the selection and updates the
 * paging and empty views. Page changes and settings-dialog results both go through
 * searchExecutions, which swaps the subscription and saves the new condition on the parent. A
 * session receiver, registered only between onResume and onPause, switches between the list and
 * the login view on login events.
 */
package app.executionlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.appevent.AppEventBroadcaster;
import app.navigation.DialogHost;
import app.fragments.VisibilityAwareFragment;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen3.ScreenArgumentProvider;
import app.screen2.TaggedValue;
import app.trade.SymbolAndStateListener;
import app.trade.TradeFragment;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.controllers.common.SelectionHolder;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.Execution;
import jp.co.alravel.macaron.ark.models.ExecutionListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.subscriber.ExecutionListSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.CalendarUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * Fragment showing a selectable, paged list of executions.
 */
public class ExecutionListFragment extends VisibilityAwareFragment implements SymbolAndStateListener, ScreenArgumentProvider {

    /**
     * Template condition that updateSettingButtonState compares the current condition against.
     * createDefaultCondition deep-clones it before setting dates, so this shared static instance
     * itself is not mutated there.
     */
    private static final ExecutionListSearchCondition defaultCondition = new ExecutionListSearchCondition();

    protected View listGroupView;
    protected View loginNavigationView;
    protected ListView listView;
    protected Button settingButton;
    protected TextView emptyMessage;
    protected PagingView pagingView;

    private final ExecutionAdapter adapter = new ExecutionAdapter();
    /**
     * Holds the single selected execution. When it reports a selection, the symbol and side are
     * pushed to the parent TradeFragment; the cast requires the parent to be a TradeFragment.
     */
    protected SelectionHolder<Execution> executionSelector = new SelectionHolder<Execution>() {
        @Override
        protected void onItemSelected(Execution execution) {
            Symbol symbol;
            BuySellType buySellType;
            // A cleared selection falls back to the default order symbol and to the side derived
            // from the chart bid/ask type, so the parent always receives a symbol and side.
            if (execution == null) {
                symbol = Property.getDefaultOrderSymbol();
                buySellType = BuySellType.of(Property.getChartBidAskType());
            } else {
                symbol = execution.getSymbol();
                buySellType = execution.getBuySellType();
            }
            ((TradeFragment) ExecutionListFragment.this.getParentFragment()).setSymbolAndSide(symbol, buySellType);
        }

        @Override
        public boolean matchesItem(Execution execution) {
            // Matching uses contract id plus contract sub number rather than object identity, so
            // an execution from a newer poll response still matches the stored selection. With
            // nothing selected, no row matches.
            if (!hasSelectedItem()) return false;
            Execution e = getSelectedItem();
            if (!execution.getContractId().equals(e.getContractId())) return false;
            if (!execution.getContractSubNo().equals(e.getContractSubNo())) return false;
            return true;
        }
    };
    /**
     * Each poll response replaces this list, and the adapter reads it directly, so every change
     * here must be followed by notifyDataSetChanged.
     */
    private List<Execution> executions = new ArrayList<Execution>();
    /**
     * One subscriber instance is shared by subscribe, unsubscribe, resetState and setPaused, so
     * unsubscribing must pass the same condition and callback that were subscribed.
     */
    private final ExecutionListSubscriber executionSubscriber = new ExecutionListSubscriber(30);
    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Login events matter: they re-run updateLoginState. All other event types are
            // ignored.
            switch (AppEventBroadcaster.getAppEventType(intent)) {
            case Login:
                updateLoginState();
                break;
            default:
                break;
            }
        }
    };
    /**
     * All four paging buttons behave the same way: PagingView supplies the target page number and
     * changePage re-runs the search for it.
     */
    private final PagingView.PageChangeListener pagingListener = new PagingView.PageChangeListener() {
        @Override
        public void onFirstPage(final int newPage) {
            changePage(newPage);
        }

        @Override
        public void onPreviousPage(final int newPage) {
            changePage(newPage);
        }

        @Override
        public void onNextPage(final int newPage) {
            changePage(newPage);
        }

        @Override
        public void onLastPage(final int newPage) {
            changePage(newPage);
        }
    };
    private final PollingSubscriber.Listener<PagingResponse<Execution>> executionsCallback = new PollingSubscriber.Listener<PagingResponse<Execution>>() {
        @Override
        public void onReceived(final PagingResponse<Execution> data) {
            executions = data.getModels();
            // If the previous selection is not on the new page, the first execution with the
            // default order symbol is selected, or the selection is cleared when none matches.
            if (!executionSelector.containsItem(executions)) {
                selectExecutionBySymbol(Property.getDefaultOrderSymbol());
            }
            // Both branches redraw the list and show the paging view with the response's page
            // numbers. An empty page hides the list and shows the empty message, while paging
            // stays visible so the user can still move to another page.
            if (executions.isEmpty()) {
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.GONE);
                pagingView.setVisibility(View.VISIBLE);
                pagingView.setPaging(data.getPageNumber(), data.getTotalNumberOfPages());
                emptyMessage.setVisibility(View.VISIBLE);
            } else {
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                pagingView.setVisibility(View.VISIBLE);
                pagingView.setPaging(data.getPageNumber(), data.getTotalNumberOfPages());
                emptyMessage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Exception ex) {
        }

        @Override
        public void onConnectionStateChanged(boolean connected, Exception ex) {
            // Errors reach the activity only when the connection dropped or the exception is a
            // session timeout. The hosting activity must implement ErrorListener, or the cast
            // fails.
            if (connected && !AppUtils2.isSessionTimeout(ex)) {
                return;
            }
            ((ErrorListener) getActivity()).onError(ex);
        }
    };

    @Override
    public ScreenArgument getScreenArgument() {
        return new ScreenArgument(Screen.ExecutionList);
    }

    private void updateSettingButtonState() {
        // The button is activated whenever the stored condition is not equal to the template.
        // Calling getSearchCondition here can create and save a default condition if the parent
        // has none.
        settingButton.setActivated(!getSearchCondition().equals(defaultCondition));
    }

    private ExecutionDetailFragment findExecutionDetailDialog() {
        return DialogFactory.getOrCreateByFragment(this, ExecutionDetailFragment.class);
    }

    private BaseScreenDialog createSettingDialog() {
        // The dialog is looked up by this tag, and its screen and dismiss listeners are installed
        // on every call.
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class,
                "execution_list_setting_dialog");
        dialog.setScreenListener(
                new NoOpScreenListener() {
                    @Override
                    public void onScreenPushed(ScreenHost host, DialogHost dlgHost, TaggedValue section) {
                        // A kind-zero section carries the new condition. The search restarts with
                        // the subscriber state reset, and paging stays hidden until the next
                        // response shows it again.
                        if (section.isKindZero()) {
                            ExecutionListSearchCondition condition = (ExecutionListSearchCondition) section.getValue();
                            searchExecutions(condition, true);
                            updateSettingButtonState();
                            pagingView.setVisibility(View.GONE);
                        }
                    }
                }
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pairs with the true notification sent in openSettingDialog, so the parent learns
                // that the child dialog has closed.
                TradeFragment.notifyChildFragmentDialogState(ExecutionListFragment.this, false);
            }
        });
        return dialog;
    }

    private void searchExecutions(ExecutionListSearchCondition conditions, boolean resetPageNumber) {
        // Logged-out users get no search; the list and subscription are left as they are.
        if (!Session.getInstance().isLogin()) return;

        // Clearing first removes stale rows before the new response arrives.
        executions.clear();
        adapter.notifyDataSetChanged();
        // The old condition must be unsubscribed before saveCondition replaces it on the parent.
        // Reversing the order would unsubscribe the new condition and leave the old polling
        // running.
        unsubscribe(getSearchCondition());
        if (resetPageNumber) {
            // Only a fresh search from the settings dialog resets subscriber state; changePage
            // passes false so paging is kept.
            executionSubscriber.resetState();
        }
        subscribe(conditions);
        saveCondition(conditions);
    }

    private ExecutionListSearchCondition getSearchCondition() {
        ExecutionListSearchCondition condition = ((TradeFragment) getParentFragment()).getExecutionCondition();
        // When the parent holds no condition, a default is created and saved, and the selection is
        // cleared. Any caller can therefore trigger onItemSelected as a side effect.
        if (condition == null) {
            condition = createDefaultCondition();
            saveCondition(condition);
            executionSelector.setSelectedItem(null);
        }
        return condition;
    }

    /**
     * The first execution in list order with an equal symbol wins. With no match, or an empty
     * list, the selection is cleared.
     */
    private void selectExecutionBySymbol(Symbol symbol) {
        for (Execution execution : executions) {
            if (execution.getSymbol().equals(symbol)) {
                executionSelector.setSelectedItem(execution);
                return;
            }
        }
        executionSelector.setSelectedItem(null);
    }

    private static ExecutionListSearchCondition createDefaultCondition() {
        ExecutionListSearchCondition defaultCondition = (ExecutionListSearchCondition) ExecutionListFragment.defaultCondition.deepClone();

        // to.getTime() is taken before add, so from and to are separate Date objects. Calendar.add
        // clamps the day of the month, so a to of 31 March gives a from on the last day of
        // February.
        Calendar to = CalendarUtils.clearTimeFields(Calendar.getInstance());
        defaultCondition.setTo(to.getTime());
        to.add(Calendar.MONTH, -1);
        defaultCondition.setFrom(to.getTime());

        return defaultCondition;
    }

    private void changePage(final int newPage) {
        // The stored condition object is changed in place and then re-searched without resetting
        // subscriber state.
        ExecutionListSearchCondition searchCondition = getSearchCondition();
        searchCondition.setPageNumber(newPage);
        searchExecutions(searchCondition, false);
    }

    private void restoreState(final Bundle savedInstanceState) {
        // The bundle is null on first creation, so there is no selection to restore.
        if (savedInstanceState == null)
            return;
        executionSelector.restoreSelection(savedInstanceState);
    }

    private void scrollToSelected() {
        // A negative index means the selection is not on the current page, so the list does not
        // scroll.
        int index = executionSelector.indexOfItem(executions);
        if (index >= 0) {
            listView.smoothScrollToPosition(index);
        }
    }

    private void saveCondition(ExecutionListSearchCondition condition) {
        ((TradeFragment) getParentFragment()).setExecutionCondition(condition);
    }

    private void subscribe(ExecutionListSearchCondition searchCondition) {
        executionSubscriber.subscribe(searchCondition, executionsCallback);
    }

    private void unsubscribeCurrent() {
        unsubscribe(getSearchCondition());
    }

    private void unsubscribe(ExecutionListSearchCondition searchCondition) {
        executionSubscriber.unsubscribe(searchCondition, executionsCallback);
    }

    private void updateLoginState() {
        if (Session.getInstance().isLogin()) {
            listGroupView.setVisibility(View.VISIBLE);
            loginNavigationView.setVisibility(View.GONE);
        } else {
            listGroupView.setVisibility(View.GONE);
            loginNavigationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only while resumed, so login events during pause are missed;
        // onVisible calls updateLoginState to catch up.
        AppEventBroadcaster.unregisterReceiver(sessionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppEventBroadcaster.registerReceiver(sessionReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is written here and read back in onCreate through restoreState.
        executionSelector.saveSelection(outState);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        updateLoginState();

        if (Session.getInstance().isLogin()) {
            // Polling starts with the stored condition, or with a freshly created default one.
            subscribe(getSearchCondition());
            updateSettingButtonState();

            SelectionHolder<Execution> selector;
            Execution selectedExecution;


            Symbol symbol = Property.getDefaultOrderSymbol();
            if (executionSelector.hasSelectedItem()) {
                // When the default order symbol has changed since the selection was made, the
                // selection moves to the first execution of that symbol and the method returns
                // early.
                if (!symbol.equals(executionSelector.getSelectedItem().getSymbol())) {
                    selectExecutionBySymbol(symbol);
                    adapter.notifyDataSetChanged();
                    return;
                }
                selector = executionSelector;
                selectedExecution = selector.getSelectedItem();
            } else {
                selector = executionSelector;
                selectedExecution = null;
            }
            // Otherwise the existing selection, or null, is applied to the holder again.
            selector.setSelectedItem(selectedExecution);
        } else {
            Symbol defaultOrderSymbol = Property.getDefaultOrderSymbol();
            // Logged out, the parent gets the default symbol and side directly, because there is
            // no list to select from.
            BuySellType defaultOrderBuySellType = BuySellType.of(Property.getChartBidAskType());
            ((TradeFragment) getParentFragment()).setSymbolAndSide(defaultOrderSymbol, defaultOrderBuySellType);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Stops polling with whatever condition is currently stored on the parent.
        unsubscribeCurrent();
    }

    @Override
    public void onErrorVisibilityChanged(boolean visible) {
        // Polling is paused while an error is shown and resumed when it is hidden.
        executionSubscriber.setPaused(visible);
    }

    /**
     * Runs once the view fields have been assigned. Paging stays hidden until the first response
     * arrives. createSettingDialog is called only to install its listeners, and its result is
     * discarded.
     */
    protected void setupViews() {
        emptyMessage.setText(StringUtils.getResourceString(R.string.M0160));

        AppUtils2.addListFooterSpacer(listView);
        listView.setAdapter(adapter);
        pagingView.setPageChangeListener(pagingListener);
        pagingView.setVisibility(View.GONE);
        createSettingDialog();

        updateLoginState();
        updateSettingButtonState();
    }

    protected void openSettingDialog() {
        // The current condition goes to the settings screen as arguments, and the parent is told a
        // child dialog is open; the dismiss listener sends the matching false.
        Bundle condition = ExecutionListSettingFragment.builder().setSearchCondition(getSearchCondition()).args();
        BaseScreenDialog dialog = createSettingDialog();
        dialog.startScreenWithTitleAndArgs(ExecutionListSettingFragment.class, getString(R.string.setting_dialog_title_execution_list), condition);
        TradeFragment.notifyChildFragmentDialogState(this, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onSymbolSelected(Symbol symbol) {
        Execution selected = executionSelector.getSelectedItem();
        // If the selection already has this symbol, nothing changes, which avoids moving the
        // selection within the same symbol.
        if (selected != null && selected.getSymbol().equals(symbol)) return;

        selectExecutionBySymbol(symbol);
        adapter.notifyDataSetChanged();
        if (executionSelector.hasSelectedItem()) {
            scrollToSelected();
        }
    }

    protected void onExecutionClicked(Execution execution) {
        // Clicking the row that is already selected opens its detail dialog. Clicking any other
        // row only selects it and redraws the list to move the highlight.
        if (executionSelector.matchesItem(execution)) {
            findExecutionDetailDialog().showExecution(execution);
        } else {
            executionSelector.setSelectedItem(execution);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter reads the fragment's executions list directly, and each item id is its position.
     * getView reuses the convertView as an ExecutionView and activates the row matching the
     * current selection.
     */
    private class ExecutionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return executions.size();
        }

        @Override
        public Object getItem(int position) {
            return executions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExecutionView executionView = (ExecutionView) convertView;
            if (executionView == null) {
                executionView = ExecutionCellView.build(getActivity());
            }
            Execution execution = executions.get(position);
            executionView.setActivated(executionSelector.matchesItem(execution));
            executionView.bindExecution(executions.get(position));
            return executionView;
        }
    }
}
