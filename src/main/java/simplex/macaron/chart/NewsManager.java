/*
 * Holds news-marker settings for one ChartView: display position, marker style, count limits and a
 * rounding direction per interval. The constructor seeds position, style and roundings from static
 * defaults. applyResources then overwrites them from a ChartResource key by key, using a fixed
 * fallback whenever a lookup throws ChartResourceException. setPlot attaches the FinancePlot
 * afterwards.
 */
package simplex.macaron.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plot.data.PointMark;
import plot.FinancePlot;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

public class NewsManager {
  private int maxDataNum;
  private int maxNewsAll;
  private int maxNewsPerItem;

  private List<Object> news;
  private FinancePlot plot;
  private ChartView chartView;

  private NewsPosition position;
  private ChartMarker style;
  /**
   * Starts out as the same map object as DEFAULT_ROUNDINGS. The puts in applyResources therefore
   * change the static map shared by every NewsManager, not a private copy.
   */
  private Map<Interval, NewsRounding> roundings;

  private static final NewsPosition DEFAULT_POSITION;
  private static final ChartMarker DEFAULT_STYLE;
  private static final Map<Interval, NewsRounding> DEFAULT_ROUNDINGS;

  public static enum NewsRounding {
    BACKWARD, FORWARD
  }

  public static enum NewsPosition {
    CANDLESTICK_UPPER, CANDLESTICK_LOWER, X_AXIS_UPPER
  }

  static {
    DEFAULT_POSITION = NewsPosition.CANDLESTICK_LOWER;
    DEFAULT_STYLE = new DefaultLabelStyle();
    DEFAULT_ROUNDINGS = createDefaultRoundings();
  }

  public NewsManager(ChartView chartView) {
    if (chartView == null) {
      throw new IllegalArgumentException("Null is not permitted. : 'chartView'");
    }

    this.chartView = chartView;
    this.news = new ArrayList<>();
    this.position = DEFAULT_POSITION;
    this.style = DEFAULT_STYLE;
    this.roundings = DEFAULT_ROUNDINGS;
  }

  /**
   * Maps each of the seven intervals to FORWARD, so a lookup for any of them finds an entry before
   * any resources are applied.
   */
  private static Map<Interval, NewsRounding> createDefaultRoundings() {
    Map<Interval, NewsRounding> map = new HashMap<Interval, NewsRounding>();
    map.put(Interval.MINUTE, NewsRounding.FORWARD);
    map.put(Interval.FIVE_MINUTES, NewsRounding.FORWARD);
    map.put(Interval.THIRTY_MINUTES, NewsRounding.FORWARD);
    map.put(Interval.HOUR, NewsRounding.FORWARD);
    map.put(Interval.DAY, NewsRounding.FORWARD);
    map.put(Interval.WEEK, NewsRounding.FORWARD);
    map.put(Interval.MONTH, NewsRounding.FORWARD);
    return map;
  }

  /**
   * Matches the exact, case-sensitive enum name. Any other text throws IllegalStateException,
   * which the ChartResourceException handlers in applyResources do not catch, so it reaches the
   * caller.
   */
  private static NewsPosition parseNewsPosition(String newsPositionString) {
    if (newsPositionString.equals("CANDLESTICK_UPPER"))
      return NewsPosition.CANDLESTICK_UPPER;

    if (newsPositionString.equals("CANDLESTICK_LOWER"))
      return NewsPosition.CANDLESTICK_LOWER;

    if (newsPositionString.equals("X_AXIS_UPPER"))
      return NewsPosition.X_AXIS_UPPER;

    throw new IllegalStateException("Illegal newsPositionString value.");
  }

  /**
   * Uses the same exact-name matching as parseNewsPosition, so a value such as lower-case forward
   * throws IllegalStateException out of applyResources.
   */
  private static NewsRounding parseNewsRounding(String newsRoundingString) {
    if (newsRoundingString.equals("FORWARD"))
      return NewsRounding.FORWARD;

    if (newsRoundingString.equals("BACKWARD"))
      return NewsRounding.BACKWARD;

    throw new IllegalStateException("Illegal newsRoundingString value.");
  }

