/*
 * Builds up to three relative strength lines from OHLC items and supplies legend and parameter
 * data for them. bindChart creates and styles the three series and attaches the enabled ones.
 * onDatasetChanged clears all three series and recomputes from offset 0, while onItemsAdded
 * recomputes each enabled series from the given offset without clearing. Periods and enabled flags
 * come from the RSI technical settings on every call, and names, colors and bounds come from the
 * chart resource. Parameter lists are kept per bar type, and bindChart must run before any dataset
 * callback.
 */
package app.chart.oscillator;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;

import app.chart.indicator.RelativeStrengthIndex;
import app.chart.indicator.RelativeStrengthIndex.RsiResult;

import app.indicator2.IndicatorDefinition;
import app.indicator2.IndicatorParameter;
import app.indicator2.Legend;
import app.indicator2.LineIndicatorBase;
import app.indicator2.LineSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

public class RsiIndicator extends LineIndicatorBase implements IndicatorDefinition {

  /**
   * Null until bindChart creates it; the three series share one lifecycle.
   */
  private LineSeries rsi1Line;

  private LineSeries rsi2Line;

  private LineSeries rsi3Line;

  /**
   * Created lazily in getParameters and holds one list per bar type. Each list has the same five
   * entries in fixed order: three periods, then the two threshold values.
   */
  private Map<Interval, List<IndicatorParameter>> parametersByBarType;

  /**
   * Once built, holds six entries in fixed order: three RSI lines, then three reference lines.
   */
  private List<LineSetting> seriesDefinitions = new ArrayList<LineSetting>();

  private ChartResource chartSettings;

  private IndicatorManager technicalSettings;

  public RsiIndicator(ChartResource chartSettings, IndicatorManager technicalSettings) {
    this.chartSettings = chartSettings;
    this.technicalSettings = technicalSettings;
  }

  /**
   * Only onDatasetChanged calls this, and it needs bindChart to have run first.
   */
  private void clearLines() {
    rsi1Line.clear();
    rsi2Line.clear();
    rsi3Line.clear();
  }

