/*
 * Declares a callback that wires views through a supplied ViewFinder.
 */
package app.injection;

public interface ViewBindable {
   void bindViews(ViewFinder finder);
}
