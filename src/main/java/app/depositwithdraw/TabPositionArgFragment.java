package app.depositwithdraw;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.injection.a_2;
import app.injection.b_2;
import app.injection.c_2;

public final class TabPositionArgFragment extends DepositTabsFragment
    implements a_2, b_2 {

  private final c_2 injector = new c_2();
  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();
  private View rootView;

  private void injectAndRestore(Bundle savedInstanceState) {
    // Arguments are read first and saved state second, so saved state wins: argument 2 with saved
    // 1 gives tab 1.
    restoreTabPositionFromArguments();
    restoreTabPosition(savedInstanceState);
    c_2.b(this);
  }

  private void restoreTabPositionFromArguments() {
    final BaseBundle state = i1();
    // The containsKey check means an argument bundle without "tabPosition" leaves currentTab
    // unchanged instead of setting it to 0.
    if (state == null || !state.containsKey("tabPosition")) {
      return;
    }
    currentTab = state.getInt("tabPosition");
  }

  private void restoreTabPosition(Bundle state) {
    // No key check here: a non-null bundle lacking "tabPosition" sets currentTab to 0.
    if (state == null) {
      return;
    }
    currentTab = state.getInt("tabPosition");
  }

  public static TabPositionArgFragmentBuilder builder() {
    return new TabPositionArgFragmentBuilder();
  }

  @Override
  public void I2(Bundle outState) {
    super.I2(outState);
    // Same key as both restore methods and setTabPosition; all four have to match.
    outState.putInt("tabPosition", currentTab);
  }

  @Override
  public void L2(View view, Bundle savedInstanceState) {
    super.L2(view, savedInstanceState);
    injector.a(this);
  }

  @Override
  public void P0(a_2 finder) {
    initTabs();
  }

  @Override
  public <T extends View> T e0(int id) {
    // Null outside the span from q2 to t2.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void m2(Bundle savedInstanceState) {
    final c_2 oldInjector = c_2.c(injector);
    // Runs before super.m2, so currentTab is restored when the superclass's m2 runs.
    injectAndRestore(savedInstanceState);
    super.m2(savedInstanceState);
    c_2.c(oldInjector);
  }

  @Override
  public View q2(LayoutInflater inflater,
                 ViewGroup container,
                 Bundle savedInstanceState) {
    return rootView = super.q2(inflater, container, savedInstanceState);
  }

  @Override
  public void t2() {
    super.t2();
    rootView = null;
  }

  public static class TabPositionArgFragmentBuilder
      extends x9.c_2<TabPositionArgFragmentBuilder, DepositTabsFragment> {

    @Override
    public DepositTabsFragment c() {
      TabPositionArgFragment instance = new TabPositionArgFragment();
      instance.x3(a);
      return instance;
    }

    public TabPositionArgFragmentBuilder setTabPosition(int value) {
      // Only the last value set is kept, since putInt replaces an earlier one for the key.
      a.putInt("tabPosition", value);
      return this;
    }
  }
}
