/*
 * Walkthrough screen fragment that wires its two buttons through ViewBinderRegistry. onCreate
 * makes this fragment's registry current while it registers itself and runs the parent's onCreate,
 * then puts the previous registry back. onCreateView caches the root view that findView searches,
 * and onViewCreated hands the fragment to the registry's bindAll. onDestroyView drops the cache,
 * so later lookups return null.
 */
package app.walkthrough2;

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
 * ウォークスルー画面。
 */
public final class WalkthroughFragment extends ChangeModeWalkThroughScreen
    implements ViewFinder, ViewBindable {
  /**
   * コンポーネントのキャッシュ。
   */
  private final Map<Class<?>, Object> components = new HashMap<>();

  /**
   * View のキャッシュ。
   */
  private View rootView;

  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  /**
   * savedInstanceState is not used; registration goes through the static registerBinder.
   */
  private void injectMembers(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
  }

  public static WalkthroughFragment.Builder builder() {
    return new WalkthroughFragment.Builder();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {

    // Either button may be missing from the layout; a null button gets no click handler.
    final View firstButton = finder.findView(R.id.walk_through_first_button);
    final View secondButton = finder.findView(R.id.walk_through_second_button);


    if (firstButton != null) {
      firstButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WalkthroughFragment.this.onNextClicked();
        }
      });
    }

    if (secondButton != null) {
      secondButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WalkthroughFragment.this.onSkipClicked();
        }
      });
    }


    // コンテンツをセットアップします。
    setUpContent();
  }

  @Override
  public <T extends View> T findView(int id) {
    View rootView = this.rootView;
    // Returns null before onCreateView and after onDestroyView, because rootView is set only
    // between them.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap ties the registration and the parent's onCreate to this fragment's injector. The
    // previous registry is restored afterwards so other code sees it again.
    final ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
    injectMembers(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  /**
   * WalkthroughFragment のビルダー。
   */
  public static class Builder extends FragmentBuilder<Builder, ChangeModeWalkThroughScreen> {
    public Builder(){
      super();
    }

    @Override
    public ChangeModeWalkThroughScreen build() {
      // Always builds a WalkthroughFragment, returned as its parent type.
      WalkthroughFragment fragment = new WalkthroughFragment();
      // The fragment receives the args collected by the builder.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
