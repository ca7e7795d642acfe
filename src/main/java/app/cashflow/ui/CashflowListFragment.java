/*
 * Shows a paged list of cashflow records fetched by a polling subscriber, with a search dialog to
 * change the filter and a detail dialog per row. searchCondition drives every fetch. search resets
 * it to page 0, the pager sets other page numbers, and reload empties the list and subscribes with
 * it again. Each response replaces items and updates the pager, the empty text and the last-update
 * time. Polling follows the lifecycle (subscribe in onResume, unsubscribe in onPause) and is
 * paused while the search dialog is open.
 */
package app.cashflow.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;
import app.home.tabs.ErrorDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.CashflowList;
import jp.co.alravel.macaron.ark.models.CashflowListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.subscriber.CashflowListSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.CalendarUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class CashflowListFragment extends BaseFragment
        implements PollingSubscriber.Listener<PagingResponse<CashflowList>> {

    /**
     * Shared baseline condition. defaultCondition clones it before adding dates, and
     * updateFilterButton compares against it.
     */
    private static final CashflowListSearchCondition
        DEFAULT_CONDITION = new CashflowListSearchCondition();

    /**
     * One subscriber is reused for every search; reload and onPause call unsubscribeAll on it
     * before or instead of subscribing again.
     */
    private final CashflowListSubscriber subscriber = new CashflowListSubscriber(60);
    private final CashflowAdapter adapter = new CashflowAdapter();
    /**
     * Rows currently shown. The adapter reads this list directly, so each change here is followed
     * by notifyDataSetChanged.
     */
    private final List<CashflowList> items = new ArrayList<>();

    
    protected ListView listView;
    
    protected TextView emptyText;
    
    protected ConnectionStatusView updatedView;
    
    protected Button filterButton;
    
    protected PagingView pager;

    
    /**
     * Set to defaultCondition() only on a fresh create. It is replaced by the search dialog's
     * payload and given page numbers by the pager.
     */
    protected CashflowListSearchCondition searchCondition;

    public void onItemClick(int position) {
        CashflowListDetailBase detailDialog = newDetailDialog();
        detailDialog.showDetail(items.get(position));
    }

    protected void onSettingClick() {
        showSettingDialog();
    }

    protected void initView() {
        AppUtils2.addListFooterSpacer(listView);
        listView.setAdapter(adapter);

        // Fetches only when items is empty, so a later initView call reuses rows already loaded.
        if (items.isEmpty()) {
            search(false);
        }

        emptyText.setText(StringUtils.getResourceString(R.string.M0311));

        updateFilterButton();

    }

    protected void initPager() {
        pager.setPageChangeListener(new PagingView.PageChangeListener() {
            @Override
            public void onNextPage(int currentPageNo) {
                // Each page callback stores the new page number and reloads with init false, so
                // the subscriber state is kept and only the page changes.
                searchCondition.setPageNo(currentPageNo);
                reload(false);
            }

            @Override
            public void onLastPage(int currentPageNo) {
                searchCondition.setPageNo(currentPageNo);
                reload(false);
            }

            @Override
            public void onPreviousPage(int currentPageNo) {
                searchCondition.setPageNo(currentPageNo);
                reload(false);
            }

            @Override
            public void onFirstPage(int currentPageNo) {
                searchCondition.setPageNo(currentPageNo);
                reload(false);
            }
        });
        // Hidden until showResponse has page counts to show; a new search from the dialog hides it
        // again.
        pager.setVisibility(View.GONE);
    }

    protected void openSettingDialog() {
        // Polling is paused while the search dialog is open and resumed by the dismiss listener
        // that showSettingDialog sets.
        pauseSubscription();
        Bundle bundle = CashflowSearchFragment.builder().withSearchCondition(searchCondition).args();
        showSettingDialog().startScreenWithTitleAndArgs(CashflowSearchFragment.class,
                getString(R.string.setting_dialog_title_cash_flow_list), bundle);
    }

    @Override
    public void onReceived(PagingResponse<CashflowList> response) {
        showResponse(response);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            searchCondition = defaultCondition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unsubscribeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribe();
    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception error) {
        // A dropped connection or a session timeout marks the status view disconnected and
        // forwards the error to the host activity. That activity must implement ErrorListener, or
        // the cast throws ClassCastException.
        if (!connected || AppUtils2.isSessionTimeout(error)) {
            updatedView.setDisconnected();
            ((ErrorListener) getActivity()).onError(error);
        }
    }

    @Override
    public void onError(Exception error) {
        if (ErrorDialogFragment.isCommunicationError(error)) {
            updatedView.setDisconnected();
        }
    }

    private void updateFilterButton() {
        filterButton.setActivated(!searchCondition.equals(DEFAULT_CONDITION));
    }

    private CashflowListDetailBase newDetailDialog() {
        return DialogFactory.getOrCreateByFragment(this, CashflowListDetailFragment.class);
    }

    private BaseScreenDialog showSettingDialog() {
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(
                this, ScreenContainerDialog.class, "cashflow_list_setting_dialog");

        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost screenHost, DialogHost dialogHost, TaggedValue payload) {
                super.onScreenPushed(screenHost, dialogHost, payload);
                // A kind-zero payload carries the new condition from the search screen. It is
                // adopted and the filter button is refreshed. If the user is logged in, the fetch
                // restarts at page 0 with a reset subscriber, and the pager stays hidden until
                // results arrive.
                if (payload.isKindZero()) {
                    searchCondition = (CashflowListSearchCondition) payload.getValue();
                    updateFilterButton();
                    search(true);
                    pager.setVisibility(View.GONE);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumeSubscription();
            }
        });

        return dialog;
    }

    /**
     * The range ends today with time fields cleared and starts one month earlier. Calendar.add
     * clamps a day the earlier month lacks, so run on the 31st after a 30-day month, from lands on
     * the 30th.
     */
    private static CashflowListSearchCondition defaultCondition() {
        CashflowListSearchCondition condition
                = (CashflowListSearchCondition) DEFAULT_CONDITION.deepClone();

        Calendar cal = CalendarUtils.clearTimeFields(Calendar.getInstance());
        condition.setTo(cal.getTime());

        cal.add(Calendar.MONTH, -1);
        condition.setFrom(cal.getTime());

        return condition;
    }

    private void reload(boolean init) {
        // Empty the list at once so stale rows disappear before the next response. init true also
        // resets the subscriber before it subscribes with the current condition.
        items.clear();
        adapter.notifyDataSetChanged();
        unsubscribeAll();
        if (init) {
            subscriber.resetState();
        }
        subscribe();
    }

    private void search(boolean init) {
        // Without a login, nothing is fetched and the page number is left unchanged.
        if (!Session.getInstance().isLogin()) {
            return;
        }
        searchCondition.setPageNo(0);

        reload(init);
    }

    private void pauseSubscription() {
        subscriber.setPaused(true);
    }

    private void resumeSubscription() {
        subscriber.setPaused(false);
    }

    private void subscribe() {
        subscriber.subscribe(searchCondition, this);
    }

    private void unsubscribeAll() {
        subscriber.unsubscribeAll();
    }

    private void showResponse(PagingResponse<CashflowList> response) {
        // An empty page hides the list and shows the empty text; otherwise the reverse. In both
        // cases the pager is shown and set to the response's page number and total pages.
        List<CashflowList> newList = new ArrayList<>(response.getModels().size());
        newList.addAll(response.getModels());

        if (newList.isEmpty()) {
            listView.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
            pager.setPaging(response.getPageNumber(), response.getTotalNumberOfPages());
            emptyText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            pager.setPaging(response.getPageNumber(), response.getTotalNumberOfPages());
            emptyText.setVisibility(View.GONE);
        }

        items.clear();
        items.addAll(newList);
        adapter.notifyDataSetChanged();

        updatedView.setUpdatedDatetime(response.getUpdatedDatetime());
    }

    /**
     * 入出金List のアダプタ
     */
    private class CashflowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView offers one and builds a new row otherwise;
            // either way the row is rebound to the record at position.
            CashflowListItemView cellView = (CashflowListItemView) convertView;
            if (cellView == null) {
                cellView = CashflowListItemViewImpl.build(getActivity());
            }
            cellView.bind(items.get(position));
            return cellView;
        }
    }
}
