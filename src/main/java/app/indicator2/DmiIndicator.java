/*
 * Plots +DI, -DI and ADX lines from one oscillator calculation over a price dataset. bindChart
 * creates the three series and attaches the DI pair and the ADX line according to two enable
 * settings. The dataset callbacks copy the items into an OhlcItem array, call
 * OscillatorIndicator.computeOscillator with the DI and ADX lengths, and fill the enabled series.
 * Settings are read from IndicatorManager on each call, and the legend reads the cached
 * line-setting and parameter lists by position. bindChart must run before any dataset callback.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.indicator.OscillatorIndicator;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class DmiIndicator
    extends LineIndicatorBase
    implements IndicatorDefinition {

  private List<IndicatorParameter> parameters = new ArrayList<>();
  private List<LineSetting> lineSettings = new ArrayList<>();
  private ChartResource chartResource;
  private IndicatorManager technicalSettings;

  public DmiIndicator(ChartResource chartResource, IndicatorManager technicalSettings) {
    this.chartResource = chartResource;
    this.technicalSettings = technicalSettings;
  }

  /**
   * Public, and null until bindChart creates them.
   */
  public LineSeries plusDi;
  public LineSeries minusDi;
  public LineSeries adx;

  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(getIndicatorName());
    legend.addColor(getLineSettings().get(0).getColor());
    // Both DI lines are labeled with the DI length at parameter 0, and ADX with parameter 1; with
    // lengths 14 and 9 the labels end in "(14)", "(14)" and "(9)".
    legend.addLabel(getLineSettings().get(0).getLineName() + "(" + getParameters().get(0).getValue() + ")");
    legend.addColor(getLineSettings().get(1).getColor());
    legend.addLabel(getLineSettings().get(1).getLineName() + "(" + getParameters().get(0).getValue() + ")");
    legend.addColor(getLineSettings().get(2).getColor());
    legend.addLabel(getLineSettings().get(2).getLineName() + "(" + getParameters().get(1).getValue() + ")");

    return legend;
  }

  @Override
  public void bindChart(ChartResource chartResource) {
    float width = (float) chartResource.getDouble("COMMON_LINE_WIDTH");
    plusDi = new LineSeries("PLUS_DI");
    plusDi.setColor(chartResource.getColor("DMI_PLUS_DI_COLOR"));
    plusDi.setStrokeWidth(width);
    minusDi = new LineSeries("MINUS_DI");
    minusDi.setColor(chartResource.getColor("DMI_MINUS_DI_COLOR"));
    minusDi.setStrokeWidth(width);
    adx = new LineSeries("ADX");
    adx.setColor(chartResource.getColor("DMI_ADX_COLOR"));
    adx.setStrokeWidth(width);

    if(getSettingValue("DMI_DI_ENABLED")> 0){
      // Plot depths 2, 3 and 4 are fixed here rather than read from resources; both DI lines share
      // one enable setting.
      putSeries(2, plusDi);
      putSeries(3, minusDi);
    }
    if(getSettingValue("DMI_ADX_ENABLED")> 0){
      putSeries(4, adx);
    }

  }

  /**
   * Needs bindChart to have run first; the series are null before it.
   */
  private void clearLines() {
    plusDi.clear();
    minusDi.clear();
    adx.clear();
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    clearLines();
    updateLines(dataset,0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int startIndex) {
    // Every series is emptied before the recompute, even though only items from startIndex onward
    // are new.
    clearLines();
    updateLines(dataset,startIndex);
  }

  /**
   * Copies the whole dataset and casts each item to OhlcItem, so any other item type throws
   * ClassCastException.
   */
  private void updateLines(AbstractTimeDataset dataset, int startIndex) {
    OhlcItem[] ohlcItems = new OhlcItem[dataset.getItemCount()];
    for (int i = 0; i < dataset.getItemCount(); i++) {
      ohlcItems[i] = (OhlcItem) dataset.getItemAt(i);
    }
    OscillatorIndicator.OscillatorResult result = OscillatorIndicator.computeOscillator(ohlcItems,startIndex,getSettingValue("DMI_DI_LENGTH"),getSettingValue("DMI_ADX_LENGTH"));
    if (result.date != null) {
      if(getSettingValue("DMI_DI_ENABLED")> 0) {
        // Result fields map by position: oscillatorValues to +DI, signalValues to -DI and
        // smoothedValues to ADX; a null date array leaves all three untouched.
        plusDi.setRangeData(result.date, result.oscillatorValues);
        minusDi.setRangeData(result.date, result.signalValues);
      }
      if(getSettingValue("DMI_ADX_ENABLED")> 0) {
        adx.setRangeData(result.date, result.smoothedValues);
      }
    }
  }

  /**
   * Reads the current value under the DMI type each time, with no caching.
   */
  private int getSettingValue(String code){
    return technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.DMI, code);
  }

  public List<LineSetting> getLineSettings() {
    // Built once; describe indexes this order (0, 1, 2), and the colors are not refreshed after
    // the first call.
    if (lineSettings.isEmpty()){
      lineSettings.add(new LineSetting("DMI_PLUS_DI_COLOR",chartResource.getString("DMI_PLUS_DI_LINE_NAME"),chartResource.getColor("DMI_PLUS_DI_COLOR")));
      lineSettings.add(new LineSetting("DMI_MINUS_DI_COLOR",chartResource.getString("DMI_MINUS_DI_LINE_NAME"),chartResource.getColor("DMI_MINUS_DI_COLOR")));
      lineSettings.add(new LineSetting("DMI_ADX_COLOR",chartResource.getString("DMI_ADX_LINE_NAME"),chartResource.getColor("DMI_ADX_COLOR")));
    }
    return lineSettings;
  }

  public String getIndicatorName() {
    return chartResource.getString("IND_NAME_DMI");
  }

  public List<IndicatorParameter> getParameters() {
    // The first call fixes the names and the min and max bounds; later calls only update the two
    // values.
    if(parameters.isEmpty()){
      parameters.add(new IndicatorParameter(chartResource.getString("DMI_DI_LENGTH_NAME"),
                                            getSettingValue("DMI_DI_LENGTH"),
                                            chartResource.getInt("DMI_DI_LENGTH_MIN"),
                                            chartResource.getInt("DMI_DI_LENGTH_MAX")));
      parameters.add(new IndicatorParameter(chartResource.getString("DMI_ADX_LENGTH_NAME"),
                                            getSettingValue("DMI_ADX_LENGTH"),
                                            chartResource.getInt("DMI_ADX_LENGTH_MIN"),
                                            chartResource.getInt("DMI_ADX_LENGTH_MAX")));
    }else{
      parameters.get(0).setValue(getSettingValue("DMI_DI_LENGTH"));
      parameters.get(1).setValue(getSettingValue("DMI_ADX_LENGTH"));
    }
    return parameters;
  }
}
