package app.ui2;

import a4.c_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.d_2;

import com.google.android.material.internal.o_2;

import resourceids.b_2;
import resourceids.j_2;
import resourceids.k_2;

public class ThemedCheckBox extends v_2 {
    /**
     * Each colors[i] applies to STATE_COLORS[i], and the first matching row wins. Reordering these
     * rows changes which color each state gets.
     */
    private static final int[][] STATE_COLORS =
            new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};


    private static final int DEFAULT_STYLE = j_2.r;
    private ColorStateList materialThemeColors;

    private boolean useMaterialThemeColors;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, b_2.K);
    }

    public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super, and getContext then returns the wrapped one. All
        // attribute reads below use it.
        super(h4.a_2.c(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);
        context = getContext();
        final TypedArray a =
                o_2.i(
                        context,
                        attrs,
                        k_2.i3,
                        defStyleAttr,
                        DEFAULT_STYLE);


        // The tint is set only when the attribute is present. Otherwise the button keeps its
        // default tint.
        if (a.hasValue(k_2.j3)) {
            int buttonTintColor = k_2.j3;
            d_2.d(this, c_2.a(context, a, buttonTintColor));
        }

        useMaterialThemeColors = a.getBoolean(k_2.k3, false);

        // The TypedArray must not be read after this call.
        a.recycle();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied at attach only when the flag is set and d_2.b(this) is null.
        if (useMaterialThemeColors && d_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false clears the tint by setting it to null.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        d_2.d(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }

    /**
     * The list is built on the first call and reused afterwards. Theme colors are read only once
     * per view.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColors == null) {
            int[][] states = STATE_COLORS;
            int colorPrimary = s3.a_2.d(this, b_2.m);
            int colorSurface = s3.a_2.d(this, b_2.f);
            int colorOnSurface = s3.a_2.d(this, b_2.i);

            int[] colors = new int[states.length];
            int disabledColor = s3.a_2.i(colorPrimary, colorSurface, 1.0f);
            colors[0] = disabledColor;
            int checkedColor = s3.a_2.i(colorPrimary, colorOnSurface, 0.54f);
            colors[1] = checkedColor;
            int defaultColor = s3.a_2.i(colorPrimary, colorOnSurface, 0.38f);
            colors[2] = defaultColor;
            // Both disabled rows share the color at index 2.
            colors[3] = defaultColor;
            materialThemeColors = new ColorStateList(states, colors);
        }
        return materialThemeColors;
    }
}
