/*
 * Screen logic for adding a rate alert: it polls live rates for one symbol, shows bid, ask,
 * change, high and low, and lets the user pick a side and a trigger rate before saving. Picking a
 * symbol unsubscribes the old one, blanks the display, shows a loading dialog and subscribes anew;
 * the first matching rate then closes the dialog and seeds the rate picker. Polling is paused
 * while the screen is paused or while a session error or logout is broadcast. Submitting validates
 * the trigger and runs the save task, whose success navigates away.
 */
package app.ratealert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import app.appevent.AppEventBroadcaster;
import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.settings.SettingBaseFragment;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.RateNumberPicker;
import jp.co.alravel.macaron.ark.controllers.common.SimpleRateNumberPickerDelegate;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectFragment;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.RateIntervalType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RateAlert.TriggerMailPrice;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.RateSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class RateAlertAddBaseFragment extends SettingBaseFragment implements SymbolSelectDialog.SymbolSelectListener {

    /** レート情報購読. */
    private RateSubscriber subscriber;

    /** レート取得中表示フラグ. */
    private boolean pendingSymbolInit;

    /** リロード中表示ダイアログ. */
    private ProgressDialogController priceLoader;

    /** 通貨ペアビュー. */
    protected SymbolNameView symbolView;

    /** 通貨ペア表示. */
    protected TextView tickerSymbolView;

    /** 騰落率表示. */
    protected TextView changeText;

    /** 高値表示. */
    protected TextView highText;

    /** 低値表示. */
    protected TextView lowText;

    /** 買気配表示. */
    protected NumberTextView bidPriceView;

    /** 売気配表示. */
    protected NumberTextView askPriceView;

    /** 買気配ラジオボタン. */
    protected RadioButton bidRadio;

    /** 売気配ラジオボタン. */
    protected RadioButton askRadio;

    /** レートテキストボックス. */
    protected RateNumberPicker ratePicker;

    /** 登録ボタン. */
    protected Button registerButton;

    private final BackgroundTask<TriggerMailPrice, TriggerMailPrice> saveTask =
            new SaveRateAlertTask(this);

    /** 購読通貨ペア. */
    protected Symbol symbol;

    /** ポーリング購読API完了Callback. */
    private final PollingSubscriber.Listener<Rate> pollCallback = new PollingSubscriber.Listener<Rate>() {
        @Override
        public void onReceived(Rate rate) {
            // レートの更新処理
            onRateReceived(rate);
        }

        @Override
        public void onError(final Exception e) {
            DebugLog.errorWithThrowable("ERROR", "polling error", e);

            // A polling error also ends the loading dialog, so it does not stay up waiting for a
            // rate that failed to arrive.
            if ((priceLoader != null) && priceLoader.isShowing()) {
                priceLoader.onFinish();
            }

        }

        @Override
        public void onConnectionStateChanged(boolean connected, Exception exception) {
            // Disconnection or a session timeout goes to the hosting activity, which must
            // implement ErrorListener or this cast fails.
            if (!connected || AppUtils2.isSessionTimeout(exception)) {
                ((ErrorListener) getActivity()).onError(exception);
            }
        }
    };

    /** 通貨ペア選択ダイアログ取得. */
    private SymbolSelectDialog showSymbolDialog() {
        // The dialog is reused by its tag when it already exists, so the listener is set again on
        // each call to send picks back to onSymbolPicked.
        @SuppressWarnings("unchecked")
        SymbolSelectDialog dialog = DialogFactory.getOrCreateByFragmentTag(this,
                SymbolSelectFragment.class, "selectSymbolFragment");
        dialog.setListener(this);
        return dialog;
    }

    /**
     * Get selected buy/sell type.
     *
     * @return selected buy/sell type, {@code null} if none of option is selected
     */
    private BuySellType selectedBuySellType() {
        // Ask maps to BUY and bid to SELL; with neither checked, the null side is passed on to
        // validation.
        if (askRadio.isChecked()) {
            return BuySellType.BUY;
        } else if (bidRadio.isChecked()) {
            return BuySellType.SELL;
        }

        return null;
    }

    /**
     * Called by the save task on success: it moves the host router on, then shows the completion
     * message.
     */
    final void onRateAlertRegistered() {
        ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);

        showMessageDialog(R.string.M0291);
    }

    private void submitRateAlert() {
        TriggerMailPrice trigger = new TriggerMailPrice();
        trigger.setSymbol(this.symbol);
        trigger.setBuySellType(selectedBuySellType());
        // An empty picker leaves the trigger rate unset, so validation sees the missing value.
        if (ratePicker.getValue() != null) {
            trigger.setTriggerRate(ratePicker.getValue());
        }

        OrderValidator validator = new OrderValidator();
        // On failure the message is shown and nothing is saved.
        if (!validator.validateTriggerMailPrice(trigger)) {
            showValidationError(validator.getErrorMessage());
            return;
        }

        runTask(saveTask, trigger);
    }

    private void setSubscriberPaused(final boolean paused) {
        // 購読ポーリングの一時停止状態変更
        if (this.subscriber != null) {
            this.subscriber.setPaused(paused);
        }
    }

    /**
     * Supplies the picker with the current side and, through setRate, the latest received rate.
     */
    private SimpleRateNumberPickerDelegate pickerDelegate = new SimpleRateNumberPickerDelegate() {
        @Override
        public boolean isBidSelected() {
            return bidRadio.isChecked();
        }
    };

    /**
     * レートを受信した際の処理.<br>
     *
     * @param rate
     *            受信したレート
     */
    private void onRateReceived(final Rate rate) {
        // レートが自分が購読中の銘柄のものであれば、表示レート更新
        if (!AppUtils2.equalsNullSafe(this.symbol, rate.getSymbol())) {
            // Rates for any other symbol, such as ones still arriving for a symbol just replaced,
            // are ignored.
            return;
        }
        // The first rate for the current symbol ends the loading dialog shown by onSymbolPicked.
        if (this.priceLoader.isShowing()) {
            this.priceLoader.onFinish();
        }

        // Without a polling interval one rate is enough, so the subscription is dropped after it
        // arrives.
        if (RateIntervalType.INTERVAL_NONE.equals(Property.getRateInterval())) {
            this.subscriber.unsubscribe(this.symbol, this.pollCallback);
        }

        // 変化率更新
        BigDecimal change = rate.getChangeByPercent();
        this.changeText
                .setText(StringUtils.formatDecimalWithFallback(change, true, ""));

        // 高値更新
        BigDecimal high = rate.getHigh();
        this.highText.setText(StringUtils.formatDecimalWithFallback(high, true, ""));

        // 低値更新
        BigDecimal low = rate.getLow();
        this.lowText.setText(StringUtils.formatDecimalWithFallback(low, true, ""));

        // 買気配更新
        this.bidPriceView.setValue(rate.getBid());

        // 売気配更新
        this.askPriceView.setValue(rate.getAsk());

        // Stored before the picker seeding below, which asks the delegate for its value.
        this.pickerDelegate.setRate(rate);

        // 銘柄が選択された場合はレートテキストの設定
        if (this.pendingSymbolInit) {
            // Cleared first so only the first rate after a symbol pick seeds the picker; later
            // updates leave user input alone.
            this.pendingSymbolInit = false;
            this.ratePicker.setSymbol(rate.getSymbol());
            // onSymbolPicked checks bid without clearing ask, so if ask is still checked it wins
            // and bid is cleared; otherwise bid is kept. Example: ask selected, new symbol picked,
            // first rate arrives, and only ask stays checked.
            if (this.askRadio.isChecked()) {
                uncheckBid();
            } else {
                this.bidRadio.setChecked(true);
                uncheckAsk();
            }
            this.ratePicker.setValue(this.pickerDelegate.getRateValue(this));
        }
    }

    /**
     * 購読セッション異常把握レシーバ.<BR>
     */
    private final BroadcastReceiver sessionReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            switch (AppEventBroadcaster.getAppEventType(intent)) {
            case showErrorMessage:
            case Logout:
                // セッション異常系のときは取得の一時停止
                setSubscriberPaused(true);
                break;
            case dismissErrorMessage:
            case Login:
                // 復旧のときは一時停止状態を解除
                setSubscriberPaused(false);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (this.subscriber != null) {
            this.subscriber.setPaused(true);
        }
        // Unregistered here and registered in onResume, so broadcasts only change polling while
        // the screen is in the foreground.
        AppEventBroadcaster.unregisterReceiver(this.sessionReceiver2);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.subscriber != null) {
            this.subscriber.setPaused(false);
        }
        AppEventBroadcaster.registerReceiver(this.sessionReceiver2);
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected void setUpViews() {
        Context context = getActivity();

        // A symbol restored from saved state is kept; only a missing one falls back to the
        // default.
        if (this.symbol == null) {
            this.symbol = Symbol.getDefaultSymbol();
        }
        this.ratePicker.setRateNumberPickerDelegate(this.pickerDelegate);
        // Created before onSymbolPicked below, which subscribes through it.
        this.subscriber =
                new RateSubscriber(Property.getRateInterval().getSeconds());

        // 銘柄選択ダイアログにリスナーを設定
        showSymbolDialog();

        this.onSymbolPicked(symbol);
    }

    protected void onRegisterClicked() {
        submitRateAlert();
    }

    protected void uncheckBid() {
        bidRadio.setChecked(false);
    }

    protected void uncheckAsk() {
        askRadio.setChecked(false);
    }

    protected void onCancelClicked() {
        hideProgress();
    }

    protected void openSymbolSelector() {
        Bundle bundle = SymbolSelectFragment.builder()
                .selectedSymbol(symbol)
                .args();
        // showIfNotShowing avoids opening a second dialog, and the current symbol is passed as the
        // preselected one.
        showSymbolDialog().showIfNotShowing(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so it exists before setUpViews; the rate callbacks and the polling error
        // handler use it.
        this.priceLoader = new ProgressDialogController(getActivity());
    }

    @Override
    public void onSymbolPicked(final Symbol newSymbol) {

        // 購読停止
        this.subscriber.unsubscribe(this.symbol, this.pollCallback);

        // The old symbol is unsubscribed before the field is replaced, otherwise its subscription
        // could no longer be addressed.
        this.symbol = newSymbol;

        this.symbolView.setSymbol(newSymbol);
        this.tickerSymbolView.setText(newSymbol.getCurrencyPair().getName());

        // 表示情報を初期化
        final String blankValue = getString(R.string.blank_value);
        this.bidPriceView.setText(blankValue);
        this.askPriceView.setText(blankValue);
        this.changeText.setText("");
        this.highText.setText("");
        this.lowText.setText("");

        // 入力情報を初期化
        this.ratePicker.setSymbol(newSymbol);
        // The picker and delegate lose the old symbol's rate until the first new rate arrives.
        this.ratePicker.setValue((BigDecimal) null);
        this.pickerDelegate.setRate(null);
        // Bid becomes the default side; an ask choice still checked is resolved when the first
        // rate comes in.
        this.bidRadio.setChecked(true);

        // レート情報取得中ダイアログ表示
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so the dialog starts after the current work, and the isShowing
        // check avoids starting it twice.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!priceLoader.isShowing()) {
                    priceLoader.onStart();
                }
            }
        });

        // Set before subscribing, so any rate the subscription delivers is treated as the first
        // for this symbol.
        this.pendingSymbolInit = true;

        // 購読開始
        this.subscriber.subscribe(this.symbol, this.pollCallback);
    }

}
