/*
 * Speed-order entry base: the rate subscription feeds onReceived, which keeps rate current for the
 * traded symbol and passes each received rate on to the host. A buy or sell tap enters
 * onTypeSelected, which checks login, agreement, host readiness and a 500 ms debounce. It then
 * picks one of four senders from singleOrderMode, the symbol category and lossCutOrder. Each
 * sender builds an order from rate, orderQuantity and stored settings, validates it, and runs it
 * in a CancelableTask whose callbacks clear orderInProgress and show a toast or an error. The
 * subclass must assign orderEntryView and rate before initOrderEntry and onResume, which read
 * them.
 */
package app.seldarex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import com.dmm.DMMBitcoin.R;

import app.appevent.AppEventBroadcaster;
import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.dialog.MessageDialogFragment;
import app.home.tabs.ItemFilter;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.TaggedValue;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.chart.ChartFragment3;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.ToastDialog;
import jp.co.alravel.macaron.ark.controllers.common.ToastDialogFragment;
import jp.co.alravel.macaron.ark.controllers.home.DrawerFragment;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher;
import jp.co.alravel.macaron.ark.controllers.order.entry.view.BuySellOrderButtonPanel;
import jp.co.alravel.macaron.ark.controllers.settings.order_setting.OrderSettingFragment;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.enums.SsoWalletLoginForwardKey;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.models.OTCEXSingleOrder;
import jp.co.alravel.macaron.ark.models.OTCEXStreamingOrder;
import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOrder;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.RateSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * Base for the speed-order entry panels. It keeps the current rate, sends one of four order kinds
 * on a buy or sell tap, and reports results to the parent fragment. The parent must be a
 * SeldaRexFragment2 or sit inside a ChartFragment3, otherwise order() and setLocked() throw.
 */
