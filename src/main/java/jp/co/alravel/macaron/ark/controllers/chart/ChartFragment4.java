/*
 * Hosts a chart panel child fragment together with a header view and an interval selector, and
 * wires them to the shared Property values for chart bar type and default order symbol. initViews
 * must run after tradePanelHeader and intervalSelector are assigned, because it dereferences both
 * while creating the panel, preparing each dialog by fragment tag and attaching listeners. Panel
 * callbacks (data loaded, slider moved, updated, resubscribed) drive the header. Header and
 * selector clicks open dialogs whose results write to Property and then refresh the panel. Events
 * go to one optional ChartFragmentListener, and each call is guarded by a null check.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import app.appevent.AppEventBroadcaster;
import app.navigation.DialogHost;
import app.dialog.MessageDialogFragment;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.EnumSelectFragment;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectFragment;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView;
import jp.co.alravel.macaron.ark.controllers.settings.order_setting.OrderSettingBaseFragment;
import jp.co.alravel.macaron.ark.controllers.settings.order_setting.OrderSettingFragment;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.enums.ChartPanelIntervalMode;
import jp.co.alravel.macaron.ark.enums.ChartPanelSettingMode;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.FragmentFactory;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.screen.BaseScreenDialog;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenListener;
import app.screen2.TaggedValue;
import app.chart.series.OhlcItem;
import app.theme.BaseTaskFragment;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * Implements ChartPanelListener so chartPanel can report back into this fragment, and
 * ScreenListener so the order setting dialog can report the screens it pushes.
 */
