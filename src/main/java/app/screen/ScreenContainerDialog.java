/*
 * Concrete dialog host that inflates its own container layout, finds the navigation bar and tab
 * host in it, and then builds the child tab. onCreate restores screenConfig from the
 * "screenContainerArgs" argument, and onViewCreated triggers view binding. onDestroyView drops
 * every view reference, so a later view is bound afresh.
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

public final class ScreenContainerDialog extends BaseScreenDialog implements ViewFinder, ViewBindable {

  private View containerView;
  private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
  private final Map<Class<?>, Object> instanceCache = new HashMap<Class<?>, Object>();

  public static Builder builder() {
    return new Builder();
  }

  private void initBindings(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    restoreScreenConfig();
  }

  private void restoreScreenConfig() {
    Bundle args = getArguments();
    // Leaves screenConfig unchanged when there are no arguments or no config under that key.
    if (args != null && args.containsKey("screenContainerArgs")) {
      screenConfig = args.getParcelable("screenContainerArgs");
    }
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
    // Both fields must be assigned before this call, because setupTabs reads them.
    setupTabs();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Null before onCreateView and after onDestroyView, since containerView is set only between
    // them.
    return containerView == null ? null : (T) containerView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This instance's registry is current only during registration, config restore and
    // super.onCreate; after that the previous registry is put back.
    final ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(viewBinder);
    initBindings(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Falls back to the container layout when the superclass supplies no view.
    containerView = super.onCreateView(inflater, container, savedInstanceState);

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

  public static class Builder extends FragmentBuilder<Builder, BaseScreenDialog> {

    @Override
    public BaseScreenDialog build() {
      // The builder's args become the dialog's args, read back in restoreScreenConfig.
      ScreenContainerDialog dialog = new ScreenContainerDialog();
      dialog.setArguments(args);
      return dialog;
    }
  }
}
