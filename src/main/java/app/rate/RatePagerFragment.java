/*
 * Hosts a two-page pager of rate lists, EX then FX, driven by a RateListViewModel that it obtains
 * from ViewModelStore under viewModelKey. onCreate subscribes to the store, and when the model
 * arrives, polling results are observed and, if a view already exists, the update time and trade
 * type are bound. setupViews, which runs once the views are found, binds as well and installs the
 * adapter and listeners, so binding happens whichever of the two comes last. Pager swipes, tab
 * taps and switchTradeType all write tradeType, and selectTradeType moves the pager and the tab
 * bar to match.
 */
package app.rate;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.base.BaseFragment;
import app.common.data.Outcome;
import app.fragment.TaggedFragmentPagerAdapter;
import app.navigation.ErrorListener;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.enums.TradeType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;

/**
 * Fragment that shows a list of rates in EX and FX.
 */
public class RatePagerFragment extends BaseFragment {

  /**
   * The order defines the page positions: EX is page 0 and FX is page 1.
   */
  private static final List<TradeType> TRADE_TYPES = Arrays.asList(TradeType.EX, TradeType.FX);

  protected ViewPager pager;
  TabBar tabBar;
  ConnectionStatusView statusBarView;
  private RateListViewModel viewModel;
  protected String viewModelKey;

  void setupViews() {
    bindViewModel();
    setUpViewPager();
  }

  private void setUpViewPager() {
    pager.setAdapter(new TaggedFragmentPagerAdapter(getChildFragmentManager()) {
      @Override
      public int getCount() {
        return TRADE_TYPES.size();
      }

      @Override
      public Fragment getItem(int position) {
        // Each page is a child list fragment built with the same view-model key, so both pages
        // read the one shared model.
        Fragment fragment = RateListChildFragment
            .builder()
            .setViewModelKey(viewModelKey)
            .setTradeType(TRADE_TYPES.get(position))
            .build();
        return fragment;
      }
    });
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        viewModel.tradeType.setValue(TRADE_TYPES.get(position));
      }
    });
    tabBar.setTabBarListener(this::onTabSelected);
  }

  private void bindViewModel() {
    // ViewModelが存在しないときはスキップ
    if (this.getView() == null || viewModel == null) {
      return;
    }
    // observe the values
    LifecycleOwner owner = this.getViewLifecycleOwner();
    // These observers use the view lifecycle, so they are removed when the view is destroyed.
    viewModel.updatedDatetime.observe(owner, this::applyUpdatedDatetime);
    viewModel.tradeType.observe(owner, this::selectTradeType);
  }

  private void applyUpdatedDatetime(Date dt) {
    this.statusBarView.setUpdatedDatetime(dt);
  }

  private void selectTradeType(TradeType tradeType) {
    // A trade type missing from TRADE_TYPES gives index -1.
    int index = TRADE_TYPES.indexOf(tradeType);
    pager.setCurrentItem(index);
    tabBar.setCurrentItem(index);
  }

  private void onTabSelected(View view, int position) {
    viewModel.tradeType.setValue(TRADE_TYPES.get(position));
  }

  private void observeRates() {
    // Uses the fragment rather than the view lifecycle, because this runs from onViewModelReady,
    // which can come before any view exists.
    viewModel.rateLoader.observe(this, this::onRatesChanged);
    viewModel.rateLoader.results.observe(this, this::onRatesLoaded);
  }

  private void onRatesChanged(List<Rate> rates) {
    viewModel.updateRates(rates);
  }

  private void onRatesLoaded(Outcome outcome) {
    // Returns only for a success that is not a session timeout. A failure, or a success carrying a
    // session-timeout error, marks the bar disconnected and passes the error to the host activity,
    // which must implement ErrorListener.
    if (outcome.success && !AppUtils2.isSessionTimeout(outcome.error)) {
      return;
    }
    this.statusBarView.setDisconnected();
    ((ErrorListener) requireActivity()).onError(outcome.error);
  }

  public void setRefreshing(boolean refreshing) {
    // true stops polling and false restarts it. RateScreenFragment passes true while a dialog or
    // the symbol picker is open.
    if (refreshing) {
      viewModel.rateLoader.stopPolling();
    } else {
      viewModel.rateLoader.startPolling();
    }
  }

  /**
   * Switches the current trade type.
   *
   * @param tradeType tradeType to switch to
   */
  public void switchTradeType(TradeType tradeType) {
    viewModel.tradeType.setValue(tradeType);
    // Resetting the symbol list re-filters both rate lists and sends the new condition to the
    // loader.
    viewModel.resetSymbolList();
  }

  /**
   * Fetches the currently visible rate list.
   */
  public RateListFragment getCurrentRateList() {
    return (RateListFragment) AppUtils2.getCurrentFragment(pager);
  }

  /**
   * Fetches the currently activated trade type.
   */
  public TradeType getSelectedTradeType() {
    return viewModel.tradeType.getValue();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // viewModel stays null until the store reports the model, so every method that uses it depends
    // on this callback having run first.
    ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
  }

  private void onViewModelReady(String key, ViewModel value) {
    viewModel = (RateListViewModel) value;
    observeRates();
    bindViewModel();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-reads the interval setting on each resume; the model passes any change on to its poller.
    viewModel.rateInterval.setValue(Property.getRateInterval().getSeconds());
  }
}
