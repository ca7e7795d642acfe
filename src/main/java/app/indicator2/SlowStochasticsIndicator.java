/*
 * Draws a stochastic oscillator as up to three lines: %K, slow %D and %D. bindChart adds each line
 * to the plot only when its enable flag in the STOCHASTICS technical settings is above zero. The
 * dataset callbacks pass every bar, as OhlcItem, to Stochastic.stochastic with three lengths and
 * copy each returned range into the matching enabled line. Parameters are kept per bar type.
 * bindChart must run before the dataset callbacks, and describe relies on getLines and getParams
 * keeping their fixed order.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.ValueFormatter;
import jp.co.alravel.pharos.enums.IndicatorType;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.indicator.Stochastic;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * スローストキャスティクスの設定を表すクラス.
 */
public class SlowStochasticsIndicator extends LineIndicatorBase implements IndicatorDefinition {

  /**
   * The three line fields are created in bindChart and stay null before it.
   */
  private LineSeries kLine;
  private LineSeries slowDLine;
  private LineSeries fastDLine;

  private ChartResource settings;
  private IndicatorManager context;
  /**
   * One parameter list per bar type, created lazily in getParams; the map itself starts null.
   */
  private Map<AbstractTimeDataset.Interval, List<IndicatorParameter>> paramsByBarType;
  /**
   * Five entries built once: %K, %D, slow %D, then the two threshold lines.
   */
  private List<LineSetting> lines = new ArrayList<LineSetting>();

  /**
   * コンストラクター.
   * @param settings リソース
   * @param context コンテキスト
   */
  public SlowStochasticsIndicator(ChartResource settings, IndicatorManager context) {
    this.settings = settings;
    this.context = context;
  }

  /**
   * Re-initialize lines.
   */
  private void resetLines() {
    // Clears all three lines whether or not they were added to the plot; bindChart must have run
    // first.
    kLine.clear();
    slowDLine.clear();
    fastDLine.clear();
  }

  /**
   * Re-calculate lines.
   */
  private void calculate(AbstractTimeDataset dataset, int index) {
    // Copies all bars from 0 regardless of index; the cast requires the dataset to hold OhlcItem
    // items.
    OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      items[i] = (OhlcItem) dataset.getItemAt(i);
    }
    Stochastic.StochasticResult result =
        Stochastic.stochastic(items, index, getIntSetting("SLOW_STOCHASTICS_HL_LENGTH"),
            getIntSetting("SLOW_STOCHASTICS_D_LENGTH"),
            getIntSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH"));
    // A null date array leaves every line as it was.
    if (result.date != null) {
      // Enable flags are reread on each calculation, and a disabled line receives no data; values
      // feeds %K, smoothed feeds slow %D, signals feeds %D.
      if (getIntSetting("SLOW_STOCHASTICS_K_ENABLED") > 0) {
        kLine.setRangeData(result.date, result.values);
      }
      if (getIntSetting("SLOW_STOCHASTICS_SLOWPD_ENABLED") > 0) {
        slowDLine.setRangeData(result.date, result.smoothed);
      }
      if (getIntSetting("SLOW_STOCHASTICS_PD_ENABLED") > 0) {
        fastDLine.setRangeData(result.date, result.signals);
      }
    }
  }

  /**
   * バータイプのインジケーター設定値を取得.
   * @param key リソースのキー
   * @return 設定値
   */
  private int getBarTypeIntSetting(String key) {
    // The bar type is read at call time, so the result follows the chart's current interval.
    AbstractTimeDataset.Interval barType = context.getSetting().getBarType();
    // The resource key is key with an interval suffix from ValueFormatter.withIntervalSuffix, so
    // each bar type can carry its own value.
    return settings.getInt(ValueFormatter.withIntervalSuffix(barType, key));
  }

