/*
 * Concrete fragment host that inflates the container layout, binds the navigation bar and tab host
 * from it, and fills the child tab from screenConfig when one is present. The config arrives as
 * the "screenContainerArgs" argument, which Builder.setScreenConfig writes, and onCreate reads it
 * before any view exists. onDestroyView clears every view reference.
 */
package app.screen;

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
import app.screen2.ScreenContainerArgs;

public final class ScreenContainerFragment extends BaseScreenFragment implements ViewFinder, ViewBindable {

  private View containerView;
  private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
  private final Map<Class<?>, Object> instanceCache = new HashMap<Class<?>, Object>();

  private void initBindings(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    restoreScreenConfig();
  }

  /**
   * Missing arguments or a missing key leave screenConfig null, and attachTabHost then adds no
   * tab.
   */
  private void restoreScreenConfig() {
    Bundle args = getArguments();
    if (args != null && args.containsKey("screenContainerArgs")) {
      screenConfig = args.getParcelable("screenContainerArgs");
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    navigationBar = finder.findView(R.id.navigation_bar);
    tabHost = finder.findView(android.R.id.tabhost);
    // Both fields must be set first, because attachTabHost and the bar update use them.
    attachTabHost();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null while no view exists.
    return containerView == null ? null : (T) containerView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's registry for registration and config restore, then puts the
    // previous one back after super.onCreate.
    final ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(viewBinder);
    initBindings(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    containerView = super.onCreateView(inflater, container, savedInstanceState);

    // Inflates the container layout only when the superclass returns no view.
    if (containerView == null) {
      containerView = inflater.inflate(R.layout.screen_container_fragment, container, false);
    }

    return containerView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    containerView = null;
    navigationBar = null;
    tabHost = null;
  }

  public static class Builder extends FragmentBuilder<Builder, BaseScreenFragment> {

    @Override
    public BaseScreenFragment build() {
      ScreenContainerFragment fragment = new ScreenContainerFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public Builder setScreenConfig(ScreenContainerArgs screenConfig) {
      // Uses the same key restoreScreenConfig reads; the config goes into the Bundle as a
      // Parcelable.
      args.putParcelable("screenContainerArgs", screenConfig);
      return this;
    }

  }
}
