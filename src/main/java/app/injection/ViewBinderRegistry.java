/*
 * Collects ViewBindable objects into whichever registry currently sits in a shared static slot,
 * then runs them all against one ViewFinder. Callers install a registry with swapCurrent,
 * register, and then swap the previous one back.
 */
package app.injection;

import java.util.LinkedHashSet;
import java.util.Set;

public class ViewBinderRegistry {
   private static ViewBinderRegistry currentRegistry;
   /**
    * Keeps registration order and ignores duplicate registrations.
    */
   private final Set<ViewBindable> binders = new LinkedHashSet<>();

   public static void registerBinder(ViewBindable viewBindable) {
      ViewBinderRegistry viewBinderRegistry = ViewBinderRegistry.currentRegistry;
      // A registration made while no registry is current is dropped.
      if (viewBinderRegistry != null) {
         viewBinderRegistry.binders.add(viewBindable);
      }
   }

   public static ViewBinderRegistry swapCurrent(ViewBinderRegistry viewBinderRegistry) {
      ViewBinderRegistry previous = ViewBinderRegistry.currentRegistry;
      ViewBinderRegistry.currentRegistry = viewBinderRegistry;
      return previous;
   }

   public void bindAll(ViewFinder viewFinder) {
      for (ViewBindable viewBindable : this.binders) {
         viewBindable.bindViews(viewFinder);
      }
   }
}
