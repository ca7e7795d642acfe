/*
 * RSI axis scale. The constructor reads the threshold levels from the RSI technical settings and
 * the marker styling from chart resources, once. Both bounds stretch the data range to cover both
 * thresholds, then add 15% of that span on each side. getMarkers returns one line per threshold.
 * The tick step is 50 and the base value is 0.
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

public class RsiScale extends IndicatorScale {

  /**
   * Threshold levels. Because the bounds always include them, both markers always fall inside the
   * axis range.
   */
  private int tooBuyValue;
  private int tooSellValue;
  /**
   * Colors and widths are fixed in the constructor, so a change in the chart resource needs a new
   * instance.
   */
  private int tooBuyColor;
  private int tooSellColor;
  private int tooBuyLabelColor;
  private int tooSellLabelColor;
  private float tooBuyWidth;
  private float tooSellWidth;

  public RsiScale(ChartResource chart, IndicatorManager settings) {
    ChartSetting setting = settings.getSetting();
    IndicatorType indicator = IndicatorType.RSI;

    tooBuyValue = setting.getTechnicalSettingValue(indicator, "RSI_TOOBUY_VALUE");
    tooSellValue = setting.getTechnicalSettingValue(indicator, "RSI_TOOSELL_VALUE");

    tooBuyColor = chart.getColor("RSI_TOOBUY_COLOR");
    tooSellColor = chart.getColor("RSI_TOOSELL_COLOR");
    tooBuyLabelColor = chart.getColor("RSI_TOO_BUY_LABEL_COLOR");
    tooSellLabelColor = chart.getColor("RSI_TOO_SELL_LABEL_COLOR");

    tooBuyWidth = (float) chart.getDouble("RSI_TOO_BUY_WIDTH");
    tooSellWidth = (float) chart.getDouble("RSI_TOO_SELL_WIDTH");
  }

  @Override
  public double getTickStep(double upper, double lower, RectF limit) {
    return 50;
  }

  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    // Example: with thresholds 70 and 30 and data from 20 to 85, min is 20, max is 85 and
    // amplitude is 65, giving an upper bound of 94.75 and a lower bound of 10.25.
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
    // Uses the same min, max and amplitude as ceilToStep, so the padding is symmetric.
    double min = Math.min(Math.min(tooBuyValue, tooSellValue), lower);
    double max = Math.max(Math.max(tooBuyValue, tooSellValue), upper);
    double amplitude = max - min;
    return min - 0.15 * amplitude;
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    return 0;
  }

  @Override
  public List<ValueMarker> getMarkers() {
    // super.getMarkers() returns a fresh list. The buy line is added before the sell line.
    List<ValueMarker> markers = super.getMarkers();
    markers.add(createMarker(tooBuyValue, tooBuyColor, tooBuyLabelColor, tooBuyWidth));
    markers.add(createMarker(tooSellValue, tooSellColor, tooSellLabelColor, tooSellWidth));
    return markers;
  }
}
