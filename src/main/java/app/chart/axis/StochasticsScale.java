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

public class StochasticsScale extends IndicatorScale {

  private int tooBuyValue;
  private int tooSellValue;
  private int tooBuyColor;
  private int tooSellColor;
  private int tooBuyLabelColor;
  private int tooSellLabelColor;
  private float tooBuyWidth;
  private float tooSellWidth;

  /**
   * Threshold values come from the STOCHASTICS technical settings; colors and widths come from
   * chart resources.
   */
  public StochasticsScale(ChartResource chart, IndicatorManager settings) {
    ChartSetting setting = settings.getSetting();
    IndicatorType indicator = IndicatorType.STOCHASTICS;

    tooBuyValue = setting.getTechnicalSettingValue(indicator, "SLOW_STOCHASTICS_TOO_BUY_VALUE");
    tooSellValue = setting.getTechnicalSettingValue(indicator, "SLOW_STOCHASTICS_TOO_SELL_VALUE");

    tooBuyColor = chart.getColor("SLOW_STOCHASTICS_TOO_BUY_COLOR");
    tooSellColor = chart.getColor("SLOW_STOCHASTICS_TOO_SELL_COLOR");
    tooBuyLabelColor = chart.getColor("SLOW_STOCHASTICS_TOO_BUY_LABEL_COLOR");
    tooSellLabelColor = chart.getColor("SLOW_STOCHASTICS_TOO_SELL_LABEL_COLOR");

    tooBuyWidth = (float) chart.getDouble("SLOW_STOCHASTICS_TOO_BUY_WIDTH");
    tooSellWidth = (float) chart.getDouble("SLOW_STOCHASTICS_TOO_SELL_WIDTH");
  }

  /**
   * Tick spacing is not overridden, so it stays at the Integer.MAX_VALUE set in IndicatorScale.
   */
  @Override
  public double ceilToStep(double upper, double lower, RectF limit) {
    // Widens the range to include both thresholds, then pads it by 15%. For example, thresholds 80
    // and 20 with data 10..95 give an amplitude of 85 and an upper bound of 107.75.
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
    // Uses the same widened range as the upper bound; the example above gives -2.75.
    double min = Math.min(Math.min(tooBuyValue, tooSellValue), lower);
    double max = Math.max(Math.max(tooBuyValue, tooSellValue), upper);
    double amplitude = max - min;
    return min - 0.15 * amplitude;
  }

  @Override
  public double roundToStep(double upper, double lower, RectF limit) {
    // The baseline stays at 50 whatever the data.
    return 50;
  }

  @Override
  public List<ValueMarker> getMarkers() {
    // The superclass returns a new list on each call, so the two threshold lines are added only
    // once per call.
    List<ValueMarker> markers = super.getMarkers();
    markers.add(createMarker(tooBuyValue, tooBuyColor, tooBuyLabelColor, tooBuyWidth));
    markers.add(createMarker(tooSellValue, tooSellColor, tooSellLabelColor, tooSellWidth));
    return markers;
  }
}
