/*
 * Lets a FragmentPagerAdapter keep its current primary fragment across state save and restore.
 * setPrimaryItem records that fragment's tag, built by the superclass's private name method from
 * the container id and the item id. saveState wraps the superclass state in a Bundle together with
 * that tag. restoreState reads the tag back, looks the fragment up in the FragmentManager and
 * writes it into the superclass's private primary-item field, then hands the inner state on. Both
 * reflection handles are resolved once, in the static initializer.
 */
package app.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.util.BundleHelper;

public abstract class TaggedFragmentPagerAdapter extends FragmentPagerAdapter {
   private static final Field currentFragmentField;
   private static final Method fragmentNameMethod;
   private String currentFragmentTag;
   private final FragmentManager fragmentManager;

   // Private members of the superclass: the current primary fragment and the tag builder (view id, item id).
   static {
      try {
         currentFragmentField = FragmentPagerAdapter.class.getDeclaredField("mCurrentPrimaryItem");
         currentFragmentField.setAccessible(true);
         fragmentNameMethod = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", Integer.TYPE, Long.TYPE);
         fragmentNameMethod.setAccessible(true);
      } catch (Exception e) {
         // If either private member cannot be found, class initialization fails and the adapter
         // cannot be used at all.
         throw new RuntimeException(e);
      }
   }

   public TaggedFragmentPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
      this.fragmentManager = fragmentManager;
   }

   @Override
   public void restoreState(Parcelable state, ClassLoader loader) {
      // A state that is not a Bundle goes to the superclass unchanged.
      if (state instanceof Bundle) {
         Bundle bundle = (Bundle)state;
         String tag = this.currentFragmentTag = bundle.getString("currentFragmentTag");

         try {
            Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
            // When no fragment carries the tag, the field is set to null.
            currentFragmentField.set(this, fragment);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }

         // The superclass only ever sees the inner state that saveState stored under
         // "instanceState".
         state = BundleHelper.getParcelable(bundle, "instanceState");
      }

      super.restoreState(state, loader);
   }

   @Override
   public Parcelable saveState() {
      Bundle bundle = new Bundle();
      bundle.putParcelable("instanceState", super.saveState());
      // Both keys must match the ones read in restoreState.
      bundle.putString("currentFragmentTag", this.currentFragmentTag);
      return bundle;
   }

   @Override
   public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      long itemId = this.getItemId(position);

      try {
         // The tag is refreshed on every call, so it always follows the latest primary position.
         this.currentFragmentTag = (String)fragmentNameMethod.invoke(this, container.getId(), itemId);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }
}
