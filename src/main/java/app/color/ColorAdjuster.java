/*
 * Applies a theme-driven overlay to the theme's surface color. The constructor reads the theme
 * values once. applyOverlay changes only a color that equals the surface color, ignoring alpha,
 * and only when the overlay is enabled. compositeOverlay blends the color toward the background by
 * an alpha that grows logarithmically with rate per density. It adds a faint overlay tint and
 * keeps the input's original alpha.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import attributes.AttributeResolver;
import colors.ColorHelper;
import theme.ThemeAttrs;

public class ColorAdjuster {

    /**
     * Math.round gives 5, the alpha out of 255 given to the overlay tint.
     */
    private static final int CONTRAST_ALPHA = (int) Math.round(5.1000000000000005);
    private final boolean enabled;
    private final int backgroundColor;
    private final int overlayColor;
    /**
     * コントラスト調整を適用する表面色。 alpha はチェックされないので注意。
     */
    private final int surfaceColor;
    private final float density;

    public ColorAdjuster(Context context) {
        this(AttributeResolver.resolveBoolean(context, ThemeAttrs.overlayEnabled, false), ColorHelper.resolveColor(context, ThemeAttrs.overlayBackgroundColor, 0),
                ColorHelper.resolveColor(context, ThemeAttrs.overlayColor, 0), ColorHelper.resolveColor(context, ThemeAttrs.surfaceColor, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ColorAdjuster(boolean enabled, int backgroundColor, int overlayColor, int surfaceColor, float density) {
        this.enabled = enabled;
        this.backgroundColor = backgroundColor;
        this.overlayColor = overlayColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    private boolean isSurfaceColor(int color) {
        // The input is forced opaque before comparing, so a translucent variant of the surface
        // color still matches.
        return (ColorUtils.setAlphaComponent(color, 255) == surfaceColor);
    }

    /**
     * Returns 0 when density or rate is not positive. For density 2 and rate 2, x is 1, and (4.5 ×
     * ln 2 + 2) / 100 gives about 0.051. As rate nears 0 the result nears 0.02, and it is capped
     * at 1.
     */
    public float getOverlayAlpha(float rate) {
        if (density <= 0 || rate <= 0) {
            return 0.0f;
        }
        float x = rate / density;
        float alpha = (4.5f * (float) Math.log1p(x) + 2.0f) / 100;
        return Math.min(alpha, 1.0f);
    }

    public int compositeOverlay(int color, float rate) {
        float overlayAlpha = getOverlayAlpha(rate);

        // 透過度を保存
        int oldAlpha = Color.alpha(color);

        // Alpha is removed so the blend and the tint work on an opaque color, and it is restored
        // afterwards.
        color = ColorUtils.setAlphaComponent(color, 255);
        color = ColorHelper.blend(color, backgroundColor, overlayAlpha);

        // 半透明のオーバーレイ色を重ねる
        if (overlayAlpha > 0 && overlayColor != 0) {
            color = ColorHelper.overlay(color, ColorUtils.setAlphaComponent(overlayColor, CONTRAST_ALPHA));
        }

        // 透過度を復元
        color = ColorUtils.setAlphaComponent(color, oldAlpha);
        return color;
    }

    public int applyOverlay(int color, float rate) {
        if (enabled && isSurfaceColor(color)) {
            return compositeOverlay(color, rate);
        } else {
            return color;
        }
    }


    public int overlaidSurfaceColor(float rate) {
        return applyOverlay(surfaceColor, rate);
    }

    public boolean isEnabled() {
        return enabled;
    }

}
