/*
 * Base fragment that shows one page of HistoryTick rows fed by a polling subscriber. A subclass
 * binds the view fields, then calls setupViews and setupPaging. onResume subscribes with
 * searchCondition. Each response goes through onReceived to applyResponse, which replaces the
 * shared pagingResponse, toggles the list, empty and paging views, and notifies the adapter. The
 * adapter reads its rows from pagingResponse. Page buttons write the new page number into
 * searchCondition and restart the subscription. Rows are created reflectively from the class that
 * getAdapterViewClass returns.
 */
package app.history;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.home.tabs.ErrorDialogFragment;
import app.navigation.ErrorListener;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.HistoryTick;
import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.TickHistorySubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import app.base.BaseFragment;

public abstract class AbstractTickHistoryFragment extends BaseFragment implements PollingSubscriber.Listener<PagingResponse<HistoryTick>> {

    /**
     * Must be set before onResume. subscribe passes it to the subscriber, onReceived reads its
     * symbol, and the paging listener changes its page number.
     */
    protected HistoryTickSearchCondition searchCondition;

    protected HistoryTickAdapter adapter;

    /**
     * Shared with the adapter, which reads its models on every getCount, getItem and getView call.
     * Replacing it and then calling notifyDataSetChanged is how a new page reaches the list.
     */
    protected PagingResponse<HistoryTick> pagingResponse;

    protected ConnectionStatusView statusBar;

    protected LinearLayout titleLayout;

    protected TextView emptyView;

    protected ListView listView;

    protected PagingView pagingView;

    protected Button settingButton;


    /**
     * Created in setupViews, so setupViews must have run before onResume or onPause calls
     * subscribe or unsubscribe.
     */
    protected TickHistorySubscriber subscriber;
    private void subscribe() {
        subscriber.subscribe(this.searchCondition, this);

    }

    private void unsubscribe() {
        subscriber.unsubscribeAll();
    }

    /**
     * Both branches store the response and show pagingView, so an empty page still offers
     * navigation to other pages. Only the non-empty branch shows the list.
     */
    private void applyResponse(PagingResponse<HistoryTick> pagingResponse1, Symbol symbol) {
        if (pagingResponse1.getModels().isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            pagingView.setVisibility(View.VISIBLE);
            pagingView.setPaging(pagingResponse1.getPageNumber(), pagingResponse1.getTotalNumberOfPages());
            this.pagingResponse = pagingResponse1;
        } else {
            // Each tick is given the search condition's symbol before the adapter is notified, so
            // rows bound afterwards already carry it.
            for (HistoryTick tick : pagingResponse1.getModels()) {
                tick.setSymbol(symbol);
            }
            this.pagingResponse = pagingResponse1;

            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            pagingView.setVisibility(View.VISIBLE);
            pagingView.setPaging(pagingResponse1.getPageNumber(), pagingResponse1.getTotalNumberOfPages());
        }
        // Runs after pagingResponse is replaced, so the adapter counts and binds the new models.
        adapter.notifyDataSetChanged();
        statusBar.setUpdatedDatetime(pagingResponse1.getUpdatedDatetime());
    }


    /**
     * Paired with onResume. onPause drops every subscription, and onResume starts one for the current
     * searchCondition.
     */
    @Override
    public void onPause() {
        super.onPause();
        unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribe();
    }

    /**
     * 再読み込みする。
     */
    protected void reload() {
        // The subscription is dropped and restarted so that subscribe passes searchCondition again
        // with its updated page number.
        unsubscribe();
        subscribe();
    }

    /**
     * 通信を止める。
     */
    public void pause() {
        // Only sets the paused flag and keeps the subscription. onPause drops the subscription
        // instead.
        subscriber.setPaused(true);
    }

    /**
     * 再開する。
     */
    protected void resume() {
        subscriber.setPaused(false);
    }

    /**
     * The returned class must have a public static build(Context) method that returns an
     * AbstractTickRowView; the adapter depends on both.
     */
    protected abstract Class getAdapterViewClass();

    protected void setupPaging() {
        // All four callbacks do the same thing: store the page number the paging view reports,
        // then reload.
        pagingView.setPageChangeListener(new PagingView.PageChangeListener() {

            @Override
            public void onPreviousPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                reload();
            }

            @Override
            public void onNextPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                reload();
            }

            @Override
            public void onLastPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                reload();
            }

            @Override
            public void onFirstPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                reload();
            }
        });
    }

    void setupViews() {
        AppUtils2.addListFooterSpacer(listView);
        subscriber = new TickHistorySubscriber(60);

        // All three views stay hidden until applyResponse runs for the first response.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        pagingView.setVisibility(View.GONE);
        // The empty placeholder lets getCount return 0 before any response arrives.
        pagingResponse = new PagingResponse<HistoryTick>();
        pagingResponse.setModels(new ArrayList<HistoryTick>());
        adapter = new HistoryTickAdapter(this.getActivity(), getAdapterViewClass());
        listView.setAdapter(adapter);
        settingButton.setActivated(true);
        emptyView.setText(StringUtils.getResourceString(R.string.M0189));

    }

    protected void onSettingClicked() {
        // The parent fragment must be a TickHistoryTabsBaseFragment, or the cast throws
        // ClassCastException.
        TickHistoryTabsBaseFragment pfragemnt = (TickHistoryTabsBaseFragment) this.getParentFragment();
        pfragemnt.openSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception exception) {
        // Runs when the connection drops or the exception is a session timeout. The hosting
        // activity must implement ErrorListener for the cast below.
        if (!connected || AppUtils2.isSessionTimeout(exception)) {
            statusBar.setDisconnected();
            ((ErrorListener) this.getActivity()).onError(exception);
        }
    }

    @Override
    public void onError(Exception exception) {
        // Only communication errors mark the status bar as disconnected. Other exceptions get no
        // handling here.
        boolean communicationError = ErrorDialogFragment.isCommunicationError(exception);
        if (communicationError) {
            statusBar.setDisconnected();
        }
    }

    @Override
    public void onReceived(PagingResponse<HistoryTick> pagingResponse1) {
        applyResponse(pagingResponse1, searchCondition.getSymbol());
    }

    private class HistoryTickAdapter extends BaseAdapter {

        private Context context;
        private Class<? extends View> viewClass;

        public HistoryTickAdapter(Context context, Class<? extends View> viewClass) {
            this.context = context;
            this.viewClass = viewClass;
        }

        @Override
        public int getCount() {
            return pagingResponse.getModels().size();
        }

        @Override
        public Object getItem(int position) {
            return pagingResponse.getModels().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are unique only within the current page.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryTick pdt = AbstractTickHistoryFragment.this.pagingResponse.getModels().get(position);
            View view = convertView;
            // A recycled convertView is rebound as it is; a new row is built only when the list
            // has none to reuse.
            if (view == null) {
                try {
                    Method m = viewClass.getMethod("build", Context.class);
                    // invoke with a null receiver calls the static build method.
                    view = (View) m.invoke(null, context);
                } catch (Exception e) {
                    // Any reflection failure, including a missing build method, is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }

            }
            // The built view must extend AbstractTickRowView, or this cast throws.
            AbstractTickRowView rowView = (AbstractTickRowView) view;
            rowView.bindTick(pdt);
            return view;
        }
    }

}
