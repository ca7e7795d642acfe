/*
 * Runs the order area of the chart screen, joining a quantity picker, slippage and bit-match rows,
 * a child order panel and a child cash-balance list. The bitMatch flag drives most of the display:
 * the picker's number attribute, which row is shown, single-order mode on the panel and hiding
 * zero balances. Edits in the picker reach the panel amount and the balance list through
 * onTextChanged, and rate pushes reach them through updateRate. A subclass must assign the view
 * fields and then call setupChartOrder, because later methods use the views and child fragments
 * without null checks. onResume applies a chart setting that the application holds once, then
 * clears it.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.Date;

import app.dialog.MessageDialogFragment;
import app.navigation.DialogHost;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.ui.settlement.SlippageRowView;
import app.seldarex.CashBalanceScreen;
import app.seldarex.OrderEntryFragment;
import app.seldarex.OrderFailureListener;
import app.trade.OrderAgreementFragment;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * Child fragments and views are looked up again after recreation. The bit-match state lives only
 * in the bitMatch field, which a subclass may save and restore.
 */
public class BaseChartOrderFragment extends Fragment implements SymbolSelectDialog.SymbolSelectListener, OrderFailureListener, OrderEntryFragment.OrderHost, TextWatcher, ChartOperations {

  /**
   * Assigned by the subclass when it binds views. It is read by nearly every refresh path.
   */
  protected SymbolQuantityView quantityPicker;

  protected NumberTextView maxOrderGuideText;

  protected SlippageRowView slippageText;

  protected SlippageRowView bitMatchText;

  private ChartOrderPanelBase orderPanelFragment;

  private ChartBaseFragment cashBalanceListFragment;

  private ChartScreenFragment chartController;

  private MessageDialogFragment messageDialog;

  /**
   * True while bit-match ordering is active. It selects the per-mode quantity stored in
   * SymbolSetting and the picker attribute.
   */
  protected boolean bitMatch;

  public void onSlippageClicked() {
    orderPanelFragment.openOrderSetting();
  }

  /**
   * Only turning the mode on, when information is required, goes through the agreement screen; the
   * dialog's listener then applies the result. In every other case the flag flips at once.
   * Example: bitMatch false with information needed opens the dialog, while bitMatch true calls
   * applyBitMatch(false) directly.
   */
  public void onBitMatchClicked() {
    if (!bitMatch && TradeDisplayUtils.needsBitMatchInformation()) {
      ScreenContainerArgs args =
          new ScreenContainerArgs(OrderAgreementFragment.class, getString(R.string.bit_match_order_agreement));
      // The screen cannot be dismissed without an answer, so the listener always receives a
      // result.
      args.setCancelable(false);
      BaseScreenDialog dialog = createAgreementDialog();
      dialog.launchScreen(args);
    } else {
      applyBitMatch(!bitMatch);
    }
  }

  @Override
  public void setSymbol(Symbol symbol) {
    orderPanelFragment.changeSymbol(symbol);
    cashBalanceListFragment.changeSymbol(symbol);
    this.quantityPicker.setSymbol(symbol);
    applyBitMatch(false);
  }

  private BaseScreenDialog createAgreementDialog() {
    // Looks the dialog up by the tag "bitMatchAgreement". Calling this again returns a dialog with
    // a fresh listener attached.
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "bitMatchAgreement");

    dialog.setScreenListener(new NoOpScreenListener() {
      @Override
      public void onScreenPushed(ScreenHost screenHost, DialogHost dialogHost, TaggedValue taggedValue) {
        // Only a non-null value of kind zero counts as acceptance. A null or any other value
        // leaves bit-match off.
        boolean accepted = (taggedValue != null && taggedValue.isKindZero());
        applyBitMatch(accepted);
      }
    });

