/*
 * Adds view binding to STOpenAccountFragment. onCreateView keeps the inflated view as rootView_,
 * which is what findView searches. onViewCreated runs bindAll on this fragment's registry, and the
 * resulting bindViews call starts loadInitialData. OpenAccountFragmentBuilder returns this
 * subclass rather than the base class, carrying the builder's arguments.
 */
package jp.co.alravel.macaron.ark.st.controllers.openaccount;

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

public final class STOpenAccountFragment_ extends STOpenAccountFragment
    implements ViewFinder, ViewBindable {
  /**
   * Made current while onCreate runs inject, and bound after the view is created.
   */
  private final ViewBinderRegistry injectionHelper =
      new ViewBinderRegistry();
  private View rootView_;

  private final Map<Class<?>, Object> injectedObjects_ = new HashMap<>();

  private void inject(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
  }

  public static OpenAccountFragmentBuilder builder() {
    // Each call starts a new builder with its own argument set.
    return new OpenAccountFragmentBuilder();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the base onViewCreated, with rootView_ already set, so loadInitialData can find
    // views through findView.
    injectionHelper.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    // The finder passed in is ignored.
    loadInitialData();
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
    // findView depends on this field; if super returns null, lookups return null too.
    rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    return rootView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared after the base teardown, so a later bindAll cannot reach views from the old
    // hierarchy.
    rootView_ = null;
  }

  public static class OpenAccountFragmentBuilder extends FragmentBuilder<OpenAccountFragmentBuilder, STOpenAccountFragment> {
    @Override
    public STOpenAccountFragment build() {
      STOpenAccountFragment_ fragment_ = new STOpenAccountFragment_();
      // The builder's arguments go to setArguments before the fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
