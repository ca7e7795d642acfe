/*
 * Supplies the layout and view binding for the multi-close base fragment. onCreateView inflates
 * trade_multi_close_fragment unless the superclass returns a view, and keeps the root for
 * findView. After onViewCreated, the fragment's ViewBinderRegistry calls bindViews, which fetches
 * the tab bar, pager and status bar before running the base class setupViews. onDestroyView clears
 * all of these references. Instances come from the nested builder, which passes its arguments
 * through setArguments.
 */
package app.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;

/**
 * 一括決済画面.
 */
public final class TradeMultiCloseFragment extends TradeMultiCloseBaseFragment
    implements ViewFinder, ViewBindable {

  public static TradeMultiCloseBuilder builder() {
    return new TradeMultiCloseBuilder();
  }

  /**
   * Non-null only between onCreateView and onDestroyView.
   */
  private View rootView;

  private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();

  private final Map<Class<?>, Object> extras = new HashMap();

  private void bindDependencies(Bundle savedInstanceState) {
    // Called while this.viewBinder is the current registry, because onCreate swaps it in first.
    ViewBinderRegistry.registerBinder(this);
  }

  /**
   * View生成後処理.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstance) {
    super.onViewCreated(view, savedInstance);
    // Binding happens here, after the layout exists, so the lookups in bindViews succeed.
    viewBinder.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    // All three views are assigned before setupViews, which uses them to set up the pager, tab bar
    // and status bar.
    tabBar = finder.findView(R.id.tab);
    viewPager = finder.findView(R.id.close_pager);
    statusBar = finder.findView(R.id.status_bar_view);
    setupViews();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null before onCreateView and after onDestroyView clears rootView.
    return (T) (this.rootView == null ? null : this.rootView.findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The registry is swapped in around bindDependencies and super.onCreate, and the previous one is put
    // back afterwards.
    ViewBinderRegistry lastBindable = ViewBinderRegistry.swapCurrent(this.viewBinder);
    bindDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(lastBindable);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // A non-null view from the superclass is kept as is. Otherwise the layout is inflated without
    // attaching it to the container.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView =
          inflater.inflate(R.layout.trade_multi_close_fragment, container, false /* attachToRoot */);
    }

    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these fields keeps findView returning null and drops references to the destroyed
    // view tree.
    this.rootView = null;
    this.tabBar = null;
    this.viewPager = null;
    this.statusBar = null;
  }

  public static class TradeMultiCloseBuilder
      extends FragmentBuilder<TradeMultiCloseBuilder, TradeMultiCloseBaseFragment> {

    public TradeMultiCloseBuilder() {
      super();
    }

    @Override
    public TradeMultiCloseBaseFragment build() {
      // The builder is typed on the base class, but build always creates this subclass.
      TradeMultiCloseFragment fragment = new TradeMultiCloseFragment();
      // Arguments set on the builder reach the fragment through setArguments.
      fragment.setArguments(args);

      return fragment;
    }
  }
}
