/*
 * Order form for the OTCEX category, serving its parent SeldaRexFragment2 through SeldaRexView. It
 * holds a quantity picker, slippage and bit match rows, a child cash balance list and the bitMatch
 * flag. initController must run once the view fields are bound: it fetches the parent, sets up the
 * picker, and attaches the message dialog, the bit match agreement listener and the balance list.
 * updateUi applies bitMatch and the slippage setting to the views, the parent's title, the panel
 * and the balance list. setBitMatch also resets the quantity to the symbol's user quantity for the
 * chosen mode. Each quantity edit passes the new threshold and amount to the panel and the balance
 * list.
 */
package app.seldarex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.navigation.DialogHost;
import app.dialog.MessageDialogFragment;
import app.trade.OrderAgreementFragment;
import app.ui.settlement.SlippageRowView;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.chart.ChartCooperationModel;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class SeldaRexFormFragment extends Fragment
    implements TextWatcher, SeldaRexView {

  /**
   * Bound to the main looper; used to show the message dialog after onResume returns.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Set in initController; most methods below dereference it without a check.
   */
  SeldaRexFragment2 controller;

  SymbolQuantityView quantityPicker;

  SlippageRowView slippageView;

  SlippageRowView bitMatchView;

  /**
   * Package-private so the subclass can save and restore it across recreation.
   */
  boolean bitMatch;
  private MessageDialogFragment dialog;

  CashBalanceListBaseFragment cashBalanceList;

  /**
   * The listener sets bitMatch from the pushed screen data: true only when data is non-null and
   * isKindZero, false for null or any other data.
   */
  private BaseScreenDialog showBitMatchAgreement() {
    BaseScreenDialog screenDialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "bitMatchAgreement");
    screenDialog.setScreenListener(
        new NoOpScreenListener() {
          @Override
          public void onScreenPushed(ScreenHost screenHost, DialogHost dialogHost, TaggedValue data) {
            setBitMatch(data != null && data.isKindZero());
          }
        });
    return screenDialog;
  }

  private void attachCashBalanceList() {
    // Reuses the child fragment already at the placeholder, if any, and otherwise adds one built
    // by CashBalanceListFragment.builder().
    cashBalanceList = (CashBalanceListBaseFragment)
        FragmentUtils.findOrAddFragment(getChildFragmentManager(), R.id.cash_balance_list_fragment_placeholder,
            CashBalanceListBaseFragment.class.getName(), () -> CashBalanceListFragment.builder().build());
  }

  private void attachDialog() {
    dialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  /**
   * Needs quantityPicker, slippageView, bitMatchView and controller to be non-null. Example with
   * bitMatch true: slippage row hidden, bit match row activated, zero balances hidden and the
   * panel put into single order mode.
   */
  private void updateUi() {
    Symbol symbol = Property.getDefaultOrderSymbol();
    quantityPicker.setNumberAttribute(symbol.getQuantityAttribute(bitMatch));
    slippageView.setText(
        TradeDisplayUtils.getSlippageText(getActivity(), symbol, Property.isSlippageEnabled()));
    slippageView.setActivated(Property.isSlippageEnabled());
    bitMatchView.setText(TradeDisplayUtils.getBitMatchText(getActivity(), symbol, this.bitMatch));
    // INVISIBLE rather than GONE, so the row keeps its space when the symbol has no bit match.
    bitMatchView.setVisibility(symbol.isEnableBitMatch() ? View.VISIBLE : View.INVISIBLE);
    bitMatchView.setActivated(this.bitMatch);
    if (bitMatch) {
      slippageView.setVisibility(View.INVISIBLE);
    } else {
      slippageView.setVisibility(View.VISIBLE);
    }
    controller.updateTitle(symbol.getCategoryType(), this.bitMatch);
    // The panel and the balance list may not exist yet on the first call from initController, so
    // both are guarded.
    if(controller.panelFragment != null) {
      controller.panelFragment.setThreshold(quantityPicker.getValue());
      controller.panelFragment.setSingleOrderMode(this.bitMatch);
    }

    if(cashBalanceList != null) {
      cashBalanceList.setHideZeroBalance(bitMatch);
    }

  }

  private void setBitMatch(boolean bitMatch) {
    this.bitMatch = bitMatch;
    // The views are refreshed before the description and quantity are reset for the new mode.
    updateUi();
    Symbol symbol = Property.getDefaultOrderSymbol();
    quantityPicker.updateDescription(symbol, this.bitMatch);
    quantityPicker.setValue(SymbolSetting.find(symbol).getUserQuantity(this.bitMatch));
  }

  @Override
  public void onResume() {
    super.onResume();
    SeldaRexPanelFragment orderPanelFragment = controller.panelFragment;
    // If either flag is set, both are cleared and message M0042 is posted, so it shows after
    // onResume returns.
    if (orderPanelFragment.orderInProgress || cashBalanceList.enabled) {
      orderPanelFragment.orderInProgress = false;
      cashBalanceList.enabled = false;
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              dialog.showMessageText(StringUtils.getResourceString(R.string.M0042));
            }
          });
    }

    ChartCooperationModel model = ArkApplication_.getInstance().getChartSetting();
    // The chart's symbol, quantity and bit match are applied once, then cleared so a later onResume()
    // call doesn't apply them again.
    if (model != null) {
      quantityPicker.bindSymbol(Symbol.getDefaultOrderSymbol(), model.isBitMatch());
      quantityPicker.setValue(model.getChartOrderQuantity());
      this.bitMatch = model.isBitMatch();
      ArkApplication_.getInstance().setChartSetting(null);
    }
    // Runs whether or not chart settings were applied, so the views always match the current
    // bitMatch.
    updateUi();
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // When the parent reports a tab change, the picker returns to the default symbol and bitMatch
    // to false, overriding the value restored in onCreate.
    if (controller.tabChanged) {
      quantityPicker.setSymbol(Property.getDefaultOrderSymbol());
      bitMatch = false;
    }
  }

  protected void initController() {
    controller = (SeldaRexFragment2) getParentFragment();
    quantityPicker.setSymbol(Property.getDefaultOrderSymbol());
    // Registers this form as the picker's TextWatcher, so onTextChanged runs on each edit.
    quantityPicker.getQuantityPicker().addTextChangedListener(this);
    updateUi();
    attachDialog();
    // Attaches the agreement listener to the agreement dialog without launching a screen; the
    // dialog it returns is not used.
    showBitMatchAgreement();
    attachCashBalanceList();
  }

  public void onBitMatchClicked() {

    // Only switching bit match on can require the agreement: that shows a non-cancelable agreement
    // screen whose result the listener applies, and every other case flips bitMatch at once.
    if (!bitMatch && TradeDisplayUtils.needsBitMatchInformation()) {
      ScreenContainerArgs args =
          new ScreenContainerArgs(
              OrderAgreementFragment.class, getString(R.string.bit_match_order_agreement));
      args.setCancelable(false);
      showBitMatchAgreement().launchScreen(args);
    } else {
      setBitMatch(!bitMatch);
    }
  }

  public void onSlippageClicked() {

    controller.panelFragment.openOrderSetting();
  }

  @Override
  public void resetToDefault() {
    // Unpauses and refreshes the views but keeps bitMatch; the quantity goes back to the user
    // quantity for the current mode.
    setPausedState(false);
    updateUi();

    quantityPicker.setValue(
        SymbolSetting.find(Property.getDefaultOrderSymbol()).getUserQuantity(bitMatch));
  }

  @Override
  public void afterTextChanged(Editable s) {}

  @Override
  public void setPausedState(boolean pause) {
    // Does nothing before attachCashBalanceList has run.
    if(this.cashBalanceList == null) {
      return;
    }
    this.cashBalanceList.setPaused(pause);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public boolean isReady() {
    // Readiness depends only on whether the cash balance list can refresh.
    return cashBalanceList.canRefresh();
  }

  @Override
  public void changeSymbol(Symbol symbol) {
    // setBitMatch below reads Property.getDefaultOrderSymbol() for the description and quantity,
    // not the symbol argument.
    cashBalanceList.changeSymbol(symbol);
    quantityPicker.setSymbol(symbol);
    setBitMatch(false);
  }

  @Override
  public boolean isBitMatch() {
    return this.bitMatch;
  }

  @Override
  public void setSlippageEnabled(boolean enabled) {}

  @Override
  public BigDecimal getQuantity() {
    return quantityPicker.getValue();
  }

  @Override
  public void onSymbolUpdated(Symbol symbol) {}

  @Override
  public void reset() {
    cashBalanceList.refresh();
    controller.panelFragment.resubscribeRate();
  }

  @Override
  public SymbolCategoryType getCategoryType() {
    // This form always reports the OTCEX category.
    return SymbolCategoryType.OTCEX;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Guarded because the text can change before the panel or the balance list exists.
    if(controller.panelFragment != null && cashBalanceList != null) {
      controller.panelFragment.setThreshold(quantityPicker.getValue());
      cashBalanceList.updateAmountAndRate(quantityPicker.getValue(),
          controller.panelFragment.getRate());
    }
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public boolean isChangeable() {
    return false;
  }

  @Override
  public void updateRate(Rate rate) {
    // Recomputes the amount from the current quantity at the given rate.
    cashBalanceList.updateAmountAndRate(quantityPicker.getValue(), rate);
  }

  @Override
  public void refreshQuote() {
    cashBalanceList.refresh();
  }
}
