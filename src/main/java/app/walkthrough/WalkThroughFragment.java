/*
 * Walk-through screen built on WalkThroughOpenAccountScreen. Its two buttons call the next and
 * skip handlers, and setUpContent then prepares the content. onCreate installs this fragment's
 * registry around initialize and super.onCreate, so the self-registration lands there and nowhere
 * else. onCreateView keeps the superclass view as the root that findView searches. onDestroyView
 * drops that root, so a later view is bound afresh when onViewCreated runs again. The nested
 * builder creates a fresh fragment and passes it the collected arguments.
 */
package app.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * Registers itself in its own registry during onCreate and binds its buttons in onViewCreated.
 */
public final class WalkThroughFragment extends WalkThroughOpenAccountScreen implements ViewFinder, ViewBindable {
   /**
    * Owned by this instance and filled only while onCreate has it installed.
    */
   private final ViewBinderRegistry binderRegistry = new ViewBinderRegistry();
   /**
    * Non-null only between onCreateView and onDestroyView.
    */
   private View rootView;
   private final Map<Class<?>, Object> componentCache = new HashMap<>();

   @Override
   public void bindViews(ViewFinder finder) {
      // A missing button yields null and simply gets no listener.
      View firstButton = finder.findView(com.dmm.DMMBitcoin.R.id.walk_through_first_button);
      View secondButton = finder.findView(com.dmm.DMMBitcoin.R.id.walk_through_second_button);
      if (firstButton != null) {
         firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               WalkThroughFragment.this.onNextClicked();
            }
         });
      }

      if (secondButton != null) {
         secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               WalkThroughFragment.this.onSkipClicked();
            }
         });
      }

      // Called after the listeners are attached, so it runs only once binding has happened.
      this.setUpContent();
   }

   public static WalkThroughFragment.WalkThroughBuilder builder() {
      return new WalkThroughFragment.WalkThroughBuilder();
   }

   private void initialize(Bundle bundle) {
      // This takes effect only because onCreate has made this fragment's registry current.
      ViewBinderRegistry.registerBinder(this);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      // Binding must follow the superclass call so that the root view from onCreateView is in
      // place.
      this.binderRegistry.bindAll(this);
   }

   @Override
   public <T extends View> T findView(int id) {
      View rootView = this.rootView;
      return rootView == null ? null : rootView.findViewById(id);
   }

   /**
    * Registration counts only while this registry is current. The previous registry is restored
    * after super.onCreate returns.
    */
   @Override
   public void onCreate(Bundle bundle) {
      ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.binderRegistry);
      this.initialize(bundle);
      super.onCreate(bundle);
      ViewBinderRegistry.swapCurrent(previous);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // There is no fallback layout: if the superclass returns null, findView finds nothing and no
      // buttons get listeners.
      return this.rootView = super.onCreateView(inflater, container, bundle);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // From here on, findView returns null until onCreateView runs again.
      this.rootView = null;
   }

   public static class WalkThroughBuilder extends FragmentBuilder<WalkThroughFragment.WalkThroughBuilder, WalkThroughOpenAccountScreen> {
      @Override
      public WalkThroughOpenAccountScreen build() {
         WalkThroughFragment fragment = new WalkThroughFragment();
         // args holds whatever was put into the builder before build was called.
         fragment.setArguments(args);
         return fragment;
      }
   }
}
