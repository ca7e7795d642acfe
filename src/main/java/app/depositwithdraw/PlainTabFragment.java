package app.depositwithdraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.injection.a_2;
import app.injection.b_2;
import app.injection.c_2;

/**
 * currentTab survives recreation through the "tabPosition" key written in I2 and read back in
 * restoreTabPosition.
 */
public final class PlainTabFragment extends WithdrawTabsFragment
    implements a_2, b_2 {

  private final c_2 injector = new c_2();
  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();
  private View rootView;

  private void injectAndRestore(Bundle savedInstanceState) {
    restoreTabPosition(savedInstanceState);
    c_2.b(this);
  }

  private void restoreTabPosition(Bundle state) {
    // A null state means a first creation, so currentTab keeps its default. A non-null bundle
    // without the key sets it to 0.
    if (state == null) {
      return;
    }
    currentTab = state.getInt("tabPosition");
  }

  public static PlainTabFragmentBuilder builder() {
    return new PlainTabFragmentBuilder();
  }

  @Override
  public void I2(Bundle outState) {
    super.I2(outState);
    // Must match the key restoreTabPosition reads, or the tab is lost on recreation.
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
    // Null before q2 has produced a view and after t2 clears it.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void m2(Bundle savedInstanceState) {
    final c_2 oldInjector = c_2.c(injector);
    // Runs before super.m2, so currentTab is already restored when the superclass's m2 runs.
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

  public static class PlainTabFragmentBuilder
      extends x9.c_2<PlainTabFragmentBuilder, WithdrawTabsFragment> {

    @Override
    public WithdrawTabsFragment c() {
      PlainTabFragment instance = new PlainTabFragment();
      instance.x3(a);
      return instance;
    }
  }
}
