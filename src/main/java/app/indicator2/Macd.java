/*
 * Draws MACD from OHLC bars as a MACD line, an optional signal line and a histogram of their
 * difference. bindChart creates and styles the series and registers them at depths 1 to 3, adding
 * the signal line only when MACD_SIGNAL_ENABLED is above zero. It must run before
 * onDatasetChanged, which clears and recomputes from 0, and before onItemsAdded, which recomputes
 * from the given index. calculate hands the bars and three EMA lengths to RankDivergence and
 * writes its values, signals and differences into the series. Parameters are kept in a separate
 * list for each bar type from the settings.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

import app.chart.series.BarRenderer;
import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;
import app.indicator.RankDivergence;

public class Macd extends LineIndicatorBase implements IndicatorDefinition {

    private LineSeries macdLine;
    private LineSeries signalLine;
    private BarRenderer histogram;
    /**
     * Parameter lists keyed by the current bar type; the map is created lazily in getParameters.
     */
    private Map<AbstractTimeDataset.Interval, List<IndicatorParameter>> parametersByBarType;
    private List<LineSetting> lineInfos = new ArrayList<>();
    private ChartResource chartResource;
    private IndicatorManager technicalContext;
    /**
     * Scratch list reused by calculate, cleared and refilled before each histogram update.
     */
    private List<ValueSample> histogramValues = new ArrayList<>();

    public Macd(ChartResource chartResource, IndicatorManager technicalContext) {
        this.chartResource = chartResource;
        this.technicalContext = technicalContext;
    }

    private void clearLines() {
        this.macdLine.clear();
        this.signalLine.clear();
        this.histogram.clear();
    }

    /**
     * Reads the three EMA lengths fresh from settings on every call; a null result date leaves all
     * three series unchanged.
     */
    private void calculate(AbstractTimeDataset dataset, int startIndex) {
        OhlcItem[] items = new OhlcItem[dataset.getItemCount()];

        for (int index = 0; index < dataset.getItemCount(); ++index) {
            items[index] = (OhlcItem) dataset.getItemAt(index);
        }

        RankDivergence.RankDivergenceResult result = RankDivergence.divergence(items, startIndex, this.getSettingValue("MACD_SHORT_EMA_LENGTH"), this.getSettingValue("MACD_LONG_EMA_LENGTH"), this.getSettingValue("MACD_SIGNAL_EMA_LENGTH"));
        Date date = result.date;
        if (date != null) {
            this.macdLine.setRangeData(date, result.values);
            // Signal data is written only when the flag is above zero, the same check bindChart
            // uses before registering the line.
            if (this.getSettingValue("MACD_SIGNAL_ENABLED") > 0) {
                this.signalLine.setRangeData(result.date, result.signals);
            }

            // Clearing first means the list holds only this call's differences.
            this.histogramValues.clear();

            // Histogram bars are MACD minus signal
            for (int index = 0; index < result.values.size(); ++index) {
                // Signals are read by the same index as values, so result.signals needs at least
                // as many entries as result.values. A MACD of 1.5 and a signal of 1.2 give a bar
                // of 0.3; 0.8 and 1.1 give -0.3.
                ValueSample macdValue = result.values.get(index);
                ValueSample signalValue = result.signals.get(index);
                this.histogramValues.add(new ValueSample(macdValue.value - signalValue.value));
            }

            // The two lines receive their data through setRangeData, but the histogram receives
            // its values through addItems.
            this.histogram.addItems(result.date, this.histogramValues);
        }
    }

    private int getSettingValue(String key) {
        return this.technicalContext.getSetting().getTechnicalSettingValue(IndicatorType.MACD, key);
    }

    @Override
    public Legend describe() {
        Legend legend = new Legend();
        legend.setName(this.getIndicatorName());
        legend.addColor(this.getLineInfos().get(0).getColor());
        // The MACD label shows the short and long lengths, so 12 and 26 give "(12, 26)" after the
        // resource label. The signal label shows only the signal length.
        legend.addLabel(this.chartResource.getString("LINE_NAME_MACD_MACD") + "(" + this.getParameters().get(0).getValue() + ", " + this.getParameters().get(1).getValue() + ")");
        legend.addColor(this.getLineInfos().get(1).getColor());
        legend.addLabel(this.chartResource.getString("LINE_NAME_MACD_SIGNAL") + "(" + this.getParameters().get(2).getValue() + ")");
        return legend;
    }

    @Override
    public void bindChart(ChartResource resource) {
        float lineWidth = (float) resource.getDouble("COMMON_LINE_WIDTH");
        this.macdLine = new LineSeries("MACD_MACD");
        this.macdLine.setColor(resource.getColor("MACD_MACD_COLOR"));
        this.macdLine.setStrokeWidth(lineWidth);
        this.signalLine = new LineSeries("MACD_SIGNAL");
        this.signalLine.setColor(resource.getColor("MACD_SIGNAL_COLOR"));
        this.signalLine.setStrokeWidth(lineWidth);
        this.putSeries(1, this.macdLine);
        // With the flag at zero or below, the signal line is built and styled but never added to
        // the plot.
        if (this.getSettingValue("MACD_SIGNAL_ENABLED") > 0) {
            this.putSeries(2, this.signalLine);
        }

        // The histogram is a BarRenderer whose bar width ratio comes from CANDLESTICK_BOX_WIDTH.
        this.histogram = new BarRenderer("volume");
        this.histogram.setPositiveColor(resource.getColor("MACD_OSCI_UPPER_COLOR"));
        this.histogram.setNegativeColor(resource.getColor("MACD_OSCI_LOWER_COLOR"));
        this.histogram.setBarWidthRatio((float) resource.getDouble("CANDLESTICK_BOX_WIDTH"));
        this.putSeries(3, this.histogram);
    }

    @Override
    public void onDatasetChanged(AbstractTimeDataset dataset) {
        this.clearLines();
        this.calculate(dataset, 0);
    }

    @Override
    public void onItemsAdded(AbstractTimeDataset dataset, int startIndex) {
        this.calculate(dataset, startIndex);
    }

    public List<LineSetting> getLineInfos() {
        // Two entries, index 0 for MACD and 1 for the signal, matching describe; built once and
        // then reused.
        if (this.lineInfos.isEmpty()) {
            this.lineInfos.add(new LineSetting("MACD_MACD_COLOR", this.chartResource.getString("MACD_MACD_LINE_NAME"), this.chartResource.getColor("MACD_MACD_COLOR")));
            this.lineInfos.add(new LineSetting("MACD_SIGNAL_COLOR", this.chartResource.getString("MACD_SIGNAL_LINE_NAME"), this.chartResource.getColor("MACD_SIGNAL_COLOR")));
        }

        return this.lineInfos;
    }

    public String getIndicatorName() {
        return this.chartResource.getString("IND_NAME_MACD");
    }

    public List<IndicatorParameter> getParameters() {
        // Each bar type gets its own list, so the three parameters are built once per bar type and
        // refreshed from current settings on later calls.
        if (this.parametersByBarType == null) {
            this.parametersByBarType = new HashMap<>();
        }

        List<IndicatorParameter> list = this.parametersByBarType.get(this.technicalContext.getSetting().getBarType());
        if (list == null) {
            list = new ArrayList<>();
            this.parametersByBarType.put(this.technicalContext.getSetting().getBarType(), list);
        }

        if (list.isEmpty()) {
            list.add(new IndicatorParameter(this.chartResource.getString("MACD_SHORT_EMA_NAME"), this.getSettingValue("MACD_SHORT_EMA_LENGTH"), this.chartResource.getInt("MACD_SHORT_EMA_LENGTH_MIN"), this.chartResource.getInt("MACD_SHORT_EMA_LENGTH_MAX")));
            list.add(new IndicatorParameter(this.chartResource.getString("MACD_LONG_EMA_NAME"), this.getSettingValue("MACD_LONG_EMA_LENGTH"), this.chartResource.getInt("MACD_LONG_EMA_LENGTH_MIN"), this.chartResource.getInt("MACD_LONG_EMA_LENGTH_MAX")));
            list.add(new IndicatorParameter(this.chartResource.getString("MACD_SIGNAL_EMA_NAME"), this.getSettingValue("MACD_SIGNAL_EMA_LENGTH"), this.chartResource.getInt("MACD_SIGNAL_LENGTH_MIN"), this.chartResource.getInt("MACD_SIGNAL_LENGTH_MAX")));
        } else {
            list.get(0).setValue(this.getSettingValue("MACD_SHORT_EMA_LENGTH"));
            list.get(1).setValue(this.getSettingValue("MACD_LONG_EMA_LENGTH"));
            list.get(2).setValue(this.getSettingValue("MACD_SIGNAL_EMA_LENGTH"));
        }

        return list;
    }
}
