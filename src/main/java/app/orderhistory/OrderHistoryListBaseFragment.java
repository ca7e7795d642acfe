/*
 * Drives the order history list. A polling subscriber fetches the page that matches
 * searchCondition and hands each response to onReceived, which replaces the orders list and
 * updates the list, paging and empty message views. Subscription follows the resume/pause cycle,
 * and any change of page or filter clears the list, unsubscribes and subscribes again with the
 * updated condition. The filter dialog is a screen container: polling is paused while it is open,
 * a condition it pushes becomes the new searchCondition starting at page 0, and dismissing it
 * resumes polling. Subclasses must assign the view fields before calling initViews and
 * setupPaging.
 */
package app.orderhistory;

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
import java.util.Date;
import java.util.List;

import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.home.tabs.ErrorDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.OrderHistory;
import jp.co.alravel.macaron.ark.models.OrderHistoryListSearchCondition;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.subscriber.OrderHistorySubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.CalendarUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.navigation.ErrorListener;
import app.screen2.TaggedValue;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;

/**
 * 注文取引履歴一覧画面のベースフラグメントクラスです。
 * 
 */
public class OrderHistoryListBaseFragment extends BaseFragment
        implements PollingSubscriber.Listener<PagingResponse<OrderHistory>> {

    /** 注文リストアダプタクラスです。 */
    private class OrderHistoryAdapter extends BaseAdapter {

        /**
         * Reads the fragment's orders list directly, so every change to that list must be followed
         * by notifyDataSetChanged, as refreshOrders and applyResponse do.
         */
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

            // The row position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is rebound rather than rebuilt; the cast assumes the list only ever
            // receives rows created by this adapter.
            OrderHistoryRowBase r = (OrderHistoryRowBase) convertView;

            if (r == null) {
                r = OrderHistoryRow.build(getActivity());
            }

            r.bind(orders.get(position));

            return r;
        }
    }

    /** デフォルトの抽出条件です。 */
    private static final OrderHistoryListSearchCondition defaultCondition =
            new OrderHistoryListSearchCondition();

    /** 抽出条件です。 */
    protected OrderHistoryListSearchCondition searchCondition;

    /** 注文リストサブスクライバーです。 */
    private final OrderHistorySubscriber subscriber = new OrderHistorySubscriber(60);

    /** 注文リストアダプタです。 */
    private final OrderHistoryAdapter adapter = new OrderHistoryAdapter();

    /** ページング表示用ビューです。 */
    protected PagingView pagingView;

    /** 注文のリストです。 */
    private final List<OrderHistory> orders = new ArrayList<OrderHistory>();

    /** リストビューです。 */
    protected ListView listView;

    /** メッセージ表示用ビューです。 */
    protected TextView emptyMessage;

    /** ステータスバーです。 */
    protected ConnectionStatusView statusBar;

    /** 設定ボタンです。 */
    protected Button settingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A recreated fragment skips this because the subclass restores searchCondition from the
        // saved bundle before calling super.onCreate; a fresh fragment starts from the default
        // one-month range.
        if (null == savedInstanceState) {
            this.searchCondition = createDefaultCondition();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Subscriptions are dropped here and rebuilt in onResume from the current searchCondition, so
        // page and filter changes made in between are kept.
        this.unsubscribeOrders();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Subscribes with the current searchCondition each time the fragment resumes; onPause
        // removes every subscription, so repeated cycles do not pile them up.
        this.subscribeOrders();
    }

    /**
     * 設定ボタンの状態を更新します。
     */
    private void updateSettingButton() {

        // The button is activated whenever the current condition is not equal to the shared
        // default; searchCondition must already be set when this runs.
        this.settingButton.setActivated(!this.searchCondition.equals(defaultCondition));
    }

    /**
     * 注文詳細ダイアログを取得します。
     * 
     * @return 注文詳細ダイアログ
     */
    private TradeRateHeaderBase findOrderDetailDialog() {
        return DialogFactory.getOrCreateByFragment(this, OrderHistoryDetailFragment.class);
    }

    /**
     * 絞込設定ダイアログを生成します。
     * 
     * @return 生成した絞込設定ダイアログ
     */
    private BaseScreenDialog createSettingDialog() {
        // Looks the dialog up by tag and creates it only if it is absent, then replaces its
        // listeners on every call, so calls from both initViews and openSettingDialog leave it
        // wired to this fragment.
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this,
                ScreenContainerDialog.class,
                "order_history_list_setting_fragment");

        dialog.setScreenListener(new NoOpScreenListener() {

            @Override
            public void onScreenPushed(ScreenHost host, DialogHost dialog, TaggedValue value) {

                super.onScreenPushed(host, dialog, value);

                // The search screen pushes its condition as a TaggedValue built with kind 0;
                // values that fail isKindZero are ignored here.
                if (value.isKindZero()) {
                    searchCondition = (OrderHistoryListSearchCondition) value.getValue();
                    updateSettingButton();

                    // Starts again at page 0 with the subscriber state reset, and hides the paging
                    // controls until the next response shows them again.
                    resetPageAndRefresh(true);
                    pagingView.setVisibility(View.GONE);

                }
            }

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Undoes the pause made in openSettingDialog, whether or not a new condition was
                // applied.
                resumeSubscriber();
            }

        });

        return dialog;
    }

    /**
     * 注文をリフレッシュします。
     *
     * @param resetDate resetDate
     */
    private void refreshOrders(boolean resetDate) {

        // 一旦リストをクリア
        this.orders.clear();
        // Notifying right after clearing empties the visible list at once, instead of showing the
        // old page until the new response arrives.
        this.adapter.notifyDataSetChanged();

        // 再発行
        unsubscribeOrders();
        // Unsubscribing first keeps a single active subscription; resetState runs between the two
        // calls only when resetDate is true, as for a new filter, while page changes keep the
        // subscriber state.
        if (resetDate) {
            subscriber.resetState();
        }
        subscribeOrders();
    }

    /**
     * ページ番号を初期化しリフレッシュします。
     * 
     * @param resetDate resetDate
     */
    private void resetPageAndRefresh(boolean resetDate) {
        // When the session is not logged in nothing happens, and the page number and list stay as
        // they were.
        if (Session.getInstance().isLogin()) {
            this.searchCondition.setPageNo(0);
            refreshOrders(resetDate);
        }
    }

    /** 注文リストを初期化します。 */
    private void initList() {

        AppUtils2.addListFooterSpacer(listView);
        listView.setAdapter(adapter);

        // orders belongs to the fragment and survives view destruction, so a recreated view reuses
        // the rows it already holds; only an empty list triggers a fresh load from page 0.
        if (this.orders.isEmpty()) {
            resetPageAndRefresh(false);
        }

        // The text is set here but becomes visible only when applyResponse receives an empty page.
        emptyMessage.setText(StringUtils.getResourceString(R.string.M0159));

        updateSettingButton();
    }

    /**
     * デフォルト条件を生成します。
     * 
     * @return 生成した条件のコピー
     */
    private static OrderHistoryListSearchCondition createDefaultCondition() {
        // deepClone leaves the shared static default unmodified, so the equals check in
        // updateSettingButton still compares against the original.
        OrderHistoryListSearchCondition condition =
                (OrderHistoryListSearchCondition) defaultCondition.deepClone();

        // デフォルトの期間をセット
        Calendar cal = CalendarUtils.clearTimeFields(Calendar.getInstance());
        // To is today with its time fields cleared, and From is one calendar month earlier;
        // Calendar clamps the day, so a To on day 31 gives a From on the last day of a shorter
        // previous month.
        condition.setTo(new Date(cal.getTimeInMillis()));
        cal.add(Calendar.MONTH, -1);
        condition.setFrom(new Date(cal.getTimeInMillis()));

        return condition;
    }

    /**
     * サブスクライバーを停止します。
     */
    private void pauseSubscriber() {
        subscriber.setPaused(true);
    }

    /**
     * サブスクライバーを再開します。
     */
    private void resumeSubscriber() {
        subscriber.setPaused(false);
    }

    /**
     * サブスクライバーから注文をSUBSCRIBE（購読開始）します。
     */
    private void subscribeOrders() {
        // Passes this fragment as listener, so responses, connection changes and errors for
        // searchCondition arrive in onReceived, onConnectionStateChanged and onError.
        subscriber.subscribe(searchCondition, this);
    }

    /**
     * サブスクライバーから注文をUNSUBSCRIBE（購読解除）します。
     */
    private void unsubscribeOrders() {
        subscriber.unsubscribeAll();
    }

    /**
     * 受信したレスポンスを適用します。
     * 
     * @param response 注文のレスポンスモデル
     */
    private void applyResponse(PagingResponse<OrderHistory> response) {
        // Copies the models into a list of matching size before orders is cleared, so the adapter
        // never holds the response's own list.
        List<OrderHistory> newList = new ArrayList<>(response.getModels().size());
        newList.addAll(response.getModels());

        // Both branches show the paging view with the response's page number and total page count,
        // and only the list and empty message swap, so the paging controls stay usable on an empty
        // page.
        if (newList.isEmpty()) {
            this.listView.setVisibility(View.GONE);
            this.pagingView.setVisibility(View.VISIBLE);
            pagingView.setPaging(response.getPageNumber(), response.getTotalNumberOfPages());
            this.emptyMessage.setVisibility(View.VISIBLE);
        } else {
            this.listView.setVisibility(View.VISIBLE);
            this.pagingView.setVisibility(View.VISIBLE);
            pagingView.setPaging(response.getPageNumber(), response.getTotalNumberOfPages());
            this.emptyMessage.setVisibility(View.GONE);
        }

        this.orders.clear();
        this.orders.addAll(newList);
        this.adapter.notifyDataSetChanged();
        // The status bar shows the update time carried by this response.
        this.statusBar.setUpdatedDatetime(response.getUpdatedDatetime());
    }

    /**
     * データを受信した場合に呼び出されるコールバックメソッドです。
     * 
     * @param response 注文レスポンスモデル
     */
    @Override
    public void onReceived(PagingResponse<OrderHistory> response) {
        applyResponse(response);
    }

    /**
     * 接続変化を受け取ります。
     * 
     * @param connected 接続されていればtrue
     * @param exception error
     */
    @Override
    public void onConnectionStateChanged(boolean connected, Exception exception) {
        // A lost connection and a session timeout are handled the same way. The cast requires the
        // object from getActivity() to implement ErrorListener, and exception may be null when the
        // connection drops.
        if (!connected || AppUtils2.isSessionTimeout(exception)) {
            statusBar.setDisconnected();
            ((ErrorListener) this.getActivity()).onError(exception);
        }
    }

    /**
     * エラーを受け取ります。
     * 
     * @param exception error
     */
    @Override
    public void onError(Exception exception) {
        // Only communication errors mark the status bar as disconnected; other errors leave the
        // display unchanged and the list keeps its last page.
        if (ErrorDialogFragment.isCommunicationError(exception)) {
            statusBar.setDisconnected();
        }
    }

    /** paging機能を設定します。 */
    protected void setupPaging() {
        // All four callbacks store the page number that the paging view reports and reload without
        // resetting the subscriber state, so the current filter is kept.
        pagingView.setPageChangeListener(new PagingView.PageChangeListener() {

            @Override
            public void onNextPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                refreshOrders(false);
            }

            @Override
            public void onLastPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                refreshOrders(false);
            }

            @Override
            public void onPreviousPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                refreshOrders(false);
            }

            @Override
            public void onFirstPage(int pageNo) {
                searchCondition.setPageNo(pageNo);
                refreshOrders(false);
            }
        });
        // Stays hidden until a response arrives, because applyResponse is what fills in and shows
        // the page counts.
        pagingView.setVisibility(View.GONE);
    }

    /** 表示関連の各種Viewを初期化します。 */
    protected void initViews() {
        // initList needs listView, emptyMessage and settingButton already assigned; the setting
        // dialog is set up here as well, so its listeners are attached before it can be shown.
        initList();
        createSettingDialog();
    }

    /** 注文取引履歴絞込み設定ダイアログを表示します。 */
    protected void openSettingDialog() {

        // Polling stays paused while the dialog is open, and its dismiss listener resumes it. The
        // current condition reaches the dialog as screen arguments.
        pauseSubscriber();
        Bundle bundle = OrderHistoryListSettingFragment.builder().setSearchCondition(this.searchCondition).args();
        createSettingDialog().startScreenWithTitleAndArgs(OrderHistoryListSettingFragment.class,
                getString(R.string.setting_dialog_title_order_history_list), bundle);
    }

    /**
     * リスト項目が選択された際に実行されます。
     * 
     * @param position position
     */
    protected void showOrderDetail(int position) {
        // position indexes orders directly, so it must fall within the rows the adapter currently
        // holds.
        findOrderDetailDialog().showOrderHistory(orders.get(position));
    }


}
