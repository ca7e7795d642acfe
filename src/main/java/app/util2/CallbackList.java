/*
 * Holds callbacks and runs them all in reverse order, newest first.
 */
package app.util2;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class CallbackList {
   private final ArrayList<Callback> callbacks = new ArrayList<>();

   public CallbackList() {}

   public final void invokeAll() {
      // getLastIndex gives -1 for an empty list, so the loop body never runs.
      for (int i = CollectionsKt.getLastIndex(this.callbacks); -1 < i; --i) {
         this.callbacks.get(i).invoke();
      }
   }
}
