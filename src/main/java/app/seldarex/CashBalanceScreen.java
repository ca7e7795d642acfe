/*
 * Base fragment that polls cash balances for the default order symbol and hands the trade-currency
 * and settlement-currency entries to balanceAdapter. Polling starts in onResume only for a
 * logged-in session and stops in onPause. searchCondition marks an active subscription: subscribe
 * sets it and unsubscribe clears it. Amount, rate and the hide-zero flag are kept so that
 * updateAdapter can rerun the conversion whenever any of them changes. dialog is set only in
 * initView, so canRefresh depends on initView having run.
 */
package app.seldarex;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.subscriber.CashBalanceListSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;

import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import app.dialog.MessageDialogFragment;
import app.navigation.ErrorListener;
import telderia.AbstractCashBalanceView;
import app.base.BaseFragment;

/**
 * 画面共通部品を配置するための基底Fragment2です。
 *
 *
 */
public abstract class CashBalanceScreen extends BaseFragment {

    /**
     * ダイアログ
     */
    private MessageDialogFragment dialog;

    /**
     * 変化する項目を更新するか
     */
    public boolean enabled;

    /**
     * 注文枚数
     */
    private BigDecimal amount;

    /**
     * レート
     */
    private Rate rate;

    /**
     * ゼロは表示しないフラグ
     */
    private boolean hideZeroBalance;

    /**
     * サブスクライバ
     */
    protected CashBalanceListSubscriber subscriber = new CashBalanceListSubscriber(5);

    /**
     * 取得条件
     */
    protected CashBalanceListSearchCondition searchCondition;

    /**
     * 決済通貨
     */
    protected CashBalanceList settlementBalance = new CashBalanceList();

    /**
     * 取引通貨
     */
    protected CashBalanceList tradeBalance = new CashBalanceList();

    /**
     * Assigned by subclasses; initView, onReceived and changeSymbol use it without a null check,
     * while updateAdapter tolerates null.
     */
    protected AbstractCashBalanceView balanceAdapter;

    /**
     * On a lost connection this callback notifies a parent that implements OrderFailureListener,
     * if there is one, and then passes the exception to the activity, which must implement
     * ErrorListener or the cast throws.
     */
    protected PollingSubscriber.Listener<PagingResponseCashBalanceList<CashBalanceList>> listener = new PollingSubscriber.Listener<PagingResponseCashBalanceList<CashBalanceList>>() {
        @Override
        public void onConnectionStateChanged(final boolean connected, final Exception e) {
            if (!connected) {
                if (getParentFragment() instanceof OrderFailureListener) {
                    ((OrderFailureListener) getParentFragment()).onOrderFailed();
                }

                ((ErrorListener) getActivity()).onError(e);
            }

        }

        @Override
        public void onError(final Exception e) {
        }

        @Override
        public void onReceived(final PagingResponseCashBalanceList<CashBalanceList> response) {

            // 更新
            tradeBalance = new CashBalanceList();
            settlementBalance = new CashBalanceList();

            Symbol symbol = Property.getDefaultOrderSymbol();
            Currency tradeCurrency = symbol.getTradeCurrency();
            Currency settlementCurrency = symbol.getSettlementCurrency();

            // Each model is matched by currency; if several share a currency the last one wins,
            // and models in other currencies are ignored. Because both fields were reset just
            // above, a currency missing from this response shows as an empty list rather than the
            // previous poll's data.
            for (CashBalanceList balance : response.getModels()) {
                Currency balanceCurrency = balance.getCurrency();

                if (balanceCurrency.equals(tradeCurrency)) {
                    tradeBalance = balance;
                } else if (balanceCurrency.equals(settlementCurrency)) {
                    settlementBalance = balance;
                }
            }

            // 更新
            balanceAdapter.setBalances(settlementBalance, tradeBalance);

            // Only a SeldaRexFragment2 parent receives the response's update time.
            if (getParentFragment() instanceof SeldaRexFragment2) {
                ((SeldaRexFragment2) getParentFragment()).setUpdatedDatetime(response.getUpdatedDatetime());
            }
        }
    };

    /**
     * Adapterを更新します。
     */
    private void updateAdapter() {
        if (balanceAdapter != null) {
            balanceAdapter.updateConversion(amount, rate, hideZeroBalance);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out, nothing is subscribed, so searchCondition stays null and the
        // unsubscribe in onPause does nothing.
        if (!Session.getInstance().isLogin()) {
            return;
        }

        this.subscribe();
    }

    /**
     * viewを初期化します。
     */
    protected void initView() {
        this.updateAdapter();
        this.balanceAdapter.setBalances(settlementBalance, tradeBalance);
        this.dialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    /**
     * ゼロは表示しないかフラグを設定します。
     *
     * @param hideZeroBalance
     */
    public void setHideZeroBalance(boolean hideZeroBalance) {
        this.hideZeroBalance = hideZeroBalance;
        updateAdapter();
    }

    /**
     * 動的な変化を一時停止します。
     *
     * @param paused 停止ならtrue
     */
    public void setPaused(final boolean paused) {
        // Ignored while logged out, matching onResume, which subscribes only for a logged-in
        // session.
        if (!Session.getInstance().isLogin()) {
            return;
        }

        this.subscriber.setPaused(paused);
    }

    /**
     * 注文枚数とレートを更新します。
     *
     * @param amount 枚数
     */
    public void updateAmountAndRate(BigDecimal amount, Rate rate) {
        this.amount = amount;
        this.rate = rate;
        // With a null balanceAdapter the values are only stored, and initView applies them later.
        updateAdapter();
    }

    /**
     * サブスクライバ 受信開始
     */
    protected void subscribe() {
        // A new condition is built on each call with the current default symbol, and unsubscribe
        // must pass this same object back to the subscriber.
        this.searchCondition = new CashBalanceListSearchCondition();
        this.searchCondition.setSymbol(Property.getDefaultOrderSymbol());
        // サブスクライバ受信開始
        this.subscriber.subscribe(this.searchCondition, this.listener);
    }

    /**
     * サブスクライバ 受信終了
     */
    protected void unsubscribe() {
        // Null means nothing is subscribed, so calling this twice or before subscribe does
        // nothing.
        if (this.searchCondition != null) {
            //注文余力
            this.subscriber.unsubscribe(this.searchCondition, this.listener);
            this.searchCondition = null;
        }
    }

    public void refresh() {
        boolean isLogin = Session.getInstance().isLogin();

        // The current subscription is always dropped first and then restored only when logged in,
        // so after a logout refresh just stops polling.
        this.unsubscribe();
        if (isLogin) {
            this.subscribe();
        }
    }

    public boolean canRefresh() {
        // True only when enabled is false and the dialog is not registered; this throws a
        // NullPointerException if initView has not set dialog yet.
        return !this.enabled && !dialog.isRegistered();
    }

    public void changeSymbol(Symbol symbol) {

        // The lists are cleared after unsubscribing, and refresh then resubscribes with the symbol
        // from Property.getDefaultOrderSymbol().
        unsubscribe();

        // 通貨ペア切替時の表示を初期化
        this.settlementBalance = new CashBalanceList();
        this.tradeBalance = new CashBalanceList();

        // 更新
        balanceAdapter.setBalances(settlementBalance, tradeBalance);

        refresh();
    }
}
