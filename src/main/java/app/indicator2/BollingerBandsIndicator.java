/*
 * Draws a moving-average line and up to three pairs of upper and lower bands over a price dataset,
 * each group switched on or off by its own setting. bindChart creates all seven LineSeries and
 * attaches only the enabled ones to the plot. The dataset callbacks then copy the items into an
 * OhlcItem array, pass it to ChannelBands.computeChannel and copy the result arrays into the
 * enabled series. Numeric settings are read from IndicatorManager on every call, while names,
 * colors, ranges and depths come from ChartResource. bindChart must run before any dataset
 * callback, because the series are only created there.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;
import app.indicator.ChannelBands;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class BollingerBandsIndicator
    extends MultiSeriesPlot
    implements IndicatorDefinition {

  /**
   * Built on the first getParameters call and updated in place after that; positions 0 to 3 hold
   * the length and the three deviation settings, and describe reads them by index.
   */
  private List<IndicatorParameter> parameters = new ArrayList<>();
  /**
   * Built once on first access; describe takes its colors from positions 0, 1, 3 and 5, which are
   * the average and the three upper bands.
   */
  private List<LineSetting> lineSettings = new ArrayList<>();
  /**
   * Set once by the constructor; bindChart uses its own argument and leaves this field unchanged,
   * so legend text and line settings keep reading this one.
   */
  private ChartResource chartResource;
  private IndicatorManager technicalSettings;

  public BollingerBandsIndicator(ChartResource chartResource, IndicatorManager technicalSettings) {
    this.chartResource = chartResource;
    this.technicalSettings = technicalSettings;
  }

  /**
   * All seven series stay null until bindChart; every band pair reuses the series names
   * BOLLINGER_UPPER and BOLLINGER_LOWER and differs only by color and depth.
   */
  protected LineSeries smaLine;
  protected LineSeries upperBand1;
  protected LineSeries lowerBand1;
  protected LineSeries upperBand2;
  protected LineSeries lowerBand2;
  protected LineSeries upperBand3;
  protected LineSeries lowerBand3;

  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(getIndicatorName());
    // Any setting above zero counts as enabled. With BOLLINGER_LENGTH at 20, the label becomes the
    // LINE_NAME_BO_LENGTH text followed by "(20)".
    if (getSettingValue("BOLLINGER_SMA_ENABLED") > 0) {
      legend.addColor(getLineSettings().get(0).getColor());
      legend.addLabel(
          chartResource.getString("LINE_NAME_BO_LENGTH")
              + "("
              + getParameters().get(0).getValue()
              + ")");
    }
    // Each band adds one legend entry, colored like its upper line and labeled with its own
    // deviation parameter (index 1 for band one).
    if (getSettingValue("BOLLINGER_BAND1_ENABLED") > 0) {
      legend.addColor(getLineSettings().get(1).getColor());
      legend.addLabel(
          chartResource.getString("LINE_NAME_BO_STDDEV")
              + "("
              + getParameters().get(1).getValue()
              + ")");
    }
    if (getSettingValue("BOLLINGER_BAND2_ENABLED") > 0) {
      legend.addColor(getLineSettings().get(3).getColor());
      legend.addLabel(
          chartResource.getString("LINE_NAME_BO_STDDEV2")
              + "("
              + getParameters().get(2).getValue()
              + ")");
    }
    if (getSettingValue("BOLLINGER_BAND3_ENABLED") > 0) {
      legend.addColor(getLineSettings().get(5).getColor());
      legend.addLabel(
          chartResource.getString("LINE_NAME_BO_STDDEV3")
              + "("
              + getParameters().get(3).getValue()
              + ")");
    }

    return legend;
  }

  @Override
  public void bindChart(ChartResource chartResource) {
    // Colors and width come from the argument here, not from the field; all seven lines share one
    // common width.
    float width = (float) chartResource.getDouble("COMMON_LINE_WIDTH");
    smaLine = new LineSeries("BOLLINGER_MA");
    smaLine.setColor(chartResource.getColor("BOLLINGER_MA_COLOR"));
    smaLine.setStrokeWidth(width);
    upperBand1 = new LineSeries("BOLLINGER_UPPER");
    upperBand1.setColor(chartResource.getColor("BOLLINGER_UPPER_BAND_COLOR"));
    upperBand1.setStrokeWidth(width);
    lowerBand1 = new LineSeries("BOLLINGER_LOWER");
    lowerBand1.setColor(chartResource.getColor("BOLLINGER_LOWER_BAND_COLOR"));
    lowerBand1.setStrokeWidth(width);

    upperBand2 = new LineSeries("BOLLINGER_UPPER");
    upperBand2.setColor(chartResource.getColor("BOLLINGER_UPPER_BAND2_COLOR"));
    upperBand2.setStrokeWidth(width);
    lowerBand2 = new LineSeries("BOLLINGER_LOWER");
    lowerBand2.setColor(chartResource.getColor("BOLLINGER_LOWER_BAND2_COLOR"));
    lowerBand2.setStrokeWidth(width);

    upperBand3 = new LineSeries("BOLLINGER_UPPER");
    upperBand3.setColor(chartResource.getColor("BOLLINGER_UPPER_BAND3_COLOR"));
    upperBand3.setStrokeWidth(width);
    lowerBand3 = new LineSeries("BOLLINGER_LOWER");
    lowerBand3.setColor(chartResource.getColor("BOLLINGER_LOWER_BAND3_COLOR"));
    lowerBand3.setStrokeWidth(width);

    // Depths from resources place each series in the plot; series of disabled groups are still
    // built, which clearLines relies on because it clears all seven.
    int smaDepth = chartResource.getInt("SMA_DEPTH");
    int upperDepth = chartResource.getInt("UPPER_DEPTH");
    int upperDepth2 = chartResource.getInt("UPPER_DEPTH2");
    int upperDepth3 = chartResource.getInt("UPPER_DEPTH3");
    int lowerDepth = chartResource.getInt("LOWER_DEPTH");
    int lowerDepth2 = chartResource.getInt("LOWER_DEPTH2");
    int lowerDepth3 = chartResource.getInt("LOWER_DEPTH3");

    // The enabled flags are read once here, so changing them later does not attach or detach
    // series, though it does change what updateLines fills.
    if (getSettingValue("BOLLINGER_SMA_ENABLED") > 0) {
      putSeries(smaDepth, smaLine);
    }
    if (getSettingValue("BOLLINGER_BAND1_ENABLED") > 0) {
      putSeries(upperDepth, upperBand1);
      putSeries(lowerDepth, lowerBand1);
    }
    if (getSettingValue("BOLLINGER_BAND2_ENABLED") > 0) {
      putSeries(upperDepth2, upperBand2);
      putSeries(lowerDepth2, lowerBand2);
    }
    if (getSettingValue("BOLLINGER_BAND3_ENABLED") > 0) {
      putSeries(upperDepth3, upperBand3);
      putSeries(lowerDepth3, lowerBand3);
    }
  }

  private void clearLines() {
    // Needs bindChart to have run first; every line is created there and is null before.
    smaLine.clear();
    upperBand1.clear();
    lowerBand1.clear();
    upperBand2.clear();
    lowerBand2.clear();
    upperBand3.clear();
    lowerBand3.clear();
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    // A full change empties every line and recomputes from index 0.
    clearLines();
    updateLines(dataset,0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int startIndex) {
    // Appended items do not clear the lines first; computeChannel is given startIndex, and the
    // enabled series take whatever range it returns.
    updateLines(dataset,startIndex);
  }

  /**
   * Copies the whole dataset whatever startIndex is; each item is cast to OhlcItem, so any other
   * item type throws ClassCastException.
   */
  private void updateLines(AbstractTimeDataset dataset, int startIndex) {
    OhlcItem[] ohlcItems = new OhlcItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      ohlcItems[i] = (OhlcItem) dataset.getItemAt(i);
    }
    // The length and the three deviation settings are read fresh and passed in the same order as
    // the parameter list.
    ChannelBands.ChannelBandsResult result =
            ChannelBands.computeChannel(
                ohlcItems,
                     startIndex,
                    getSettingValue("BOLLINGER_LENGTH"),
                    getSettingValue("BOLLINGER_STD_DEV"),
                    getSettingValue("BOLLINGER_STD_DEV2"),
                    getSettingValue("BOLLINGER_STD_DEV3"));
    // When the result has no date array, no series is touched and each keeps its earlier data.
    if (result.date != null) {
      // Only groups enabled at this moment are filled; the upper and lower arrays of a band share
      // the one date array.
      if (getSettingValue("BOLLINGER_SMA_ENABLED") > 0) {
        smaLine.setRangeData(result.date, result.middle);
      }
      if (getSettingValue("BOLLINGER_BAND1_ENABLED") > 0) {
        upperBand1.setRangeData(result.date, result.upperOne);
        lowerBand1.setRangeData(result.date, result.lowerOne);
      }
      if (getSettingValue("BOLLINGER_BAND2_ENABLED") > 0) {
        upperBand2.setRangeData(result.date, result.upperTwo);
        lowerBand2.setRangeData(result.date, result.lowerTwo);
      }
      if (getSettingValue("BOLLINGER_BAND3_ENABLED") > 0) {
        upperBand3.setRangeData(result.date, result.upperThree);
        lowerBand3.setRangeData(result.date, result.lowerThree);
      }
    }
  }

  /**
   * Reads the current value under the BOLLINGER_BANDS type with no caching, so each call sees the
   * latest settings.
   */
  private int getSettingValue(String code){
    return technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, code);
  }

  public List<LineSetting> getLineSettings() {
    // Built once, so these colors are not refreshed later; each entry's key is the same resource
    // key bindChart uses for that series' color.
    if (lineSettings.isEmpty()){
    lineSettings.add(new LineSetting("BOLLINGER_MA_COLOR",chartResource.getString("BOLLINGER_MA_LINE_NAME"),chartResource.getColor("BOLLINGER_MA_COLOR")));
    lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND_COLOR",chartResource.getString("BOLLINGER_UPPER_BAND_LINE_NAME"),chartResource.getColor("BOLLINGER_UPPER_BAND_COLOR")));
    lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND_COLOR",chartResource.getString("BOLLINGER_LOWER_BAND_LINE_NAME"),chartResource.getColor("BOLLINGER_LOWER_BAND_COLOR")));
    lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND2_COLOR",chartResource.getString("BOLLINGER_UPPER_BAND2_LINE_NAME"),chartResource.getColor("BOLLINGER_UPPER_BAND2_COLOR")));
    lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND2_COLOR",chartResource.getString("BOLLINGER_LOWER_BAND2_LINE_NAME"),chartResource.getColor("BOLLINGER_LOWER_BAND2_COLOR")));
    lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND3_COLOR",chartResource.getString("BOLLINGER_UPPER_BAND3_LINE_NAME"),chartResource.getColor("BOLLINGER_UPPER_BAND3_COLOR")));
    lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND3_COLOR",chartResource.getString("BOLLINGER_LOWER_BAND3_LINE_NAME"),chartResource.getColor("BOLLINGER_LOWER_BAND3_COLOR")));
    }
    return lineSettings;
  }

  public String getIndicatorName() {
    return chartResource.getString("IND_NAME_BO");
  }

  public List<IndicatorParameter> getParameters() {
    // The first call fixes all four names and their min and max bounds; later calls keep those and
    // only update the values.
    if (parameters.isEmpty()) {
      parameters.add(
          new IndicatorParameter(
              chartResource.getString("BOLLINGER_LENGTH_NAME"),
              getSettingValue("BOLLINGER_LENGTH"),
              chartResource.getInt("BOLLINGER_LENGTH_MIN"),
              chartResource.getInt("BOLLINGER_LENGTH_MAX")));
      parameters.add(
          new IndicatorParameter(
              chartResource.getString("BOLLINGER_STD_DEV_NAME"),
              getSettingValue("BOLLINGER_STD_DEV"),
              chartResource.getInt("BOLLINGER_STD_DEV_MIN"),
              chartResource.getInt("BOLLINGER_STD_DEV_MAX")));
      // All three deviation parameters share the BOLLINGER_STD_DEV_MIN and BOLLINGER_STD_DEV_MAX
      // bounds; only their names and values differ.
      parameters.add(
          new IndicatorParameter(
              chartResource.getString("BOLLINGER_STD_DEV_NAME2"),
              getSettingValue("BOLLINGER_STD_DEV2"),
              chartResource.getInt("BOLLINGER_STD_DEV_MIN"),
              chartResource.getInt("BOLLINGER_STD_DEV_MAX")));
      parameters.add(
          new IndicatorParameter(
              chartResource.getString("BOLLINGER_STD_DEV_NAME3"),
              getSettingValue("BOLLINGER_STD_DEV3"),
              chartResource.getInt("BOLLINGER_STD_DEV_MIN"),
              chartResource.getInt("BOLLINGER_STD_DEV_MAX")));
    } else {
      parameters.get(0).setValue(getSettingValue("BOLLINGER_LENGTH"));
      parameters.get(1).setValue(getSettingValue("BOLLINGER_STD_DEV"));
      parameters.get(2).setValue(getSettingValue("BOLLINGER_STD_DEV2"));
      parameters.get(3).setValue(getSettingValue("BOLLINGER_STD_DEV3"));
    }
    return parameters;
  }
}