  /**
   * インジケーター設定値を取得.
   * @param key リソースのキー
   * @return 設定値
   */
  private int getIntSetting(String key) {
    // Reads from the STOCHASTICS setting group on each call, with no caching.
    return context.getSetting().getTechnicalSettingValue(IndicatorType.STOCHASTICS, key);
  }

  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(this.getName());
    // The legend shows only the first three lines, with line positions 0, 1, 2 paired with params
    // 0, 1, 2; with an HL length of 14 the %K label ends in (14).
    legend.addColor(getLines().get(0).getColor());
    legend.addLabel(getLines().get(0).getName() + "(" + getParams().get(0).getValue() + ")");
    legend.addColor(getLines().get(1).getColor());
    legend.addLabel(getLines().get(1).getName() + "(" + getParams().get(1).getValue() + ")");
    legend.addColor(getLines().get(2).getColor());
    legend.addLabel(getLines().get(2).getName() + "(" + getParams().get(2).getValue() + ")");
    return legend;
  }

  @Override
  public void bindChart(ChartResource resources) {
    // k% line
    float lineWidth = (float) resources.getDouble("COMMON_LINE_WIDTH");
    // All three lines are built whatever the flags say, so resetLines and calculate always find
    // non-null fields.
    this.kLine = new LineSeries("SLOW_STOCHASTICS_K");
    this.kLine.setColor(resources.getColor("SLOW_STOCHASTICS_K_COLOR"));
    this.kLine.setStrokeWidth(lineWidth);

    // slow D% line
    this.slowDLine = new LineSeries("SLOW_STOCHASTICS_SLOWPD");
    this.slowDLine.setColor(resources.getColor("SLOW_STOCHASTICS_SLOWPD_COLOR"));
    this.slowDLine.setStrokeWidth(lineWidth);

    // D% line
    this.fastDLine = new LineSeries("SLOW_STOCHASTICS_PD");
    this.fastDLine.setColor(resources.getColor("SLOW_STOCHASTICS_PD_COLOR"));
    this.fastDLine.setStrokeWidth(lineWidth);

    // Depths 1, 2, 3 are fixed, and a line whose flag is 0 or below is built but not put into the
    // plot; a later flag change does not alter which lines are placed until bindChart runs again.
    if (getIntSetting("SLOW_STOCHASTICS_K_ENABLED") > 0) {
      this.putSeries(1, kLine);
    }
    if (getIntSetting("SLOW_STOCHASTICS_SLOWPD_ENABLED") > 0) {
      this.putSeries(2, slowDLine);
    }
    if (getIntSetting("SLOW_STOCHASTICS_PD_ENABLED") > 0) {
      this.putSeries(3, fastDLine);
    }
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    this.resetLines();
    // Index 0 recomputes everything after the clear.
    this.calculate(dataset, 0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int start) {
    // No clear here; start is passed on to Stochastic.stochastic as the index.
    this.calculate(dataset, start);
  }

  public List<LineSetting> getLines() {
    if (lines.isEmpty()) {
      lines.add(new LineSetting("SLOW_STOCHASTICS_K_COLOR",
          settings.getString("SLOW_STOCHASTICS_K_LINE_NAME"),
          settings.getColor("SLOW_STOCHASTICS_K_COLOR")));
      lines.add(new LineSetting("SLOW_STOCHASTICS_FAST_D_COLOR",
          settings.getString("SLOW_STOCHASTICS_PD_LINE_NAME"),
          settings.getColor("SLOW_STOCHASTICS_PD_COLOR")));
      lines.add(new LineSetting("SLOW_STOCHASTICS_SLOW_D_COLOR",
          settings.getString("SLOW_STOCHASTICS_SLOWPD_LINE_NAME"),
          settings.getColor("SLOW_STOCHASTICS_SLOWPD_COLOR")));
      lines.add(new LineSetting("SLOW_STOCHASTICS_TOO_SELL_COLOR",
          settings.getString("SLOW_STOCHASTICS_TOO_SELL_LINE_NAME"),
          settings.getColor("SLOW_STOCHASTICS_TOO_SELL_COLOR")));
      lines.add(new LineSetting("SLOW_STOCHASTICS_TOO_BUY_COLOR",
          settings.getString("SLOW_STOCHASTICS_TOO_BUY_LINE_NAME"),
          settings.getColor("SLOW_STOCHASTICS_TOO_BUY_COLOR")));
    }
    return lines;
  }

  public String getName() {
    return settings.getString("IND_NAME_STOC");
  }

  public List<IndicatorParameter> getParams() {
    if (paramsByBarType == null) {
      paramsByBarType = new HashMap<>();
    }
    // Lookup and creation both use the current bar type, so switching to another bar type and back
    // returns to the first list, with its values refreshed.
    List<IndicatorParameter> params = paramsByBarType.get(context.getSetting().getBarType());
    if (params == null) {
      params = new ArrayList<>();
      paramsByBarType.put(context.getSetting().getBarType(), params);
    }
    // A list is filled only the first time its bar type is seen, and entries 3 and 4 then take
    // their values from the technical settings.
    if (params.isEmpty()) {
      params.add(new IndicatorParameter(settings.getString("SLOW_STOCHASTICS_HL_LENGTH_NAME"),
          getIntSetting("SLOW_STOCHASTICS_HL_LENGTH"),
          settings.getInt("SLOW_STOCHASTICS_HL_LENGTH_MIN"),
          settings.getInt("SLOW_STOCHASTICS_HL_LENGTH_MAX")));
      params.add(new IndicatorParameter(settings.getString("SLOW_STOCHASTICS_D_LENGTH_NAME"),
          getIntSetting("SLOW_STOCHASTICS_D_LENGTH"),
          settings.getInt("SLOW_STOCHASTICS_D_LENGTH_MIN"),
          settings.getInt("SLOW_STOCHASTICS_D_LENGTH_MAX")));
      params.add(new IndicatorParameter(settings.getString("SLOW_STOCHASTICS_SLOW_D_LENGTH_NAME"),
          getIntSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH"),
          settings.getInt("SLOW_STOCHASTICS_D_LENGTH_MIN"),
          settings.getInt("SLOW_STOCHASTICS_D_LENGTH_MAX")));
      params.add(new IndicatorParameter(settings.getString("SLOW_STOCHASTICS_TOO_SELL_NAME"),
          getIntSetting("SLOW_STOCHASTICS_TOO_SELL_VALUE"),
          settings.getInt("SLOW_STOCHASTICS_TOO_SELL_MIN"),
          settings.getInt("SLOW_STOCHASTICS_TOO_SELL_MAX")));
      params.add(new IndicatorParameter(settings.getString("SLOW_STOCHASTICS_TOO_BUY_NAME"),
          getIntSetting("SLOW_STOCHASTICS_TOO_BUY_VALUE"),
          settings.getInt("SLOW_STOCHASTICS_TOO_BUY_MIN"),
          settings.getInt("SLOW_STOCHASTICS_TOO_BUY_MAX")));
    } else {
      // Later calls refresh values only: the three lengths from the technical settings and the two
      // thresholds from bar-type resources via getBarTypeIntSetting, while names and bounds stay
      // as first read.
      params.get(0).setValue(getIntSetting("SLOW_STOCHASTICS_HL_LENGTH"));
      params.get(1).setValue(getIntSetting("SLOW_STOCHASTICS_D_LENGTH"));
      params.get(2).setValue(getIntSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH"));
      params.get(3).setValue(getBarTypeIntSetting("SLOW_STOCHASTICS_TOO_SELL_VALUE"));
      params.get(4).setValue(getBarTypeIntSetting("SLOW_STOCHASTICS_TOO_BUY_VALUE"));
    }

    return params;
  }

}
