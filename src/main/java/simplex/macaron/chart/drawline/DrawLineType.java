/*
 * Lists the kinds of drawing tools a chart component can be, each paired with a string key used
 * when models are written to and read from JSON; fromKey maps a stored key back to its constant.
 */
package simplex.macaron.chart.drawline;

public enum  DrawLineType {

    /**
     * 趋势线
     */
    TREND_LINE("TREND_LINE"),

    /**
     * 通道线
     */
    CHANNEL_LINE("CHANNEL_LINE"),

    /**
     * 水平线
     */
    HORIZONTAL_LINE("HORIZONTAL_LINE"),

    /**
     * 垂直线
     */
    VERTICAL_LINE("VERTICAL_LINE"),

    /**
     * 三角形
     */
    TRIANGLE("TRIANGLE"),

    /**
     * 矩形
     */
    RECTANGLE("RECTANGLE"),

    /**
     * 椭圆
     */
    ELLIPSE("ELLIPSE"),

    /**
     * 斐波纳契回调
     */
    FIBONACCI_RETRACEMENT("FIBONACCI_RETRACEMENT"),

    /**
     * 斐波纳契时间线
     */
    FIBONACCI_TIMEZONE("FIBONACCI_TIMEZONE"),

    /**
     * 斐波纳契扇形线
     */
    FIBONACCI_FAN("FIBONACCI_FAN"),

    /**
     * 斐波纳契圆弧线
     */
    FIBONACCI_ARC("FIBONACCI_ARC"),

    /**
     * 图标
     */
    ICON("ICON"),

    /**
     * 像素图标
     */
    PIXEL_ICON("PIXEL_ICON")

    ;

    public final String key;

    DrawLineType(String key) {
        this.key = key;
    }

    /**
     * Searches values() one by one; a key that matches no constant, including null, throws
     * IllegalArgumentException rather than returning null.
     */
    public static DrawLineType fromKey(String key) {
        for (DrawLineType type : values()) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        throw new IllegalArgumentException(key);
    }
}
