/*
 * Manages the chart-side order controls. It hosts child fragments for the order panel and the
 * position summary, and keeps the order options fifoOrder, lossCut and bitMatch plus the
 * speed-order toggle; each change is redrawn through updateOrderPanel. Group settlement takes two
 * background steps: confirmGroupSettlement validates and confirms an order, then the settlement
 * dialog's confirm button calls saveGroupSettlementOrder, with settling true while a task runs.
 * For logged-in sessions, margin-status polling feeds the max-orderable text; onPause
 * unsubscribes, cancels both tasks and resets the toggle. The lifecycle and callback methods rely
 * on initViews having created progressHandler, the dialogs and the child fragments.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.Date;

import app.trade.OrderAgreementFragment;
import app.appevent.AppEventBroadcaster;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.order.speed.view.GroupSettlementBaseView;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.GroupSettlementOrder;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.RegularMarginStatusSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.dialog.MessageDialogFragment;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.ui.settlement.SettlementOrderDialog;
import app.ui.settlement.SettlementOrderDialogBase;
import app.ui.settlement.SlippageRowView;
import app.seldarex.OrderEntryFragment;
import app.seldarex.OrderFailureListener;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;

public class SeldaRexFragment extends Fragment implements SymbolSelectDialog.SymbolSelectListener, app.seldarex.QualeLinFragment.OrderPanelListener,
        OrderFailureListener, OrderEntryFragment.OrderHost, TextWatcher, ChartOperations {
    private BaseChartFragment2 qualeLinFragment;
    protected View alternativeView;
    protected View lowerPanel;
    private ChartOrderPanelBase orderPanelFragment;

    private ChartScreenFragment chartController;
    private MessageDialogFragment messageDialog;
    public boolean settling;
    private ProgressDialogController progressHandler = null;
    private CancelableTask<Void, GroupSettlementOrder> confirmTask;
    private CancelableTask<Void, Void> saveTask;
    private SettlementOrderDialogBase groupSettlementDialog;
    /**
     * One subscriber serves every symbol; subscribe and unsubscribe calls are keyed by symbol and
     * marginStatusListener.
     */
    private final RegularMarginStatusSubscriber marginStatusSubscriber = new RegularMarginStatusSubscriber(7);
    protected boolean fifoOrder;
    protected Boolean lossCut;
    protected boolean bitMatch;

    private final PollingSubscriber.Listener<RegularMarginStatus> marginStatusListener =
            new PollingSubscriber.Listener<RegularMarginStatus>() {

                @Override
                public void onReceived(RegularMarginStatus data) {
                    // The guide string from resources is concatenated with the formatted orderable
                    // quantity.
                    maxOrderableText.setText(getString(R.string.speed_max_ordering_guide_format)
                            + StringUtils.formatDecimalWithFallback(data.getOrderableQuantity(), true, ""));
                    setUpdatedTime(data.getUpdateDatetime());
                };

                @Override
                public void onError(Exception e) {
                    // Clearing the text keeps a stale quantity from staying on screen after a
                    // failed poll.
                    maxOrderableText.setText(null);
                };

                @Override
                public void onConnectionStateChanged(boolean ok, Exception e) {
                    if (!ok) {
                        // On a lost connection, the parent fragment is told first if it listens,
                        // and then the activity's error handler.
                        if (getParentFragment() instanceof OrderFailureListener) {
                            ((OrderFailureListener) getParentFragment()).onOrderFailed();
                        }

                        // getActivity() must implement ErrorListener, or this cast throws
                        // ClassCastException.
                        final ErrorListener errorListener = (ErrorListener) getActivity();
                        errorListener.onError(e);
                    }
                };
            };

    protected ToggleButton seldaRexToggle;
    protected SymbolQuantityView quantityInput;
    protected NumberTextView maxOrderableText;
    protected View bitMatchInfoView;
    protected SlippageRowView fifoButton;
    protected SlippageRowView lossCutButton;
    protected SlippageRowView slippageButton;
    protected SlippageRowView bitMatchButton;
    protected GroupSettlementBaseView seldaRexView;

    /**
     * A null position settles the default order symbol as a whole, with no buy/sell type;
     * otherwise only the side of the given summary is settled.
     */
    private void confirmGroupSettlement(final QualeLin bindingPosition) {
        // getListener returns this, so this is a check of isReady, which blocks settlement while
        // busy or while the panels cannot order.
        if (getListener() != null) {
            if (!getListener().isReady()) {
                return;
            }
        }
        if (bindingPosition == null) {
            OrderValidator buyValidator = new OrderValidator();
            OrderValidator sellValidator = new OrderValidator();

            // Both sides are validated. Settlement goes ahead if at least one side is valid, and
            // only when both fail is an error shown, taken from the validator fed getSellPosition.
            buyValidator.validateQualeLin(getSellPosition());
            sellValidator.validateQualeLin(getBuyPosition());
            if (!buyValidator.isValid() && !sellValidator.isValid()) {
                messageDialog.showMessageText(buyValidator.getErrorMessage());
                return;
            }

        } else {
            OrderValidator validator = new OrderValidator();
            validator.validateQualeLin(bindingPosition);
            if (!validator.isValid()) {
                messageDialog.showMessageText(validator.getErrorMessage());
                return;
            }
        }

        // The confirm step shows an empty progress message; settling stays true until the task's
        // notifyComplete.
        progressHandler.setMessage("");
        settling = true;
        final GroupSettlementOrder settlementOrder = new GroupSettlementOrder();
        if (bindingPosition == null) {
            settlementOrder.setSymbol(Property.getDefaultOrderSymbol());
        } else {
            settlementOrder.setSymbol(bindingPosition.getSymbol());
            settlementOrder.setBuySellType(bindingPosition.getBuySellType());
        }

        confirmTask = new CancelableTask<Void, GroupSettlementOrder>((ErrorListener) getActivity(), progressHandler) {
            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                settling = false;
            };

            @Override
            protected GroupSettlementOrder runInBackground(Void... params) {
                return settlementOrder.confirm();
            }

            @Override
            protected void onSuccess(GroupSettlementOrder result) {
                super.onSuccess(result);
                // createGroupSettlementDialog fetches the dialog again and reattaches its
                // listeners each time before showing the confirmed order.
                createGroupSettlementDialog().showOrder(result);
            };
        };
        confirmTask.execute();
    }

    /**
     * The dialog is reused by the tag "bitMatchAgreement". A screen result of kind zero turns bit
     * match on; any other result, including null, turns it off.
     */
    private BaseScreenDialog createBitMatchAgreementDialog() {
        final BaseScreenDialog dialog =
                DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "bitMatchAgreement");
        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost screenCaller, DialogHost caller, TaggedValue screenResult) {
                applyBitMatch(screenResult != null && screenResult.isKindZero());
            }
        });

        return dialog;
    }

    private SettlementOrderDialogBase createGroupSettlementDialog() {
        // The reference is kept in a field because isBusy, the save task and subscribeMarginStatus
        // all read it.
        groupSettlementDialog = DialogFactory.getOrCreateByFragment(this, SettlementOrderDialog.class);
        groupSettlementDialog.setConfirmListener(new SettlementOrderDialogBase.OrderConfirmListener() {
            @Override
            public void onConfirm(GroupSettlementOrder order) {
                saveGroupSettlementOrder(order);
            }
        });

        groupSettlementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Each dismissal broadcasts the groupSettlementLock event with no payload.
                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });

        return groupSettlementDialog;
    }

    private void saveGroupSettlementOrder(final GroupSettlementOrder order) {
        progressHandler.setMessage(StringUtils.getResourceString(R.string.M0215));
        settling = true;
        saveTask = new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressHandler) {

            @Override
            protected void notifyError(Exception e) {
                // Errors are wrapped by AppUtils2.wrapWithDefaultError before the base class
                // handles them.
                super.notifyError(AppUtils2.wrapWithDefaultError(e));

            };

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                settling = false;
                // Re-enables the dialog's execute button so another save can be attempted.
                groupSettlementDialog.setExecuteEnabled(true);
                // CompoundButton fires its change listener only when the state actually changes,
                // so this reaches setSeldaRexEnabled(false) only if speed order was on.
                seldaRexToggle.setChecked(false);
            };

            @Override
            protected Void runInBackground(Void... params) {
                order.save();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);
                qualeLinFragment.resetQuantities(order.getBuySellType());
                if (groupSettlementDialog != null) {
                    groupSettlementDialog.dismiss();
                }
                messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0211));

                // The saved order is handed to the chart screen as screen data.
                ScreenEventDispatcher.getInstance().dispatchScreenData(Screen.Chart, order);
            };
        };
        saveTask.execute();
    }

    private QualeLin getSellPosition() {
        return qualeLinFragment.getSellSummary();
    }

    private app.seldarex.QualeLinFragment.OrderPanelListener getListener() {
        return this;
    }

    private QualeLin getBuyPosition() {
        return qualeLinFragment.getBuySummary();
    }


    /**
     * Fills the order-panel and position-summary placeholders through
     * AppUtils2.findOrCreateFragment; initViews calls this after it has already filled the order
     * panel once.
     */
    private void initFragments() {
        orderPanelFragment = (ChartOrderPanelBase) AppUtils2.findOrCreateFragment(getChildFragmentManager(), ChartOrderPanelBase.class,
                ChartOrderPanelFragment.builder(), R.id.order_panel_fragment_placeholder);
        qualeLinFragment = (BaseChartFragment2) AppUtils2.findOrCreateFragment(getChildFragmentManager(), BaseChartFragment2.class,
                QualeLinFragment.builder(), R.id.position_summary_fragment_placeholder);
    }

    private void setupSeldaRexListener() {
        seldaRexView.setGroupSettlementViewListener(new GroupSettlementBaseView.GroupSettlementListener() {
            @Override
            public void onSymbolSettlement() {
                confirmGroupSettlement(null);
            }

            @Override
            public void onSellSettlement() {
                confirmGroupSettlement(getBuyPosition());
            }

            @Override
            public void onBuySettlement() {
                confirmGroupSettlement(getSellPosition());
            }
        });
    }

    /**
     * Runs from initViews and again from onPause. The listener is attached before setChecked(false), so
     * the reset also disables speed order when it was on.
     */
    private void setupToggleListener() {
        seldaRexToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSeldaRexEnabled(isChecked);
            }
        });
        seldaRexToggle.setChecked(false);
    }


    /**
     * Closing the message dialog, by a result or by cancelling, resumes the indicators through
     * onPauseChanged(false).
     */
    private void setupDialogs() {
        messageDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
        messageDialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle result) {
                if (getListener() != null) {
                    getListener().onPauseChanged(false);
                }
            }
        });
        messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (getListener() != null) {
                    getListener().onPauseChanged(false);
                }

            }
        });
    }


    private boolean isBusy() {
        // Busy while a progress dialog shows or the settlement dialog is registered;
        // groupSettlementDialog must already exist, which initViews ensures.
        return progressHandler.isShowing() || groupSettlementDialog.isRegistered();
    }

    private void refreshChart() {
        // The reload title follows bitMatch, because isSymbolSet returns that flag.
        chartController.updateReloadTitle(isSymbolSet());
    }

    /**
     * Visibility rules: when tradeable, seldaRexView shows unless bit match is on, and
     * alternativeView is left as it was. When not tradeable, seldaRexView shows and
     * alternativeView hides only when bit match is off and the toggle is on; otherwise it is the
     * reverse.
     */
    private void updateOrderPanel() {
        final Symbol symbol = Property.getDefaultOrderSymbol();

        // The quantity's number attribute differs between bit-match and normal mode.
        quantityInput.setNumberAttribute(symbol.getQuantityAttribute(bitMatch));

        fifoButton.setText(TradeDisplayUtils.getFifoText(getActivity(), fifoOrder));
        fifoButton.setActivated(fifoOrder);
        lossCutButton.setText(TradeDisplayUtils.getLossCutText(getActivity(), symbol, lossCut));
        lossCutButton.setActivated(lossCut);
        slippageButton.setText(TradeDisplayUtils.getSlippageText(getActivity(), symbol, Property.isSlippageEnabled()));
        slippageButton.setActivated(Property.isSlippageEnabled());
        bitMatchButton.setText(TradeDisplayUtils.getBitMatchText(getActivity(), symbol, bitMatch));
        // INVISIBLE rather than GONE keeps the button's space in the layout when the symbol has no
        // bit match.
        bitMatchButton.setVisibility(symbol.isEnableBitMatch() ? View.VISIBLE : View.INVISIBLE);
        bitMatchButton.setActivated(bitMatch);

        if (bitMatch) {
            bitMatchInfoView.setVisibility(View.INVISIBLE);
            lowerPanel.setVisibility(View.INVISIBLE);
        } else {
            bitMatchInfoView.setVisibility(View.VISIBLE);
            lowerPanel.setVisibility(View.VISIBLE);
        }

        if (isTradeable()) {
            if (!bitMatch) {
                seldaRexView.setVisibility(View.VISIBLE);
            } else {
                seldaRexView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (bitMatch || !seldaRexToggle.isChecked()) {
                seldaRexView.setVisibility(View.INVISIBLE);
                alternativeView.setVisibility(View.VISIBLE);
            } else {
                seldaRexView.setVisibility(View.VISIBLE);
                alternativeView.setVisibility(View.INVISIBLE);
            }
        }

        if (orderPanelFragment != null) {
            orderPanelFragment.setAmount(quantityInput.getValue());
            // The panel is told fifoOrder as buy-enabled, lossCut as sell-enabled and bitMatch as
            // single-order mode.
            orderPanelFragment.setBuyEnabled(fifoOrder);
            orderPanelFragment.setSellEnabled(lossCut);
            orderPanelFragment.setSingleOrderMode(bitMatch);
        }

    }

    /**
     * Turning bit match on first turns speed order off. The panel is then redrawn, and the
     * quantity description and the stored user quantity are reloaded for the new mode.
     */
    private void applyBitMatch(boolean newValue) {
        bitMatch = newValue;
        if (bitMatch) {
            setSeldaRexEnabled(false);
        }

        updateOrderPanel();
        Symbol symbol = Property.getDefaultOrderSymbol();
        quantityInput.updateDescription(symbol, SeldaRexFragment.this.bitMatch);
        quantityInput.setValue(SymbolSetting.find(symbol).getUserQuantity(SeldaRexFragment.this.bitMatch));
        refreshChart();
    }

    /**
     * Speed order ends up on only when it is requested and the session is logged in. For example,
     * with enable true and no login, a login prompt shows and setChecked(false) fires the listener
     * once more with false; that nested call finds the state unchanged, so the recursion stops.
     */
    private void setSeldaRexEnabled(boolean enable) {
        boolean seldaRexEnabled = false;

        GroupSettlementBaseView targetView = null;
        if (enable) {
            final Session session = Session.getInstance();

            if (session.isLogin()) {
                seldaRexEnabled = true;
                targetView = seldaRexView;
            } else {
                orderPanelFragment.showLoginRequired();
                targetView = seldaRexView;
            }
        } else {
            targetView = seldaRexView;
        }

        targetView.setEnabled(seldaRexEnabled);
        seldaRexToggle.setChecked(seldaRexEnabled);
        updateOrderPanel();
    }

    private void setUpdatedTime(Date dateTime) {
        chartController.setUpdatedDate(dateTime);
    };

    /**
     * onSymbolPicked returns at once when the panel already shows the default symbol.
     * Pending-order flags on both children are cleared, and message M0042 is shown if either was
     * set.
     */
    private void subscribeMarginStatus() {
        onSymbolPicked(Property.getDefaultOrderSymbol());
        OrderEntryFragment orderPanel = orderPanelFragment;
        if (orderPanel.orderInProgress || qualeLinFragment.orderPending) {
            orderPanel.orderInProgress = false;
            qualeLinFragment.orderPending = false;
            messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0042));
        }

        final Session session = Session.getInstance();
        // Logged-out sessions get no margin polling, and the execute button is not re-enabled.
        if (!session.isLogin()) {
            return;
        }
        marginStatusSubscriber.subscribe(Property.getDefaultOrderSymbol(), marginStatusListener);
        groupSettlementDialog.setExecuteEnabled(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        final Session session = Session.getInstance();
        // Unsubscribes only under the same login condition used when subscribing.
        if (session.isLogin()) {
            marginStatusSubscriber.unsubscribe(Property.getDefaultOrderSymbol(), marginStatusListener);
        }

        if (confirmTask != null) {
            confirmTask.cancelTask();
        }
        if (saveTask != null) {
            saveTask.cancelTask();
        }
        // Resets the toggle off, turning speed order off if it was on.
        setupToggleListener();
    }

    @Override
    public void showOrderResult(Object result) {
        qualeLinFragment.refreshSubscription();
        orderPanelFragment.resubscribeRate();
        // Unlike refresh, this restarts margin polling without checking login.
        marginStatusSubscriber.restartPolling();

        seldaRexToggle.setChecked(false);
        ScreenEventDispatcher.getInstance().dispatchScreenData(Screen.Chart, result);
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeMarginStatus();

        // The chart setting held by the application is applied once and then cleared, so later
        // resumes keep the current values.
        ChartCooperationModel model = ArkApplication_.getInstance().getChartSetting();
        if (model != null) {
            quantityInput.bindSymbol(Symbol.getDefaultOrderSymbol(), model.isBitMatch());
            quantityInput.setValue(model.getChartOrderQuantity());
            fifoOrder = model.isFifoOrder();
            lossCut = model.isLossCut();
            bitMatch = model.isBitMatch();
            ArkApplication_.getInstance().setChartSetting(null);
        }

        updateOrderPanel();
        refreshChart();
    }

    @Override
    public void updateRate(Rate rate) {
        qualeLinFragment.updateRate(rate);
        setUpdatedTime(rate.getUpdatedDatetime());
    }

    @Override
    public ChartOrderPanelBase getOrderSetting() {
        return orderPanelFragment;
    }

    @Override
    public void onOrderFailed() {
        // As on the full speed-order screen, a failed order marks the chart as disconnected.
        chartController.clearUpdatedDate();
    }

    @Override
    public void refresh() {
        qualeLinFragment.refreshSubscription();
        orderPanelFragment.resubscribeRate();
        if (Session.getInstance().isLogin()) {
            marginStatusSubscriber.restartPolling();
        }

    }

    @Override
    public void setOrderEnabled(boolean enable) {
        // The flag pauses: chart polling stops while the order side is busy (agreement dialog).
        chartController.setSubscriberPaused(enable);
    }

    /**
     * Passing false resumes the indicators. fifoOrder and lossCut return to their stored defaults,
     * and bitMatch is kept when reloading the user quantity.
     */
    @Override
    public void reset() {
        setIndicatorsVisible(false);

        fifoOrder = Property.isFifoOrder();
        lossCut = Property.isLossCut();
        updateOrderPanel();

        quantityInput.setValue(SymbolSetting.find(Property.getDefaultOrderSymbol()).getUserQuantity(bitMatch));
    }

    @Override
    public void navigate(Screen screen) {
        // Nothing happens while tradeable; otherwise the order panel is closed before navigating.
        if (isTradeable()) {
            return;
        }
        chartController.setOrderPanelVisible(false);
        ScreenNavigator2.navigateTo(screen);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The parameter is a pause flag: true pauses the position summary, the rate, and margin
     * polling when logged in.
     */
    @Override
    public void setIndicatorsVisible(boolean pause) {
        qualeLinFragment.setPaused(pause);
        orderPanelFragment.setRatePaused(pause);
        if (Session.getInstance().isLogin()) {
            marginStatusSubscriber.setPaused(pause);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean isReady() {
        // Ready only when nothing is busy and both child panels report they can order.
        return !isBusy() && qualeLinFragment.isOrderable() && orderPanelFragment.canOrder();
    }

    @Override
    public boolean isTradeable() {
        // Only the landscape chart keeps its own screen: there the order stays on the chart.
        return chartController.isLandscape;
    }

    @Override
    public void setSymbol(Symbol symbol) {
        if (Session.getInstance().isLogin()) {
            marginStatusSubscriber.subscribe(Property.getDefaultOrderSymbol(), marginStatusListener);
        }
        orderPanelFragment.changeSymbol(symbol);
        qualeLinFragment.changeSymbol(symbol);
        quantityInput.setSymbol(symbol);
        applyBitMatch(false);
    }

    protected void initViews() {
        // The parent must be a ChartFragment3, or this cast throws.
        chartController = ((ChartFragment3) getParentFragment()).getChartFragment();
        orderPanelFragment = (ChartOrderPanelBase) AppUtils2.findOrCreateFragment(getChildFragmentManager(), ChartOrderPanelBase.class,
                ChartOrderPanelFragment.builder(), R.id.order_panel_fragment_placeholder);
        Symbol orderSymbol = Property.getDefaultOrderSymbol();
        quantityInput.setSymbol(orderSymbol);
        quantityInput.getQuantityPicker().addTextChangedListener(this);
        fifoOrder = Property.isFifoOrder();
        // An already set lossCut is kept; only null takes the stored default.
        if (lossCut == null) {
            lossCut = Property.isLossCut();
        }
        // The view fields must already be bound here, since updateOrderPanel reads them.
        updateOrderPanel();

        progressHandler = new ProgressDialogController(getActivity());
        setupDialogs();
        initFragments();
        createGroupSettlementDialog();
        createBitMatchAgreementDialog();
        setupSeldaRexListener();
        // Runs last, after the dialogs and child fragments exist; on a toggle that is already off,
        // setChecked(false) fires nothing.
        setupToggleListener();
    }

    /**
     * Returns the bit-match flag.
     */
    @Override
    public boolean isSymbolSet() {
        return bitMatch;
    }

    public void onBitMatchClicked() {
        // Turning bit match on when information is required opens a non-cancelable agreement
        // screen, whose result is applied by the dialog listener. In every other case the flag
        // simply flips.
        if (!bitMatch && TradeDisplayUtils.needsBitMatchInformation()) {
            ScreenContainerArgs args = new ScreenContainerArgs(OrderAgreementFragment.class,
                    getString(R.string.bit_match_order_agreement));
            args.setCancelable(false);
            createBitMatchAgreementDialog().launchScreen(args);
        } else {
            applyBitMatch(!bitMatch);
        }
    }

    @Override
    public void setHSliderEnabled(boolean state) {
        // The argument is ignored; the toggle is always switched off.
        seldaRexToggle.setChecked(false);
    }

    @Override
    public void onPauseChanged(boolean pause) {
        setIndicatorsVisible(pause);
    }

    public void resetOrderPanel() {
        orderPanelFragment.resetInput();
    }

    public void toggleLossCut() {
        // Unboxes lossCut and stores the negation, then redraws.
        lossCut = !lossCut;
        updateOrderPanel();
    }

    public void clearOrderPanelInput() {
        orderPanelFragment.resetInput();
    }

    @Override
    public void onSymbolPicked(Symbol symbol) {
        // Picking the symbol the panel's rate already shows does nothing.
        if (orderPanelFragment.getRate().getSymbol().equals(symbol)) {
            return;
        }
        // This runs before Property changes, so it unsubscribes the panel's old symbol. setSymbol
        // then subscribes Property's new default and turns bit match off.
        setDefaultSymbol(symbol);
        Property.setDefaultOrderSymbol(symbol);
        setSymbol(symbol);
    }

    @Override
    public void setDefaultSymbol(Symbol defaultOrderSymbol) {
        final Session session = Session.getInstance();
        if (session.isLogin()) {
            marginStatusSubscriber.unsubscribe(orderPanelFragment.getRate().getSymbol(), marginStatusListener);
        }

    }

    @Override
    public SymbolCategoryType getCategoryType() {
        return SymbolCategoryType.OTCFX;
    }

    @Override
    public BigDecimal getQuantity() {
        return quantityInput.getValue();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit of the quantity text is copied to the order panel as its amount.
        if (orderPanelFragment != null) {
            orderPanelFragment.setAmount(quantityInput.getValue());
        }
    }

    @Override
    public boolean isPressing() {
        // Returns fifoOrder.
        return fifoOrder;
    }

    @Override
    public boolean isLossCut() {
        return lossCut;
    }

}
