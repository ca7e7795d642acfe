/*
 * Plots one volatility line computed from OHLC bars. bindChart creates and styles the line and
 * registers it at depth 1. It must run before onDatasetChanged, which clears the line and
 * recomputes from index 0, and before onItemsAdded, which recomputes from the given index without
 * clearing. calculate hands every bar and the HV_LENGTH setting to Volatility and writes the
 * values anchored at the returned date. describe and getParameters read HV_LENGTH again, so the
 * legend shows the current setting.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;
import app.indicator.Volatility;

public class HistoricalVolatility extends MultiSeriesPlot implements IndicatorDefinition {

    private LineSeries volatilityLine;
    private List<IndicatorParameter> parameters = new ArrayList<>();
    private List<LineSetting> lineInfos = new ArrayList<>();

    private ChartResource chartResource;
    private IndicatorManager technicalContext;

    public HistoricalVolatility(ChartResource chartResource, IndicatorManager technicalContext) {
        this.chartResource = chartResource;
        this.technicalContext = technicalContext;
    }

    private void clearLine() {
        this.volatilityLine.clear();
    }

    /**
     * Casts every dataset item to OhlcItem and reads HV_LENGTH on each call; a null result date
     * leaves the line unchanged.
     */
    private void calculate(AbstractTimeDataset dataset, int startIndex) {
        OhlcItem[] items = new OhlcItem[dataset.getItemCount()];

        for (int index = 0; index < dataset.getItemCount(); ++index) {
            items[index] = (OhlcItem) dataset.getItemAt(index);
        }

        Volatility.VolatilityResult result = Volatility.computeVolatility(items, startIndex, this.getSettingValue("HV_LENGTH"));
        Date date = result.date;
        if (date != null) {
            this.volatilityLine.setRangeData(date, result.values);
        }
    }

    private int getSettingValue(String key) {
        return this.technicalContext.getSetting().getTechnicalSettingValue(IndicatorType.HV, key);
    }

    @Override
    public Legend describe() {
        Legend legend = new Legend();
        legend.setName(this.getIndicatorName());
        legend.addColor(this.getLineInfos().get(0).getColor());
        // The only label pairs the length name with the current length, so a length of 20 gives
        // "(20)" after the name.
        legend.addLabel(this.chartResource.getString("HV_LENGTH_NAME") + "(" + this.getParameters().get(0).getValue() + ")");
        return legend;
    }

    @Override
    public void bindChart(ChartResource resource) {
        // The width comes from the shared COMMON_LINE_WIDTH rather than from an indicator-specific
        // key.
        float lineWidth = (float) resource.getDouble("COMMON_LINE_WIDTH");
        this.volatilityLine = new LineSeries("HV");
        this.volatilityLine.setColor(resource.getColor("HV_COLOR"));
        this.volatilityLine.setStrokeWidth(lineWidth);
        this.putSeries(1, this.volatilityLine);
    }

    @Override
    public void onDatasetChanged(AbstractTimeDataset dataset) {
        this.clearLine();
        this.calculate(dataset, 0);
    }

    @Override
    public void onItemsAdded(AbstractTimeDataset dataset, int startIndex) {
        this.calculate(dataset, startIndex);
    }

    public List<LineSetting> getLineInfos() {
        // Built once; the colour read on the first call stays in the list.
        if (this.lineInfos.isEmpty()) {
            this.lineInfos.add(new LineSetting("HV_COLOR", this.chartResource.getString("HV_LINE_NAME"), this.chartResource.getColor("HV_COLOR")));
        }

        return this.lineInfos;
    }

    public String getIndicatorName() {
        return this.chartResource.getString("IND_NAME_HV");
    }

    public List<IndicatorParameter> getParameters() {
        // The single parameter is built on the first call; later calls only update its value from
        // HV_LENGTH.
        if (this.parameters.isEmpty()) {
            parameters.add(new IndicatorParameter(this.chartResource.getString("HV_LENGTH_NAME"), this.getSettingValue("HV_LENGTH"), this.chartResource.getInt("HV_LENGTH_MIN"), this.chartResource.getInt("HV_LENGTH_MAX")));
        } else {
            this.parameters.get(0).setValue(this.getSettingValue("HV_LENGTH"));
        }

        return this.parameters;
    }

}
