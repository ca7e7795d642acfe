package app.systeminformation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.SystemInformation;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 通知情報詳細画面(スワイプあり)です。
 */
public final class InformationDetailFragment extends InformationPagerFragment
    implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewBinder;
  private final Map<Class<?>, Object> injectedObjects;
  private View view;

  public InformationDetailFragment() {
    super();
    this.viewBinder = new OnViewChangedNotifier();
    this.injectedObjects = new HashMap<>();
  }

  /**
   * Arguments set on the builder are passed to setArguments on the new fragment before it is returned.
   */
  public static class InformationDetailFragmentBuilder extends FragmentBuilder<InformationDetailFragmentBuilder, InformationPagerFragment> {
    @Override
    public InformationPagerFragment build() {
      InformationDetailFragment fragment = new InformationDetailFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

  public static InformationDetailFragmentBuilder builder() {
    return new InformationDetailFragmentBuilder();
  }

  /**
   * Registers this fragment with the current notifier, which onCreate has made viewBinder, then reads
   * the args.
   */
  private void injectAndLoadArguments(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments();
  }

  // 前画面から渡されたインデックスと一覧を読み込む
  @SuppressWarnings("unchecked")
  private void injectFragmentArguments() {
    // These keys must match the ones openDetail in InformationListBaseFragment writes. A missing
    // key leaves its field unchanged, so initialPosition stays 0.
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("informationIndex")) {
        initialPosition = args.getInt("informationIndex");
      }
      if (args.containsKey("informationList")) {
        headers = (ArrayList<SystemInformation.Header>) args.getSerializable("informationList");
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onViewChanged(HasViews hasViews) {
    // All three views must be bound before the setup calls run. setupPagingView reads
    // headers.size(), so headers must be non-null by now.
    viewPager = (ViewPager) hasViews.internalFindViewById(R.id.view_pager);
    pagingView = (PagingView) hasViews.internalFindViewById(R.id.information_paging_view);
    statusBarView = (ConnectionStatusView) hasViews.internalFindViewById(R.id.status_bar_view);
    setupAdapter();
    setupPagingView();
    setupPageChangeListener();
  }

  /** {@inheritDoc} */
  @Override
  public <T extends View> T internalFindViewById(int resourceId) {
    // Gives null before the layout exists and after onDestroyView clears view.
    if (view == null) {
      return null;
    }
    return view.findViewById(resourceId);
  }

  /** {@inheritDoc} */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Bind all views to fields and register listeners
    viewBinder.notifyViewChanged(this);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate layout in parent
    view = super.onCreateView(inflater, container, savedInstanceState);
    // Fall back to own layout
    if (view == null) {
      // Used only when the superclass returned no view.
      view = inflater.inflate(R.layout.system_information_detail_fragment, container, false);
    }
    return view;
  }

  /** {@inheritDoc} */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // viewBinder is current only around argument loading and the superclass call. That way the
    // registration in injectAndLoadArguments attaches to it. The previous notifier is restored
    // afterwards.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
    injectAndLoadArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops view references so none are kept after onDestroyView. From then on, internalFindViewById returns
    // null.
    this.view = null;
    this.viewPager = null;
    this.pagingView = null;
    this.statusBarView = null;
  }
}