  /**
   * Reads each setting in its own try block, so a missing key falls back only that setting and the
   * remaining keys are still read. Fields assigned before an uncaught IllegalStateException keep
   * their new values.
   */
  public void applyResources(ChartResource resource) {
    try {
      this.maxDataNum = resource.getInt("PLOT_MAX_DATA_NUM");
    } catch (ChartResourceException e) {
      this.maxDataNum = 180;
    }

    try {
      this.position = parseNewsPosition(resource.getString("NEWS_Y_POSITION"));
    } catch (ChartResourceException e) {
      this.position = ChartDefaults.DEFAULT_NEWS_POSITION;
    }

    try {
      this.maxNewsAll = resource.getInt("MAX_NEWS_NUM_OF_ALL");
    } catch (ChartResourceException e) {
      this.maxNewsAll = 2000;
    }

    try {
      this.maxNewsPerItem = resource.getInt("MAX_NEWS_NUM_OF_ONE_ITEM");
    } catch (ChartResourceException e) {
      this.maxNewsPerItem = 10;
    }

    NewsRounding minuteRounding;

    try {
      minuteRounding = parseNewsRounding(resource.getString("NEWS_ROUNDING_MINUTE"));
    } catch (ChartResourceException e) {
      minuteRounding = ChartDefaults.DEFAULT_NEWS_ROUNDING;
    }

    // Each interval's rounding is written even when it came from the fallback. After a full run,
    // every listed interval holds either its resource value or DEFAULT_NEWS_ROUNDING.
    this.roundings.put(Interval.MINUTE, minuteRounding);

    NewsRounding fiveMinuteRounding;

    try {
      fiveMinuteRounding = parseNewsRounding(resource.getString("NEWS_ROUNDING_FIVE_MINUTE"));
    } catch (ChartResourceException e) {
      fiveMinuteRounding = ChartDefaults.DEFAULT_NEWS_ROUNDING;
    }

    this.roundings.put(Interval.FIVE_MINUTES, fiveMinuteRounding);

    NewsRounding thirtyMinuteRounding;

    try {
      thirtyMinuteRounding = parseNewsRounding(resource.getString("NEWS_ROUNDING_THIRTY_MINUTE"));
    } catch (ChartResourceException e) {
      thirtyMinuteRounding = ChartDefaults.DEFAULT_NEWS_ROUNDING;
    }

    this.roundings.put(Interval.THIRTY_MINUTES, thirtyMinuteRounding);

    NewsRounding hourRounding;

    try {
      hourRounding = parseNewsRounding(resource.getString("NEWS_ROUNDING_HOUR"));
    } catch (ChartResourceException e) {
      hourRounding = ChartDefaults.DEFAULT_NEWS_ROUNDING;
    }

    this.roundings.put(Interval.HOUR, hourRounding);

    NewsRounding dayRounding;

    try {
      dayRounding = parseNewsRounding(resource.getString("NEWS_ROUNDING_DAY"));
    } catch (ChartResourceException e) {
      dayRounding = ChartDefaults.DEFAULT_NEWS_ROUNDING;
    }

    this.roundings.put(Interval.DAY, dayRounding);

    NewsRounding weekRounding;

    try {
      weekRounding = parseNewsRounding(resource.getString("NEWS_ROUNDING_WEEK"));
    } catch (ChartResourceException e) {
      weekRounding = ChartDefaults.DEFAULT_NEWS_ROUNDING;
    }

    this.roundings.put(Interval.WEEK, weekRounding);

    NewsRounding monthRounding;

    try {
      monthRounding = parseNewsRounding(resource.getString("NEWS_ROUNDING_MONTH"));
    } catch (ChartResourceException e) {
      monthRounding = ChartDefaults.DEFAULT_NEWS_ROUNDING;
    }

    this.roundings.put(Interval.MONTH, monthRounding);
  }

  public void setNewsListener(PointMark newsListener) {
  }

  /**
   * Rejects null with IllegalArgumentException and leaves any previously set plot in place.
   */
  public void setPlot(FinancePlot plot) {
    if (plot == null) {
      throw new IllegalArgumentException("Illegal value. : 'plot'");
    }

    this.plot = plot;
  }

}