public abstract class OrderEntryFragment extends BaseFragment
        implements BuySellOrderButtonPanel.Listener, PollingSubscriber.Listener<Rate>, ItemFilter {

    /** 現在の相場 */
    protected Rate rate;

    /** 注文数量 */
    protected BigDecimal orderQuantity;

    /** 売買注文ボタンパネル */
    protected BuySellOrderButtonPanel orderEntryView;

    /** ロスカット注文のオン・オフ状態*/
    protected boolean lossCutOrder;

    /** 単一注文モード */
    protected boolean singleOrderMode;

    /** FIFO注文のオン・オフ状態*/
    protected boolean fifoOrder;

    /** 相場購読 */
    protected RateSubscriber rateSubscriber = new RateSubscriber(1);

    /** 注文結果のコールバック先 */
    public interface OrderHost {
        /**
         * Receives the order object that was sent, not the server's result list, once the sending
         * task succeeds.
         */
        void showOrderResult(Object order);

        /**
         * Called with every rate the subscription delivers, including rates for the base-currency
         * conversion symbol, not only those for the traded symbol.
         */
        void updateRate(Rate rate);

        /**
         * Called from closeOrderPanel when the order-setting screen pushes a kind-zero result.
         */
        void refresh();

        /**
         * Used by the toast's order-list button to move to the order list.
         */
        void navigate(Screen orderChart);

        /**
         * A false result makes onTypeSelected drop the tap after the login and agreement checks
         * but before the debounce stamp is taken, so the next tap is not blocked by it.
         */
        boolean isReady();

        /**
         * Passed together with singleOrderMode to the panel's setMidMode, in initOrderEntry and in
         * setSingleOrderMode.
         */
        boolean isTradeable();
    }

    /** 現在Order送信中か */
    public boolean orderInProgress;

    /** 直前の注文送信時間 */
    private long lastOrderTimeMillis;

    /**
     * Created in initOrderEntry; its result listener opens the login screen.
     */
    private LoginRequiredDialogFragment loginDialog;
    /**
     * Shared by the FX and EX streaming senders, each of which overwrites it; onPause cancels it
     * if one was started.
     */
    private CancelableTask<StreamingOrder, List<Order>> streamingOrderTask;
    private CancelableTask<SingleOrder, List<Order>> singleOrderTask;
    private CancelableTask<OTCFXStreamingOcoOrder, List<Order>> ocoOrderTask;
    /**
     * Created only in initOrderEntry and shown by each order task; isBusy reads its showing state,
     * so initOrderEntry must run before canOrder or any send.
     */
    private ProgressDialogController progressIndicator;
    /**
     * Reassigned on each createSeldaRexMessageDialog call; hideToast acts on whichever instance
     * was stored last.
     */
    private ToastDialog seldaRexMessageDialog;

    /* メッセージダイアログ*/
    private MessageDialogFragment errorDialog;

    /**
     * EX取引限定エラー発生時のメッセージを表示するためのダイアログです。
     */
    private jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment exTradeOnlyDialog;

    /**
     * Needs createSeldaRexMessageDialog to have run once, because the field starts out null;
     * initOrderEntry does that.
     */
    private void hideToast() {
        if (seldaRexMessageDialog.isRegistered()) {
            seldaRexMessageDialog.dismiss(); // Dismiss Toast if registered
        }
    }

    private ToastDialog createSeldaRexMessageDialog() {
        // Fetched or made under a fixed activity-level tag, and the order-list button listener is
        // attached again on each call.
        seldaRexMessageDialog = DialogFactory.getOrCreateByActivityTag(getActivity(), ToastDialogFragment.class, "speed_order_message_popup");
        seldaRexMessageDialog.setClickListenerWhenReady(R.id.order_list_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seldaRexMessageDialog.dismiss();
                getOrderHost().navigate(Screen.OrderList);
            }
        });
        return seldaRexMessageDialog;
    }

    private BaseScreenDialog createOrderSettingDialog() {
        // Fetched or made under a fragment-level tag; openOrderSetting calls this again, so both
        // listeners are reattached each time the dialog opens.
        BaseScreenDialog screenDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "order_setting");
        screenDialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost host, DialogHost dialog, TaggedValue result) {
                // Only a kind-zero result from a pushed screen closes the panel; other results are
                // ignored.
                if (result.isKindZero()) {
                    closeOrderPanel();
                }
            }
        });
        screenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal sends the group-settlement lock event and unlocks, which undoes
                // the setLocked(true) done in openOrderSetting.
                lockGroupSettlement();
            }
        });
        return screenDialog;
    }

    private void createLoginDialog() {
        loginDialog = DialogFactory.getOrCreateByFragment(this, LoginRequiredDialogFragment.class);
        // The bundle is not inspected: any result from the login dialog opens the login screen.
        loginDialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle result) {
                openLoginScreen();
            }
        });
    }

    private boolean isBusy() {
        // Busy while the progress dialog shows or while the subclass restricts ordering; canOrder
        // also adds the orderInProgress check.
        return progressIndicator.isShowing() || isOrderRestricted();
    }

    private void resetRate() {
        // Passes null to the subclass hook and leaves this.rate as it is; only the panel is reset,
        // to an empty Rate for the default order symbol with no quantity.
        onRateChanged(null);
        Rate defaultRate = new Rate();
        defaultRate.setSymbol(Property.getDefaultOrderSymbol());
        orderEntryView.setRate(defaultRate, null);
    }

    /**
     * EX取引限定エラーを処理します。
     * @param e 例外
     * @return {@code true}：EX取引限定エラー
     */
    private boolean handleExTradeOnlyError(Exception e) {
        // Handles only a BusinessException that carries this code; the dialog text is that code's
        // message taken from the exception. A true result makes the caller skip its default error
        // path.
        if (e instanceof BusinessException && ((BusinessException) e).contains("SA-12943")) {
            BusinessException te = (BusinessException)e;
            exTradeOnlyDialog.showMessageText(
                te.getMessage("SA-12943"),
                R.string.trade_ex_only_dialog_negative,
                R.string.trade_ex_only_dialog_positive);
            return true;
        }

        return false;
    }

    // #region 注文動作

    protected abstract boolean isOrderRestricted();

    private void openLoginScreen() {
        ScreenNavigator2.showLogin(getActivity());
    }

    private void sendFxOcoOrder(BuySellType buySellType) {
        // Slippage and stop-loss width come from the default order symbol's setting, not from the
        // symbol being traded.
        final SymbolSetting setting = SymbolSetting.find(Property.getDefaultOrderSymbol());

        final OTCFXStreamingOcoOrder ocoOrder = new OTCFXStreamingOcoOrder();
        ocoOrder.setSymbol(rate.getSymbol());
        ocoOrder.setOrderQuantity(orderQuantity);
        ocoOrder.setBuySellType(buySellType);
        // Unlike the streaming senders, no side is chosen here; the whole rate is handed to the
        // order to set its rate id and price.
        ocoOrder.setRateIdAndOrderRate(rate);
        ocoOrder.setIsFifoClosable(fifoOrder);
        ocoOrder.setSlippage(setting.getUserSlippage());

        ocoOrder.setIsUseProfitOrder(Boolean.FALSE); // 利益注文を使用しない
        ocoOrder.setIsUseStopLossOrder(Boolean.TRUE); // ストップロス注文を使用する
        ocoOrder.setStopLossWide(setting.getUserStopLoss()); // 損失幅をSymbolSettingから設定
        ocoOrder.setCloseOrderEffectivePeriodType(Property.getCloseEffectivePeriodType());

        // On failure the validator's message is shown and the method returns before
        // orderInProgress is set, so no task starts.
        OrderValidator validator = new OrderValidator();
        boolean ok = validator.validateStreamingOcoOrder(ocoOrder);
        if (!ok) {
            errorDialog.showMessageText(validator.getErrorMessage()); // Simple Error Dialog
            return;
        }

        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));
        // Set before execute and cleared only in notifyComplete, after the superclass has
        // completed.
        orderInProgress = true;
        // The activity must implement ErrorListener, or this cast throws ClassCastException before
        // anything is sent.
        ocoOrderTask = new CancelableTask<OTCFXStreamingOcoOrder, List<Order>>((ErrorListener) getActivity(), progressIndicator) {

            @Override
            protected void notifyError(Exception reason) {
                reason.printStackTrace();

                // EX取引限定エラーの場合の処理。
                if (handleExTradeOnlyError(reason)) {
                    // Returning here skips super.notifyError, so the trade-only dialog is the only
                    // error the user sees.
                    return;
                }

                // エラー処理。
                super.notifyError(AppUtils2.replaceCloseOrderErrors(reason));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderInProgress = false;
            }

            @Override
            protected List<Order> runInBackground(OTCFXStreamingOcoOrder[] params) {
                // Returns the server's order list; onSuccess hands it only to super and reports
                // the request object to the host.
                return params[0].saveAndGetResult();
            }

            @Override
            protected void onSuccess(List<Order> order) {
                super.onSuccess(order);
                showToast(StringUtils.getResourceString(R.string.M0211)); // Simple Order Message Dialog
                getOrderHost().showOrderResult(ocoOrder);
            }

        };
        ocoOrderTask.execute(ocoOrder);
    }


    private void sendSingleOrder(BuySellType buySellType) {
        final Symbol symbol = rate.getSymbol();

        final SingleOrder order;
        // The FX variant is marked as an opening order; the EX variant gets no such flag here.
        if (symbol.getCategoryType() == SymbolCategoryType.OTCFX) {
            OTCFXSingleOrder fxOrder = new OTCFXSingleOrder();
            fxOrder.setIsCloseOrder(false); // 新規注文のみ
            order = fxOrder;
        } else if (symbol.getCategoryType() == SymbolCategoryType.OTCEX) {
            order = new OTCEXSingleOrder();
        } else {
            throw new IllegalStateException(); // Only OTCFX or OTCEX symbols are supported
        }
        order.setSymbol(symbol);
        order.setOrderQuantity(orderQuantity);
        order.setBuySellType(buySellType);
        // Single orders are market orders with an indefinite period, priced from the whole current
        // rate rather than from one side.
        order.setExecutionConditionType(ExecutionConditionType.MPC_MARKET_ORDER);
        order.setRateOfOrder(rate);
        order.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);

        OrderValidator validator = new OrderValidator();
        // For single orders only the quantity is checked.
        boolean ok = validator.validateSingleOrderQuantity(order);
        if (!ok) {
            errorDialog.showMessageText(validator.getErrorMessage());
            return;
        }

        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));
        orderInProgress = true;
        singleOrderTask = new CancelableTask<SingleOrder, List<Order>>((ErrorListener) getActivity(), progressIndicator) {
            @Override
            protected void notifyError(Exception reason) {
                reason.printStackTrace();

                // EX取引限定エラーの場合の処理。
                if (handleExTradeOnlyError(reason)) {
                    return;
                }

                // エラーの処理。
                super.notifyError(AppUtils2.wrapWithDefaultError(reason));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderInProgress = false;
            }

            @Override
            protected List<Order> runInBackground(SingleOrder[] params) {
                // save returns no list here, so the task result is null and onSuccess does not
                // read it.
                params[0].save();
                return null;
            }

            @Override
            protected void onSuccess(List<Order> result) {
                super.onSuccess(result);
                // Uses the MPC-layout toast, shown for 5000 ms, instead of the plain message
                // toast.
                showMpcToast(StringUtils.getResourceString(R.string.M0211));
                getOrderHost().showOrderResult(order);
            }
        };
        singleOrderTask.execute(order);
    }

    private void sendFxStreamingOrder(final BuySellType buySellType) {
        final OTCFXStreamingOrder fxStreamingOrder = new OTCFXStreamingOrder();
        fxStreamingOrder.setIsCloseOrder(Boolean.FALSE); // 新規注文のみサポート
        fxStreamingOrder.setOrderQuantity(orderQuantity);
        fxStreamingOrder.setSymbol(rate.getSymbol());
        fxStreamingOrder.setBuySellType(buySellType);

        // レート番号と注文レートを取得。
        // オーダーレートはRateから取得。
        if (BuySellType.BUY == buySellType) {
            fxStreamingOrder.setRateId(rate.getAskRateId());
            fxStreamingOrder.setOrderRate(rate.getAsk());

        } else {
            fxStreamingOrder.setRateId(rate.getBidRateId());
            fxStreamingOrder.setOrderRate(rate.getBid());
        }

        final SymbolSetting setting = SymbolSetting.find(Property.getDefaultOrderSymbol());
        // Slippage is sent only when the global slippage switch is on; otherwise the field is
        // null.
        fxStreamingOrder.setSlippage(Property.isSlippageEnabled() ? setting.getUserSlippage() : null);
        // FIFO closing follows the flag read in initOrderEntry.
        fxStreamingOrder.setIsFifoClosable(fifoOrder);

        // 注文データのチェック。
        OrderValidator validator = new OrderValidator();
        if (!validator.validateStreamingOrder(fxStreamingOrder)) {
            errorDialog.showMessageText(validator.getErrorMessage());
            return;
        }

        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));
        orderInProgress = true;
        streamingOrderTask = new CancelableTask<StreamingOrder, List<Order>>((ErrorListener) getActivity(), progressIndicator) {
            @Override
            protected void notifyError(Exception reason) {
                reason.printStackTrace();

                // EX取引限定エラーの場合の処理。
                if (handleExTradeOnlyError(reason)) {
                    return;
                }

                // エラーの処理。
                super.notifyError(AppUtils2.wrapWithDefaultError(reason));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderInProgress = false;
            }

            @Override
            protected List<Order> runInBackground(StreamingOrder[] params) {
                return params[0].saveAndGetResult();
            }

            @Override
            protected void onSuccess(List<Order> order) {
                super.onSuccess(order);
                showToast(StringUtils.getResourceString(R.string.M0211)); // Simple Order Message Dialog
                getOrderHost().showOrderResult(fxStreamingOrder);
            }
        };
        streamingOrderTask.execute(fxStreamingOrder);
    }

    private void sendExStreamingOrder(BuySellType buySellType) {
        // The EX streaming order sets no close-order or FIFO flag.
        final OTCEXStreamingOrder exStreamingOrder = new OTCEXStreamingOrder();
        exStreamingOrder.setOrderQuantity(orderQuantity);
        exStreamingOrder.setSymbol(rate.getSymbol());
        exStreamingOrder.setBuySellType(buySellType);

        // レート番号と注文レートを取得。
        // オーダーレートはRateから取得。
        if (BuySellType.BUY == buySellType) {
            exStreamingOrder.setRateId(rate.getAskRateId());
            exStreamingOrder.setOrderRate(rate.getAsk());

        } else {
            exStreamingOrder.setRateId(rate.getBidRateId());
            exStreamingOrder.setOrderRate(rate.getBid());
        }

        // As for FX, slippage comes from the default order symbol's setting; with slippage off (as
        // the panel shows it) the order carries none.
        final SymbolSetting setting = SymbolSetting.find(Property.getDefaultOrderSymbol());
        exStreamingOrder.setSlippage(Property.isSlippageEnabled() ? setting.getUserSlippage() : null);

        // 注文データのチェック。
        OrderValidator validator = new OrderValidator();
        if (!validator.validateStreamingOrder(exStreamingOrder)) {
            errorDialog.showMessageText(validator.getErrorMessage()); // Simple Error Dialog
            return;
        }

        progressIndicator.setMessage(StringUtils.getResourceString(R.string.M0215));
        orderInProgress = true;
        streamingOrderTask = new CancelableTask<StreamingOrder, List<Order>>((ErrorListener) getActivity(), progressIndicator) {
            @Override
            protected void notifyError(Exception reason) {
                reason.printStackTrace();
                // This sender has no trade-only branch; every failure is wrapped with the default
                // error.
                super.notifyError(AppUtils2.wrapWithDefaultError(reason));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderInProgress = false;
            }

            @Override
            protected List<Order> runInBackground(StreamingOrder[] params) {
                return params[0].saveAndGetResult();
            }

            @Override
            protected void onSuccess(List<Order> order) {
                super.onSuccess(order);
                showToast(StringUtils.getResourceString(R.string.M0211)); // Simple Order Message Dialog
                getOrderHost().showOrderResult(exStreamingOrder);
            }
        };
        streamingOrderTask.execute(exStreamingOrder);
    }
    // #endregion 注文動作

    @Override
    public void onConnectionStateChanged(boolean connected, Exception reason) {
        // A disconnect or a session-timeout reason first tells a parent that implements
        // OrderFailureListener, then the activity's error handler; other reasons while connected
        // are dropped.
        if (!connected || AppUtils2.isSessionTimeout(reason)) {
            // セッションタイムアウト時に通知
            if (getParentFragment() instanceof OrderFailureListener) {
                ((OrderFailureListener) getParentFragment()).onOrderFailed();
            }
            ((ErrorListener) getActivity()).onError(reason);
        }
    }

    /** グループ決済ロックイベントを通知し、ロックを解除します */
    protected void lockGroupSettlement() {
        // The event carries no payload; setLocked(false) then needs a supported parent or it
        // throws.
        AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);

        // ロックを解除
        setLocked(false);
    }

    @Override
    public void onError(Exception reason) {}

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes the list derived from the current rate, which matches what onResume
        // subscribed as long as rate only changes through changeSymbol.
        rateSubscriber.unsubscribe(getSubscribedSymbols(), this);
        if (streamingOrderTask != null) {
            streamingOrderTask.cancelTask();
        }
        // Zeroing the stamp lets the first tap after resuming pass the 500 ms guard.
        lastOrderTimeMillis = 0L;
    }

    @Override
    public void onResume() {
        super.onResume();
        // rate must already hold a symbol here, because getSubscribedSymbols reads it.
        rateSubscriber.subscribe(getSubscribedSymbols(), this);
    }

    /**
     * Subclass hook: resetRate passes null, and onReceived passes the new rate for the traded
     * symbol.
     */
    public void onRateChanged(Rate rate) {
        // Do Nothing by Default.
    }

    protected void onSymbolChanged(Symbol symbol) {
        final Fragment parent = getParentFragment();
        // Only a SeldaRexFragment2 parent is told about the pick; under any other parent the
        // change is not forwarded.
        if (parent instanceof SeldaRexFragment2) {
            final SeldaRexFragment2 fragment = (SeldaRexFragment2) parent;
            fragment.onSymbolPicked(symbol);
        }
    }

    protected OrderHost getOrderHost() {
        final Fragment parent = getParentFragment();
        // Every caller in this class except closeOrderPanel uses the result without a null check,
        // so in practice the parent must implement OrderHost.
        if (parent instanceof OrderHost) {
            return (OrderHost) parent;
        }
        return null;
    }

    @Override
    public void onTypeSelected(BuySellType buySellType) {
        // The checks run in order login, agreement, readiness, debounce; each failing check
        // returns without sending.
        if (!Session.getInstance().isLogin()) {
            showLoginRequired();
            return;
        }

        if (getParentFragment() instanceof SeldaRexFragment2) {
            if (!Property.isSpeedTradeInformationDisplayedIsAgree()) {
                ((SeldaRexFragment2) getParentFragment()).showAgreementIfNeeded();
                return;
            }
        } else {
            // Outside SeldaRexFragment2 the grandparent must be ChartFragment3, and the chart
            // screen uses its own agreement flag.
            if (!(getParentFragment().getParentFragment() instanceof ChartFragment3)) {
                throw new RuntimeException("ParentFragment Not Find");
            }
            if (!Property.isSpeedChartTradeInformationDisplayedIsAgree()) {
                ((ChartFragment3) getParentFragment().getParentFragment()).showAgreementIfNeeded();
                return;
            }
        }

        if (!getOrderHost().isReady()) {
            return;
        }

        // 連続タップによる多重注文を防止
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a tap at 1000 ms stores 1000; a tap at 1400 ms gives 400, which is at most 500,
        // so it is dropped; a tap at 1501 ms gives 501 and is sent.
        if (currentTimeMillis - lastOrderTimeMillis <= 500L) {
            return;
        }
        lastOrderTimeMillis = currentTimeMillis;

        hideToast();
        // Single mode takes priority over category; OTCFX then chooses OCO when lossCutOrder is
        // set; any other category sends nothing, although the debounce stamp was already taken.
        if (singleOrderMode) {
            sendSingleOrder(buySellType);
        } else if (rate.getSymbol().getCategoryType() == SymbolCategoryType.OTCFX) {
            if (lossCutOrder) {
                sendFxOcoOrder(buySellType);
            } else {
                sendFxStreamingOrder(buySellType);
            }
        } else if (rate.getSymbol().getCategoryType() == SymbolCategoryType.OTCEX) {
            sendExStreamingOrder(buySellType);
        }
    }

    /**
     * @see jp.co.alravel.macaron.ark.subscriber.PollingSubscriber.Listener#onReceived(Object)
     */
    @Override
    public void onReceived(Rate rate) {

        // 購読発注の相場を更新
        if (this.rate.getSymbol().equals(rate.getSymbol())) {
            // Only a rate for the traded symbol replaces this.rate and refreshes the panel, whose
            // quantity comes from the default order symbol's setting; the host still receives
            // every rate.
            this.rate = rate;
            orderEntryView.setRate(
                this.rate,
                SymbolSetting.find(Property.getDefaultOrderSymbol()).getUserQuantity());
            // 相場の変更を通知
            onRateChanged(this.rate);
        }

        // 注文パネル側の相場を更新
        getOrderHost().updateRate(rate);
    }

    // ドロワーで注文設定画面が選ばれた場合は注文設定を開く
    @Override
    public boolean test(Object value) {
        // Claims only drawer results for the OrderSetting screen, marks them handled and opens the
        // setting dialog; anything else returns false.
        if(value instanceof DrawerFragment.ScreenResult) {
            final DrawerFragment.ScreenResult result = (DrawerFragment.ScreenResult) value;
            if (result.getScreen() == Screen.OrderSetting) {
                openOrderSetting();
                result.setHandled(true);
                return true;
            }
        }
        return false;
    }

    protected List<Symbol> getSubscribedSymbols() {
        final List<Symbol> symbols;
        // Example: a symbol without the base currency yields two entries, itself and its
        // conversion symbol; otherwise just one. Rates for the conversion symbol reach the host
        // but never replace rate.
        if (!rate.getSymbol().isContainBaseCurrency()) {
            symbols = Arrays.asList(rate.getSymbol(), rate.getSymbol().getConvertToBaseCurrencySymbol());
        } else {
            symbols = Arrays.asList(rate.getSymbol());
        }
        return symbols;
    }

    protected void createExTradeOnlyErrorDialog() {
        exTradeOnlyDialog = DialogFactory.getOrCreateByFragmentTag(
            this, jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment.class, "exTradeOnlyErrorDialog");
        // Not cancelable, so the dialog closes only through its buttons.
        exTradeOnlyDialog.setCancelable(false);
        exTradeOnlyDialog.setClickListener(
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button launches the wallet with the leverage-restriction
                    // unlock key; the negative button does nothing further here.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        SsoWalletLauncher.launchSsoWallet(
                            getActivity(),
                            SsoWalletLoginForwardKey.UNLOCK_LEVERAGE_RESTRICTION.toCode());
                    }
                }
            });
    }

    public void resubscribeRate() {
        // The old subscriber is unsubscribed before it is replaced; a new RateSubscriber(1) then
        // subscribes the same symbol list.
        rateSubscriber.unsubscribe(getSubscribedSymbols(), this);
        this.rateSubscriber = new RateSubscriber(1);
        rateSubscriber.subscribe(getSubscribedSymbols(), this);
    }

    protected void initOrderEntry() {
        // orderEntryView must be assigned by the subclass before this call; the panel starts
        // enabled and reports its taps to onTypeSelected.
        orderEntryView.setEnabled(true);
        orderEntryView.setListener(this);
        orderEntryView.setMidMode(singleOrderMode, getOrderHost().isTradeable());
        // resetRate does not assign this.rate; the subclass supplies it.
        resetRate();
        // This class reads quantity, loss-cut and FIFO settings only here, so later changes to
        // them apply after the next initOrderEntry.
        orderQuantity = SymbolSetting.find(Property.getDefaultOrderSymbol()).getUserQuantity();
        lossCutOrder = Property.isLossCut();
        fifoOrder = Property.isFifoOrder();
        progressIndicator = new ProgressDialogController(getActivity());

        // Creating the dialogs here attaches their listeners before any tap; the order-setting
        // dialog is created again each time it opens.
        createOrderSettingDialog();
        createLoginDialog();
        createExTradeOnlyErrorDialog();
        createSeldaRexMessageDialog();
        errorDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
    }

    public void openOrderSetting() {
        if (!Session.getInstance().isLogin()) {
            showLoginRequired();
            return;
        }

        final BaseScreenDialog screenDialog = createOrderSettingDialog();
        screenDialog.startScreenWithTitle(OrderSettingFragment.class, getString(R.string.order_setting_title));
        // Stays locked until the dialog's dismiss listener calls lockGroupSettlement.
        setLocked(true); // ダイアログ表示中はロック
    }

    protected void closeOrderPanel() {
        final OrderHost host = getOrderHost();
        if(host != null) host.refresh();
    }

    /**
     * Only a SeldaRexFragment2 parent or a parent inside ChartFragment3 is supported. Any other
     * parent throws.
     */
    protected void setLocked(boolean locked) {
        final Fragment parent = getParentFragment();
        if (parent instanceof SeldaRexFragment2) {
            final SeldaRexFragment2 seldaRexFragment = (SeldaRexFragment2) parent;
            // The locked flag is passed unchanged to setErrorVisible here, and to setOrderEnabled
            // in the chart branch.
            seldaRexFragment.setErrorVisible(locked);
        } else if (parent.getParentFragment() instanceof ChartFragment3) {
            final ChartFragment3 fragment = (ChartFragment3) parent.getParentFragment();
            fragment.setOrderEnabled(locked);
        } else {
            throw new RuntimeException("ParentFragment Not Find");
        }
    }

    public Rate getRate() {
        return rate;
    }

    public void setSingleOrderMode(boolean singleOrderMode) {
        this.singleOrderMode = singleOrderMode;
        // Before the panel exists only the flag is stored; initOrderEntry applies it later.
        if (orderEntryView != null) {
            orderEntryView.setMidMode(singleOrderMode, getOrderHost().isTradeable());
        }
    }

    public boolean canOrder() {
        // False while a send is pending, while the progress dialog shows, or while the subclass
        // restricts ordering.
        return !orderInProgress && !isBusy();
    }

    public void setRatePaused(boolean paused) {
        // Pauses delivery on the current subscriber only; resubscribeRate replaces it with a new
        // one.
        rateSubscriber.setPaused(paused);
    }

    public void showLoginRequired() {
        // Needs initOrderEntry to have created loginDialog.
        loginDialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
    }

    protected void showToast(CharSequence message) {
        // Hides the current toast, then fetches the dialog again so the order-list listener is
        // attached before it is shown.
        hideToast();
        ToastDialog dialog = createSeldaRexMessageDialog();
        dialog.showToast(new ToastDialog.ToastDialogParam(message));
    }

    protected void showMpcToast(CharSequence message) {
        // Same steps as showToast, but with the MPC layout and a 5000 ms display time.
        hideToast();
        ToastDialog dialog = createSeldaRexMessageDialog();
        dialog.showToast(new ToastDialog.ToastDialogParam(
                R.layout.toast_dialog_speed_mpc_market_order, message, 5000L));
    }

    public void changeSymbol(Symbol symbol) {
        // レート更新を解除
        rateSubscriber.unsubscribe(getSubscribedSymbols(), this);
        // 銘柄をセット、レートをリセット
        rate = new Rate();
        // The unsubscribe above must run before rate is replaced, because it derives its list from
        // the old symbol; the new Rate holds only the symbol, so prices stay empty until a
        // matching rate arrives.
        rate.setSymbol(symbol);
        resetRate();
        // レート更新を再開
        resubscribeRate();
    }
}
