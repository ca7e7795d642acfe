/*
 * Builds the tabbed chart container on top of ChartFragment and its own view-binding registry. In
 * onCreate, it makes its registry current, registers itself, reads the "isShowChartOrderInitially"
 * argument and restores the tab index and pending flag. It then puts the previous registry back
 * before returning. After the view exists, binding finds the tab host and sets up the tabs. The
 * same two values are written back in onSaveInstanceState under the keys they are read from.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;

public final class ChartFragment2 extends ChartFragment implements ViewFinder, ViewBindable {
  private View view;
  private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
  private final Map<Class<?>, Object> componentCache = new HashMap<>();

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Registration must happen while this fragment's registry is current, so this runs only inside
   * onCreate's swap.
   */
  private void restoreState(Bundle savedInstanceState) {
    // initialization
    ViewBinderRegistry.registerBinder(this);
    // read arguments
    readArguments();
    // restore instance state
    restoreInstanceState(savedInstanceState);
  }

  private void readArguments() {
    final Bundle arguments = getArguments();
    // Without the argument, showSingleChart keeps whatever value the superclass gave it.
    if (arguments != null && arguments.containsKey("isShowChartOrderInitially")) {
      this.showSingleChart = arguments.getBoolean("isShowChartOrderInitially");
    }
  }

  private void restoreInstanceState(Bundle state) {
    // Runs only on recreation. A fresh start keeps the default tab index and flag.
    if (state == null) {
      return;
    }
    this.selectedIndex = state.getInt("ixMultiChart");
    this.pendingRestore = state.getBoolean("tabChanged");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("ixMultiChart", this.selectedIndex);
    outState.putBoolean("tabChanged", this.pendingRestore);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding waits until the view exists, because findView returns null before onCreateView.
    viewBinder.bindAll(this);
  }

  @Override
  public void bindViews(final ViewFinder finder) {
    this.tabHost = finder.findView(android.R.id.tabhost);
    setupTabs();
  }

  @Override
  public <T extends View> T findView(int viewId) {
    return view == null ? null : view.findViewById(viewId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous registry is swapped back after super.onCreate, so a nested fragment's onCreate
    // does not register into this one.
    ViewBinderRegistry lastBinder = ViewBinderRegistry.swapCurrent(viewBinder);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(lastBinder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses a view supplied by the superclass when there is one, and otherwise inflates the chart
    // layout.
    this.view = super.onCreateView(inflater, container, savedInstanceState);
    if (this.view == null) {
      this.view = inflater.inflate(R.layout.chart_chart_fragment, container, false);
    }
    return this.view;
  }

  @Override
  public void onDestroyView() {
    // Drops the view and tab host so that nothing is reached through the destroyed view after this
    // point.
    super.onDestroyView();
    this.view = null;
    this.tabHost = null;
  }

  /**
   * Returns a ChartFragment2 typed as ChartFragment, carrying the arguments collected by the
   * builder.
   */
  public static class Builder extends FragmentBuilder<Builder, ChartFragment> {
    @Override
    public ChartFragment build() {
      ChartFragment2 f = new ChartFragment2();
      f.setArguments(args);
      return f;
    }
  }
}
