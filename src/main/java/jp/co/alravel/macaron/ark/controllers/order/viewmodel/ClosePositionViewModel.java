/*
 * Runs a close-position screen by passing one Position and its Rate to three child panel models:
 * streaming, single and OCO. Setting position copies it to each panel and seeds rate with a fresh
 * Rate for the position's symbol. A rate change goes to the panels, and then applyRate re-prices
 * the position and publishes its approximate P/L, which the panels take as their pending order
 * rate. streamRate goes through the same applyRate path without reaching the panels. Saved state
 * supplies the position and the page, and submitOrder sends the chosen side's rate to every panel.
 */
package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RatePaneState;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

public class ClosePositionViewModel extends ViewModel {

  public final DistinctLiveData<Screen> screen = new DistinctLiveData<>();
  public final MutableLiveData<RatePaneState> ratePaneState = new MutableLiveData<>();
  public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

  public final DistinctLiveData<Rate> streamRate = new DistinctLiveData<>();
  public final DistinctLiveData<Position> position = new DistinctLiveData<>();
  /**
   * Only applyRate writes this. Its observer copies each new value into the panels' pending order
   * rate fields.
   */
  private final DistinctLiveData<BigDecimal> approximatePl = new ComparableLiveData<>();

  public final DistinctLiveData<CharSequence> message = new DistinctLiveData<>();

  public final CloseStreamingViewModel orderPanel = new CloseStreamingViewModel();
  public final CloseSingleViewModel limitPanel = new CloseSingleViewModel();
  public final CloseOcoViewModel closeOco = new CloseOcoViewModel();

  private boolean streamingEnabled;

  public ClosePositionViewModel(SavedStateHandle savedStateHandle) {

    // Observers are attached forever, with no lifecycle owner. A position restored from saved
    // state therefore still flows down the whole chain: position, then rate, then approximatePl,
    // then the panels.
    position.observeForever(this::onPositionChanged);
    rate.observeForever(this::onRateChanged);
    streamRate.observeForever(this::applyRate);
    approximatePl.observeForever(this::onApproximatePlChanged);

    // The restored key must match the key written by createArguments.
    LiveDataUtils2.restoreValue("closePosition", position, savedStateHandle);
    LiveDataUtils2.bindSavedValue("page", screen, savedStateHandle);

    // A fresh screen with no saved page opens on the streaming page.
    if (screen.hasNoValue()) {
      screen.setValue(Screen.TradeCloseStreaming);
    }

    // Each panel attaches to the same handle, so the panels' own fields survive recreation
    // alongside the page.
    orderPanel.observeAll(savedStateHandle);
    limitPanel.observeAll(savedStateHandle);
    closeOco.observeAll(savedStateHandle);
  }

  public static Bundle createArguments(Position position) {
    Bundle args = new Bundle();
    args.putSerializable("closePosition", position);
    return args;
  }

  private void onPositionChanged(Position newValue) {
    orderPanel.position.setValue(newValue);
    limitPanel.position.setValue(newValue);
    closeOco.position.setValue(newValue);

    // position already holds newValue while this observer runs. The onRateChanged and applyRate
    // calls that this triggers therefore re-price the new position, not the old one.
    this.rate.setValue(new Rate(newValue.getSymbol()));
  }

  private void onRateChanged(Rate rate) {
    orderPanel.rate.setValue(rate);
    limitPanel.rate.setValue(rate);
    closeOco.rate.setValue(rate);

    // The panels get the rate before applyRate. As a result, their pendingOrderRate update arrives
    // after their rate update.
    applyRate(rate);
  }

  private void onApproximatePlChanged(BigDecimal bigDecimal) {
    orderPanel.pendingOrderRate.setValue(bigDecimal);
    limitPanel.pendingOrderRate.setValue(bigDecimal);
    closeOco.orderRate3.setValue(bigDecimal);
  }

  /**
   * This does nothing unless streaming is on and the given screen is the current page. When it is
   * called from submitOrder with screen.getValue(), only the streaming flag decides.
   */
  private void updateForScreen(Screen screen, BuySellType buySellType) {
    if (streamingEnabled) {
      if (this.screen.getValue() == screen) {
        BigDecimal orderRate = PriceCalculator.getRateForSide(rate.getValue(), buySellType);
        orderPanel.applyScreenOrder(screen, buySellType, orderRate);
        limitPanel.applyScreenOrder(screen, buySellType, orderRate);
        closeOco.onTradeScreenRate(screen, buySellType, orderRate);
      }
    }
  }

  /**
   * A position must already be set, because its value is read without a check. Both rate and
   * streamRate land here.
   */
  private void applyRate(Rate streamRate) {
    Position position = this.position.getValue();
    position.setRate(streamRate);
    approximatePl.setValue(position.getApproximatePl());
  }

  public void reset() {
    orderPanel.updateSlippage();
    limitPanel.resetEffectivePeriod();
    closeOco.resetEffectivePeriod();
  }

  /**
   * The order rate is the side-specific price from the current rate. It is pushed to all three
   * panels first, and then the streaming-only follow-up runs.
   */
  public void submitOrder(BuySellType buySellType) {
    BigDecimal orderRate = PriceCalculator.getRateForSide(rate.getValue(), buySellType);

    orderPanel.setOrder(buySellType, orderRate);
    limitPanel.setOrderRate(buySellType, orderRate);
    closeOco.setOrderRate(buySellType, orderRate);
    updateForScreen(screen.getValue(), buySellType);
  }

  /**
   * Only updateForScreen reads this flag.
   */
  public void setStreaming(boolean streamingEnabled) {
    this.streamingEnabled = streamingEnabled;
  }
}
