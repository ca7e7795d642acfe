package simplex.macaron.chart;

import android.content.Context;
import android.util.TypedValue;

/**
 * Resolves a theme attribute named in the chart settings (a "style" section) to the resource it
 * points at in the current theme.
 */
public class ResourceResolver {

    /** The chart event listener set on the chart view. */
    private ChartCallback callback;

    public void setCallback(ChartCallback callback) {
        this.callback = callback;
    }

    public ChartCallback getCallback() {
        return callback;
    }

    /**
     * @return the resource id the attribute refers to in the context's theme, or 0 when the
     * attribute is unknown or not set
     */
    public int resolveAttrId(Context context, String attrName) {
        if (context == null || attrName == null) {
            return 0;
        }
        int attr = context.getResources().getIdentifier(attrName, "attr", context.getPackageName());
        if (attr == 0) {
            return 0;
        }
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }
}
