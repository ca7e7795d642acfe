/*
 * Shows the cashflow list screen by extending CashflowListFragment with view lookup, click wiring
 * and state saving. onCreate makes this fragment's own ViewBinderRegistry current, registers the
 * fragment and restores the saved search condition, then puts the previous registry back.
 * onCreateView keeps the root view that findView searches, and onViewCreated hands the fragment to
 * the registry's bindAll. bindViews assigns the parent's view fields, attaches click listeners
 * that call parent methods, then runs the parent's setup. onDestroyView clears every view
 * reference, and builder() produces this subclass with its accumulated arguments.
 */
package app.cashflow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.CashflowListSearchCondition;

/**
 * View injector for {@link CashflowListFragment} class.
 *
 *
 */
public final class CashflowListFragment2 extends CashflowListFragment implements ViewFinder, ViewBindable {

  /**
   * Set in onCreateView and cleared in onDestroyView; while it is null, findView returns null.
   */
  private View rootView;
  /**
   * Registry owned by this fragment: it is made current only for the duration of onCreate and is
   * asked to bind views in onViewCreated.
   */
  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

  /**
   * Inject non views and restore state.
   *
   * @param savedInstanceState saved instance
   */
  private void injectAndRestoreState(final Bundle savedInstanceState) {
    // Runs while this fragment's own registry is current, because onCreate swaps it in before
    // calling here.
    ViewBinderRegistry.registerBinder(this);
    this.restoreSearchCondition(savedInstanceState);
  }

  /**
   * Restore {@link CashflowListSearchCondition}.
   *
   * @param savedInstanceState saved instance
   */
  private void restoreSearchCondition(final Bundle savedInstanceState) {
    // On a first creation there is no bundle, so searchCondition keeps whatever value it already
    // holds.
    if (savedInstanceState == null) {
      return;
    }

    // Reads back the value that onSaveInstanceState stored under the same key; the cast expects a
    // CashflowListSearchCondition or null.
    searchCondition = (CashflowListSearchCondition) savedInstanceState.getSerializable("searchCondition");
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putSerializable("searchCondition", searchCondition);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Runs after super.onViewCreated, by which time onCreateView has set rootView, so findView
    // lookups search the inflated layout.
    injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder view) {
    // A lookup returns null when the layout lacks the id, which is why listeners below are
    // attached only to non-null views.
    listView = (ListView) view.findView(R.id.cashflow_list_view);
    emptyText = (TextView) view.findView(R.id.empty_message);
    updatedView = (ConnectionStatusView) view.findView(R.id.status_bar_view);
    filterButton = (Button) view.findView(R.id.setting_button);
    pager = (PagingView) view.findView(R.id.cashflow_list_paging_view);

    if (filterButton != null) {
      filterButton.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          CashflowListFragment2.this.openSettingDialog();
        }
      });
    }

    if (listView != null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
          CashflowListFragment2.this.onItemClick(position);
        }
      });
    }

    // The parent's setup methods run only after every view field is assigned and both listeners
    // are attached.
    this.initView();
    this.onSettingClick();
    this.initPager();
  }

  @Override
  public <T extends View> T findView(final int id) {
    if (rootView == null) {
      return null;
    }

    // Unchecked cast: if the caller asks for the wrong view type, the ClassCastException surfaces
    // at the caller's assignment.
    return (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // swapCurrent returns the registry that was current before; restoring it at the end keeps the
    // swap confined to this call.
    final ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);

    this.injectAndRestoreState(savedInstanceState);

    // Registration and state restore both happen before the parent's onCreate runs.
    super.onCreate(savedInstanceState);

    ViewBinderRegistry.swapCurrent(previous);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // The parent's view is used when it supplies one; otherwise the layout is inflated without
    // attaching, because the fragment framework adds the returned view to the container itself.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.cashflow_list_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Dropping these references lets the old view hierarchy be collected while the fragment
    // instance itself stays alive.
    this.rootView = null;
    listView = null;
    emptyText = null;
    updatedView = null;
    filterButton = null;
    pager = null;
  }

  public static CashflowListFragmentBuilder builder() {
    return new CashflowListFragmentBuilder();
  }

  public static class CashflowListFragmentBuilder extends FragmentBuilder<CashflowListFragmentBuilder, CashflowListFragment> {

    @Override
    public CashflowListFragment build() {
      // Always builds the subclass, so callers typed to CashflowListFragment still get view
      // binding; the builder's args become the fragment arguments.
      final CashflowListFragment2 f = new CashflowListFragment2();
      f.setArguments(args);
      return f;
    }
  }
}
