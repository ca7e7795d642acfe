/*
 * Draws up to three exponential moving averages over a price dataset, each with its own length,
 * color, width, depth and enable setting. bindChart checks its argument, stores it, creates the
 * three series and attaches the enabled ones. Every dataset callback then clears all three series
 * and recomputes each enabled line through MovingAverage.computeEmaSeries. Settings come from
 * IndicatorManager at each read, while names, colors and ranges come from ChartResource through
 * cached lists that describe reads by position.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;
import app.indicator.MovingAverage;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class EmaIndicator extends MultiSeriesPlot implements IndicatorDefinition {

  private List<IndicatorParameter> parameters = new ArrayList<>();
  private List<LineSetting> lineSettings = new ArrayList<>();
  /**
   * Set by the constructor and replaced by bindChart, so anything read after binding uses the
   * bound resource.
   */
  private ChartResource chartResource;
  private IndicatorManager technicalSettings;
  
  public EmaIndicator(ChartResource chartResource, IndicatorManager technicalSettings) {
    this.chartResource = chartResource;
    this.technicalSettings = technicalSettings;
  }

  protected LineSeries ema1;
  protected LineSeries ema2;
  protected LineSeries ema3;
  /**
   * Lengths captured at bind time; the update path reads the lengths from settings again.
   */
  protected int length1;
  protected int length2;
  protected int length3;

  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(getIndicatorName());
    legend.addColor(getLineSettings().get(0).getColor());
    legend.addLabel(getLineSettings().get(0).getLineName() + "(" + getParameters().get(0).getValue() + ")");
    legend.addColor(getLineSettings().get(1).getColor());
    legend.addLabel(getLineSettings().get(1).getLineName() + "(" + getParameters().get(1).getValue() + ")");
    legend.addColor(getLineSettings().get(2).getColor());
    legend.addLabel(getLineSettings().get(2).getLineName() + "(" + getParameters().get(2).getValue() + ")");

    return legend;
  }

  @Override
  public void bindChart(ChartResource chartResource) {
    // A null resource is rejected before any series is created, so a failed call leaves the series
    // fields as they were.
    if (null == chartResource){
      throw new ChartResourceException(
              new IllegalAccessException("Null is not permitted. : 'chartResource'")
      );
    }
    // Replacing the field means getIndicatorName and any list built later read from the bound
    // resource.
    this.chartResource = chartResource;
    ema1 = new LineSeries("EMA1");
    ema2 = new LineSeries("EMA2");
    ema3 = new LineSeries("EMA3");
    length1 = getSettingValue("EMA1_LENGTH");
    ema1.setColor(chartResource.getColor("EMA1_COLOR"));
    ema1.setStrokeWidth((float) chartResource.getDouble("EMA1_WIDTH"));
    length2 = getSettingValue("EMA2_LENGTH");
    ema2.setColor(chartResource.getColor("EMA2_COLOR"));
    ema2.setStrokeWidth((float) chartResource.getDouble("EMA2_WIDTH"));
    length3 = getSettingValue("EMA3_LENGTH");
    ema3.setColor(chartResource.getColor("EMA3_COLOR"));
    ema3.setStrokeWidth((float) chartResource.getDouble("EMA3_WIDTH"));
    
    // These depths place each series in the plot; they are not the depth values handed to
    // computeEmaSeries.
    int ema1Depth = chartResource.getInt("EMA1_DEPTH");
    int ema2Depth = chartResource.getInt("EMA2_DEPTH");
    int ema3Depth = chartResource.getInt("EMA3_DEPTH");

    if(getSettingValue("EMA1_ENABLED")> 0) {
      putSeries(ema1Depth, ema1);
    }
    if(getSettingValue("EMA2_ENABLED")> 0) {
      putSeries(ema2Depth, ema2);
    }
    if(getSettingValue("EMA3_ENABLED")> 0) {
      putSeries(ema3Depth, ema3);
    }
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    // A full change goes through the same path as appended items, because that path already
    // rebuilds everything.
    onItemsAdded(dataset, 0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int startIndex) {
    // All three lines are emptied, and every enabled line is rebuilt over the whole dataset
    // whatever startIndex is; disabled lines stay empty.
    ema1.clear();
    ema2.clear();
    ema3.clear();
    if(getSettingValue("EMA1_ENABLED")> 0) {
      computeEma(dataset, ema1, getSettingValue("EMA1_LENGTH"), 1);
    }
    if(getSettingValue("EMA2_ENABLED")> 0) {
      computeEma(dataset, ema2, getSettingValue("EMA2_LENGTH"), 2);
    }
    if(getSettingValue("EMA3_ENABLED")> 0) {
      computeEma(dataset, ema3, getSettingValue("EMA3_LENGTH"), 3);
    }
  }

  /**
   * Copies and casts the dataset once per enabled line, so one update can copy it up to three
   * times; an item that is not an OhlcItem throws ClassCastException.
   */
  private void computeEma(AbstractTimeDataset dataset, LineSeries lineSeries, int length, int depth) {
    OhlcItem[] ohlcItems = new OhlcItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      ohlcItems[i] = (OhlcItem) dataset.getItemAt(i);
    }
    MovingAverage.MovingAverageResult result =
            MovingAverage.computeEmaSeries(ohlcItems, length, depth);
    // With no date array, the line stays empty after the clear in onItemsAdded.
    if (result.date != null) {
      lineSeries.setRangeData(result.date, result.values);
    }
  }

  /**
   * Reads the current value under the EMA type each time, with no caching.
   */
  private int getSettingValue(String code){
    return technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.EMA, code);
  }

  public List<LineSetting> getLineSettings() {
    // Built once; describe reads positions 0 to 2, and the colors are not refreshed later.
    if (lineSettings.isEmpty()){
      lineSettings.add(new LineSetting("EMA1_COLOR",chartResource.getString("EMA1_LINE_NAME"),chartResource.getColor("EMA1_COLOR")));
      lineSettings.add(new LineSetting("EMA2_COLOR",chartResource.getString("EMA2_LINE_NAME"),chartResource.getColor("EMA2_COLOR")));
      lineSettings.add(new LineSetting("EMA3_COLOR",chartResource.getString("EMA3_LINE_NAME"),chartResource.getColor("EMA3_COLOR")));
    }
    return lineSettings;
  }

  public String getIndicatorName() {
    return chartResource.getString("IND_NAME_EMA");
  }

  public List<IndicatorParameter> getParameters() {
    // The first call fixes each line's name and bounds; later calls only update the three lengths.
    if(parameters.isEmpty()){
      parameters.add(new IndicatorParameter(chartResource.getString("EMA1_LENGTH_NAME"),
                                            getSettingValue("EMA1_LENGTH"),
                                            chartResource.getInt("EMA1_LENGTH_MIN"),
                                            chartResource.getInt("EMA1_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(chartResource.getString("EMA2_LENGTH_NAME"),
                                            getSettingValue("EMA2_LENGTH"),
                                            chartResource.getInt("EMA2_LENGTH_MIN"),
                                            chartResource.getInt("EMA2_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(chartResource.getString("EMA3_LENGTH_NAME"),
                                            getSettingValue("EMA3_LENGTH"),
                                            chartResource.getInt("EMA3_LENGTH_MIN"),
                                            chartResource.getInt("EMA3_LENGTH_MAX")));
    }else{
      parameters.get(0).setValue(getSettingValue("EMA1_LENGTH"));
      parameters.get(1).setValue(getSettingValue("EMA2_LENGTH"));
      parameters.get(2).setValue(getSettingValue("EMA3_LENGTH"));
    }
    return parameters;
  }
}
