/*
 * Builds the stochastic oscillator lines from OHLC items and supplies legend and parameter data
 * for them. Each callback makes a single StochasticOscillator run, driven by three lengths from
 * the stochastics technical settings, and that run feeds all three series. Each enabled flag only
 * decides whether its series is written or attached. onDatasetChanged clears and recomputes from
 * offset 0, while onItemsAdded recomputes from the given offset without clearing. Parameter lists
 * are cached per bar type, and bindChart must run before any dataset callback because it creates
 * the series.
 */
package app.chart.oscillator;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;

import app.chart.indicator.StochasticOscillator;
import app.chart.indicator.StochasticOscillator.StochasticResult;

import app.indicator2.IndicatorDefinition;
import app.indicator2.IndicatorParameter;
import app.indicator2.Legend;
import app.indicator2.LineIndicatorBase;
import app.indicator2.LineSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.ValueFormatter;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

public class SlowStochasticsIndicator extends LineIndicatorBase implements IndicatorDefinition {

  /**
   * Null until bindChart creates it, like the other two series.
   */
  private LineSeries slowKLine;

  private LineSeries slowPdLine;

  private LineSeries pdLine;

  /**
   * Created lazily and maps each bar type to five parameters in fixed order: the high-low length,
   * the %D length, the slow %D length, then the two threshold values.
   */
  private Map<Interval, List<IndicatorParameter>> parametersByBarType;

  /**
   * Once built, holds five entries in the order %K, %D, slow %D, then the two threshold lines.
   * describe reads the first three by position.
   */
  private List<LineSetting> seriesDefinitions = new ArrayList<LineSetting>();

  private ChartResource chartSettings;

  private IndicatorManager technicalSettings;

  public SlowStochasticsIndicator(ChartResource chartSettings, IndicatorManager technicalSettings) {
    this.chartSettings = chartSettings;
    this.technicalSettings = technicalSettings;
  }

  /**
   * Needs bindChart to have run first, and is called only from onDatasetChanged.
   */
  private void clearLines() {
    slowKLine.clear();
    slowPdLine.clear();
    pdLine.clear();
  }

  /**
   * Copies every item into a new array regardless of offset and runs the oscillator once with the
   * high-low, %D and slow %D lengths. The computation runs even when every line is disabled,
   * because the flags are checked only when results are written.
   */
  private void computeLines(AbstractTimeDataset dataset, int offset) {
    OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      items[i] = (OhlcItem) dataset.getItemAt(i);
    }
    StochasticResult result =
        StochasticOscillator.compute(items, offset, this.getIntSetting("SLOW_STOCHASTICS_HL_LENGTH"),
            this.getIntSetting("SLOW_STOCHASTICS_D_LENGTH"),
            this.getIntSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH"));

    // A null date means there is no output, so no series is touched.
    if (result.date != null) {
      // %K
      if (this.getIntSetting("SLOW_STOCHASTICS_K_ENABLED") > 0) {
        slowKLine.setRangeData(result.date, result.percentK);
      }
      // 遅行%D
      if (this.getIntSetting("SLOW_STOCHASTICS_SLOWPD_ENABLED") > 0) {
        slowPdLine.setRangeData(result.date, result.slowD);
      }
      // %D
      if (this.getIntSetting("SLOW_STOCHASTICS_PD_ENABLED") > 0) {
        pdLine.setRangeData(result.date, result.slowK);
      }
    }
  }

  /**
   * Builds a resource key from the name plus a bar-type suffix through ValueFormatter. It reads
   * that key as an int from the chart resource, not from the technical settings.
   */
  private int getBarTypeSetting(String name) {
    Interval barType = technicalSettings.getSetting().getBarType();
    return chartSettings.getInt(ValueFormatter.withIntervalSuffix(barType, name));
  }

