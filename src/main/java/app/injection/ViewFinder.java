/*
 * Finds a view by resource id, typed as the caller expects.
 */
package app.injection;

import android.view.View;

public interface ViewFinder {
   <T extends View> T findView(int id);
}
