/*
 * Shows the account's margin figures and keeps them current while the screen is visible. Once the
 * views are bound, setupView fills the notice labels, creates the polling subscriber and applies
 * the login state. onResume then registers for login broadcasts and starts polling, and onPause
 * undoes both. Each polled AccountMargin arrives in onReceived, and applyMargin writes every
 * figure and rebuilds the three per-currency lists from scratch. Connection and error callbacks
 * mark the status bar disconnected, and a dropped connection or session timeout is also passed to
 * the hosting activity.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.LoginLinksView;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.models.AccountMargin;
import jp.co.alravel.macaron.ark.models.AccountMarginReceivedMargin;
import jp.co.alravel.macaron.ark.models.AccountMarginWithdrawalLimit;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.subscriber.AccountMarginSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DecimalUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.appevent.AppEventBroadcaster;
import app.base.BaseFragment;
import app.home.tabs.ErrorDialogFragment;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.screen3.ScreenArgumentProvider;

/**
 * The protected view fields are assigned from outside this class, as
 * AccountMarginFragmentImpl.bindViews does. They must be set before setupView or any update method
 * runs, since none of these methods check them for null.
 */
public class AccountMarginFragment extends BaseFragment implements
        PollingSubscriber.Listener<AccountMargin>,
        ScreenArgumentProvider,
        INavigationBarListener {

    protected View rootView;

    protected ConnectionStatusView statusBarView;

    // 買余力
    protected NumberTextView buyingPower;

    // 出金可能額リスト
    protected LinearLayout withdrawalView;

    // 注文証拠金
    protected NumberTextView orderingRequireMargin;

    // 建玉証拠金
    protected NumberTextView positionRequireMargin;

    // 受入証拠金
    protected NumberTextView receivedMargin;

    // 純資産（担保除く）
    protected NumberTextView netAssetNoCollateral;

    // 純資産
    protected NumberTextView netAssets;

    // 未決済損益(時価)
    protected NumberTextView unsettledNetPl;

    // 未決済建玉損益(時価)
    protected NumberTextView unsettledPositionPl;

    // 未決済建玉スワップ損益(時価)
    protected NumberTextView unsettledSwapPl;

    // 未決済注文損益(時価)
    protected NumberTextView unsettledLeaveOrderPl;

    // 純資産維持率
    protected NumberTextView netAssetRatio;

    // 受入証拠金リスト
    protected LinearLayout receivedMarginList;

    // 証拠金の注意文言
    protected TextView marginNoticeLabel;

    // 受入証拠金の内訳
    protected LinearLayout receivedMarginAmountList;

    // 追証発生
    protected NumberTextView shortageAmount;

    // ロスカットまで
    protected NumberTextView minMarginShortageAmount;

    // 預入注意
    protected TextView depositNoticeLabel1;

    // 預入注意
    protected TextView depositNoticeLabel2;

    /**
     * Shown in place of rootView when there is no login; updateLoginState always toggles the two
     * as a pair.
     */
    protected LoginLinksView loginNavigationView;

    // 更新イベント監視担当
    private AccountMarginSubscriber subscriber;

    // ログインイベントのリスナー
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the Login event type refreshes the login state; every other app event type
            // falls to default and is ignored.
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
     * ヘルプのURLを開きます.
     *
     */
    private void openHelpUrl() {
        // The help address is looked up by key for the current theme, so it can differ between
        // themes, and it opens in a custom tab over the host activity.
        String url = UrlUtils.getUrlForCurrentTheme(getContext(), "account_margin_help_url");
        ScreenNavigator2.openCustomTab(getActivity(), url);
    }

    /**
     * 定期実行の購読を開始
     */
    private void subscribe() {
        // The key and listener must match unsubscribe, or polling keeps running after onPause.
        this.subscriber.subscribe("AccountMargin", this);
    }

    /**
     * ログイン状態の更新
     */
    private void updateLoginState() {
        // Needs a host found by ScreenRouter and the bound rootView and loginNavigationView, so it
        // can run only after bindViews. The model is read here, changed in one branch and passed
        // back through setNavigationBarModel at the end.
        NavigationBarView navigationBar = ScreenRouter.findHost(this).getNavigationBar();
        NavigationBarModel model = navigationBar.getNavigationBarModel();

        // Logged in shows the margin content and help button and hides the login links; logged out
        // is the exact reverse, so the figures are never visible without a session.
        if (Session.getInstance().isLogin()) {
            // ログイン状態はログインボタンを隠す
            this.loginNavigationView.setVisibility(View.GONE);
            this.rootView.setVisibility(View.VISIBLE);

            model.setHelpButtonVisible(true);
        } else {
            // ログアウト状態はログインボタンを表示
            this.loginNavigationView.setVisibility(View.VISIBLE);
            this.rootView.setVisibility(View.GONE);

            model.setHelpButtonVisible(false);
        }

        // 更新
        navigationBar.setNavigationBarModel(model);
    }

    /**
     * 定期実行の購読を解除
     */
    private void unsubscribe() {
        // The same key and listener as subscribe.
        this.subscriber.unsubscribe("AccountMargin", this);
    }

    /**
     * 画面を更新する
     *
     * @param model - 口座証拠金のデータ
     */
    private void applyMargin(AccountMargin model) {
        // 買余力
        this.buyingPower.setValue(model.getTradeCapacity());

        // 出金可能額[通貨種別ごとに表示]
        this.populateWithdrawalLimits(model.getWithdrawalLimitList());

        // 注文証拠金
        this.orderingRequireMargin.setValue(model.getOrderRequiredDepositMoney());

        // 建玉証拠金
        this.positionRequireMargin.setValue(model.getPositionRequiredDepositMoney());

        // 受入証拠金
        this.receivedMargin.setValue(model.getDepositMoney());

        // 純資産（担保除く）
        this.netAssetNoCollateral.setValue(model.getNetAssetsNoCollateral());

        // 純資産
        this.netAssets.setValue(model.getNetAssets());

        // A zero position margin blanks the three position-related profit figures by passing null.
        // For example, a model with positionRequiredDepositMoney 0 leaves those three empty, while
        // the leave-order figure below is still set from the model.
        if (DecimalUtils.isZero(model.getPositionRequiredDepositMoney())) {
            // 建玉証拠金が0の場合、未決済の損益は値なしで表示
            this.unsettledNetPl.setValue((BigDecimal) null);
            this.unsettledPositionPl.setValue((BigDecimal) null);
            this.unsettledSwapPl.setValue((BigDecimal) null);
        } else {
            // 未決済損益(時価)
            this.unsettledNetPl.setValue(model.getExecutionEvaluatedPl());

            // 未決済建玉損益(時価)
            this.unsettledPositionPl.setValue(model.getPositionEvaluatedPl());

            // 未決済建玉スワップ損益(時価)
            this.unsettledSwapPl.setValue(model.getSwapAmountPl());
        }

        // 未決済注文損益(時価)
        this.unsettledLeaveOrderPl.setValue(model.getLeaveOrderSpreadSpotPl());

        // 純資産維持率
        this.netAssetRatio.setValue(model.getDepositMoneyMaintenanceRate());

        // 受入証拠金リスト[通貨ごとに表示]
        this.populateReceivedMarginList(model.getReceivedMarginList());

        // 受入証拠金の内訳
        this.populateReceivedMarginAmounts(model.getReceivedMarginList());

        // 追証発生
        this.shortageAmount.setValue(model.getShortageAmount());

        // ロスカットまで
        this.minMarginShortageAmount.setValue(model.getMinMarginShortageAmount());

        // The status bar gets the model's own update time, not the time this callback ran.
        this.statusBarView.setUpdatedDatetime(model.getUpdatedDatetime());
    }

    /**
     * 受入証拠金の内訳を画面に反映します.
     *
     * @param list - 表示するリスト
     */
    private void populateReceivedMarginAmounts(List<AccountMarginReceivedMargin> list) {
        // いったん全部消す
        this.receivedMarginAmountList.removeAllViews();

        // 順番に再構築
        for (AccountMarginReceivedMargin item : list) {
            // 現在値が"0"の項目は表示しない
            if (DecimalUtils.isZero(item.getAmount())) {
                // Zero rows are skipped, so a list whose amounts are all zero leaves the container
                // empty.
                continue;
            }

            // A new cell is built for each shown row on every update, because the container was
            // emptied at the start; cells are never reused between polls.
            MarginItemView cell = MarginItemViewImpl.build(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            Currency currency = item.getCurrency();
            // This list shows the raw amount. Only the base currency gets the yen unit, while
            // other currencies show just name and amount.
            if (currency.isBaseCurrency()) {
                // ベース通貨は単位付きで表示
                cell.setLabelValueAndUnit(
                        currency.getCurrencyName(),
                        item.getAmount(),
                        this.getText(R.string.currency_unit_yen));
            } else {
                // ベース通貨以外は単位なし
                cell.setLabelAndValue(
                        currency.getCurrencyName(),
                        item.getAmount());
            }

            this.receivedMarginAmountList.addView(cell, params);
        }
    }

    /**
     * 受入証拠金を画面に反映します.
     *
     * @param list - 表示するリスト
     */
    private void populateReceivedMarginList(List<AccountMarginReceivedMargin> list) {
        // いったん全部消す
        this.receivedMarginList.removeAllViews();
        // The unit text is read once before the loop because every row here, base currency or not,
        // shows a base-currency amount with the yen unit.
        CharSequence yen = this.getText(R.string.currency_unit_yen);

        // 順番に再構築
        for (AccountMarginReceivedMargin item : list) {
            // 現在値が"0"の項目は表示しない
            if (DecimalUtils.isZero(item.getAmount())) {
                // Rows are filtered on getAmount, the same test as the breakdown list, even though
                // this list displays getBaseCurrencyAmount. A currency therefore appears in both
                // lists or in neither.
                continue;
            }

            MarginItemView cell = MarginItemViewImpl.build(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            Currency currency = item.getCurrency();
            // For other currencies, setAllFields also receives the collateral ratio after
            // DecimalUtils.stripTrailingZerosSafe, alongside the yen-denominated amount.
            if (currency.isBaseCurrency()) {
                // ベース通貨は掛目なしで表示
                cell.setLabelValueAndUnit(
                        currency.getCurrencyName(),
                        item.getBaseCurrencyAmount(),
                        yen);
            } else {
                // ベース通貨以外は掛目も渡す
                cell.setAllFields(
                        currency.getCurrencyName(),
                        item.getBaseCurrencyAmount(),
                        DecimalUtils.stripTrailingZerosSafe(
                            item.getCollateralValueRatio()
                            ),
                        yen);
            }

            this.receivedMarginList.addView(cell, params);
        }
    }

    /**
     * 出金可能額を画面に反映します.
     *
     * @param list - 表示するリスト
     */
    private void populateWithdrawalLimits(List<AccountMarginWithdrawalLimit> list) {
        // いったん全部消す
        this.withdrawalView.removeAllViews();

        // 順番に再構築
        for (AccountMarginWithdrawalLimit item : list) {
            // Unlike the received-margin lists, withdrawal rows are not filtered, so a zero limit
            // still gets a cell. Each cell binds its own model item.
            AccountMarginWithdrawalLimitView cell = WithdrawalLimitCellView.build(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            cell.setAccountMarginWithdrawalLimit(item); // モデルをリンク

            this.withdrawalView.addView(cell, params);
        }
    }

    /**
     * Undoes what onResume starts. Keep the two in step so the receiver and the subscription are each
     * removed once.
     */
    @Override
    public void onPause() {
        super.onPause();

        // ブロードキャスト受信を解除
        AppEventBroadcaster.unregisterReceiver(this.loginReceiver);

        // リアルタイムの発信停止
        this.unsubscribe();
    }

    /**
     * Returning true marks the help tap as handled; every other action returns false and is left
     * to the caller.
     */
    @Override
    public boolean onNavigationBarAction(NavigationBarView navigationBar, ActionType actionType) {
        switch (actionType) {
        case HelpClick:
            this.openHelpUrl();
            return true;
        default:
            return false;
        }
    }

    @Override
    public void onResume() {
        // The receiver is registered before updateLoginState reads the session, so a login landing
        // in between is still caught. subscribe needs the subscriber created in setupView, so the
        // views must already be bound.
        super.onResume();

        // ログインイベントの受信設定
        AppEventBroadcaster.registerReceiver(this.loginReceiver);

        // ログイン状態を反映する
        this.updateLoginState();

        // リアルタイムの発信も開始
        this.subscribe();
    }

    @Override
    public void onConnectionStateChanged(boolean connected, Exception e) {
        // A session timeout is treated like a lost connection even when connected is true. The
        // activity is cast to ErrorListener, so the host activity must implement it.
        if (!connected || AppUtils2.isSessionTimeout(e)) {
            // 接続が落ちている場合
            this.statusBarView.setDisconnected();

            // エラーダイアログを表示する
            ErrorListener listener = (ErrorListener) this.getActivity();
            listener.onError(e);
        }
    }

    /**
     * 見た目周りの設定
     */
    public void setupView() {
        // The notice texts are fixed resources, set once per view binding rather than on every
        // poll.
        this.depositNoticeLabel1.setText(StringUtils.getResourceString(R.string.M0360));
        this.depositNoticeLabel2.setText(StringUtils.getResourceString(R.string.M0361));
        this.marginNoticeLabel.setText(StringUtils.getResourceString(R.string.M0446));

        // subscriber is null until this line runs, so subscribe and unsubscribe depend on it.
        this.subscriber = new AccountMarginSubscriber(7);

        // ログイン状態を反映する
        this.updateLoginState();
    }

    /**
     * Runs for each polled result. applyMargin iterates the model's withdrawal and received-margin
     * lists directly, so the model must supply both lists.
     */
    @Override
    public void onReceived(AccountMargin model) {
        // 画面更新
        this.applyMargin(model);
    }

    @Override
    public void onError(Exception e) {
        // Only communication errors change the screen here; other errors are dropped without a
        // dialog, unlike in onConnectionStateChanged.
        if (ErrorDialogFragment.isCommunicationError(e)) {
            // 接続が落ちている場合
            this.statusBarView.setDisconnected();
        }
    }

    @Override
    public ScreenArgument getScreenArgument() {
        // Every instance reports the same Screen.AccountMargin argument, with no per-instance
        // data.
        return new ScreenArgument(Screen.AccountMargin);
    }
}
