/*
 * Draws three price bands from OHLC bars: a high band, a low band and an average band. bindChart
 * must run first, since it creates the three LineSeries, styles them from the ChartResource and
 * registers them with putSeries. After that, onDatasetChanged clears the lines and recomputes from
 * index 0, while onItemsAdded recomputes from the index it is given. Both paths copy the dataset
 * into an OhlcItem array and pass it to ChannelRange with the HL_BANDS_LENGTH setting. describe
 * builds its legend from getParameters and getLineInfos, which read labels and colours through the
 * same ChartResource.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.data.AbstractTimeDataset;

import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;
import app.indicator.ChannelRange;

public class HighLowBands extends MultiSeriesPlot implements IndicatorDefinition {

    /**
     * Created in bindChart; every method that draws or clears these lines needs bindChart to have
     * run first.
     */
    protected LineSeries highBandLine;
    protected LineSeries lowBandLine;
    protected LineSeries averageBandLine;
    protected int bandLength;

    /**
     * Both lists are filled on first use and then reused, so they keep the entries built on that
     * first call.
     */
    private List<IndicatorParameter> parameters = new ArrayList<>();
    private List<LineSetting> lineInfos = new ArrayList<>();

    private ChartResource chartResource;
    private IndicatorManager technicalContext;

    public HighLowBands(ChartResource chartResource, IndicatorManager technicalContext) {
        this.chartResource = chartResource;
        this.technicalContext = technicalContext;
    }

    /**
     * Passes the whole bar array with startIndex and length to ChannelRange, then writes the
     * upper, lower and middle value lists into the high, low and average lines, each anchored at
     * the result's date.
     */
    private void calculate(AbstractTimeDataset dataset, int startIndex, int length) {
        OhlcItem[] items = new OhlcItem[dataset.getItemCount()];

        // Every dataset item is cast to OhlcItem, so a dataset holding any other item type throws
        // ClassCastException here.
        for (int index = 0; index < dataset.getItemCount(); ++index) {
            items[index] = (OhlcItem) dataset.getItemAt(index);
        }

        ChannelRange.ChannelRangeResult result = ChannelRange.computeChannelRange(items, startIndex, length);
        Date date = result.date;
        // A null date from ChannelRange leaves all three lines as they were.
        if (date != null) {
            this.highBandLine.setRangeData(date, result.upperValues);
            this.lowBandLine.setRangeData(result.date, result.lowerValues);
            this.averageBandLine.setRangeData(result.date, result.middleValues);
        }
    }

    private int getSettingValue(String key) {
        return this.technicalContext.getSetting().getTechnicalSettingValue(IndicatorType.HL_BANDS, key);
    }

    @Override
    public Legend describe() {
        Legend legend = new Legend();
        // The legend name is the indicator name followed by the current length; a length of 20
        // appends "(20)".
        legend.setName(this.getIndicatorName() + "(" + this.getParameters().get(0).getValue() + ")");
        legend.addColor(this.getLineInfos().get(0).getColor());
        legend.addLabel(this.getLineInfos().get(0).getName());
        legend.addColor(this.getLineInfos().get(1).getColor());
        legend.addLabel(this.getLineInfos().get(1).getName());
        legend.addColor(this.getLineInfos().get(2).getColor());
        legend.addLabel(this.getLineInfos().get(2).getName());
        return legend;
    }

    @Override
    public void bindChart(ChartResource resource) {
        // A null resource is rejected, wrapped in a ChartResourceException, before any field is
        // changed.
        if (resource == null) {
            throw new ChartResourceException(new IllegalAccessException("Null is not permitted. : 'chartResource'"));
        } else {
            this.chartResource = resource;
            this.highBandLine = new LineSeries("HIGH_BAND");
            this.lowBandLine = new LineSeries("LOW_BAND");
            this.averageBandLine = new LineSeries("AVERAGE_BAND");
            this.bandLength = this.getSettingValue("HL_BANDS_LENGTH");
            this.highBandLine.setColor(resource.getColor("HIGH_BAND_COLOR"));
            this.highBandLine.setStrokeWidth((float) resource.getDouble("HIGH_BAND_WIDTH"));
            this.lowBandLine.setColor(resource.getColor("LOW_BAND_COLOR"));
            this.lowBandLine.setStrokeWidth((float) resource.getDouble("LOW_BAND_WIDTH"));
            this.averageBandLine.setColor(resource.getColor("AVERAGE_BAND_COLOR"));
            this.averageBandLine.setStrokeWidth((float) resource.getDouble("AVERAGE_BAND_WIDTH"));
            int highDepth = resource.getInt("HIGH_BAND_DEPTH");
            int lowDepth = resource.getInt("LOW_BAND_DEPTH");
            int averageDepth = resource.getInt("AVERAGE_BAND_DEPTH");
            this.putSeries(highDepth, this.highBandLine);
            this.putSeries(lowDepth, this.lowBandLine);
            this.putSeries(averageDepth, this.averageBandLine);
        }
    }

    @Override
    public void onDatasetChanged(AbstractTimeDataset dataset) {
        // A changed dataset replaces all data, so the lines are emptied before recomputing from
        // index 0.
        this.highBandLine.clear();
        this.lowBandLine.clear();
        this.averageBandLine.clear();
        this.calculate(dataset, 0, this.getSettingValue("HL_BANDS_LENGTH"));
    }

    @Override
    public void onItemsAdded(AbstractTimeDataset dataset, int startIndex) {
        // Only added bars arrive here, so the lines are not cleared and the calculation resumes at
        // startIndex.
        this.calculate(dataset, startIndex, this.getSettingValue("HL_BANDS_LENGTH"));
    }

    public List<LineSetting> getLineInfos() {
        // Built once from the resource and reused afterwards. Index 0 is high, 1 is low and 2 is
        // average, which is the order describe reads.
        if (this.lineInfos.isEmpty()) {
            lineInfos.add(new LineSetting("HIGH_BAND_COLOR", this.chartResource.getString("HIGH_BAND_LINE_NAME"), this.chartResource.getColor("HIGH_BAND_COLOR")));
            lineInfos.add(new LineSetting("LOW_BAND_COLOR", this.chartResource.getString("LOW_BAND_LINE_NAME"), this.chartResource.getColor("LOW_BAND_COLOR")));
            lineInfos.add(new LineSetting("AVERAGE_BAND_COLOR", this.chartResource.getString("AVERAGE_BAND_LINE_NAME"), this.chartResource.getColor("AVERAGE_BAND_COLOR")));
        }

        return this.lineInfos;
    }

    public String getIndicatorName() {
        return this.chartResource.getString("IND_NAME_HL_BANDS");
    }

    public List<IndicatorParameter> getParameters() {
        // The first call adds the single length parameter with its min and max. Later calls only
        // refresh its value from settings, so describe shows the current length.
        if (this.parameters.isEmpty()) {
            this.parameters.add(new IndicatorParameter(this.chartResource.getString("HL_BANDS_LENGTH_NAME"), this.getSettingValue("HL_BANDS_LENGTH"), this.chartResource.getInt("HL_BANDS_LENGTH_MIN"), this.chartResource.getInt("HL_BANDS_LENGTH_MAX")));
        } else {
            (this.parameters.get(0)).setValue(this.getSettingValue("HL_BANDS_LENGTH"));
        }

        return this.parameters;
    }

}
