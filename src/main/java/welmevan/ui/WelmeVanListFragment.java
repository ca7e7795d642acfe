/*
 * Shows the polled list of economic indicators and the two dialogs that change it. While the tab
 * is visible, subscriber polls with param and pollingCallback; each result replaces items,
 * refreshes the adapter and switches between the list and an empty message. When the tab becomes
 * invisible, it unsubscribes and hides the two navigation bar buttons. One button opens
 * IndicatorFilterFragment in a dialog and applies the type it pushes through applyFilter. The
 * other opens notification settings, or a login-required message when there is no login. Polling
 * is paused while either dialog is open.
 */
package welmevan.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.WelmeVanType;
import jp.co.alravel.macaron.ark.models.WelmeVan;
import jp.co.alravel.macaron.ark.models.WelmeVanParam;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.subscriber.WelmeVanSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import app.navigation.DialogHost;
import app.dialog.MessageDialogFragment;
import app.fragments.NavigationTabFragment;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen3.ScreenArgumentProvider;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.settings.WelmeVanScreen;
import app.theme.ResourceUtils;

/**
 * 経済指標画面
 *
 */
public class WelmeVanListFragment extends NavigationTabFragment implements INavigationBarListener, ScreenArgumentProvider {

    protected ListView listView;
    protected TextView emptyMessage;
    protected ConnectionStatusView statusBar;
    protected ViewGroup listContainer;

    /**
     * Holds the target type and page number given to subscriber. Subscriptions are made against
     * this object, so applyFilter unsubscribes before changing it.
     */
    protected WelmeVanParam param;

    /**
     * Replaced as a whole by each polling result; the adapter reads it directly.
     */
    private ArrayList<WelmeVan> items = new ArrayList<>();
    private IndicatorAdapter adapter = new IndicatorAdapter();
    private WelmeVanSubscriber subscriber = new WelmeVanSubscriber(30);
    private LoginRequiredDialogFragment dialog;

