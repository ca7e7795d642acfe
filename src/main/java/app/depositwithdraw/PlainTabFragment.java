/*
 * Wraps WithdrawTabsFragment so that the view it creates is kept in rootView, currentTab is saved
 * and restored across recreation, and initTabs runs once the view exists. onCreate installs
 * injector as the current notifier, restores the tab, registers this as its listener, then puts
 * the previous notifier back. onViewCreated later fires injector, which calls onViewChanged and so
 * initTabs. internalFindViewById searches rootView, which onCreateView sets and onDestroyView
 * clears.
 */
package app.depositwithdraw;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * currentTab survives recreation through the "tabPosition" key written in onSaveInstanceState and read back in
 * restoreTabPosition.
 */
public final class PlainTabFragment extends WithdrawTabsFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();
  private View rootView;

  private void injectAndRestore(Bundle savedInstanceState) {
    restoreTabPosition(savedInstanceState);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  private void restoreTabPosition(Bundle state) {
    if (state == null) {
      return;
    }
    // Bundle.getInt returns 0 when the key is absent, so a saved state without "tabPosition"
    // resets currentTab to 0 rather than keeping its earlier value.
    currentTab = state.getInt("tabPosition");
  }

  public static PlainTabFragmentBuilder builder() {
    return new PlainTabFragmentBuilder();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written after super so the key lands in the same outState the superclass fills; the key
    // string must match the one restoreTabPosition reads.
    outState.putInt("tabPosition", currentTab);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Reached from onViewCreated, after onCreate has already restored currentTab.
    initTabs();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView has produced a view and after onDestroyView clears it.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
    // Runs before super.onCreate, so currentTab is already restored when the superclass's onCreate runs.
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

  public static class PlainTabFragmentBuilder
      extends FragmentBuilder<PlainTabFragmentBuilder, WithdrawTabsFragment> {

    @Override
    public WithdrawTabsFragment build() {
      PlainTabFragment instance = new PlainTabFragment();
      // args, filled through FragmentBuilder, become the fragment's arguments; this builder adds
      // no keys of its own.
      instance.setArguments(args);
      return instance;
    }
  }
}
