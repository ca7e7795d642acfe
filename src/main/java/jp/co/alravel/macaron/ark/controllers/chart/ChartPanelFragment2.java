/*
 * Chart panel fragment that reads its settings from fragment arguments and binds an interval
 * selector and a header view. onCreate swaps in this instance's notifier, registers for view
 * callbacks and copies the arguments into inherited fields before super.onCreate, then restores
 * the previous notifier. onCreateView keeps the root view; onViewCreated then fires onViewChanged,
 * which finds the two views by id and calls initViews. onDestroyView drops the view references,
 * and the nested builder writes argument keys that readArguments reads.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import com.dmm.DMMBitcoin.R;

public final class ChartPanelFragment2
    extends ChartFragment4
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
  public static ChartPanelFragmentBuilder builder()
  {
    return new ChartPanelFragmentBuilder();
  }

  private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
  private final java.util.Map<Class<?>, Object> instances = new java.util.HashMap();
  private android.view.View rootView;

  private void initFromState(android.os.Bundle state)
  {
    // Registers on the notifier that onCreate has just made current, which is the injector that
    // onViewCreated later notifies.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
  }

  private void readArguments()
  {
    // Without arguments every field keeps its current value. Each key below likewise overwrites
    // its field only when present, so a missing key leaves the default in place.
    android.os.Bundle source = getArguments();
    if (source == null) {
      return;
    }
    if (source.containsKey("settingMode")) {
      tradePanelSettingMode = ((jp.co.alravel.macaron.ark.enums.ChartPanelSettingMode)source.getSerializable("settingMode"));
    }
    if (source.containsKey("chartPanelIntervalMode")) {
      intervalMode = ((jp.co.alravel.macaron.ark.enums.ChartPanelIntervalMode)source.getSerializable("chartPanelIntervalMode"));
    }
    if (source.containsKey("enableSymbol")) {
      symbolEnabled = source.getBoolean("enableSymbol");
    }
    if (source.containsKey("bidAskType")) {
      bidAskType = ((jp.co.alravel.macaron.ark.enums.BidAskType)source.getSerializable("bidAskType"));
    }
    if (source.containsKey("headerViewVisible")) {
      headerVisible = source.getBoolean("headerViewVisible");
    }
    if (source.containsKey("viewType")) {
      headerViewType = ((jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView.ViewType)source.getSerializable("viewType"));
    }
    if (source.containsKey("showSliderOnlyPressing")) {
      sliderEnabled = source.getBoolean("showSliderOnlyPressing");
    }
  }

  @Override
  public void onViewCreated(android.view.View view, android.os.Bundle state)
  {
    super.onViewCreated(view, state);
    injector.notifyViewChanged(this);
  }

  @Override
  public <T extends android.view.View> T internalFindViewById(int id)
  {
    // Returns null before onCreateView has stored a root and after onDestroyView clears it.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(android.os.Bundle savedInstanceState)
  {
    // The swap must surround both initFromState and super.onCreate, so the registration lands on
    // this fragment's injector. The previous notifier is put back afterwards.
    final org.androidannotations.api.view.OnViewChangedNotifier old = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
    initFromState(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state)
  {
    // A root view from the superclass takes precedence. Only a null result leads to inflating
    // chart_panel_fragment, without attaching it to the container.
    rootView = super.onCreateView(inflater, container, state);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.chart_panel_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder)
  {
    intervalSelector = ((jp.co.alravel.macaron.ark.controllers.chart.IntervalSelectorView)finder.internalFindViewById(R.id.chart_panel_setting_view));
    tradePanelHeader = ((jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView)finder.internalFindViewById(R.id.chart_panel_header_view));
    // initViews runs only after both fields are assigned; either is null if its id is absent from
    // the layout.
    initViews();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clearing these references lets the destroyed view hierarchy be released while the fragment
    // lives on. The next onViewChanged assigns them again.
    rootView = null;
    intervalSelector = null;
    tradePanelHeader = null;
  }

  public static class ChartPanelFragmentBuilder
      extends org.androidannotations.api.builder.FragmentBuilder<ChartPanelFragmentBuilder, ChartFragment4>
  {
    @Override
    public ChartFragment4 build()
    {
      // The argument bundle is attached before the fragment is returned, so readArguments finds it
      // in onCreate.
      ChartPanelFragment2 fragment = new ChartPanelFragment2();
      fragment.setArguments(args);
      return fragment;
    }

    public ChartPanelFragmentBuilder withIntervalMode(jp.co.alravel.macaron.ark.enums.ChartPanelIntervalMode mode)
    {
      args.putSerializable("chartPanelIntervalMode", mode);
      return this;
    }

    public ChartPanelFragmentBuilder withHeaderViewVisible(boolean visible)
    {
      args.putBoolean("headerViewVisible", visible);
      return this;
    }

    public ChartPanelFragmentBuilder withSliderOnlyPressing(boolean onlyPressing)
    {
      args.putBoolean("showSliderOnlyPressing", onlyPressing);
      return this;
    }

    public ChartPanelFragmentBuilder withViewType(jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView.ViewType type)
    {
      args.putSerializable("viewType", type);
      return this;
    }
  }
}
