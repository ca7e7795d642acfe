/*
 * Supplies the tab host view and saved-state handling for TickHistoryTabsBaseFragment. onCreate
 * restores searchCondition from saved state before the base onCreate, which creates a default
 * condition only on a fresh start. onCreateView keeps the root view, and onViewCreated binds the
 * tab host and runs setupTabs. The condition is saved in onSaveInstanceState, and view references
 * are cleared in onDestroyView.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * ティック履歴画面のタブの親画面
 *
 */
public final class TickHistoryViewSelectFragment extends TickHistoryTabsBaseFragment implements
        ViewFinder,
        ViewBindable {

  public static class TickHistoryViewSelectFragmentBuilder extends FragmentBuilder<TickHistoryViewSelectFragmentBuilder, TickHistoryTabsBaseFragment> {

    @Override
    public TickHistoryTabsBaseFragment build() {
      TickHistoryViewSelectFragment fragment = new TickHistoryViewSelectFragment();
      // Arguments are passed through unchanged; this fragment reads its condition from saved
      // state, not from arguments.
      fragment.setArguments(args);
      return fragment;
    }

  }

  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();

  private View rootView;

  private void restoreState(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    restoreSearchCondition(savedInstanceState);
  }

  private void restoreSearchCondition(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      // On a fresh start, searchCondition is left for the base onCreate to create.
      return;
    }

    this.searchCondition = (HistoryTickSearchCondition) savedInstanceState.getSerializable("searchCondition");
  }

  public static TickHistoryViewSelectFragmentBuilder builder() {
    return new TickHistoryViewSelectFragmentBuilder();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // 条件の保存
    outState.putSerializable("searchCondition", searchCondition);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    // tabHost must be set before setupTabs, which uses it right away.
    this.tabHost = finder.findView(android.R.id.tabhost);

    setupTabs();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null outside the span from onCreateView to onDestroyView.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // restoreState runs before super.onCreate, so the base either sees the restored condition or
    // creates a default; the previous registry is put back afterwards.
    ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(com.dmm.DMMBitcoin.R.layout.history_tick_view_select_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Dropped so the fragment holds no views of the destroyed hierarchy.
    rootView = null;
    tabHost = null;
  }
}