    /**
     * フィルター設定ダイアログの取得
     */
    private BaseScreenDialog createFilterDialog() {
        // Called both from setupViews and each time the filter is shown, so the listeners are set
        // again on the returned dialog on every call.
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class,
                "WelmeVanFilterDialog");
        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost from, DialogHost popupHost, TaggedValue value) {
                super.onScreenPushed(from, popupHost, value);
                // Only values that pass isKindZero carry a type. IndicatorFilterFragmentBase
                // pushes tag 0 with the chosen WelmeVanType when its setting button is pressed
                // after a change.
                if (value.isKindZero()) {
                    WelmeVanType type = (WelmeVanType) value.getValue();
                    applyFilter(type);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Undoes the pause set when the dialog was shown, whether or not a new filter was
                // applied.
                subscriber.setPaused(false);
            }
        });
        return dialog;
    }

    /**
     * 通知設定ダイアログの取得
     */
    private BaseScreenDialog createNotificationDialog() {
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class,
                "WelmeVanNotificationDialog");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                subscriber.setPaused(false);
            }
        });
        return dialog;
    }

    /**
     * ナビゲーションバーのコントロール
     */
    private void hideNavigationButtons() {
        final NavigationBarView navigationBarView = ScreenRouter.findHost(this).getNavigationBar();
        NavigationBarModel model = navigationBarView.getNavigationBarModel();
        // Both buttons are hidden when the tab is invisible, so this tab's filter and notification
        // actions leave the host's navigation bar.
        model.setCustomButtonVisible(false);
        model.setCustomButton2Visible(false);
        navigationBarView.setNavigationBarModel(model);
    }

    /**
     * 経済指標リストのフィルタ
     */
    private void applyFilter(WelmeVanType type) {
        // The order matters: unsubscribe uses param before it changes, then the page goes back to
        // 0 and the new target is set, so the new subscription starts from the first page.
        subscriber.unsubscribe(param, this.pollingCallback);
        param.setPageNo(0);
        param.setTarget(type);
        subscriber.subscribe(param, this.pollingCallback);
    }

    /**
     * フィルター設定ダイアログ
     */
    private void showFilterDialog() {
        // The current target is passed as welmeVanType, so the filter screen opens with that type
        // already checked.
        Bundle args = IndicatorFilterFragment.builder()
                .welmeVanType(param.getTarget())
                .args();
        ScreenContainerArgs screenContainerArgs = new ScreenContainerArgs(IndicatorFilterFragment.class,
                getString(R.string.economic_indicator_prediction_filter_title));
        screenContainerArgs.setChildArgs(args);
        screenContainerArgs.getNavigationBarModel().setCloseButtonVisible(true);
        createFilterDialog().launchScreen(screenContainerArgs);

        // ポーリング時のダイアログ制御
        subscriber.setPaused(true);
    }

    /**
     * 経済指標通知設定のロード
     */
    private void showNotificationSettings() {
        Session session = Session.getInstance();
        // Without a login, the message dialog from createMessageDialog is shown instead, and its
        // result listener opens the login screen. Polling is not paused in that case.
        if (!session.isLogin()) {
            dialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
        } else {
            // 設定画面のロード
            Class<WelmeVanScreen> clazz = WelmeVanScreen.class;
            ScreenContainerArgs args = new ScreenContainerArgs(clazz, getString(R.string.generic_setting_economic_indicator_title));
            args.getNavigationBarModel().setCloseButtonVisible(true);
            createNotificationDialog().launchScreen(args);

            // ポーリング時のダイアログ制御
            subscriber.setPaused(true);
        }
    }

    /**
     * ナビゲーションバーのコントロール
     */
    private void showNavigationButtons() {
        final NavigationBarView navigationBarView = ScreenRouter.findHost(this).getNavigationBar();
        FragmentActivity activity = getActivity();
        NavigationBarModel model = navigationBarView.getNavigationBarModel();
        // Button 2 gets the alert-setting icon and the first custom button gets the calendar icon.
        // This matches onNavigationBarAction, where button 2 opens notification settings and
        // button 1 opens the filter.
        model.setCustomButton2ResId(ResourceUtils.getResourceIdFromAttr(activity, R.attr.icoAlertSetting));
        model.setCustomButtonResId(ResourceUtils.getResourceIdFromAttr(activity, R.attr.icoCalendar));
        model.setCustomButtonVisible(true);
        model.setCustomButton2Visible(true);
        navigationBarView.setNavigationBarModel(model);
    }

    /**
     * ナビゲーションバースイッチングのイベントを捕捉する
     *
     * @param navigationBarView NavigationBarView
     * @param actionType        ActionType
     * @return boolean
     */
    @Override
    public boolean onNavigationBarAction(NavigationBarView navigationBarView, INavigationBarListener.ActionType actionType) {
        boolean result = true;
        // Returns true only for the two custom button clicks it handles; every other action
        // returns false.
        switch (actionType) {
            case CustomTextButton2Click:
                showNotificationSettings();
                break;
            case CustomTextButtonClick:
                showFilterDialog();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each visible period starts a subscription with the current param. onInvisible removes it
        // with the same param and callback, so the two calls stay paired.
        subscriber.subscribe(param, this.pollingCallback);
        showNavigationButtons();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        subscriber.unsubscribe(param, this.pollingCallback);
        hideNavigationButtons();
    }

    private PollingSubscriber.Listener<PagingResponse<WelmeVan>> pollingCallback =
            new PollingSubscriber.Listener<PagingResponse<WelmeVan>>() {

                /**
                 * 接続状態変化のコールバック
                 *
                 * @param connected コネクト状態
                 * @param e         Optional:error message
                 */
                @Override
                public void onConnectionStateChanged(boolean connected, Exception e) {
                    // A session timeout is handled like a disconnection: the status bar shows the
                    // disconnected state and e goes to the hosting activity. The activity must
                    // implement ErrorListener because the cast is unchecked.
                    if (!connected || AppUtils2.isSessionTimeout(e)) {
                        statusBar.setDisconnected();
                        ErrorListener listener = (ErrorListener) getActivity();
                        listener.onError(e);
                    }
                }

                /**
                 * 接続エラー発生時のコールバック
                 *
                 * @param e error message
                 */
                @Override
                public void onError(Exception e) {
                    // On error the list is hidden and the empty message is shown with no text,
                    // unlike an empty result, which shows M0068.
                    listContainer.setVisibility(View.GONE);
                    emptyMessage.setText(null);
                    emptyMessage.setVisibility(View.VISIBLE);
                }

                /**
                 * パブリッシャからデータをもらうコールバック
                 *
                 * @param response データ
                 */
                @Override
                public void onReceived(PagingResponse<WelmeVan> response) {
                    // The response models must be an ArrayList for this cast. The new list
                    // replaces the old one rather than adding a page to it.
                    items = (ArrayList<WelmeVan>) response.getModels();
                    adapter.notifyDataSetChanged();

                    if (items.isEmpty()) {
                        listContainer.setVisibility(View.GONE);
                        emptyMessage.setText(StringUtils.getResourceString(R.string.M0068));
                        emptyMessage.setVisibility(View.VISIBLE);
                    } else {
                        listContainer.setVisibility(View.VISIBLE);
                        emptyMessage.setVisibility(View.GONE);
                    }

                    // After every result, empty or not, the status bar shows the response's update
                    // time.
                    statusBar.setUpdatedDatetime(response.getUpdatedDatetime());
                }
            };


    /**
     * LoginRequireダイアログ作成
     */
    protected void createMessageDialog() {
        // Called from the subclass's bindViews. showNotificationSettings uses dialog, so this must
        // have run before the notification button is pressed.
        dialog = DialogFactory.getOrCreateByFragment(this, LoginRequiredDialogFragment.class);
        dialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle result) {
                ScreenNavigator2.showLogin(getActivity());
            }
        });
    }

    /**
     * 経済指標リストの表示
     */
    protected void setupViews() {
        AppUtils2.addListFooterSpacer(listView);
        emptyMessage.setText(StringUtils.getResourceString(R.string.M0068));

        // create dialog
        createFilterDialog();
        // Both dialogs are prepared now so their listeners are in place before any navigation
        // button is pressed.
        createNotificationDialog();

        // A default param is created only when none was restored from saved state.
        if (param == null) {
            param = new WelmeVanParam();
        }

        // データ設定を表示する
        listView.setAdapter(adapter);
    }

    /**
     * 経済指標リストのアダプター
     */
    private class IndicatorAdapter extends BaseAdapter {

        /**
         * 項目数
         *
         * @return 項目数
         */
        @Override
        public int getCount() {
            // Reads the current items list on each call, so replacing the list in onReceived and
            // calling notifyDataSetChanged is enough to show new data.
            return items.size();
        }

        /**
         * 指標アイテムの取得
         *
         * @param position int
         * @return 指標のアイテム
         */
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * 指標アイテムIDの取得
         *
         * @param position int
         * @return ID
         */
        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay stable when the data changes.
            return position;
        }

        /**
         * 経済指標リストのセルを表示する。
         *
         * @param position    int
         * @param convertView View
         * @param parent      ViewGroup
         * @return View 経済指標リストのセル
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a cell this adapter created earlier, so it is reused and only
            // rebound; a new cell is built only when none is passed in.
            IndicatorCellView cell = (IndicatorCellView) convertView;
            if (cell == null) {
                cell = InflatedIndicatorCellView.build(getActivity());
            }
            WelmeVan indicator = items.get(position);
            cell.bind(indicator);

            return cell;
        }
    }

    @Override
    public ScreenArgument getScreenArgument() {
        // Identifies this screen to the app as MarketEconomic.
        return new ScreenArgument(Screen.MarketEconomic);
    }

}
