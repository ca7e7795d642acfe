package ui.zoom;

import android.content.res.Resources;

/**
 * Unit conversions for the zoom helper.
 */
final class AxisMath {

    private AxisMath() {
    }

    /** Density-independent pixels to pixels, with the display density of the system. */
    static float toPixels(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
