/*
 * Builds up to three rank-correlation lines from OHLC items and supplies legend and parameter data
 * for them. bindChart creates and styles the three series and attaches only those whose enabled
 * flag is positive. Each dataset callback then clears all three series and refills the enabled
 * ones through computeLine. Periods and enabled flags are read live from the RCI technical
 * settings, while labels, colors and bounds come from the chart resource. bindChart must run
 * before any dataset callback, because the series fields stay null until then.
 */
package app.chart.oscillator;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;

import app.chart.indicator.RankCorrelation;
import app.chart.indicator.RankCorrelation.RankCorrelationResult;

import app.indicator2.IndicatorDefinition;
import app.indicator2.IndicatorParameter;
import app.indicator2.Legend;
import app.indicator2.LineIndicatorBase;
import app.indicator2.LineSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class RciIndicator extends LineIndicatorBase implements IndicatorDefinition{

  /**
   * Null until bindChart creates it; the second and third series follow the same lifecycle.
   */
  public LineSeries rci1Line;

  public LineSeries rci2Line;

  public LineSeries rci3Line;

  /**
   * Once built, holds five entries in fixed order: the three periods, then the two threshold
   * values. describe and the refresh branch of getParameters read it by index.
   */
  private List<IndicatorParameter> parameters = new ArrayList<IndicatorParameter>();

  /**
   * Once built, holds six entries in fixed order: the three RCI lines, then three reference lines.
   * describe reads only the first three, by index.
   */
  private List<LineSetting> seriesDefinitions = new ArrayList<LineSetting>();

  private ChartResource chartSettings;

  private IndicatorManager technicalSettings;

  public RciIndicator(ChartResource chartSettings, IndicatorManager technicalSettings) {
    this.chartSettings = chartSettings;
    this.technicalSettings = technicalSettings;
  }

  /**
   * Copies every dataset item into an array whatever the offset, then passes it to RankCorrelation
   * with the offset, the period named by settingName and the axis index. For example, RCI2 passes
   * RCI2_LENGTH and axis 2. A null result date writes nothing, so after the clear in onItemsAdded
   * that series stays empty.
   */
  private void computeLine(AbstractTimeDataset dataset, int offset, LineSeries lineSeries,
      String settingName, int axisIndex) {
    OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      items[i] = (OhlcItem) dataset.getItemAt(i);
    }
    RankCorrelationResult result =
        RankCorrelation.computeRankCorrelation(items, offset, getIntSetting(settingName), axisIndex);
    Date startIndex = result.date;
    if (startIndex != null) {
      lineSeries.setRangeData(startIndex, result.values);
    }
  }

  /**
   * Reads the current RCI setting on every call, so changed periods or flags take effect on the
   * next compute or describe without rebinding.
   */
  private int getIntSetting(String settingName) {
    return technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.RCI, settingName);
  }

  /**
   * Adds one color and one label per enabled line, using entry i of the series definitions and of
   * the parameters for line i+1. A label is the line name with its current period in brackets: a
   * name "Short" with period 9 gives "Short(9)". Calling getParameters here also refreshes the
   * period values.
   */
  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(getName());
    List<LineSetting> lines = getSeriesDefinitions();
    List<IndicatorParameter> ps = getParameters();

    if (this.getIntSetting("RCI1_ENABLED") > 0) {
      LineSetting line = lines.get(0);
      legend.addColor(line.getColor());
      legend.addLabel(line.getLabel() + "(" + ps.get(0).getValue() + ")");
    }
    if (this.getIntSetting("RCI2_ENABLED") > 0) {
      LineSetting line = lines.get(1);
      legend.addColor(line.getColor());
      legend.addLabel(line.getLabel() + "(" + ps.get(1).getValue() + ")");
    }
    if (this.getIntSetting("RCI3_ENABLED") > 0) {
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

    // All three series are created and styled even when disabled, so the callbacks can clear them
    // without null checks. Only the enabled series are attached, in slots 1 to 3.
    rci1Line = new LineSeries("RCI1");
    rci2Line = new LineSeries("RCI2");
    rci3Line = new LineSeries("RCI3");

    rci1Line.setColor(c.getColor("RCI1_COLOR"));
    rci1Line.setStrokeWidth(colorWidth);
    rci2Line.setColor(c.getColor("RCI2_COLOR"));
    rci2Line.setStrokeWidth(colorWidth);
    rci3Line.setColor(c.getColor("RCI3_COLOR"));
    rci3Line.setStrokeWidth(colorWidth);

    if (this.getIntSetting("RCI1_ENABLED") > 0) {
      addLine(1, rci1Line);
    }
    if (this.getIntSetting("RCI2_ENABLED") > 0) {
      addLine(2, rci2Line);
    }
    if (this.getIntSetting("RCI3_ENABLED") > 0) {
      addLine(3, rci3Line);
    }
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    // Needs no clear of its own, because onItemsAdded clears every series first; offset 0
    // recomputes from the start.
    this.onItemsAdded(dataset, 0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int offset) {
    // Every call starts from empty series, so the whole enabled set is recomputed from the full
    // item array.
    rci1Line.clear();
    rci2Line.clear();
    rci3Line.clear();

    if (this.getIntSetting("RCI1_ENABLED") > 0) {
      this.computeLine(dataset, offset, rci1Line, "RCI1_LENGTH", 1);
    }
    if (this.getIntSetting("RCI2_ENABLED") > 0) {
      this.computeLine(dataset, offset, rci2Line, "RCI2_LENGTH", 2);
    }
    if (this.getIntSetting("RCI3_ENABLED") > 0) {
      this.computeLine(dataset, offset, rci3Line, "RCI3_LENGTH", 3);
    }
  }

  public List<LineSetting> getSeriesDefinitions() {
    // Built on the first call and reused afterwards; later calls do not reread names or colors
    // from the resource.
    if (seriesDefinitions.isEmpty()) {
      seriesDefinitions.add(new LineSetting("RCI1_COLOR", chartSettings
          .getString("RCI1_LENGTH_NAME"), chartSettings.getColor("RCI1_COLOR")));
      seriesDefinitions.add(new LineSetting("RCI2_COLOR", chartSettings
          .getString("RCI2_LENGTH_NAME"), chartSettings.getColor("RCI2_COLOR")));
      seriesDefinitions.add(new LineSetting("RCI3_COLOR", chartSettings
          .getString("RCI3_LENGTH_NAME"), chartSettings.getColor("RCI3_COLOR")));
      seriesDefinitions.add(new LineSetting("RCI_TOO_SELL_COLOR", chartSettings
          .getString("RCI_TOO_SELL_LINE_NAME"), chartSettings.getColor("RCI_TOO_SELL_COLOR")));
      seriesDefinitions.add(new LineSetting("RCI_TOO_BUY_COLOR", chartSettings
          .getString("RCI_TOO_BUY_LINE_NAME"), chartSettings.getColor("RCI_TOO_BUY_COLOR")));
      seriesDefinitions.add(new LineSetting("RCI_STANDOFF_COLOR", chartSettings
          .getString("RCI_STANDOFF_LINE_NAME"), chartSettings.getColor("RCI_STANDOFF_COLOR")));
    }

    return seriesDefinitions;
  }

  public String getName() {
    return chartSettings.getString("IND_NAME_RCI");
  }

  public List<IndicatorParameter> getParameters() {
    // The first call builds the list, and the three periods share RCI_LENGTH_MIN and
    // RCI_LENGTH_MAX as bounds.
    if (parameters.isEmpty()) {
      parameters.add(new IndicatorParameter(chartSettings.getString("RCI1_LENGTH_NAME"),
          this.getIntSetting("RCI1_LENGTH"), chartSettings.getInt("RCI_LENGTH_MIN"),
          chartSettings.getInt("RCI_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RCI2_LENGTH_NAME"),
          this.getIntSetting("RCI2_LENGTH"), chartSettings.getInt("RCI_LENGTH_MIN"),
          chartSettings.getInt("RCI_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RCI3_LENGTH_NAME"),
          this.getIntSetting("RCI3_LENGTH"), chartSettings.getInt("RCI_LENGTH_MIN"),
          chartSettings.getInt("RCI_LENGTH_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RCI_TOO_SELL_VALUE_NAME"),
          this.getIntSetting("RCI_TOO_SELL_VALUE"), chartSettings.getInt("RCI_TOO_SELL_MIN"),
          chartSettings.getInt("RCI_TOO_SELL_MAX")));

      parameters.add(new IndicatorParameter(chartSettings.getString("RCI_TOO_BUY_VALUE_NAME"),
          this.getIntSetting("RCI_TOO_BUY_VALUE"), chartSettings.getInt("RCI_TOO_BUY_MIN"),
          chartSettings.getInt("RCI_TOO_BUY_MAX")));
    } else {
      // Later calls keep the names and bounds from the first build and only refresh the values
      // from the current technical settings. They use the same index order as the build branch.
      parameters.get(0).setValue(this.getIntSetting("RCI1_LENGTH"));
      parameters.get(1).setValue(this.getIntSetting("RCI2_LENGTH"));
      parameters.get(2).setValue(this.getIntSetting("RCI3_LENGTH"));
      parameters.get(3).setValue(this.getIntSetting("RCI_TOO_SELL_VALUE"));
      parameters.get(4).setValue(this.getIntSetting("RCI_TOO_BUY_VALUE"));
    }
    return parameters;
  }
}
