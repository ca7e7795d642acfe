/*
 * Drives an order-entry screen that switches between a streaming order and a single "bit match"
 * order, based on the boolean orderViewModel.bitMatchActive. bindViewModel ties the quantity,
 * slippage and buy/sell widgets to the order view model and observes screen, symbol, side and mode
 * changes, which feed refreshOrderView and updateRatePaneState. onOrderButtonClicked raises the
 * submitting flag, checks login, runs the validation chain for the current mode and then builds,
 * validates and saves the order. Every failure along the way clears submitting. Agreement dialogs
 * are looked up by fragment tag, and subclasses learn whether one is showing through
 * setDialogShown.
 */
package app.trade.order;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.dmm.DMMBitcoin.R;

import app.navigation.DialogHost;
import app.order.ticket.BaseTradeViewModel;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.trade.BitMatchAgreementFragment;
import app.ui.settlement.SlippageRowView;
import app.trading.widgets.BuySellView;

import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.viewmodel.BaseStreamingOrderViewModel;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.OnceObserver;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewbinding.ObservableBindings;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

/**
 * 注文画面Fragment(ストリーミング/BitMatch)
 * 
 */
public abstract class BaseTradeFragment extends BaseRateFragment {

    /**
     * Supplies initialScreen, ratePaneState, the title message and the completion screens; a
     * subclass must assign it before bindViewModel can do anything.
     */
    protected BaseTradeViewModel screenViewModel;

    /**
     * Holds rate, symbol, buy/sell side, quantity, slippage and the bitMatchActive flag that most
     * methods here read.
     */
    protected BaseStreamingOrderViewModel orderViewModel;

    /**
     * Key a subclass uses to find its view model and to build child fragments that share it.
     */
    protected String viewModelKey;
 
    /** 注文form */
    protected BuySellView orderForm;

    /** 数量入力 */
    protected SymbolQuantityView amountInput;

    /** スリッページ入力 */
    protected TypedNumberPicker numberPicker;

    /** BitMatch時に非表示にするView */
    protected View matchInfoView;

    /** bit matchボタン */
    protected SlippageRowView bitMatchButton;

    /**
     * 約定スピード同意ダイアログ
     */
    private BaseScreenDialog streamingAgreementDialog;