    return dialog;
  }

  private void initFragments() {
    orderPanelFragment = (ChartOrderPanelBase) AppUtils2
        .findOrCreateFragment(getChildFragmentManager(), ChartOrderPanelBase.class, ChartOrderPanelFragment.builder(),
            R.id.order_panel_fragment_placeholder);
    cashBalanceListFragment = (ChartBaseFragment) AppUtils2
        .findOrCreateFragment(getChildFragmentManager(), ChartBaseFragment.class, CashBalanceListFragment.builder(),
            R.id.cash_balance_list_fragment_placeholder);
  }

  private void initMessageDialog() {
    this.messageDialog = DialogFactory.getOrCreateByFragment(this, MessageDialogFragment.class);
  }

  private void refreshChartState() {
    // The reload title is driven by isSymbolSet(), which reports the bitMatch flag.
    chartController.updateReloadTitle(isSymbolSet());
  }

  private void refreshOrderPanel() {
    // Reads the default order symbol from Property on each call, so a change of symbol is
    // reflected on the next refresh.
    Symbol symbol = Property.getDefaultOrderSymbol();

    quantityPicker.setNumberAttribute(symbol.getQuantityAttribute(this.bitMatch));
    slippageText.setText(TradeDisplayUtils.getSlippageText(getActivity(), symbol, Property.isSlippageEnabled()));
    slippageText.setActivated(Property.isSlippageEnabled());
    bitMatchText.setText(TradeDisplayUtils.getBitMatchText(getActivity(), symbol, this.bitMatch));

    // INVISIBLE rather than GONE keeps the row's space in the layout when the symbol has no
    // bit-match.
    int visibility = (symbol.isEnableBitMatch() ? View.VISIBLE : View.INVISIBLE);
    bitMatchText.setVisibility(visibility);
    bitMatchText.setActivated(this.bitMatch);

    // While bit-match is active, slippage does not apply, so its row is hidden.
    if (this.bitMatch) {
      slippageText.setVisibility(View.INVISIBLE);
    } else {
      slippageText.setVisibility(View.VISIBLE);
    }

    // setupChartOrder calls this before initFragments assigns the balance list. These null checks
    // cover that first pass.
    if (orderPanelFragment != null) {
      orderPanelFragment.setAmount(quantityPicker.getValue());
      orderPanelFragment.setSingleOrderMode(bitMatch);
    }

    CashBalanceScreen fragment = cashBalanceListFragment;
    if (fragment != null) {
      fragment.setHideZeroBalance(bitMatch);
    }
  }

  private void applyBitMatch(boolean active) {
    // The flag is set and the panel refreshed first, so the picker already has the new mode's
    // number attribute before the stored quantity is written into it.
    this.bitMatch = active;
    refreshOrderPanel();
    Symbol symbol = Property.getDefaultOrderSymbol();
    quantityPicker.updateDescription(symbol, this.bitMatch);
    SymbolSetting setting = SymbolSetting.find(symbol);
    quantityPicker.setValue(setting.getUserQuantity(this.bitMatch));
    refreshChartState();
  }

  private void setLastUpdated(Date date) {
    chartController.setUpdatedDate(date);
  }

  private void showPendingError() {
    // Re-selects the stored default symbol. onSymbolPicked does nothing if the panel already shows
    // that symbol.
    final Symbol symbol = Property.getDefaultOrderSymbol();
    onSymbolPicked(symbol);

    OrderEntryFragment fragment = orderPanelFragment;
    // If either child was left mid-action, both flags are cleared and message M0042 is shown once.
    if (fragment.orderInProgress || cashBalanceListFragment.enabled) {
      fragment.orderInProgress = false;
      cashBalanceListFragment.enabled = false;
      String message = StringUtils.getResourceString(R.string.M0042);
      messageDialog.showMessageText(message);
    }
  }

  @Override
  public void showOrderResult(Object result) {
    // After an order result, the balances are reloaded and the panel input is cleared. The result
    // is then forwarded to the Chart screen's listeners.
    cashBalanceListFragment.refresh();
    orderPanelFragment.resetInput();
    ScreenEventDispatcher.getInstance().notifyScreenData(Screen.Chart, result);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs before the chart setting is applied, so a symbol re-pick cannot override the quantity
    // and mode handed over below.
    showPendingError();

    ChartCooperationModel chartSetting = ArkApplication_.getInstance().getChartSetting();
    if (chartSetting != null) {
      // The picker is bound with the handed-over mode, and its value is set, before bitMatch
      // itself is updated.
      this.quantityPicker.bindSymbol(Symbol.getDefaultOrderSymbol(), chartSetting.isBitMatch());
      this.quantityPicker.setValue(chartSetting.getChartOrderQuantity());
      this.bitMatch = chartSetting.isBitMatch();

      // Cleanup.
      ArkApplication_.getInstance().setChartSetting(null);
    }
    // 画面が現れたタイミングで設定値を反映
    refreshOrderPanel();
    // The refresh at the end redraws the panel with whatever bitMatch is now, whether restored,
    // handed over or unchanged.
    refreshChartState();
  }

  @Override
  public void updateRate(Rate rate) {
    // Sends the current picker quantity with each new rate. The rate's timestamp is then shown as
    // the last update on the chart.
    cashBalanceListFragment.updateAmountAndRate(quantityPicker.getValue(), rate);
    setLastUpdated(rate.getUpdatedDatetime());
  }

  protected void setupChartOrder() {
    // Requires the parent fragment to be a ChartFragment3; any other parent fails the cast.
    chartController = ((ChartFragment3) getParentFragment()).getChartFragment();
    orderPanelFragment = (ChartOrderPanelBase) AppUtils2
        .findOrCreateFragment(getChildFragmentManager(), ChartOrderPanelBase.class, ChartOrderPanelFragment.builder(),
            R.id.order_panel_fragment_placeholder);

    quantityPicker.setSymbol(Property.getDefaultOrderSymbol());
    // Every edit in the picker's text field now calls onTextChanged on this fragment.
    quantityPicker.getQuantityPicker().addTextChangedListener(this);

    // Runs while the balance list is still unassigned, which the null check in refreshOrderPanel
    // allows for.
    refreshOrderPanel();

    initMessageDialog();
    createAgreementDialog();
    initFragments();
  }

  @Override
  public ChartOrderPanelBase getOrderSetting() {
    return orderPanelFragment;
  }

  @Override
  public void onOrderFailed() {
    chartController.clearUpdatedDate();
  }

  @Override
  public void reset() {
    cashBalanceListFragment.refresh();
    orderPanelFragment.resetInput();
  }

  @Override
  public void setOrderEnabled(boolean enabled) {
    // The enabled value is passed through unchanged as the chart subscriber's paused state.
    chartController.setSubscriberPaused(enabled);
  }

  @Override
  public void refresh() {
    // Per the note in setIndicatorsVisible, false resumes cash and rate polling before the panel
    // is redrawn.
    setIndicatorsVisible(false);

    refreshOrderPanel();

    Symbol symbol = Property.getDefaultOrderSymbol();
    SymbolSetting setting = SymbolSetting.find(symbol);

    // Restores the quantity stored for the current mode, replacing whatever was typed.
    quantityPicker.setValue(setting.getUserQuantity(this.bitMatch));
  }

  @Override
  public void navigate(Screen screen) {
    // When the chart reports landscape, navigation is ignored. Otherwise the order panel is hidden
    // before moving to the target screen.
    if (isTradeable()) {
      return;
    }

    chartController.setOrderPanelVisible(false);
    ScreenNavigator2.navigateTo(screen);
  }

  @Override
  public void afterTextChanged(Editable s) {
    /* NOP */}

  @Override
  public void setIndicatorsVisible(boolean befVisible) {
    // true pauses the cash and rate polling (ChartScreenFragment.setChartPaused passes its pause)
    cashBalanceListFragment.setPaused(befVisible);
    orderPanelFragment.setRatePaused(befVisible);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    /* NOP */}

  @Override
  public boolean isReady() {
    // Ready only when the balance list can refresh and the panel can order.
    return cashBalanceListFragment.canRefresh() && orderPanelFragment.canOrder();
  }

  @Override
  public boolean isTradeable() {
    return chartController.isLandscape;
  }

  @Override
  public boolean isSymbolSet() {
    // Returns the bit-match flag, not whether a symbol has been chosen.
    return bitMatch;
  }

  @Override
  public void setHSliderEnabled(boolean enabled) {
  }

  @Override
  public boolean isPressing() {
    return false;
  }

  @Override
  public boolean isLossCut() {
    return false;
  }

  @Override
  public BigDecimal getQuantity() {
    return quantityPicker.getValue();
  }

  @Override
  public SymbolCategoryType getCategoryType() {
    // This order area always reports the OTCEX category.
    return SymbolCategoryType.OTCEX;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // ここでAmount変更が通知される
    // 注文パネルと連携するため、ここから値を送る必要あり
    if (orderPanelFragment != null && cashBalanceListFragment != null) {
      orderPanelFragment.setAmount(quantityPicker.getValue());
      if (orderPanelFragment.getRate() != null) {
        cashBalanceListFragment.updateAmountAndRate(quantityPicker.getValue(), orderPanelFragment.getRate());
      }
    }
  }

  @Override
  public void setDefaultSymbol(Symbol symbol) {
  }

  @Override
  public void onSymbolPicked(Symbol symbol) {
    // オーダーパネル上の取引通貨を更新する
    // プロパティにもデフォルトオーダーシンボルを変更
    if (orderPanelFragment.getRate().getSymbol().equals(symbol)) {
      return;
    }

    setDefaultSymbol(symbol);
    Property.setDefaultOrderSymbol(symbol);
    setSymbol(symbol);
  }
}
