/*
 * Subclasses STOTCEXOpenMarketConfirmFragment to add view binding and keep isOrderRequesting
 * across recreation. onSaveInstanceState writes the flag, and onCreate's inject step reads it back
 * before super.onCreate. The view from onCreateView is kept in rootView_ for findView. Once the
 * view is created, bindAll leads to bindViews, which calls initViews.
 * OpenMarketConfirmFragmentBuilder returns this subclass with the builder's arguments.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class STOTCEXOpenMarketConfirmFragment_ extends STOTCEXOpenMarketConfirmFragment
    implements ViewFinder, ViewBindable {
  /**
   * Made current only during onCreate, and asked to bind after the view is created.
   */
  private final ViewBinderRegistry injectionHelper =
      new ViewBinderRegistry();
  private View rootView_;

  private final Map<Class<?>, Object> injectedObjects_ = new HashMap<>();

  public static OpenMarketConfirmFragmentBuilder builder() {
    return new OpenMarketConfirmFragmentBuilder();
  }

  private void inject(Bundle savedInstanceState) {
    // Saved state is restored before the binder is registered and before super.onCreate runs.
    restoreSavedInstanceState(savedInstanceState);
    ViewBinderRegistry.registerBinder(this);
  }

  private void restoreSavedInstanceState(Bundle savedInstanceState) {
    // No saved state, as on a first creation: isOrderRequesting keeps its default.
    if (savedInstanceState == null) {
      return;
    }
    // For example, if the fragment is recreated after saving true, the flag is true again before
    // super.onCreate runs. getBoolean gives false if the key is missing.
    isOrderRequesting = savedInstanceState.getBoolean("isOrderRequesting");
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // The key must match the one read in restoreSavedInstanceState, or the flag silently comes
    // back as false.
    savedInstanceState.putBoolean("isOrderRequesting", isOrderRequesting);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the base onViewCreated with rootView_ already set, so initViews can look up
    // views.
    injectionHelper.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    // finder is not used; views come from findView.
    initViews();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null before onCreateView and after onDestroyView clears rootView_.
    return rootView_ == null ? null : rootView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's registry is current only around inject and super.onCreate. The previous registry
    // is restored afterwards.
    ViewBinderRegistry previous_ = ViewBinderRegistry.swapCurrent(injectionHelper);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previous_);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // findView searches this view; it stays null if the base class inflates nothing.
    rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    return rootView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared after the base teardown, so the released view hierarchy is not kept alive.
    rootView_ = null;
  }

  public static class OpenMarketConfirmFragmentBuilder extends FragmentBuilder<OpenMarketConfirmFragmentBuilder, STOTCEXOpenMarketConfirmFragment> {
    @Override
    public STOTCEXOpenMarketConfirmFragment build() {
      STOTCEXOpenMarketConfirmFragment_ fragment_ = new STOTCEXOpenMarketConfirmFragment_();
      // The builder's arguments go to setArguments before the fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
