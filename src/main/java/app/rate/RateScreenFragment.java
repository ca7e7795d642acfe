/*
 * Hosts the rate screen, with a chart panel and the rate pager as child fragments that share one
 * RateListViewModel. onCreate creates that model and stores it under "rateListViewModel", which is
 * also the key the pager is built with. The selected symbol flows through selectedSymbol: the
 * chart's default-symbol change writes it, and its observer updates the chart and switches the
 * pager's trade type. Opening the setting dialog or the chart's symbol picker pauses the chart and
 * rate polling, and dismissing them resumes both. Navigation bar actions toggle the chart's
 * visibility, which is persisted in Property, and open the settings.
 */
package app.rate;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.dmm.DMMBitcoin.R;

import java.util.List;

import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.screen2.TaggedValue;
import app.screen.BaseScreenDialog;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenProvider;
import app.screen.ScreenRouter;
import app.screen3.ScreenArgumentProvider;
import app.ui.ratesetting.RateSettingFragment;
import app.ui.ratesetting.RateSettingViewModel;
import jp.co.alravel.macaron.ark.controllers.chart.ChartFragment4;
import jp.co.alravel.macaron.ark.controllers.chart.ChartPanelFragment2;
import jp.co.alravel.macaron.ark.controllers.chart.EmptyChartEventListener;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView;
import jp.co.alravel.macaron.ark.enums.ChartPanelIntervalMode;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.FragmentFactory;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class RateScreenFragment extends BaseFragment
    implements ScreenProvider, ScreenArgumentProvider,
               INavigationBarListener {

  protected RatePagerFragment rateListFragment;
  protected ChartFragment4 rateChartPanel;

  private RateListViewModel viewModel;

  private void observeSymbol() {
    // Observes with the view lifecycle, so setUpPanels must run after the view exists.
    viewModel.selectedSymbol.observe(
        this.getViewLifecycleOwner(),
        this::onSymbolSelected);
  }

  private BaseScreenDialog createSettingDialog() {
    // The dialog is fetched by tag. setUpPanels calls this without showing it, which attaches
    // these listeners to a dialog already present under that tag.
    BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(
        this, ScreenContainerDialog.class, "rate_setting_fragment"
    );
    dialog.setScreenListener(this::onSettingDialogConfirmed);
    dialog.setOnDismissListener(this::onSettingDialogDismissed);
    return dialog;
  }

  private void setUpChartPanel() {
    rateChartPanel = FragmentUtils.findOrAddFragment(
        getChildFragmentManager(),
        R.id.rate_chart_panel_placeholder,
        "rate_chart_panel_fragment",
        new FragmentFactory<ChartFragment4>() {
          @Override
          public ChartFragment4 create() {
            return ChartPanelFragment2
                .builder()
                .withIntervalMode(ChartPanelIntervalMode.PROPERTY)
                .withHeaderViewVisible(true)
                .withSliderOnlyPressing(true)
                .withViewType(TradePanelHeaderView.ViewType.RATE_WITH_CHART)
                .build();
          }
        }
    );
    // Runs the pending child transaction so the panel from findOrAddFragment is attached before
    // its listener is set.
    getChildFragmentManager().executePendingTransactions();
    rateChartPanel.setChartEventListener(
        new EmptyChartEventListener() {
          /**
           * {@inheritDoc}
           */
          @Override
          public void onDefaultSymbolChanged(Symbol symbol) {
            // Setting selectedSymbol reaches onSymbolSelected through its observer; the visible
            // list then scrolls to the selection.
            viewModel.selectedSymbol.setValue(symbol);
            rateListFragment.getCurrentRateList().scrollToSelected();
          }

          /**
           * {@inheritDoc}
           */
          @Override
          public void onSymbolSelectRequested() {
            // Opening the picker or changing order settings pauses the chart and polling.
            // Dismissing the dialog or a load error resumes them.
            updateChartVisibility(true);
          }

          /**
           * {@inheritDoc}
           */
          @Override
          public void onSymbolDialogDismissed() {
            updateChartVisibility(false);
          }

          /**
           * {@inheritDoc}
           */
          @Override
          public void onOrderSettingChanged() {
            updateChartVisibility(true);
          }

          /**
           * {@inheritDoc}
           */
          @Override
          public void onLoadError() {
            updateChartVisibility(false);
          }
        }
    );
  }

  private void setUpRateList() {
    rateListFragment = FragmentUtils.findOrAddFragment(
        getChildFragmentManager(),
        R.id.rate_list_placeholder,
        "rate_list_fragment",
        new FragmentFactory<RatePagerFragment>() {
          @Override
          public RatePagerFragment create() {
            return RateListFragment2
                .builder()
                .withViewModelKey("rateListViewModel")
                .build();
          }
        }
    );
  }

  private void setUpViewModel() {
    viewModel = new ViewModelProvider(this).get(RateListViewModel.class);
    // Published under the same key that setUpRateList gives the pager's builder.
    ViewModelStore.getInstance().storeViewModel("rateListViewModel", this, viewModel);
  }

  private void onSymbolSelected(Symbol symbol) {
    ChartFragment4 panel = rateChartPanel;
    panel.updateSymbol(symbol);
    // The pager follows the symbol's trade type, which also rebuilds its symbol list.
    rateListFragment.switchTradeType(symbol.getTradeType());
  }

  private void onSettingDialogConfirmed(
      ScreenHost screenHost,
      DialogHost dialogHost,
      TaggedValue result) {
    // Only a kind-zero result triggers the refresh.
    if (result.isKindZero()) {
      Symbol selectedSymbol = viewModel.selectedSymbol.getValue();
      TradeType tradeType = selectedSymbol.getTradeType();
      rateListFragment.switchTradeType(tradeType);
      // switchTradeType re-filters the rate lists through LiveData setValue, which dispatches
      // synchronously, so this list already reflects the new symbol settings.
      List<Rate> rates = viewModel.getRates(tradeType).getValue();
      boolean containsSelectedSymbol = false;
      for (Rate rate : rates) {
        if (rate.getSymbol().equals(selectedSymbol)) {
          containsSelectedSymbol = true;
          break;
        }
      }
      // fall back to the first listed symbol when the selected one is no longer shown
      if (!containsSelectedSymbol && !rates.isEmpty()) {
        // For example, if the selected symbol is no longer listed and the list now starts with Y,
        // then Z, Y becomes both the stored default and the selection. An empty list leaves the
        // selection unchanged.
        Symbol firstSymbol = rates.get(0).getSymbol();
        Property.setDefaultOrderSymbol(firstSymbol);
        viewModel.selectedSymbol.setValue(firstSymbol);
      }
    }
  }

  private void onSettingDialogDismissed(DialogInterface dialogInterface) {
    updateChartVisibility(false);
  }

  /**
   * true pauses the chart panel and stops rate polling (while a dialog is open); false resumes both.
   */
  private void updateChartVisibility(boolean visible) {
    rateChartPanel.setChartPaused(visible);
    rateListFragment.setRefreshing(visible);
  }

  private void updateNavigationBarChartButton(boolean activated) {
    ScreenHost screenHost = ScreenRouter.findHost(this);
    // Without a screen host there is no navigation bar to update.
    if (screenHost == null) {
      return;
    }
    NavigationBarView barView = screenHost.getNavigationBar();
    NavigationBarModel barModel = barView.getNavigationBarModel();
    barModel.setChartVisibleButtonActivated(activated);
    // The changed model is handed back to the bar view.
    barView.setNavigationBarModel(barModel);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onNavigationBarAction(
      NavigationBarView view,
      INavigationBarListener.ActionType action) {
    if (action == INavigationBarListener.ActionType.ChartVisibleClick) {
      // Toggles from the panel's actual hidden state but stores the requested value. On a small
      // screen, a request to show saves true while the panel stays hidden.
      boolean visible = !isChartVisible();
      showChartPanel(visible);
      Property.setVisibleChartPanelOnRateList(visible);
      return true;
    }
    if (action == INavigationBarListener.ActionType.SettingClick) {
      BaseScreenDialog dialog = createSettingDialog();
      dialog.startScreenWithTitleAndArgs(
          RateSettingFragment.class,
          getString(R.string.rate_setting_title),
          RateSettingViewModel.createArguments(rateListFragment.getSelectedTradeType())
      );
      updateChartVisibility(true);
      return true;
    }
    // Any other action is left unhandled.
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    Symbol symbol = Property.getDefaultOrderSymbol();
    // Each resume reloads the stored default symbol into selectedSymbol, from where observeSymbol
    // passes it to the chart and the pager.
    viewModel.selectedSymbol.setValue(symbol);
  }

  protected void setUpPanels() {
    observeSymbol();
    createSettingDialog();
    // Restores the saved visibility; the navigation bar button follows what is actually shown.
    showChartPanel(Property.isVisibleChartPanelOnRateList());
  }

  /**
   * チャートパネルの表示/非表示を取得します。
   *
   * @return 表示中の場合true
   */
  public boolean isChartVisible() {
    return !rateChartPanel.isHidden();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Screen getScreen() {
    return Screen.Rate;
  }

  /**
   * チャートパネルの表示/非表示を設定します。
   *
   * @param visible 表示する場合true
   */
  public void showChartPanel(boolean visible) {
    // The panel is shown only on large-screen devices. visible true on a smaller device still
    // hides the panel and deactivates the chart button.
    boolean realVisible = visible && AppUtils2.isLargeScreenDevice();
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    ChartFragment4 panel = rateChartPanel;
    transaction = realVisible ? transaction.show(panel) : transaction.hide(panel);
    transaction.commit();

    updateNavigationBarChartButton(realVisible);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setUpViewModel();
    setUpChartPanel();
    setUpRateList();
  }

  @Override
  public ScreenArgument getScreenArgument() {
    return new ScreenArgument(Screen.Rate);
  }
}