    /**
     * Re-attaches both listeners to whatever dialog the tag lookup returns. The pushed-screen
     * listener sets bitMatchActive to true only for non-null args with isKindZero, so null or any
     * other args turn the mode off.
     */
    private BaseScreenDialog createBitMatchAgreementDialog() {
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this,
                ScreenContainerDialog.class, "bitMatchAgreement");

        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost host, DialogHost dialog, TaggedValue args) {
                orderViewModel.bitMatchActive.setValue(args != null && args.isKindZero());
            }
        });
        dialog.setOnDismissListener(di -> onBitMatchAgreementDismissed(di));

        return dialog;
    }

    /**
     * Also stores the dialog in streamingAgreementDialog, which onScreenChanged and
     * validateStreamingOrder read through isRegistered. It is made non-cancelable, so a back press
     * cannot skip the agreement.
     */
    private BaseScreenDialog createStreamingAgreementDialog() {
        streamingAgreementDialog = DialogFactory.getOrCreateByFragmentTag(this,
                ScreenContainerDialog.class, "streamingAgreement");

        streamingAgreementDialog.setCancelable(false);
        streamingAgreementDialog
                .setOnDismissListener(di -> onStreamingAgreementDismissed(di));

        return streamingAgreementDialog;
    }
    
    /**
     * 約定スピード同意チェック
     * @return true:同意ダイアログの表示が必要、false:不要
     */
    private boolean isStreamingAgreementRequired() {
        // The dialog is required if either flag is false: the user has not agreed, or the
        // information has not been displayed.
        return !Property.isStreamingInformationDisplayedIsAgree()
                || !Property.isStreamingInformationDisplayed();
    }

    /**
     * Checks only the agreement flag, so at submit time an already agreed user is not blocked by
     * the displayed flag.
     */
    private boolean isStreamingInfoNotAgreed() {
        return !Property.isStreamingInformationDisplayedIsAgree();
    }
    
    /**
     * 取引可能状態かどうかを取得する
     * @return true:取引可、false:取引不可
     */
    private boolean isTradable() {
        // When orderViewModel.rate.hasNoValue() holds, the order is never tradable and the rate is not read
        // further.
        if (orderViewModel.rate.hasNoValue()) {
            return false;
        }

        if (orderForm.getBuySellType() != null) {
            return orderViewModel.rate.getValue().isTradeAble(orderViewModel.buySellType.getValue());
        }
        Rate rate = orderViewModel.rate.getValue();
        return rate.isAskTradable() || rate.isBidTradable();
    }

    /**
     * On the streaming screen, the agreement is launched only if no instance is registered yet, so
     * repeated emissions do not stack dialogs.
     */
    private void onScreenChanged(Screen screen) {
        updateRatePaneState();
        if (screen == Screen.TradeOpenStreaming
                && isStreamingAgreementRequired()) {
            if (!streamingAgreementDialog.isRegistered()) {
                ScreenContainerArgs args = new ScreenContainerArgs(
                        OrderAgreementFragment.class,
                        getString(R.string.streaming_order_agreement));
                // With the close button hidden and the dialog non-cancelable, the agreement screen
                // itself is the only way out.
                args.getNavigationBarModel().setCloseButtonVisible(false);
                createStreamingAgreementDialog().launchScreen(args);
                setDialogShown(true);
            }
        }
    }

    private void onBuySellTypeChanged(BuySellType buySellType) {
        // A null side is ignored, so the rate pane and completion screen keep their last side.
        if (buySellType == null) {
            return;
        }
        updateRatePaneState();
        screenViewModel.onCompletionScreenSelected(Screen.TradeOpenStreaming, buySellType);
    }

    private void onBitMatchAgreementDismissed(DialogInterface dialogInterface) {
        // While isResumed() is false, a dismissal leaves the dialog-shown state untouched.
        if (!isResumed()) {
            return;
        }
        setDialogShown(false);
    }

    /**
     * Same resumed guard as the bit-match dismissal, so the dialog state reported to the host only
     * changes while the fragment is resumed.
     */
    private void onStreamingAgreementDismissed(DialogInterface dialogInterface) {
        if (!isResumed()) {
            return;
        }
        setDialogShown(false);
    }

    /**
     * The button's activated state mirrors the flag, then every input is reconfigured for the new
     * mode.
     */
    private void onBitMatchChanged(boolean enabled) {
        bitMatchButton.setActivated(enabled);
        refreshOrderView();
    }

    private void onSymbolChanged(Symbol symbol) {
        amountInput.setSymbol(symbol);
        numberPicker.setSymbol(symbol);
    }

    private void updateRatePaneState() {
        // Leaves ratePaneState untouched on any other initial screen.
        if (screenViewModel.initialScreen.getValue() != Screen.TradeOpenStreaming) {
            return;
        }

        RatePaneState state = RatePaneState.builder()
                .buySellType(orderViewModel.buySellType.getValue())
                .isBitMatch(isBitMatchEnabled())
                .build();
        screenViewModel.ratePaneState.setValue(state);
    }

    /**
     * The bit-match path checks tradability, which shows message M0355, and then the in-progress
     * rule. Unlike the streaming path, it checks neither the agreement nor the slippage.
     */
    private boolean validateBitMatchOrder() {
        if (!isTradable()) {
            messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0355));
            setSubmitting(false);
            return false;
        }

        if (!isNotSkipAgreement()) {
            setSubmitting(false);
            return false;
        }

        return true;
    }

    /**
     * Checks run in order: agreement, tradability (M0268), slippage present (M0119), then the
     * in-progress rule. For example, an unagreed user gets the agreement dialog and the later
     * checks are skipped. Each failure clears submitting so the button works again.
     */
    private boolean validateStreamingOrder() {
        if (isStreamingInfoNotAgreed()) {
            if (!streamingAgreementDialog.isRegistered()) {
                ScreenContainerArgs args = new ScreenContainerArgs(
                        OrderAgreementFragment.class,
                        getString(R.string.streaming_order_agreement));
                args.getNavigationBarModel().setCloseButtonVisible(false);
                createStreamingAgreementDialog().launchScreen(args);
                setDialogShown(true);
            }
            setSubmitting(false);
            return false;
        }

        if (!isTradable()) {
            messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0268));
            setSubmitting(false);
            return false;
        }

        // A null value means the slippage picker has no selection.
        if (numberPicker.getValue() == null) {
            messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0119));
            setSubmitting(false);
            return false;
        }

        if (!isNotSkipAgreement()) {
            setSubmitting(false);
            return false;
        }

        return true;
    }

    @Override
    protected Screen getOrderListScreen() {
        return screenViewModel.completionLeaveOrderScreen;
    }

    @Override
    protected Screen getPositionListScreen() {
        return screenViewModel.completionMarketOrderScreen;
    }

    protected void bindViewModel() {
        // Returns quietly until both getView() and the order view model exist. StreamingTradeFragment
        // calls this again once its view model arrives, so it can run more than once.
        if (getView() == null || orderViewModel == null) {
            return;
        }

        // Bindings and observers use the view lifecycle, so they end with the view rather than the
        // fragment.
        LifecycleOwner owner = getViewLifecycleOwner();
        ObservableBindings.bindNumberField(amountInput, owner, orderViewModel.orderQuantity);
        ObservableBindings.bindAmountField(numberPicker, owner, orderViewModel.slippage);
        ObservableBindings.bindBuySellTypeMutable(orderForm, owner, orderViewModel.buySellType);

        screenViewModel.initialScreen.observe(owner, screen -> onScreenChanged(screen));

        // Applies the current symbol at once so the inputs are configured before any emission
        // arrives.
        onSymbolChanged(orderViewModel.symbol.getValue());
        orderViewModel.symbol.observe(owner, OnceObserver.once(symbol -> onSymbolChanged(symbol)));

        orderViewModel.buySellType.observe(owner, OnceObserver.once(buySellType -> onBuySellTypeChanged(buySellType)));

        // Applies the current mode first, so refreshOrderView sets up the button, inputs and
        // quantity immediately.
        onBitMatchChanged(orderViewModel.bitMatchActive.getValue());
        orderViewModel.bitMatchActive.observe(owner, OnceObserver.once(enabled -> onBitMatchChanged(enabled)));
    }

    /**
     * 画面を初期化します
     */
    public void initializeView() {
        // Returns early if no view model has arrived yet; the subclass binds again later.
        bindViewModel();

        numberPicker.setNumberTextGravity(Gravity.CENTER);

        progressIndicator = new ProgressDialogController(getActivity());

        // Both dialogs are created up front so their listeners are in place and the
        // streamingAgreementDialog field is set before any launch or isRegistered check.
        createStreamingAgreementDialog();
        createBitMatchAgreementDialog();

        initMessageDialog();
        initStraddlingDialog();
    }

    protected boolean isBitMatchEnabled() {
        return orderViewModel.bitMatchActive.getValue();
    }

    protected boolean isNotSkipAgreement() {
        return !isOrderInProgress();
    }

    /**
     * Tells the host whether an agreement dialog is showing: true when one is launched, false when
     * one is dismissed while resumed.
     */
    protected abstract void setDialogShown(boolean shown);

    /**
     * BitMatch切替
     */
    protected void onBitMatchToggled() {
        // Turning the mode on when information is still needed opens the agreement, and the mode
        // is then enabled only through the pushed-screen listener. Turning it off, or turning it
        // on with nothing to show, flips the flag directly.
        if (!isBitMatchEnabled() && TradeDisplayUtils.needsStreamingBitMatchInformation()) {
            ScreenContainerArgs args = new ScreenContainerArgs(BitMatchAgreementFragment.class,
                    getString(R.string.bit_match_order_agreement));
            args.setCancelable(false);
            createBitMatchAgreementDialog().launchScreen(args);
            setDialogShown(true);
        } else {
            orderViewModel.bitMatchActive.setValue(!isBitMatchEnabled());
        }
    }

    /**
     * 注文(OK)押下
     */
    protected void onOrderButtonClicked() {
        // Raised before any check. Each early return below resets it, while the success path
        // leaves it set for the save call.
        setSubmitting(true);

        if (!Session.getInstance().isLogin()) {
            showLoginRequiredMessage();
            setSubmitting(false);
            return;
        }

        // The mode picks both the validation chain and the kind of order built: a SingleOrder in
        // bit-match mode, otherwise a StreamingOrder.
        if (isBitMatchEnabled()) {
            if (validateBitMatchOrder()) {
                submitSingleOrder();
            }
        } else {
            if (validateStreamingOrder()) {
                submitStreamingOrder();
            }
        }
    }

    /**
     * Only the quantity is checked here; on failure the validator's own message is shown and
     * submitting is cleared.
     */
    protected void submitSingleOrder() {
        SingleOrder singleOrder = orderViewModel.buildSingleOrder();

        // バリデーション
        OrderValidator validator = new OrderValidator();
        if (!validator.validateSingleOrderQuantity(singleOrder)) {
            messageDialog.showMessageText(validator.getErrorMessage());
            setSubmitting(false);
            return;
        }

        saveSingleOrderDirect(singleOrder);
    }

    /**
     * The whole streaming order is validated before saving, and the validator's message is shown
     * on failure.
     */
    protected void submitStreamingOrder() {
        StreamingOrder streamingOrder = orderViewModel.buildStreamingOrder();

        // バリデーション
        OrderValidator validator = new OrderValidator();
        if (!validator.validateStreamingOrder(streamingOrder)) {
            messageDialog.showMessageText(validator.getErrorMessage());
            setSubmitting(false);
            return;
        }

        saveStreamingOrder(streamingOrder);
    }

    protected abstract void submitOrder();

    @Override
    protected boolean isOrderInProgress() {
        return submitting;
    }

    /**
     * Rebuilds the mode-dependent UI from the current symbol and bitMatchActive.
     */
    protected void refreshOrderView() {
        Symbol symbol = orderViewModel.symbol.getValue();

        bitMatchButton.setText(TradeDisplayUtils.getBitMatchText(getActivity(), symbol, isBitMatchEnabled()));
        // INVISIBLE rather than GONE keeps the button's space in the layout for symbols without
        // bit match.
        bitMatchButton.setVisibility(symbol.isEnableBitMatch() ? View.VISIBLE : View.INVISIBLE);

        // 数量入力のbind & 桁数設定
        amountInput.bindSymbol(symbol, isBitMatchEnabled());
        // The number format follows the symbol's quantity attribute for the current mode.
        amountInput.setNumberAttribute(symbol.getQuantityAttribute(isBitMatchEnabled()));

        numberPicker.bindSymbol(symbol, isBitMatchEnabled());
        // matchInfoView is hidden in bit-match mode and shown otherwise.
        matchInfoView.setVisibility(isBitMatchEnabled() ? View.INVISIBLE : View.VISIBLE);

        // レートペイン状態を更新
        updateRatePaneState();

        // 注文数量（単位）を再設定する
        SymbolSetting setting = SymbolSetting.find(orderViewModel.symbol.getValue());
        // Overwrites the typed quantity with the user's stored quantity for this symbol and mode,
        // so switching modes discards what was entered.
        amountInput.setValue(setting.getUserQuantity(isBitMatchEnabled()));
    }
}
