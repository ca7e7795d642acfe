/*
 * Turns a change amount into a small triangle icon for a change row. The amount's sign picks both
 * the triangle's direction and the theme colour attribute. The triangle is drawn as a path in a 10
 * by 10 box, wrapped in a ShapeDrawable and sized to 8dp. A new drawable is built on every call,
 * so callers never share one paint.
 */
package app.context;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import java.math.BigDecimal;

import com.dmm.DMMBitcoin.R;

import app.theme.ResourceUtils;

/**
 * The icon of a change value: an up triangle in the positive colour above zero, a down triangle in
 * the negative colour below zero, none for zero or an unknown change.
 */
public final class ChartRangeBounds implements ContextConverter<BigDecimal, Drawable> {

    /**
     * The converter keeps no state, so this one instance serves every caller through standard().
     */
    private static final ChartRangeBounds STANDARD = new ChartRangeBounds();

    private ChartRangeBounds() {
    }

    public static ChartRangeBounds standard() {
        return STANDARD;
    }

    @Override
    public Drawable convert(Context context, BigDecimal input) {
        // signum is used rather than equals(BigDecimal.ZERO), so a zero with any scale, such as
        // 0.00, also gives no icon.
        if (input == null || input.signum() == 0) {
            return null;
        }
        boolean up = input.signum() > 0;
        Path path = new Path();
        // Points are in the 10 by 10 box given to PathShape, so the shape scales to whatever
        // bounds the drawable gets. The up triangle has its base at y=10 and its apex at the top
        // middle; the down triangle is the mirror of that.
        if (up) {
            path.moveTo(0f, 10f);
            path.lineTo(5f, 0f);
            path.lineTo(10f, 10f);
        } else {
            path.moveTo(0f, 0f);
            path.lineTo(10f, 0f);
            path.lineTo(5f, 10f);
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 10f, 10f));
        // 8dp rounded to whole pixels: a density of 1.5 gives 12, and 2.75 gives 22.
        int size = Math.round(8 * context.getResources().getDisplayMetrics().density);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        drawable.getPaint().setColor((Integer) ResourceUtils.getColorObjectFromAttr(context,
                up ? R.attr.ST_textPositiveColor : R.attr.ST_textNegativeColor));
        return drawable;
    }
}
