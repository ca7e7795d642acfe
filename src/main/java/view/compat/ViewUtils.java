/*
 * Static helpers for view transitions that pass most calls to one implementation chosen by SDK
 * level. The choice is ViewCompatApi29 on API 29 and above, and ViewCompatApi23 below that. Two
 * Property objects expose transition alpha and clip bounds by name so that animators can drive
 * them. The overlay and ghost helpers are instead built as new wrapper objects for the view passed
 * in.
 */
package view.compat;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.core.view.ViewCompat;

class ViewUtils
{
    private static final ViewCompatImpl IMPL;

    // Property wrapper around the transitionAlpha functionality handled by the ViewCompatImpl implementations
    static final Property<View, Float> TRANSLATION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha")
    {

        @Override
        public Float get(View view)
        {
            return ViewUtils.getTransitionAlpha(view);
        }

        @Override
        public void set(View view, Float alpha)
        {
            // The boxed Float is unboxed when passed on, so a null alpha throws
            // NullPointerException.
            ViewUtils.setTransitionAlpha(view, alpha);
        }
    };

    /**
     * Gets and sets the clip bounds through ViewCompat rather than through IMPL.
     */
    static final Property<View,Rect> CLIP_BOUNDS = new Property<View,Rect>(Rect.class, "clipBounds")
    {

        @Override
        public Rect get(View view) {
            return ViewCompat.getClipBounds(view);
        }

        @Override
        public void set(View view, Rect object) {
            ViewCompat.setClipBounds(view, object);
        }
    };

    static {
        // IMPL is final and assigned once when the class loads, so every static method below uses
        // the same implementation for the life of the process.
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new ViewCompatApi29();
        }
        else {
            IMPL = new ViewCompatApi23();
        }
    }

    static void clearNonTransitionAlpha(View v)
    {
        IMPL.clearNonTransitionAlpha(v);
    }

    static ViewOverlayHelper getOverlay(View v)
    {
        // A new ViewOverlayImpl is created on every call; the wrapper is not cached per view.
        return new ViewOverlayImpl(v);
    }

    static float getTransitionAlpha(View v)
    {
        return IMPL.getTransitionAlpha(v);
    }

    static ViewGhostHelper getGhost(View v)
    {
        // A new ViewGhostImpl is created on every call, while removeGhost goes through IMPL.
        return new ViewGhostImpl(v);
    }

    static void removeGhost(View v)
    {
        IMPL.removeGhost(v);
    }

    static void setLeftTopRightBottom(View v, int left, int top, int right, int bottom)
    {
        IMPL.setLeftTopRightBottom(v, left, top, right, bottom);
    }

    static void setTransitionAlpha(View v, float alpha)
    {
        IMPL.setTransitionAlpha(v, alpha);
    }

    static void setTransitionVisibility(View v, int visibility)
    {
        IMPL.setTransitionVisibility(v, visibility);
    }

    static void transformMatrixToGlobal(View v, Matrix m)
    {
        IMPL.transformMatrixToGlobal(v, m);
    }

    static void transformMatrixToLocal(View v, Matrix m)
    {
        IMPL.transformMatrixToLocal(v, m);
    }

}
