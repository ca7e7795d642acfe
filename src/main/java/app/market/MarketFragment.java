/*
 * Subclass of MarketPagerFragment that finds its views by id and hands them to the parent.
 * onCreateView keeps the root view, onViewCreated passes the instance to its registry's bindAll,
 * and bindViews looks up the pager and tab bar in that root and then runs setupPager.
 * onDestroyView clears the root and both views. builder returns MarketFragmentBuilder, whose build
 * creates this subclass rather than the parent.
 */
package app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.TabBar;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import org.androidannotations.api.builder.FragmentBuilder;

public final class MarketFragment extends MarketPagerFragment implements ViewFinder, ViewBindable
{
   private final ViewBinderRegistry injector = new ViewBinderRegistry();
   private final Map<Class<?>, Object> instances = new HashMap();

   static public MarketFragmentBuilder builder() {
      return new MarketFragmentBuilder();
   }

   private void injectMembers(Bundle savedInstanceState) {
      // savedInstanceState is not used; this only registers the instance with ViewBinderRegistry.
      ViewBinderRegistry.registerBinder(this);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.injector.bindAll(this);
   }

   @Override
   public void bindViews(ViewFinder finder) {
      // Both views must exist in the inflated layout, because setupPager dereferences pager and
      // tabBar right after.
      super.pager = (ViewPager) finder.findView(com.dmm.DMMBitcoin.R.id.pager);
      super.tabBar = (TabBar) finder.findView(com.dmm.DMMBitcoin.R.id.tab);
      super.setupPager();
   }

   @Override
   public <T extends View> T findView(int id) {
      // Returns null until onCreateView has stored the root and again after onDestroyView clears
      // it.
      return this.rootView == null ? null : (T) this.rootView.findViewById(id);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Makes this fragment's registry current while injectMembers and super.onCreate run. The previous
      // one is put back afterwards.
      ViewBinderRegistry oldRegistry = ViewBinderRegistry.swapCurrent(this.injector);

      this.injectMembers(savedInstanceState);
      super.onCreate(savedInstanceState);
      ViewBinderRegistry.swapCurrent(oldRegistry);

   }

   private View rootView;

   @SuppressWarnings("ConstantConditions")
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = super.onCreateView(inflater, container, savedInstanceState);

      // The parent's view is used when it returns one; otherwise market_fragment is inflated
      // without attaching, since the fragment framework attaches the returned view itself.
      if (this.rootView == null) {
         this.rootView = inflater.inflate(com.dmm.DMMBitcoin.R.layout.market_fragment, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping these references lets the destroyed views be freed; a later onViewCreated binds
      // fresh ones.
      this.rootView = null;
      super.pager = null;
      super.tabBar = null;
   }

   public static class MarketFragmentBuilder extends FragmentBuilder<MarketFragmentBuilder, MarketPagerFragment> {
      public MarketFragmentBuilder() {
      }

      @Override
      public MarketPagerFragment build() {
         // Builds the subclass so that view binding runs, and passes the builder args through
         // setArguments.
         MarketFragment fragment = new MarketFragment();
         // Builder arguments reach the fragment only through setArguments.
         fragment.setArguments(this.args);
         return fragment;
      }
   }
}
