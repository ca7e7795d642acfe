/*
 * Builds the rate pager fragment with its view-model key stored in the arguments, and looks up its
 * views by id. In onCreate the fragment's own ViewBinderRegistry is made current while the
 * fragment registers itself and reads the key, and only then does the parent's onCreate run.
 * onCreateView keeps the root, onViewCreated asks the registry to bind, and bindViews finds the
 * status bar, pager and tab bar before calling setupViews.
 */
package app.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * Subclass of RatePagerFragment that binds its views and arguments.
 *
 * @see RatePagerFragment
 */
public final class RateListFragment2 extends RatePagerFragment implements ViewFinder, ViewBindable {

  private final ViewBinderRegistry viewInjector = new ViewBinderRegistry();
  private final Map<Class<?>, Object> componentsByType = new HashMap<>();
  private View rootView;

  public static RateListFragmentBuilder builder() {
    return new RateListFragmentBuilder();
  }

  private void injectDependencies(Bundle savedInstanceState) {
    // Runs while onCreate has made viewInjector the current registry, the same registry that
    // bindAll uses in onViewCreated.
    ViewBinderRegistry.registerBinder(this);
    readViewModelKey();
  }

  private void readViewModelKey() {
    Bundle args = getArguments();
    // Without arguments or without the key, viewModelKey keeps its existing value. The key string
    // must match the one withViewModelKey writes.
    if (args != null && args.containsKey("viewModelKey")) {
      this.viewModelKey = args.getString("viewModelKey");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewInjector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    this.statusBarView = finder.findView(R.id.status_bar_view);
    this.pager = finder.findView(R.id.pager);
    this.tabBar = finder.findView(R.id.tab);
    setupViews();
  }

  // the following implements ViewFinder

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T findView(int viewId) {
    // Returns null before onCreateView and after onDestroyView, when no root is held. The cast is
    // unchecked, so a mismatched target type fails at the caller.
    return rootView == null ? null : (T) this.rootView.findViewById(viewId);
  }

  // the following are Fragment lifecycles

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ViewBinderRegistry prev = ViewBinderRegistry.swapCurrent(viewInjector);
    // The key must be read before super.onCreate, because the parent's onCreate subscribes to
    // ViewModelStore with viewModelKey. The previous registry is restored afterwards.
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(prev);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view == null) {
      // Inflates the rate list layout when the parent supplies no view. attachToRoot is false
      // because the fragment system adds the view to the container itself.
      view = inflater.inflate(R.layout.rate_list_fragment, container, false);
    }
    this.rootView = view;
    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these stops the fragment from holding views of a destroyed hierarchy while the
    // fragment instance lives on.
    this.rootView = null;
    this.statusBarView = null;
    this.pager = null;
    this.tabBar = null;
  }

  public static class RateListFragmentBuilder
      extends FragmentBuilder<RateListFragmentBuilder, RatePagerFragment> {

    @Override
    public RatePagerFragment build() {
      RateListFragment2 fragment = new RateListFragment2();
      fragment.setArguments(this.args);
      return fragment;
    }

    public RateListFragmentBuilder withViewModelKey(String viewModelKey) {
      // Written under the same "viewModelKey" key that readViewModelKey reads back in onCreate.
      this.args.putString("viewModelKey", viewModelKey);
      return this;
    }
  }
}
