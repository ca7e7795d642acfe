/*
 * Describes how an area is filled, either with a plain color int or with a Drawable, and records
 * which kind in brushType. Static factories load a Drawable from a resource id or a theme
 * attribute name and return null when none loads. equals and hashCode compare kind, color and
 * drawable together, so brushes can be compared by value.
 */
package simplex.macaron.chart.drawline.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import app.chart.drawline.ChartContext;

import chart.geometry.RectGeometry;

/**
 * 画刷
 */
@SuppressWarnings("unused")
public final class Brush {

    private final BrushType brushType;

    private final int color;

    private final Drawable drawable;

    public Brush(int color) {
        this.brushType = BrushType.COLOR_INT;
        this.color = color;
        this.drawable = null;
    }

    /**
     * The color is fixed at 0 for drawable brushes, so color alone cannot tell the two kinds
     * apart; equals also checks brushType.
     */
    public Brush(Drawable drawable) {
        this.brushType = BrushType.DRAWABLE;
        this.color = 0;
        this.drawable = drawable;
    }

    public static Brush fromResourceId(Context context, int id) {
        return fromDrawableRes(context, id, context.getTheme());
    }

    public static Brush fromDrawableRes(Context context, int id, final Resources.Theme theme) {
        final Resources resources = context.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, id, theme);
        // Returns null instead of a brush when ResourcesCompat yields no drawable, so callers of
        // all three factories must handle null.
        return drawable != null ? new Brush(drawable) : null;
    }

    public static Brush fromAttrName(ChartContext chartContext, String attrName) {
        Context context = chartContext.getContext();
        // The attribute name is turned into a resource id by the chart context's resolver, then
        // loaded against the context's own theme.
        int id = chartContext.getResourceResolver().resolveAttrId(context, attrName);
        return fromResourceId(context, id);
    }


    public BrushType getBrushType() {
        return brushType;
    }

    public int getColor() {
        return color;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public enum BrushType {

        COLOR_INT,

        DRAWABLE,

    }

    /**
     * Null for color brushes, and null when the drawable reports that it has no padding; otherwise
     * the drawable's padding insets as floats.
     */
    public RectF getPaddingRect() {
        if (brushType != BrushType.DRAWABLE) {
            return null;
        }
        Rect padding = new Rect();
        return drawable.getPadding(padding) ? RectGeometry.toRectF(padding) : null;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Brush)) {
            return false;
        }
        final Brush other = (Brush) obj;
        if (this.getColor() != other.getColor()) {
            return false;
        }
        final BrushType this_typ = this.getBrushType();
        final BrushType other_typ = other.getBrushType();
        if (this_typ == null ? other_typ != null :!this_typ.equals(other_typ)) {
            return false;
        }
        final Drawable this_draw = this.getDrawable();
        final Drawable other_draw = other.getDrawable();
        return !(this_draw == null ? other_draw != null : !this_draw.equals(other_draw));
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the 59/43 scheme, so equal brushes hash
        // the same.
        final int result = 59 + getColor();
        final BrushType brushType = getBrushType();
        final int result_1 = result * 59 + (brushType == null ? 43 : brushType.hashCode());
        final Drawable drawable = getDrawable();
        return result_1 * 59 + (drawable != null ? drawable.hashCode() : 43);
    }

    @Override
    public String toString() {
        return "Brush(brushType=" + getBrushType() + ", color=" + getColor() + ", drawable=" + getDrawable() + ")";
    }
}
