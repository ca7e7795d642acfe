/*
 * RCI axis scale. The constructor reads the threshold levels from the RCI technical settings and
 * the marker colors and widths from chart resources, once. Both bounds first widen the data range
 * to include both thresholds, then pad it by 15% of that span. getMarkers adds one line per
 * threshold. The tick step is 200 and the base value is -200.
 */
package app.chart.axis;

import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import chart.marker.ValueMarker;
import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import simplex.macaron.chart.ChartResource;

public class RciScale extends IndicatorScale {

  /**
   * Threshold levels. Because the bounds include them, both markers always lie inside the axis
   * range.
   */
  private int tooBuyValue;
  private int tooSellValue;
  /**
   * Marker colors and widths are stored in the constructor, so a change in the chart resource
   * needs a new instance.
   */
  private int tooBuyColor;
  private int tooSellColor;
  private int tooBuyLabelColor;
  private int tooSellLabelColor;
  private float tooBuyWidth;
  private float tooSellWidth;

  public RciScale(ChartResource chart, IndicatorManager settings) {
    ChartSetting setting = settings.getSetting();
    IndicatorType indicator = IndicatorType.RCI;

    tooBuyValue = setting.getTechnicalSettingValue(indicator, "RCI_TOO_BUY_VALUE");
    tooSellValue = setting.getTechnicalSettingValue(indicator, "RCI_TOO_SELL_VALUE");

    tooBuyColor = chart.getColor("RCI_TOO_BUY_COLOR");
    tooSellColor = chart.getColor("RCI_TOO_SELL_COLOR");
    tooBuyLabelColor = chart.getColor("RCI_TOO_BUY_LABEL_COLOR");
    tooSellLabelColor = chart.getColor("RCI_TOO_SELL_LABEL_COLOR");

    tooBuyWidth = (float) chart.getDouble("RCI_TOO_BUY_WIDTH");
    tooSellWidth = (float) chart.getDouble("RCI_TOO_SELL_WIDTH");
  }

  @Override
  public double getTickStep(double upper, double lower, RectF limit) {
    return 200;
  }

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    // Example: with thresholds 80 and -80 and data from -50 to 90, min is -80, max is 90 and
    // amplitude is 170, giving an upper bound of 115.5 and a lower bound of -105.5.
    double min = Math.min(Math.min(tooBuyValue, tooSellValue), lower);
    double max = Math.max(Math.max(tooBuyValue, tooSellValue), upper);
    double amplitude = max - min;
    return max + 0.15 * amplitude;
  }

  @Override
  public NumberFormat createNumberFormat() {
    return new DecimalFormat("##0");
  }

  @Override
  public double floorToStep(double upper, double lower, RectF limit) {
    // Repeats the ceilToStep range calculation, so both bounds always use the same amplitude.
    double min = Math.min(Math.min(tooBuyValue, tooSellValue), lower);
    double max = Math.max(Math.max(tooBuyValue, tooSellValue), upper);
    double amplitude = max - min;
    return min - 0.15 * amplitude;
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    return -200;
  }

  @Override
  public List<ValueMarker> getMarkers() {
    // The buy marker is added first, then the sell marker, each with its own line color, label
    // color and width.
    List<ValueMarker> markers = super.getMarkers();
    markers.add(createMarker(tooBuyValue, tooBuyColor, tooBuyLabelColor, tooBuyWidth));
    markers.add(createMarker(tooSellValue, tooSellColor, tooSellLabelColor, tooSellWidth));
    return markers;
  }
}
