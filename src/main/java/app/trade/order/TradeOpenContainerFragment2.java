/*
 * Concrete container for the new-order screens. onCreate makes this fragment's ViewBinderRegistry
 * current, registers the fragment and reads two view-model keys from its arguments, then calls
 * super and restores the previous registry. The container layout is inflated unless the superclass
 * supplies one. After the view is created, bindAll leads to bindViews, which assigns the tab bar
 * and pager and then calls setupContent. Builder writes the same argument keys that readArguments
 * reads.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.androidannotations.api.builder.FragmentBuilder;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.TabBar;

/**
 * 引数の読み込みとビューのバインドを行う {@link TradeOpenContainerFragment} の実装.
 */
public final class TradeOpenContainerFragment2 extends TradeOpenContainerFragment
    implements ViewFinder, ViewBindable {
  public static Builder builder() {
    return new Builder();
  }

  private final ViewBinderRegistry injector = new ViewBinderRegistry();
  private final Map<Class<?>, Object> componentMap = new HashMap<>();

  private View rootView;

  /**
   * savedInstanceState is not used; registration comes before readArguments, and both run before
   * super.onCreate.
   */
  private void injectDependencies(final Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    readArguments();
  }

  private void readArguments() {
    final Bundle params = getArguments();
    // A missing bundle or key leaves the field at its current value; the key strings must match
    // the ones written by Builder.
    if (params != null) {
      if (params.containsKey("viewModelKey")) {
        this.tradeViewModelKey = params.getString("viewModelKey");
      }
      if (params.containsKey("viewModelRatePanelKey")) {
        this.rateViewModelKey = params.getString("viewModelRatePanelKey");
      }
    }
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.bindAll(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void bindViews(final ViewFinder finder) {
    this.tabBar = (TabBar) finder.findView(R.id.tab);
    this.viewPager = (ViewPager) finder.findView(R.id.order_pager);

    // setupContent runs only after both tabBar and viewPager are assigned; either one may be null
    // if its id is absent.
    setupContent();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends View> T findView(final int viewId) {
    // Returns null while no view exists.
    return (this.rootView == null) ? null : this.rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The previous registry is kept so it can be restored once super.onCreate returns.
    final ViewBinderRegistry injector = ViewBinderRegistry.swapCurrent(this.injector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(injector);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    // A layout from the superclass wins; otherwise the container layout is inflated without
    // attaching it.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);

    if (rootView == null) {
      this.rootView = inflater.inflate(
          R.layout.otcfx_open_container_fragment, container, false);
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    this.rootView = null;

    // Clearing these fields stops the fragment from keeping the destroyed views.
    this.tabBar = null;
    this.viewPager = null;
  }

  /**
   * Each setter stores its value under the same argument key that readArguments looks for, and
   * returns the builder so calls can be chained.
   */
  public static class Builder extends FragmentBuilder<Builder, TradeOpenContainerFragment> {
    /**
     * {@inheritDoc}
     */
    @Override
    public TradeOpenContainerFragment build() {
      final TradeOpenContainerFragment2 instance = new TradeOpenContainerFragment2();
      instance.setArguments(this.args);

      return instance;
    }

    public Builder setViewModelKey(final String value) {
      args.putString("viewModelKey", value);
      return this;
    }

    public Builder setViewModelRatePanelKey(final String value) {
      args.putString("viewModelRatePanelKey", value);
      return this;
    }
  }
}
