/*
 * Shared constant table for chart defaults: ARGB colours built with android.graphics.Color, a
 * two-value dash pattern, the default news rounding and position, and the default axis visibility,
 * all fixed in the static initializer. The _ALT and _ALT2 variants hold the same values as their
 * base constants. domainAxisScaleKey is the only field that is public and non-final.
 */
package simplex.macaron.chart;

import android.graphics.Color;

import simplex.macaron.chart.axis.AbstractAxis;

public final class ChartDefaults {
  /**
   * Alpha 0, the same value that TRANSPARENT_BLACK receives.
   */
  public static final int TRANSPARENT = Color.argb(0, 0, 0, 0);
  public static final int WHITE = 0xFFFFFFFF;
  public static final int YELLOW = 0xFFFFFF00;
  public static final double[] DASH_PATTERN;
  /**
   * NewsManager falls back to these two values when a news resource key cannot be read.
   */
  public static final NewsManager.NewsRounding DEFAULT_NEWS_ROUNDING;
  public static final NewsManager.NewsPosition DEFAULT_NEWS_POSITION;
  public static final int TRANSPARENT_BLACK;
  public static final int TRANSPARENT_BLACK_ALT;
  public static final AbstractAxis.Visibility DEFAULT_AXIS_VISIBILITY;
  public static final AbstractAxis.Visibility DEFAULT_VISIBILITY;
  public static final int MAGENTA;
  public static final int MAGENTA_ALT;
  public static final int MAGENTA_TRANSPARENT;
  public static final int MAGENTA_TRANSPARENT_ALT;
  public static final int PALE_YELLOW;
  public static final int PALE_YELLOW_ALT;
  public static final int SEMI_TRANSPARENT_BLUE;
  public static final int SEMI_TRANSPARENT_BLUE_ALT;
  public static final int RED;
  public static final int BLUE;
  public static final int RED_ALT;
  public static final int RED_ALT2;
  public static final int BLUE_ALT;
  public static final int BLUE_ALT2;
  
  public static String domainAxisScaleKey;
  
  static {
    DASH_PATTERN = new double[] {2, 1};
    DEFAULT_NEWS_ROUNDING = NewsManager.NewsRounding.FORWARD;
    DEFAULT_NEWS_POSITION = NewsManager.NewsPosition.CANDLESTICK_LOWER;
    MAGENTA = Color.argb(255, 255, 0, 255);
    MAGENTA_ALT = Color.argb(255, 255, 0, 255);
    // Magenta channels with alpha 0, so fully transparent despite the colour.
    MAGENTA_TRANSPARENT = Color.argb(0, 255, 0, 255);
    MAGENTA_TRANSPARENT_ALT = Color.argb(0, 255, 0, 255);
    TRANSPARENT_BLACK = Color.argb(0, 0, 0, 0);
    TRANSPARENT_BLACK_ALT = Color.argb(0, 0, 0, 0);
    domainAxisScaleKey = "DOMAINAXIS_DYNAMIC_SCALE";
    PALE_YELLOW = Color.argb(255, 255, 255, 192);
    // Alpha 128, so roughly half opaque.
    SEMI_TRANSPARENT_BLUE = Color.argb(128, 128, 128, 255);
    DEFAULT_VISIBILITY = AbstractAxis.Visibility.VISIBLE;
    // Aliases DEFAULT_VISIBILITY, so both end up as VISIBLE.
    DEFAULT_AXIS_VISIBILITY = DEFAULT_VISIBILITY;
    PALE_YELLOW_ALT = Color.argb(255, 255, 255, 192);
    SEMI_TRANSPARENT_BLUE_ALT = Color.argb(128, 128, 128, 255);
    RED = Color.argb(255, 255, 26, 26);
    BLUE = Color.argb(255, 26, 26, 255);
    RED_ALT = Color.argb(255, 255, 26, 26);
    BLUE_ALT = Color.argb(255, 26, 26, 255);
    RED_ALT2 = Color.argb(255, 255, 26, 26);
    BLUE_ALT2 = Color.argb(255, 26, 26, 255);
  }
}