public class ChartFragment4 extends BaseTaskFragment
    implements ChartPanelFragment.ChartPanelListener, ScreenListener {

  /**
   * Read only by initIntervalSelector, so a change made after initViews does not reach the
   * selector.
   */
  ChartPanelSettingMode tradePanelSettingMode = ChartPanelSettingMode.NORMAL;

  /**
   * Null until initChartPanel runs; setBidAskType and setChartPanelVisible check for null, while
   * the other methods that use it expect initViews to have run.
   */
  ChartPanelFragment chartPanel;
  protected TradePanelHeaderView tradePanelHeader;
  protected IntervalSelectorView intervalSelector;
  /**
   * Kept even before the panel exists so that initChartPanel can apply it to a newly found or
   * created panel.
   */
  protected BidAskType bidAskType;

  protected ChartFragmentListener chartListener;
  /**
   * Applied once in initTradePanelHeader as VISIBLE or GONE.
   */
  protected boolean headerVisible;
  /**
   * onChartUpdated restores this type after a slider move has switched the header to CHART.
   */
  protected TradePanelHeaderView.ViewType headerViewType;

  /**
   * In PROPERTY mode, every resubscribe reloads the panel's polling interval from Property.
   */
  ChartPanelIntervalMode intervalMode = ChartPanelIntervalMode.NORMAL;

  protected boolean symbolEnabled = true;

  /**
   * Only used inside the factory's create method, so it matters only when findOrAddFragment
   * invokes the factory.
   */
  boolean sliderEnabled = true;

  /** The panel's events, under the name its users know it by. */
  public interface ChartEventListener extends ChartFragmentListener {
  }

  /** Replaces the listener told of the panel's events; null stops them. */
  public void setChartEventListener(ChartFragmentListener listener) {
    // Writes the same field as setChartListener, so whichever of the two is called last wins.
    this.chartListener = listener;
  }

  /**
   * Receives the events this fragment forwards; each call site skips the call when no listener is
   * set.
   */
  public interface ChartFragmentListener {
    void onSymbolSelectRequested();

    void onSymbolDialogDismissed();

    void onDefaultSymbolChanged(Symbol symbol);

    void onOrderSettingChanged();

    void onOrderSettingDismissed();

    void onLastUpdateChanged(Date date);

    void onChartSettingRequested();

    void onLoadError();

    void onChartSettingDismissed();

    void onSettingsRequested();
  }

  /**
   * Null until createSymbolDialog runs; isSymbolDialogRegistered treats null as not registered.
   */
  private SymbolSelectDialog symbolSelectDialog;
  private LoginRequiredDialogFragment loginDialog;

  /**
   * Looked up or created under the tag "chart_setting_dialog"; initViews and every header chart
   * click both call this, so the dismiss listener is set again on each call.
   */
  private BaseScreenDialog createChartSettingDialog() {
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "chart_setting_dialog");
    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // When the fragment is not resumed, a dismissal leaves the panel and the listener
            // alone.
            if (!isResumed()) {
              return;
            }
            // The new settings are applied before resubscribe so that the fresh subscription uses
            // them.
            ChartFragment4.this.chartPanel.updateChartSetting();
            ChartFragment4.this.chartPanel.resubscribe();
            if (ChartFragment4.this.chartListener != null) {
              ChartFragment4.this.chartListener.onChartSettingDismissed();
            }
          }
        });
    return dialog;
  }

  private BaseScreenDialog createOrderSettingDialog() {
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "order_setting_dialog");
    dialog.setScreenListener(this);
    // Only forwards to the listener; the order setting results themselves arrive through
    // onScreenPushed.
    dialog.setOnDismissListener(di -> handleOrderSettingDismissed(di));
    return dialog;
  }

  private EnumSelectDialog createIntervalDialog() {
    EnumSelectDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, EnumSelectFragment.class, "select_interval");
    dialog.setOnEnumSelectedListener(
        new EnumSelectDialog.OnEnumSelectedListener() {
          @Override
          public void onEnumSelected(Enum<?> e) {
            // The cast holds because onCancelRequested fills this dialog only with
            // AbstractTimeDataset.Interval values.
            AbstractTimeDataset.Interval interval = (AbstractTimeDataset.Interval) e;
            // Choosing the bar type that is already stored skips changeChartBarType and the chart
            // refresh it would cause.
            if (Property.getChartBarType() == interval) {
              return;
            }
            changeChartBarType(interval);
          }
        });
    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // Resyncs the selector from Property on every close, so it shows the stored bar type
            // whether the user picked a value or cancelled.
            intervalSelector.setBarType(Property.getChartBarType());
            // Broadcasts the groupSettlementLock app event with a null payload each time the
            // dialog closes.
            AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
          }
        });
    return dialog;
  }

  private SymbolSelectDialog createSymbolDialog() {
    SymbolSelectDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, SymbolSelectFragment.class, "select_symbol");
    dialog.setListener(
        new SymbolSelectDialog.SymbolSelectListener() {
          @Override
          public void onSymbolPicked(Symbol symbol) {
            // The symbol is stored before updateSymbol so that later reads of
            // Property.getDefaultOrderSymbol, such as the one in onResubscribe, see the new
            // symbol.
            Property.setDefaultOrderSymbol(symbol);
            updateSymbol(symbol);
            if (ChartFragment4.this.chartListener != null) {
              ChartFragment4.this.chartListener.onDefaultSymbolChanged(symbol);
            }
          }
        });
    dialog.setOnDismissListener(di -> handleSymbolDialogDismissed(di));
    // Kept so that isSymbolDialogRegistered can query the latest instance.
    symbolSelectDialog = dialog;
    return dialog;
  }

  private void initChartPanel() {
    this.chartPanel =
        FragmentUtils.findOrAddFragment(
            getChildFragmentManager(),
            R.id.chart_panel_fragment_placeholder,
            "base_chart_panel",
            new FragmentFactory<ChartPanelFragment>() {
              @Override
              public ChartPanelFragment create() {
                return SavedStateChartPanelFragment.builder()
                    .setShowSliderOnlyPressing(ChartFragment4.this.sliderEnabled)
                    .build();
              }
            });
    // These setters run on every init, whether the panel was found by its tag or newly created.
    this.chartPanel.setListener(this);
    this.chartPanel.setBidAskType(this.bidAskType);
    this.chartPanel.setDrawLineEnabled(true);
  }

  private void initTradePanelHeader() {
    // Seeds the header from Property; resetChart clears its chart values until the first data
    // arrives.
    this.tradePanelHeader.setSymbol(Property.getDefaultOrderSymbol());
    this.tradePanelHeader.setEnableSymbol(this.symbolEnabled);
    this.tradePanelHeader.updateChart(Property.getChartBarType(), Property.getDefaultOrderSymbol());
    this.tradePanelHeader.resetChart();
    this.tradePanelHeader.applyViewType(headerViewType);

    this.tradePanelHeader.setListener(
        new TradePanelHeaderView.Listener() {
          @Override
          public void onRateClick(TradePanelHeaderView view) {
            // A user who is not logged in gets the login dialog instead of order settings.
            // loginDialog is set by initLoginDialog at the end of initViews, before any click can
            // arrive.
            if (!Session.getInstance().isLogin()) {
              showLoginDialog();
              return;
            }
            BaseScreenDialog dialog = createOrderSettingDialog();
            dialog.startScreenWithTitle(OrderSettingFragment.class, getString(R.string.order_setting_title));
            if (ChartFragment4.this.chartListener != null) {
              ChartFragment4.this.chartListener.onSettingsRequested();
            }
          }

          @Override
          public void onOrderClick(TradePanelHeaderView view) {
            // Preselects the current default symbol in the picker.
            Bundle bundle = SymbolSelectFragment.builder()
                .selectedSymbol(Property.getDefaultOrderSymbol())
                .args();
            SymbolSelectDialog dialog = createSymbolDialog();
            // showIfNotShowing prevents a second copy when the user taps repeatedly.
            dialog.showIfNotShowing(bundle);

            if (ChartFragment4.this.chartListener != null) {
              ChartFragment4.this.chartListener.onSymbolSelectRequested();
            }
          }

          @Override
          public void onChartClick(TradePanelHeaderView view) {
            BaseScreenDialog dialog = createChartSettingDialog();
            dialog.startScreenWithTitle(ChartSettingFragment.class, getString(R.string.chart_setting_title));
            if (ChartFragment4.this.chartListener != null) {
              ChartFragment4.this.chartListener.onChartSettingRequested();
            }
          }
        });
    // GONE also removes the header from the layout, not only from view.
    this.tradePanelHeader.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
  }

  private void initIntervalSelector() {
    this.intervalSelector.bindCheckListener();
    this.intervalSelector.setTradePanelSettingMode(this.tradePanelSettingMode);

    this.intervalSelector.setListener(
        new IntervalSelectorView.Listener() {
          @Override
          public void onSettingsRequested() {
            if (ChartFragment4.this.chartListener != null) {
              ChartFragment4.this.chartListener.onSettingsRequested();
            }
          }

          @Override
          public void onCancelRequested() {
            // Despite its name, this callback opens the interval picker, listing every Interval
            // value with the stored one preselected and a cancel button.
            EnumSelectFragment.EnumSelectFragmentBuilder builder = EnumSelectFragment.builder();
            builder.setEnumTypes(
                new ArrayList<>(Arrays.asList(AbstractTimeDataset.Interval.values())));
            builder.setSelectedEnumType(Property.getChartBarType());
            // The column count comes from an integer resource, so it can vary by device
            // configuration.
            builder.setNumColumns(getResources().getInteger(R.integer.interval_select_dialog_columns));
            builder.setShowCancelButton(true);
            EnumSelectDialog dialog = createIntervalDialog();
            dialog.showIfNotShowing(builder.args());
          }

          @Override
          public void onIntervalSelected(AbstractTimeDataset.Interval interval) {
            // Same guard as the dialog path: the current value causes no refresh.
            if (Property.getChartBarType() == interval) {
              return;
            }
            changeChartBarType(interval);
          }
        });
  }

  private void initLoginDialog() {
    this.loginDialog = DialogFactory.getOrCreateByFragment(this, LoginRequiredDialogFragment.class);
    this.loginDialog.setListener(
        new MessageDialogFragment.ResultListener() {
          @Override
          public void onResult(Bundle result) {
            // Any result from the login dialog leads to the login screen; the result Bundle is not
            // inspected.
            ScreenNavigator2.showLogin(getActivity());
          }
        });
  }

  private void handleOrderSettingDismissed(DialogInterface dialog) {
    if (ChartFragment4.this.chartListener != null) {
      ChartFragment4.this.chartListener.onOrderSettingDismissed();
    }
  }

  private void handleSymbolDialogDismissed(DialogInterface dialog) {
    // Resumes the chart panel on every dismissal, whether or not a symbol was picked.
    setChartPaused(false);
    if (ChartFragment4.this.chartListener != null) {
      ChartFragment4.this.chartListener.onSymbolDialogDismissed();
    }
  }

  private void showLoginDialog() {
    // The message text is read from a string resource at the moment the dialog is shown.
    this.loginDialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
  }

  /**
   * The header takes the newest bar only when the vertical slider is off or sits on that bar. For
   * example, with the slider on the 10:00 bar and the last bar at 10:05, the header keeps showing
   * 10:00.
   */
  @Override
  public void onChartDataLoaded(ChartData data) {
    final OhlcItem item = data.getLastBar();
    Date sliderDate = this.chartPanel.getSliderDate();
    // while the vertical slider is shown, the header only follows the latest bar when the slider is on it
    if (!Property.isShowVSlider() || sliderDate != null && sliderDate.equals(item.date)) {
      final OhlcItem chartDataItem = this.chartPanel.getChartData();
      this.tradePanelHeader.addChartPair(item, chartDataItem);
    }
    // The update time is reported even when the header was left unchanged.
    if (this.chartListener != null) {
      this.chartListener.onLastUpdateChanged(data.getUpdatedDatetime());
    }
  }

  @Override
  public void onVerticalSliderChanged(final OhlcItem item) {
    // Slider movement always switches the header to CHART; a null item clears its chart values.
    this.tradePanelHeader.setType(TradePanelHeaderView.ViewType.CHART);
    if (item == null) {
      this.tradePanelHeader.resetChart();
    } else {
      this.tradePanelHeader.addChartPosition(item);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    AbstractTimeDataset.Interval barType = Property.getChartBarType();
    // Re-reads the bar type on every resume so the selector matches Property.
    this.intervalSelector.setBarType(barType);
  }

  @Override
  public void onChartUpdated(final OhlcItem item) {
    // Restores headerViewType, undoing the CHART view that a slider move set; the same item is
    // used for both halves of the pair.
    this.tradePanelHeader.setType(headerViewType);
    if (item == null) {
      this.tradePanelHeader.resetChart();
    } else {
      this.tradePanelHeader.addChartPair(item, item);
    }
  }

  @Override
  public void onResubscribe() {
    AbstractTimeDataset.Interval barType = Property.getChartBarType();
    final Symbol symbol = Property.getDefaultOrderSymbol();
    // Re-points the header at the stored bar type and symbol and clears its old values.
    this.tradePanelHeader.updateChart(barType, symbol);
    this.tradePanelHeader.resetChart();
    if (this.intervalMode == ChartPanelIntervalMode.PROPERTY) {
      // Converts the stored rate interval to whole seconds for the panel's polling.
      chartPanel.setPollingInterval(Property.getRateInterval().getSeconds());
    }
  }

  @Override
  public void onScreenPushed(ScreenHost host, DialogHost dialog, TaggedValue tag) {
    // Only pushes from an OrderSettingBaseFragment whose tag is kind zero count as an order
    // setting change.
    if (dialog instanceof OrderSettingBaseFragment && tag.isKindZero()) {
      notifyOrderSettingChanged();
    }
  }

  /**
   * The panel is created first so that panel-based methods such as setChartPaused,
   * changeChartBarType and updateSymbol work. The dialogs are then looked up or created by tag so
   * their listeners are in place before any click.
   */
  public void initViews() {
    initChartPanel();
    createIntervalDialog();
    createChartSettingDialog();
    createSymbolDialog();
    initTradePanelHeader();
    initIntervalSelector();
    createOrderSettingDialog();
    initLoginDialog();
  }

  public boolean isChartPanelHidden() {
    // Fragment.isVisible is false when the panel is hidden, not added, or has no attached visible
    // view, so all of these count as hidden.
    return !this.chartPanel.isVisible();
  }

  public void setChartPaused(boolean pause) {
    this.chartPanel.setPaused(pause);
  }

  public boolean isSymbolDialogRegistered() {
    if (this.symbolSelectDialog == null) {
      return false;
    }
    // False before createSymbolDialog has run.
    return this.symbolSelectDialog.isRegistered();
  }

  @Override
  public void onLoadError() {
    if (ChartFragment4.this.chartListener != null) {
      ChartFragment4.this.chartListener.onLoadError();
    }
  }

  protected void notifyOrderSettingChanged() {
    if (ChartFragment4.this.chartListener != null) {
      ChartFragment4.this.chartListener.onOrderSettingChanged();
    }
  }

  /**
   * Stores the interval in Property before refreshChart, then syncs the selector and header so all
   * three show the same bar type.
   */
  protected void changeChartBarType(AbstractTimeDataset.Interval interval) {
    Property.setChartBarType(interval);
    this.chartPanel.refreshChart();
    ChartFragment4.this.intervalSelector.setBarType(interval);
    ChartFragment4.this.tradePanelHeader.setBarType(interval);
  }

  /**
   * Does not write Property; the symbol dialog stores the symbol first and then calls this.
   */
  public void updateSymbol(Symbol symbol) {
    this.tradePanelHeader.setSymbol(symbol);
    this.chartPanel.reloadSubscription();
  }

  public void setBidAskType(final BidAskType type) {

    // The value is always stored, but it is passed to the panel only when the panel exists and
    // holds a different value, which avoids redundant updates.
    this.bidAskType = type;
    if (this.chartPanel != null) {
      if (this.chartPanel.getBidAskType() == type) {
        return;
      }
      this.chartPanel.setBidAskType(type);
    }
  }

  public void setChartListener(ChartFragmentListener listener) {
    this.chartListener = listener;
  }

  public void setChartPanelVisible(boolean visible) {
    // Does nothing until the panel and the selector are both set.
    if (this.chartPanel == null || this.intervalSelector == null) {
      return;
    }

    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (visible) {
      transaction.show(this.chartPanel);
      this.intervalSelector.setVisibility(View.VISIBLE);
    } else {
      transaction.hide(this.chartPanel);
      this.intervalSelector.setVisibility(View.GONE);
    }
    // commitAllowingStateLoss lets this run after state has been saved, and
    // executePendingTransactions applies the change at once so isChartPanelHidden reflects it
    // right away.
    transaction.commitAllowingStateLoss();
    fragmentManager.executePendingTransactions();
  }

  public void setOrderSettingEnabled(boolean enabled) {
    // Needs tradePanelHeader to be assigned, as does setSymbolEnabled below.
    this.tradePanelHeader.setEnableOrderSetting(enabled);
  }

  public void setSymbolEnabled(boolean enabled) {
    this.tradePanelHeader.setEnableSymbol(enabled);
  }

  public void setRate(Rate rate) {
    // Calls made before the header is assigned are dropped.
    if (this.tradePanelHeader != null) {
      this.tradePanelHeader.setRate(rate);
    }
  }
}
