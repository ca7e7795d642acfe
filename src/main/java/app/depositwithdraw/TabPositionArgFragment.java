/*
 * Wraps DepositTabsFragment so currentTab can come from two sources: the "tabPosition" argument
 * set through the builder, and the same key in the saved instance state. In onCreate, with
 * injector installed as the current notifier, injectAndRestore applies the argument first and the
 * saved state second, then registers this as injector's listener. onViewCreated later fires
 * injector, which calls onViewChanged and initTabs. rootView holds the created view between
 * onCreateView and onDestroyView for internalFindViewById.
 */
package app.depositwithdraw;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabPositionArgFragment extends DepositTabsFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();
  private View rootView;

  private void injectAndRestore(Bundle savedInstanceState) {
    // Order matters: the saved state is applied last, so it overrides the argument. Example: built
    // with setTabPosition(2), the user moves to tab 1 and the fragment is recreated; the argument
    // sets 2, then the saved state sets 1, so tab 1 is kept.
    restoreTabPositionFromArguments();
    restoreTabPosition(savedInstanceState);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  private void restoreTabPositionFromArguments() {
    final BaseBundle state = getArguments();
    // Unlike restoreTabPosition, a missing key leaves currentTab as it was instead of letting
    // getInt fall back to 0.
    if (state == null || !state.containsKey("tabPosition")) {
      return;
    }
    currentTab = state.getInt("tabPosition");
  }

  private void restoreTabPosition(Bundle state) {
    if (state == null) {
      return;
    }
    currentTab = state.getInt("tabPosition");
  }

  public static TabPositionArgFragmentBuilder builder() {
    return new TabPositionArgFragmentBuilder();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The key is written on every save, so on recreation restoreTabPosition finds it and overrides
    // the argument value.
    outState.putInt("tabPosition", currentTab);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    initTabs();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null outside the span from onCreateView to onDestroyView.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
    // Runs before super.onCreate, so currentTab is restored when the superclass's onCreate runs.
    injectAndRestore(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                 ViewGroup container,
                 Bundle savedInstanceState) {
    return rootView = super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  public static class TabPositionArgFragmentBuilder
      extends FragmentBuilder<TabPositionArgFragmentBuilder, DepositTabsFragment> {

    @Override
    public DepositTabsFragment build() {
      TabPositionArgFragment instance = new TabPositionArgFragment();
      instance.setArguments(args);
      return instance;
    }

    public TabPositionArgFragmentBuilder setTabPosition(int value) {
      // Uses the same "tabPosition" key that restoreTabPositionFromArguments reads.
      args.putInt("tabPosition", value);
      return this;
    }
  }
}
