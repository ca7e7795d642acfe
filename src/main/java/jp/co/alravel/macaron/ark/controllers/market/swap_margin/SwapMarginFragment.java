/*
 * Shows the swap list for every OTCFX symbol and keeps it current by polling. onCreate creates the
 * adapter and a SwapMarginSubscriber. While the tab is visible, onVisible subscribes
 * pollingListener and registers a login receiver, and onInvisible undoes both. Each poll requests
 * all OTCFX codes in one call and publishes the response to every subscriber, and the listener
 * then refills the adapter and updates the status bar, or clears the list on error. A subclass
 * binds the list and status views and must call setupListView once they exist.
 */
package jp.co.alravel.macaron.ark.controllers.market.swap_margin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.List;
import java.util.Set;

import app.appevent.AppEventBroadcaster;
import app.fragments.NavigationTabFragment;
import app.navigation.ErrorListener;
import app.screen3.ScreenArgumentProvider;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.SwapMargin;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;

public class SwapMarginFragment extends NavigationTabFragment implements ScreenArgumentProvider {
    
    /**
     * 購読時に使うキー
     */
    private static final Object subscriptionKey = new Object();
    
    /**
     * ステータスバー
     */
    protected ConnectionStatusView statusBarView;
    
    /**
     * 一覧
     */
    protected ListView listView;
    
    /**
     * 空のメッセージ
     */
    protected TextView emptyMessageView;
    
    /**
     * リストのアダプター
     */
    private SwapMarginAdapter adapter;
    
    /**
     * This is created in onCreate together with adapter. onVisible, onInvisible and the login receiver
     * all dereference it, so none of them may run before onCreate.
     */
    private SwapMarginSubscriber subscriber;
    
    /**
     * Receives the subscriber's callbacks. Data and errors both end in setContentVisible(true), so
     * the content area is shown after the first result of either kind.
     */
    private final PollingSubscriber.Listener<SwapMargin.Response> pollingListener =
            new PollingSubscriber.Listener<SwapMargin.Response>() {
                
                @Override
                public void onReceived(SwapMargin.Response response) {
                    showSwapMargins(response);
                }
                
                @Override
                public void onConnectionStateChanged(boolean connected, Exception cause) {
                    // Only a loss of connection is reported. Whatever getActivity() returns must implement
                    // ErrorListener, or the cast throws ClassCastException.
                    if (!connected) {
                        if (statusBarView != null) {
                            statusBarView.setDisconnected();
                        }
                        ((ErrorListener) getActivity()).onError(cause);
                    }
                }
                
                @Override
                public void onError(Exception e) {
                    DebugLog.errorWithThrowable("ERROR", "polling error", e);
                    showPollingError();
                }
            };
    
    /**
     * On a Login event, polling is restarted, and every other event type is ignored. The receiver
     * is registered only between onVisible and onInvisible.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (AppEventBroadcaster.getAppEventType(intent)) {
                case Login:
                    subscriber.restartPolling();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * ポーリングの取得に失敗したときに呼び出されます。
     */
    private void showPollingError() {
        // Clearing the adapter makes the list show its empty view, and the null text leaves that
        // view blank instead of showing the no-data message.
        adapter.clear();
        statusBarView.setDisconnected();
        emptyMessageView.setText(null);
        
        setContentVisible(true);
    }
    
    /**
     * 受信したデータを画面に表示します。
     */
    private void showSwapMargins(SwapMargin.Response response) {
        // Each response replaces the whole list rather than being merged into it.
        adapter.clear();
        adapter.addAll(response.getModels());
        
        statusBarView.setUpdatedDatetime(response.getUpdatedDatetime());
        // The no-data message is set only after a successful response, so an empty result shows it
        // and an error does not.
        emptyMessageView.setText(StringUtils.getResourceString(R.string.M0297));
        
        setContentVisible(true);
    }
    
    /**
     * コンテンツの状態を設定します。
     *
     * @param visible コンテンツを表示するときtrue
     */
    private void setContentVisible(boolean visible) {
        // The lookup is null when getView() returns null or the id is absent, and visibility is then
        // left unchanged.
        final View container = this. getView() != null ? this. getView().findViewById(R.id.content) : null;
        if (container != null) {
            container. setVisibility(visible ? View. VISIBLE : View. GONE);
        }
    }
    
    @Override
    protected void onVisible() {
        super.onVisible();
        // The same static key and the same listener object are used here and in onInvisible, so
        // unsubscribing matches this subscription.
        subscriber.subscribe(subscriptionKey, pollingListener);
        AppEventBroadcaster.registerReceiver(loginReceiver);
    }
    
    @Override
    protected void onInvisible() {
        super.onInvisible();
        
        AppEventBroadcaster.unregisterReceiver(loginReceiver);
        subscriber.unsubscribe(subscriptionKey, pollingListener);
    }
    
    /**
     * Called by the binding subclass once listView and emptyMessageView are set. After that, the
     * list shows emptyMessageView whenever the adapter holds no items.
     */
    protected void setupListView() {
        AppUtils2.addListFooterSpacer(listView);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyMessageView);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are created only here, and the adapter's constructor reads getActivity(),
        // so the fragment must already be attached.
        subscriber = new SwapMarginSubscriber();
        adapter = new SwapMarginAdapter();
    }
    
    @Override
    public ScreenArgument getScreenArgument() {
        return new ScreenArgument(Screen.MarketSwap);
    }
    
    /**
     * 一覧表示に利用するアダプター
     *
     */
    private class SwapMarginAdapter extends ArrayAdapter<SwapMargin> {
        
        private SwapMarginAdapter() {
            // The layout id is passed to ArrayAdapter, but getView builds its own rows, so the
            // adapter never inflates that layout itself.
            super(getActivity(), R.layout.swap_margin_cell_view);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwapMarginCellView cellView;
            // A recycled row is reused and rebound. A new row comes from
            // SwapMarginCellViewImpl.build, which has already inflated and bound its children.
            if (convertView != null) {
                cellView = (SwapMarginCellView) convertView;
            } else {
                cellView = SwapMarginCellViewImpl.build(getContext());
            }
            
            SwapMargin swapMargin = getItem(position);
            cellView.bindSwapMargin(swapMargin);
            return cellView;
        }
    }
    
    /**
     * スワップマージンを定期的に購読します。
     *
     */
    private class SwapMarginSubscriber extends PollingSubscriber<Object, SwapMargin.Response> {
        
        @Override
        protected int getConnectingStatePollingIntervalMilliSec() {
            return 2147483000;
        }
        
        @Override
        protected void executePollingTask(Set<Object> subscribers) {
            // The symbol codes are collected on each poll, so a single SwapMargin.get covers all
            // OTCFX symbols. For example, three symbols give a three-code array, and with no
            // symbols the array is empty.
            List<Symbol> symbolList = Symbol.findByCategoryType(SymbolCategoryType.OTCFX);
            String[] symbols = new String[symbolList.size()];
            for (int i = 0; i < symbolList.size(); ++i) {
                symbols[i] = symbolList.get(i).getCode();
            }
            SwapMargin.Response swapMarginResponse = SwapMargin.get(symbols);
            // The same response object is published to every subscriber key.
            for (Object subscriber : subscribers) {
                publishData(subscriber, swapMarginResponse);
            }
        }
    }
}
