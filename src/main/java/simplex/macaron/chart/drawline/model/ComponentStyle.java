/*
 * Wraps a component's style name; nameOrDefault falls back to the given default when the style is
 * null or its name is null or empty.
 */
package simplex.macaron.chart.drawline.model;

import android.text.TextUtils;

@SuppressWarnings("unused")
public class ComponentStyle {

    /**
     * 样式名称
     */
    private String styleName;

    public ComponentStyle(String styleName) {
        this.styleName = styleName;
    }

    public static String nameOrDefault(ComponentStyle style, String defaultName) {
        return (style != null && !TextUtils.isEmpty(style.styleName)) ? style.styleName : defaultName;
    }

    public String getStyleName() {
        return styleName;
    }

}
