/*
 * Builds a themed context for a view from its XML attributes. wrapWithStyle resolves a style
 * resource from the attributes and the default style, and wraps the context in a
 * ContextThemeWrapper with it when needed. It then overlays the theme named by android:theme or
 * the THEME_STYLE attribute on top.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import resourceids.ThemeAttributes;

public class ThemeResolver {

    private static final int[] themeAttrs = {
            android.R.attr.theme,
            ThemeAttributes.THEME_STYLE
    };

    private static final int[] styleAttrs = {
            ThemeAttributes.STYLE
    };

    private static int resolveThemeResId(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId = a.getResourceId(0, 0);
        int styleId = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins over THEME_STYLE. With themeId 0 and a non-zero styleId, styleId is
        // returned; a result of 0 means neither is set.
        return themeId == 0 ? styleId : themeId;
    }

    private static int resolveStyleResId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int styleId = a.getResourceId(0, 0);
        a.recycle();
        return styleId;
    }

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleResId = resolveStyleResId(context, attrs, defStyleAttr, defStyleRes);
        // A context already wrapped with this exact style is returned as it is, so the style is
        // not wrapped twice.
        boolean styleUpdated = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        if (styleResId != 0 && !styleUpdated) {
            Context wrappedContext = new ContextThemeWrapper(context, styleResId);
            int themeResId = resolveThemeResId(context, attrs);
            if (themeResId != 0) {
                // force=true lets the theme's values replace those that came from the style.
                wrappedContext.getTheme().applyStyle(themeResId, true);
            }
            return wrappedContext;
        } else {
            return context;
        }
    }

}
