package format;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.math.BigDecimal;

import com.dmm.DMMBitcoin.R;

import app.context.ChartRangeBounds;
import app.context.ContextConverter;
import app.theme.ResourceUtils;

/**
 * The converters of a change value: the main one gives the up/down icon, the sub one a background
 * tinted in the positive or negative colour. Zero or an unknown change gives none.
 */
public final class ChangeFormatter implements ContextConverter<BigDecimal, Drawable> {

    private static final ChangeFormatter MAIN = new ChangeFormatter(false);
    private static final ChangeFormatter SUB = new ChangeFormatter(true);

    private final boolean background;

    private ChangeFormatter(boolean background) {
        this.background = background;
    }

    public static ChangeFormatter getMainFormatter() {
        return MAIN;
    }

    public static ChangeFormatter getSubFormatter() {
        return SUB;
    }

    @Override
    public Drawable convert(Context context, BigDecimal input) {
        if (!background) {
            return ChartRangeBounds.standard().convert(context, input);
        }
        if (input == null || input.signum() == 0) {
            return null;
        }
        int color = (Integer) ResourceUtils.getColorObjectFromAttr(context,
                input.signum() > 0 ? R.attr.ST_textPositiveColor : R.attr.ST_textNegativeColor);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        drawable.setColor((color & 0x00ffffff) | 0x26000000);
        return drawable;
    }
}