  /**
   * Read on every call, so enabled flags and lengths may change between callbacks.
   */
  private int getIntSetting(String settingName) {
    return technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.STOCHASTICS, settingName);
  }

  /**
   * Always adds three entries, whether or not each line is enabled. Entry i pairs series
   * definition i with parameter i, so the order of both lists decides the legend. For example, a
   * name "%K" with high-low length 9 gives "%K(9)".
   */
  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(getName());
    List<LineSetting> lines = getSeriesDefinitions();
    List<IndicatorParameter> ps = getParameters();

    LineSetting line = lines.get(0);
    legend.addColor(line.getColor());
    legend.addLabel(line.getLabel() + "(" + ps.get(0).getValue() + ")");
    line = lines.get(1);
    legend.addColor(line.getColor());
    legend.addLabel(line.getLabel() + "(" + ps.get(1).getValue() + ")");
    line = lines.get(2);
    legend.addColor(line.getColor());
    legend.addLabel(line.getLabel() + "(" + ps.get(2).getValue() + ")");

    return legend;
  }

  @Override
  public void bindChart(ChartResource c) {
    // One stroke width from the resource is shared by all three series.
    float colorWidth = (float) c.getDouble("COMMON_LINE_WIDTH");

    // All three series are created and styled whether or not they are enabled, which clearLines
    // relies on.
    slowKLine = new LineSeries("SLOW_STOCHASTICS_K"); // %K
    slowKLine.setColor(c.getColor("SLOW_STOCHASTICS_K_COLOR"));
    slowKLine.setStrokeWidth(colorWidth);

    slowPdLine = new LineSeries("SLOW_STOCHASTICS_SLOWPD"); // %SD
    slowPdLine.setColor(c.getColor("SLOW_STOCHASTICS_SLOWPD_COLOR"));
    slowPdLine.setStrokeWidth(colorWidth);

    pdLine = new LineSeries("SLOW_STOCHASTICS_PD"); // %D
    pdLine.setColor(c.getColor("SLOW_STOCHASTICS_PD_COLOR"));
    pdLine.setStrokeWidth(colorWidth);

    // Only the enabled series are attached, with slot 1 for %K, slot 2 for slow %D and slot 3 for
    // %D.
    if (this.getIntSetting("SLOW_STOCHASTICS_K_ENABLED") > 0) {
      addLine(1, slowKLine);
    }
    if (this.getIntSetting("SLOW_STOCHASTICS_SLOWPD_ENABLED") > 0) {
      addLine(2, slowPdLine);
    }
    if (this.getIntSetting("SLOW_STOCHASTICS_PD_ENABLED") > 0) {
      addLine(3, pdLine);
    }
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    // Clears first because computeLines never clears; offset 0 recomputes from the start.
    this.clearLines();
    computeLines(dataset, 0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int offset) {
    // Does not clear first; the enabled series are passed the result computed from offset.
    computeLines(dataset, offset);
  }

  public List<LineSetting> getSeriesDefinitions() {
    // Built once and reused afterwards; names and colors are not reread on later calls.
    if (seriesDefinitions.isEmpty()) {
      seriesDefinitions.add(new LineSetting("SLOW_STOCHASTICS_K_COLOR", chartSettings
          .getString("SLOW_STOCHASTICS_K_LINE_NAME"), chartSettings
          .getColor("SLOW_STOCHASTICS_K_COLOR")));
      seriesDefinitions.add(new LineSetting("SLOW_STOCHASTICS_FAST_D_COLOR", chartSettings
          .getString("SLOW_STOCHASTICS_PD_LINE_NAME"), chartSettings
          .getColor("SLOW_STOCHASTICS_PD_COLOR")));
      seriesDefinitions.add(new LineSetting("SLOW_STOCHASTICS_SLOW_D_COLOR", chartSettings
          .getString("SLOW_STOCHASTICS_SLOWPD_LINE_NAME"), chartSettings
          .getColor("SLOW_STOCHASTICS_SLOWPD_COLOR")));
      seriesDefinitions.add(new LineSetting("SLOW_STOCHASTICS_TOO_SELL_COLOR", chartSettings
          .getString("SLOW_STOCHASTICS_TOO_SELL_LINE_NAME"), chartSettings
          .getColor("SLOW_STOCHASTICS_TOO_SELL_COLOR")));
      seriesDefinitions.add(new LineSetting("SLOW_STOCHASTICS_TOO_BUY_COLOR", chartSettings
          .getString("SLOW_STOCHASTICS_TOO_BUY_LINE_NAME"), chartSettings
          .getColor("SLOW_STOCHASTICS_TOO_BUY_COLOR")));
    }

    return seriesDefinitions;
  }

  public String getName() {
    return chartSettings.getString("IND_NAME_STOC");
  }

  public List<IndicatorParameter> getParameters() {
    // The map is created on first use, not in the constructor.
    if (parametersByBarType == null) {
      parametersByBarType = new HashMap<Interval, List<IndicatorParameter>>();
    }

    // The key is the bar type currently set in the technical settings. A bar type seen for the
    // first time gets a new empty list, which the next block fills.
    List<IndicatorParameter> parameters =
        parametersByBarType.get(technicalSettings.getSetting().getBarType());

    if (parameters == null) {
      parameters = new ArrayList<IndicatorParameter>();
      parametersByBarType.put(technicalSettings.getSetting().getBarType(), parameters);
    }

    // The first build per bar type takes all five values from the technical settings, and the slow
    // %D length reuses the %D length bounds.
    if (parameters.isEmpty()) {
      parameters.add(new IndicatorParameter(chartSettings
          .getString("SLOW_STOCHASTICS_HL_LENGTH_NAME"),
          this.getIntSetting("SLOW_STOCHASTICS_HL_LENGTH"),
          chartSettings.getInt("SLOW_STOCHASTICS_HL_LENGTH_MIN"),
          chartSettings.getInt("SLOW_STOCHASTICS_HL_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings
          .getString("SLOW_STOCHASTICS_D_LENGTH_NAME"),
          this.getIntSetting("SLOW_STOCHASTICS_D_LENGTH"),
          chartSettings.getInt("SLOW_STOCHASTICS_D_LENGTH_MIN"),
          chartSettings.getInt("SLOW_STOCHASTICS_D_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings
          .getString("SLOW_STOCHASTICS_SLOW_D_LENGTH_NAME"),
          this.getIntSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH"),
          chartSettings.getInt("SLOW_STOCHASTICS_D_LENGTH_MIN"),
          chartSettings.getInt("SLOW_STOCHASTICS_D_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings
          .getString("SLOW_STOCHASTICS_TOO_SELL_NAME"),
          this.getIntSetting("SLOW_STOCHASTICS_TOO_SELL_VALUE"),
          chartSettings.getInt("SLOW_STOCHASTICS_TOO_SELL_MIN"),
          chartSettings.getInt("SLOW_STOCHASTICS_TOO_SELL_MAX")));

      parameters.add(new IndicatorParameter(chartSettings
          .getString("SLOW_STOCHASTICS_TOO_BUY_NAME"),
          this.getIntSetting("SLOW_STOCHASTICS_TOO_BUY_VALUE"),
          chartSettings.getInt("SLOW_STOCHASTICS_TOO_BUY_MIN"),
          chartSettings.getInt("SLOW_STOCHASTICS_TOO_BUY_MAX")));
    } else {
      // Later calls keep the names and bounds and refresh only the values. The three lengths come
      // from the technical settings, and the two thresholds come from the chart resource keyed by
      // bar type, through getBarTypeSetting.
      parameters.get(0).setValue(this.getIntSetting("SLOW_STOCHASTICS_HL_LENGTH"));
      parameters.get(1).setValue(this.getIntSetting("SLOW_STOCHASTICS_D_LENGTH"));
      parameters.get(2).setValue(this.getIntSetting("SLOW_STOCHASTICS_SLOW_D_LENGTH"));
      parameters.get(3).setValue(this.getBarTypeSetting("SLOW_STOCHASTICS_TOO_SELL_VALUE"));
      parameters.get(4).setValue(this.getBarTypeSetting("SLOW_STOCHASTICS_TOO_BUY_VALUE"));
    }
    return parameters;
  }
}
