/*
 * Static drawable helpers that share no state and can be called in any order. One stacks an
 * overlay on a background and sizes the overlay to fit inside it. Others prepare a drawable for
 * tinting, add the checked attribute to a state set, set an outline path with per-API fallbacks,
 * and build a color filter from a tint list.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

public final class DrawableUtils {
  /**
   * A null on either side returns the other drawable unchanged, so two nulls give null. Otherwise
   * layer 0 is the background and layer 1 the overlay, and only layer 1 is resized.
   */
  public static Drawable overlayDrawable(Drawable background, Drawable overlay) {
    if (background == null)
      return overlay; 
    if (overlay == null)
      return background; 
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { background, overlay });
    int width;
    int height;
    // An overlay reporting -1 for either intrinsic size takes the background's intrinsic size
    // instead.
    if (overlay.getIntrinsicWidth() == -1 || overlay.getIntrinsicHeight() == -1) {
      width = background.getIntrinsicWidth();
      height = background.getIntrinsicHeight();
    } else if (overlay.getIntrinsicWidth() > background.getIntrinsicWidth() || overlay.getIntrinsicHeight() > background.getIntrinsicHeight()) {
      // shrink the overlay to fit inside the background, keeping its aspect ratio
      float ratio = (float)overlay.getIntrinsicWidth() / overlay.getIntrinsicHeight();
      // Compares aspect ratios to decide which side the background limits. Example: a 100x50
      // background with a 300x100 overlay gives ratio 3.0 >= 2.0, so width 100 and height
      // (int)33.3 = 33; an 80x80 overlay gives 1.0 < 2.0, so height 50 and width 50.
      if (ratio >= (float)background.getIntrinsicWidth() / background.getIntrinsicHeight()) {
        width = background.getIntrinsicWidth();
        height = (int)(width / ratio);
      } else {
        height = background.getIntrinsicHeight();
        width = (int)(ratio * height);
      } 
    } else {
      // An overlay no larger than the background on both sides keeps its own size.
      width = overlay.getIntrinsicWidth();
      height = overlay.getIntrinsicHeight();
    } 
    layerDrawable.setLayerSize(1, width, height);
    layerDrawable.setLayerGravity(1, 17);
    return layerDrawable;
  }
  
  public static Drawable wrapTint(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
    return mutateForTint(drawable, tintList, tintMode, false);
  }
  
  /**
   * A non-null tint list causes wrapping and mutation, and the mode is set only when it is also
   * non-null; mutating keeps tint changes from reaching other drawables that share the same
   * constant state. With no tint list the input is mutated only when forceMutate is true. The one
   * caller here passes false.
   */
  private static Drawable mutateForTint(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode, boolean forceMutate) {
    if (drawable == null)
      return null; 
    if (tintList != null) {
      drawable = DrawableCompat.wrap(drawable).mutate();
      if (tintMode != null)
        DrawableCompat.setTintMode(drawable, tintMode); 
    } else if (forceMutate) {
      drawable.mutate();
    } 
    return drawable;
  }
  
  /**
   * The result always contains the checked state attribute. It is the same array if the attribute
   * appears before any 0 entry, otherwise a copy with the first 0 slot filled, otherwise a copy
   * one longer. Example: {a, 0, 0} gives {a, checked, 0}; {a, b} gives {a, b, checked}; an empty
   * array gives {checked}.
   */
  public static int[] withCheckedState(int[] states) {
    for (int i = 0; i < states.length; i++) {
      if (states[i] == android.R.attr.state_checked)
        return states; 
      if (states[i] == 0) {
        int[] result = states.clone();
        result[i] = android.R.attr.state_checked;
        return result;
      } 
    } 
    int[] result = Arrays.copyOf(states, states.length + 1);
    result[states.length] = android.R.attr.state_checked;
    return result;
  }
  
  public static void setOutlinePath(Outline outline, Path path) {
    // API R and later accept any path. On Q, a non-convex path makes setConvexPath throw
    // IllegalArgumentException, which is swallowed so the outline stays as it was. Earlier
    // versions check convexity first and skip non-convex paths.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      outline.setPath(path);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      try {
        outline.setConvexPath(path);
      } catch (IllegalArgumentException illegalArgumentException) {}
    } else if (path.isConvex()) {
      outline.setConvexPath(path);
    } 
  }
  
  public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode) {
    // Returns null when either tint input is null. Otherwise it uses the list's color for the
    // drawable's current state, and 0 when the list has no match for that state.
    return (tintList == null || tintMode == null) ? null : new PorterDuffColorFilter(tintList.getColorForState(drawable.getState(), 0), tintMode);
  }
}
