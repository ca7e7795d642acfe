/*
 * Checkbox that reads the buttonTint and useMaterialThemeColors attributes through a
 * theme-overlay-wrapped context. An explicit buttonTint is applied at construction. When the flag
 * is set and no tint is present at attach time, setUseMaterialThemeColors applies a tint list
 * built from the theme's primary, surface and onSurface colors. The list is built on first use and
 * reused afterwards. Passing false removes the tint.
 */
package app.ui2;

import com.google.android.material.resources.MaterialResources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;


public class ThemedCheckBox extends AppCompatCheckBox {
    /**
     * ColorStateList checks the rows in order and uses the first row that matches. A negative
     * attribute means that state must be absent. The four rows cover every enabled and checked
     * combination, and row i takes colors[i].
     */
    private static final int[][] STATE_COLORS =
            new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};


    private static final int DEFAULT_STYLE = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    private ColorStateList materialThemeColors;

    private boolean useMaterialThemeColors;

    /**
     * Uses R.attr.checkboxStyle as the default style attribute.
     */
    public ThemedCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);
        // Reassigned so the attributes below are resolved against the overlay-wrapped context that
        // super received.
        context = getContext();
        final TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        R.styleable.MaterialCheckBox,
                        defStyleAttr,
                        DEFAULT_STYLE);


        if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            int buttonTintColor = R.styleable.MaterialCheckBox_buttonTint;
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, a, buttonTintColor));
        }

        // Defaults to false, so theme colors apply only when the attribute asks for them.
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

        // The TypedArray is released here and must not be read afterwards.
        a.recycle();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied at attach only when the flag is set and CompoundButtonCompat.getButtonTintList(this) is null.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * With false, the tint list is set to null, which removes any tint, including one that came
     * from buttonTint.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once per view, using the theme colors that resolve on first use.
        if (materialThemeColors == null) {
            int[][] states = STATE_COLORS;
            int colorPrimary = MaterialColors.getColor(this, R.attr.colorPrimary);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

            int[] colors = new int[states.length];
            // MaterialColors.layer draws the second color over the first at the given alpha. At
            // 1.0 an opaque colorPrimary fully covers colorSurface, so the result is colorPrimary.
            int disabledColor = MaterialColors.layer(colorSurface, colorPrimary, 1.0f);
            colors[0] = disabledColor;
            // colorOnSurface is layered over colorPrimary at alpha 0.54.
            int checkedColor = MaterialColors.layer(colorPrimary, colorOnSurface, 0.54f);
            colors[1] = checkedColor;
            int defaultColor = MaterialColors.layer(colorPrimary, colorOnSurface, 0.38f);
            colors[2] = defaultColor;
            // The last two rows, the disabled states, share one color, so checked and unchecked
            // look the same when disabled.
            colors[3] = defaultColor;
            materialThemeColors = new ColorStateList(states, colors);
        }
        return materialThemeColors;
    }
}