  /**
   * Copies all items into a fresh array on every call, then asks RelativeStrengthIndex for the
   * period named by settingName from offset on, on the given axis. For example, RSI3 uses
   * RSI3_LENGTH and axis 3. A null result date means nothing is written, so the series keeps
   * whatever it held.
   */
  private void computeLine(AbstractTimeDataset dataset, int offset, LineSeries lineSeries,
      String settingName, int axisIndex) {
    OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      items[i] = (OhlcItem) dataset.getItemAt(i);
    }
    RsiResult result =
        RelativeStrengthIndex.compute(items, offset, getIntSetting(settingName), axisIndex);
    Date startIndex = result.date;
    if (startIndex != null) {
      lineSeries.setRangeData(startIndex, result.values);
    }
  }

  /**
   * Read fresh on each call, so enabled flags and periods can change between callbacks.
   */
  private int getIntSetting(String settingName) {
    return technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.RSI, settingName);
  }

  /**
   * Lists only the enabled lines; line n uses series definition n-1 and parameter n-1. Each label
   * is the name plus the period in brackets, so a name "Fast" with period 14 gives "Fast(14)". The
   * parameters come from the list for the current bar type.
   */
  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(getName());
    List<LineSetting> lines = getSeriesDefinitions();
    List<IndicatorParameter> ps = getParameters();

    if (this.getIntSetting("RSI1_ENABLED") > 0) {
      LineSetting line = lines.get(0);
      legend.addColor(line.getColor());
      legend.addLabel(line.getLabel() + "(" + ps.get(0).getValue() + ")");
    }
    if (this.getIntSetting("RSI2_ENABLED") > 0) {
      LineSetting line = lines.get(1);
      legend.addColor(line.getColor());
      legend.addLabel(line.getLabel() + "(" + ps.get(1).getValue() + ")");
    }
    if (this.getIntSetting("RSI3_ENABLED") > 0) {
      LineSetting line = lines.get(2);
      legend.addColor(line.getColor());
      legend.addLabel(line.getLabel() + "(" + ps.get(2).getValue() + ")");
    }
    return legend;
  }

  @Override
  public void bindChart(ChartResource c) {
    // One stroke width from the resource is shared by all three series.
    float colorWidth = (float) c.getDouble("COMMON_LINE_WIDTH");

    // All three series exist after this even when disabled, which clearLines relies on. The
    // enabled ones are attached in slots 1 to 3.
    rsi1Line = new LineSeries("RSI1");
    rsi2Line = new LineSeries("RSI2");
    rsi3Line = new LineSeries("RSI3");

    rsi1Line.setColor(c.getColor("RSI1_COLOR"));
    rsi1Line.setStrokeWidth(colorWidth);
    rsi2Line.setColor(c.getColor("RSI2_COLOR"));
    rsi2Line.setStrokeWidth(colorWidth);
    rsi3Line.setColor(c.getColor("RSI3_COLOR"));
    rsi3Line.setStrokeWidth(colorWidth);

    if (this.getIntSetting("RSI1_ENABLED") > 0) {
      addLine(1, rsi1Line);
    }
    if (this.getIntSetting("RSI2_ENABLED") > 0) {
      addLine(2, rsi2Line);
    }
    if (this.getIntSetting("RSI3_ENABLED") > 0) {
      addLine(3, rsi3Line);
    }
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    // Clearing first matters here, because onItemsAdded never clears.
    this.clearLines();
    this.onItemsAdded(dataset, 0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int offset) {
    // Unlike onDatasetChanged, this does not clear the series before passing each enabled series
    // the result computed from offset.
    if (this.getIntSetting("RSI1_ENABLED") > 0) {
      this.computeLine(dataset, offset, rsi1Line, "RSI1_LENGTH", 1);
    }
    if (this.getIntSetting("RSI2_ENABLED") > 0) {
      this.computeLine(dataset, offset, rsi2Line, "RSI2_LENGTH", 2);
    }
    if (this.getIntSetting("RSI3_ENABLED") > 0) {
      this.computeLine(dataset, offset, rsi3Line, "RSI3_LENGTH", 3);
    }
  }

  public List<LineSetting> getSeriesDefinitions() {
    // Built once and reused afterwards; names and colors are not reread on later calls.
    if (seriesDefinitions.isEmpty()) {
      seriesDefinitions.add(new LineSetting("RSI1_COLOR", chartSettings
          .getString("RSI1_LENGTH_NAME"), chartSettings.getColor("RSI1_COLOR")));
      seriesDefinitions.add(new LineSetting("RSI2_COLOR", chartSettings
          .getString("RSI2_LENGTH_NAME"), chartSettings.getColor("RSI2_COLOR")));
      seriesDefinitions.add(new LineSetting("RSI3_COLOR", chartSettings
          .getString("RSI3_LENGTH_NAME"), chartSettings.getColor("RSI3_COLOR")));
      seriesDefinitions.add(new LineSetting("RSI_TOOSELL_COLOR", chartSettings
          .getString("RSI_TOO_SELL_LINE_NAME"), chartSettings.getColor("RSI_TOOSELL_COLOR")));
      seriesDefinitions.add(new LineSetting("RSI_TOOBUY_COLOR", chartSettings
          .getString("RSI_TOO_BUY_LINE_NAME"), chartSettings.getColor("RSI_TOOBUY_COLOR")));
      seriesDefinitions.add(new LineSetting("RSI_STANDOFF_COLOR", chartSettings
          .getString("RSI_STANDOFF_LINE_NAME"), chartSettings.getColor("RSI_STANDOFF_COLOR")));
    }

    return seriesDefinitions;
  }

  public String getName() {
    return chartSettings.getString("IND_NAME_RSI");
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

    // Filled once per bar type, and the three periods share the RSI_LENGTH_MIN and RSI_LENGTH_MAX
    // bounds.
    if (parameters.isEmpty()) {
      parameters.add(new IndicatorParameter(chartSettings.getString("RSI1_LENGTH_NAME"),
          this.getIntSetting("RSI1_LENGTH"), chartSettings.getInt("RSI_LENGTH_MIN"),
          chartSettings.getInt("RSI_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RSI2_LENGTH_NAME"),
          this.getIntSetting("RSI2_LENGTH"), chartSettings.getInt("RSI_LENGTH_MIN"),
          chartSettings.getInt("RSI_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RSI3_LENGTH_NAME"),
          this.getIntSetting("RSI3_LENGTH"), chartSettings.getInt("RSI_LENGTH_MIN"),
          chartSettings.getInt("RSI_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RSI_TOO_SELL_VALUE_NAME"),
          this.getIntSetting("RSI_TOOSELL_VALUE"), chartSettings.getInt("RSI_TOO_SELL_MIN"),
          chartSettings.getInt("RSI_TOO_SELL_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RSI_TOO_BUY_VALUE_NAME"),
          this.getIntSetting("RSI_TOOBUY_VALUE"), chartSettings.getInt("RSI_TOO_BUY_MIN"),
          chartSettings.getInt("RSI_TOO_BUY_MAX")));
    } else {
      // Later calls for the same bar type keep the names and bounds and refresh only the values.
      // They use the same index order as the build branch.
      parameters.get(0).setValue(this.getIntSetting("RSI1_LENGTH"));
      parameters.get(1).setValue(this.getIntSetting("RSI2_LENGTH"));
      parameters.get(2).setValue(this.getIntSetting("RSI3_LENGTH"));
      parameters.get(3).setValue(this.getIntSetting("RSI_TOOSELL_VALUE"));
      parameters.get(4).setValue(this.getIntSetting("RSI_TOOBUY_VALUE"));
    }
    return parameters;
  }
}
