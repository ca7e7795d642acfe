/*
 * Draws an Ichimoku chart from the dataset's rows: conversion, base and slow-span lines plus a
 * two-line early-span cloud. bindChart creates and styles the four series and registers each at a
 * depth read from the ChartResource. It must therefore precede onDatasetChanged, which clears and
 * recomputes from 0, and onItemsAdded, which recomputes from the given index. calculate pads the
 * rows with 25 extra rows, passes three lengths from settings to BandsCalculator, maps the
 * resulting bands onto the series and keeps the padded tail for getExtendedData. describe,
 * getParameters and getLineInfos supply the legend text, the three editable lengths and five
 * colour entries.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

import app.chart.series.DualLineSeries;
import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.indicator.BandsCalculator;
import app.indicator3.TechnicalIndicatorRow;

public class Ichimoku extends MultiSeriesPlot implements IndicatorDefinition {

    protected LineSeries conversionLine;
    protected LineSeries baseLine;
    protected LineSeries slowSpanLine;
    protected DualLineSeries earlySpanCloud;
    /**
     * Holds the 25 rows past the last bar as they stood after the last calculation with a non-null
     * date; null until then.
     */
    private TechnicalIndicatorRow[] extendedData;
    private List<IndicatorParameter> parameters = new ArrayList<>();
    private List<LineSetting> lineInfos = new ArrayList<>();
    private ChartResource chartResource;
    private IndicatorManager technicalContext;

    public Ichimoku(ChartResource chartResource, IndicatorManager technicalContext) {
        this.chartResource = chartResource;
        this.technicalContext = technicalContext;
    }

    private void clearLines() {
        this.conversionLine.clear();
        this.baseLine.clear();
        this.slowSpanLine.clear();
        this.earlySpanCloud.clear();
    }

    /**
     * Rebuilds the whole row array on every call, whether the entire dataset changed or only new
     * items arrived; startIndex is passed through to BandsCalculator.
     */
    private void calculate(AbstractTimeDataset dataset, int startIndex) {
        int itemCount = dataset.getItemCount();
        // With 100 bars the array holds 125 rows, and indices 100 to 124 are the padding. The
        // padding count is fixed at 25 and does not follow the lengths in settings.
        int extendedCount = itemCount + 25;
        TechnicalIndicatorRow[] rows = new TechnicalIndicatorRow[extendedCount];

        int index;
        for (index = 0; index < itemCount; ++index) {
            // Every item must be a TechnicalIndicatorRow, or the cast throws ClassCastException.
            rows[index] = (TechnicalIndicatorRow) dataset.getItemAt(index);
        }

        // 25 placeholder rows past the last bar, kept as the extended data
        for (index = itemCount; index < extendedCount; ++index) {
            // Each padding row is stamped with the current time and gets positive infinity for its
            // first four numeric arguments and zero for the last.
            rows[index] = new TechnicalIndicatorRow(new Date(), Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, 0.0D);
        }

        BandsCalculator.BandsResult result = BandsCalculator.compute(rows, startIndex, this.getSettingValue("ICHIMOKU_TENKAN_LENGTH"), this.getSettingValue("ICHIMOKU_KIJUN_LENGTH"), this.getSettingValue("ICHIMOKU_SENKOU_SPAN2_LENGTH"));
        // A null date leaves the series, the cloud offset and extendedData as they were.
        if (result.date != null) {
            // The cloud is shifted by the base length minus one; a base length of 26 gives an
            // offset of 25.
            this.earlySpanCloud.setOffset(this.getSettingValue("ICHIMOKU_KIJUN_LENGTH") - 1);
            // lowerBand feeds the conversion line, upperBand the base line and extraBand the slow
            // span, while ranges feed the cloud.
            this.conversionLine.setRangeData(result.date, result.lowerBand);
            this.baseLine.setRangeData(result.date, result.upperBand);
            this.slowSpanLine.setRangeData(result.date, result.extraBand);
            this.earlySpanCloud.setRangeData(result.date, result.ranges);
            // A fresh array is copied each time, so a caller still holding an earlier
            // getExtendedData result keeps the old rows.
            this.extendedData = new TechnicalIndicatorRow[25];
            System.arraycopy(rows, itemCount, this.extendedData, 0, 25);
        }
    }

    private int getSettingValue(String key) {
        return this.technicalContext.getSetting().getTechnicalSettingValue(IndicatorType.ICHIMOKU, key);
    }

    @Override
    public Legend describe() {
        Legend legend = new Legend();
        legend.setName(this.getIndicatorName());
        legend.addColor(this.getLineInfos().get(0).getColor());
        legend.addLabel(this.chartResource.getString("ICHIMOKU_CONVERSION_LINE_NAME") + "(" + this.getParameters().get(0).getValue() + ")");
        legend.addColor(this.getLineInfos().get(1).getColor());
        legend.addLabel(this.chartResource.getString("ICHIMOKU_BASE_LINE_NAME") + "(" + this.getParameters().get(1).getValue() + ")");
        // Index 4 is the second early-span entry in getLineInfos, so the third legend row pairs
        // that colour with the third length parameter.
        legend.addColor(this.getLineInfos().get(4).getColor());
        legend.addLabel(this.chartResource.getString("ICHIMOKU_EARLY_SPAN2_LINE_NAME") + "(" + this.getParameters().get(2).getValue() + ")");
        return legend;
    }

    @Override
    public void bindChart(ChartResource resource) {
        this.conversionLine = new LineSeries("CONVERSION");
        this.baseLine = new LineSeries("BASE");
        this.slowSpanLine = new LineSeries("SLOW_SPAN");
        // The cloud is a DualLineSeries with two lines, each given its own colour and width, and
        // separate above and below fill colours.
        this.earlySpanCloud = new DualLineSeries("EARLY_SPAN");
        int conversionColor = resource.getColor("ICHIMOKU_CONVERSION_COLOR");
        this.conversionLine.setColor(conversionColor);
        int baseColor = resource.getColor("ICHIMOKU_BASE_COLOR");
        this.baseLine.setColor(baseColor);
        int slowSpanColor = resource.getColor("ICHIMOKU_SLOW_SPAN_COLOR");
        this.slowSpanLine.setColor(slowSpanColor);
        int earlySpan1Color = resource.getColor("ICHIMOKU_EARLY_SPAN1_COLOR");
        this.earlySpanCloud.setLine1Color(earlySpan1Color);
        int earlySpan2Color = resource.getColor("ICHIMOKU_EARLY_SPAN2_COLOR");
        this.earlySpanCloud.setLine2Color(earlySpan2Color);
        int cloud1Color = resource.getColor("ICHIMOKU_EARLY_SPAN_CLOUD1_COLOR");
        this.earlySpanCloud.setAboveFillColor(cloud1Color);
        int cloud2Color = resource.getColor("ICHIMOKU_EARLY_SPAN_CLOUD2_COLOR");
        this.earlySpanCloud.setBelowFillColor(cloud2Color);
        // All four series share COMMON_LINE_WIDTH; only the colours and depths have per-series
        // keys.
        float lineWidth = (float) resource.getDouble("COMMON_LINE_WIDTH");
        this.conversionLine.setStrokeWidth(lineWidth);
        this.baseLine.setStrokeWidth(lineWidth);
        this.slowSpanLine.setStrokeWidth(lineWidth);
        this.earlySpanCloud.setLine1StrokeWidth(lineWidth);
        this.earlySpanCloud.setLine2StrokeWidth(lineWidth);
        int conversionDepth = resource.getInt("ICHIMOKU_CONVERSION_DEPTH");
        int baseDepth = resource.getInt("ICHIMOKU_BASE_DEPTH");
        int slowSpanDepth = resource.getInt("ICHIMOKU_SLOW_SPAN_DEPTH");
        // The cloud is registered once, at the depth read from the first early-span key.
        int earlySpanDepth = resource.getInt("ICHIMOKU_EARLY_SPAN1_DEPTH");
        this.putSeries(conversionDepth, this.conversionLine);
        this.putSeries(baseDepth, this.baseLine);
        this.putSeries(slowSpanDepth, this.slowSpanLine);
        this.putSeries(earlySpanDepth, this.earlySpanCloud);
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
        // Five entries in fixed order: conversion, base, slow span, early span 1, early span 2.
        // describe relies on indices 0, 1 and 4.
        if (this.lineInfos.isEmpty()) {
            this.lineInfos.add(new LineSetting("ICHIMOKU_CONVERSION_COLOR", this.chartResource.getString("ICHIMOKU_CONVERSION_LINE_NAME"), this.chartResource.getColor("ICHIMOKU_CONVERSION_COLOR")));
            this.lineInfos.add(new LineSetting("ICHIMOKU_BASE_COLOR", this.chartResource.getString("ICHIMOKU_BASE_LINE_NAME"), this.chartResource.getColor("ICHIMOKU_BASE_COLOR")));
            this.lineInfos.add(new LineSetting("ICHIMOKU_SLOW_SPAN_COLOR", this.chartResource.getString("ICHIMOKU_SLOW_SPAN_LINE_NAME"), this.chartResource.getColor("ICHIMOKU_SLOW_SPAN_COLOR")));
            this.lineInfos.add(new LineSetting("ICHIMOKU_EARLY_SPAN1_COLOR", this.chartResource.getString("ICHIMOKU_EARLY_SPAN1_LINE_NAME"), this.chartResource.getColor("ICHIMOKU_EARLY_SPAN1_COLOR")));
            this.lineInfos.add(new LineSetting("ICHIMOKU_EARLY_SPAN2_COLOR", this.chartResource.getString("ICHIMOKU_EARLY_SPAN2_LINE_NAME"), this.chartResource.getColor("ICHIMOKU_EARLY_SPAN2_COLOR")));
        }

        return this.lineInfos;
    }

    /**
     * Returns the stored array itself; null before the first calculation with a non-null date.
     */
    public TechnicalIndicatorRow[] getExtendedData() {
        return this.extendedData;
    }

    public String getIndicatorName() {
        return this.chartResource.getString("IND_NAME_ICHI");
    }

    public List<IndicatorParameter> getParameters() {
        // Three lengths in the order calculate passes them: conversion, base, early span 2. Later
        // calls refresh only their values from settings.
        if (this.parameters.isEmpty()) {
            this.parameters.add(new IndicatorParameter(this.chartResource.getString("ICHIMOKU_CONVERSION_LINE_NAME"), this.getSettingValue("ICHIMOKU_TENKAN_LENGTH"), this.chartResource.getInt("ICHIMOKU_TENKAN_LENGTH_MIN"), this.chartResource.getInt("ICHIMOKU_TENKAN_LENGTH_MAX")));
            this.parameters.add(new IndicatorParameter(this.chartResource.getString("ICHIMOKU_BASE_LINE_NAME"), this.getSettingValue("ICHIMOKU_KIJUN_LENGTH"), this.chartResource.getInt("ICHIMOKU_KIJUN_LENGTH_MIN"), this.chartResource.getInt("ICHIMOKU_KIJUN_LENGTH_MAX")));
            this.parameters.add(new IndicatorParameter(this.chartResource.getString("ICHIMOKU_EARLY_SPAN2_LINE_NAME"), this.getSettingValue("ICHIMOKU_SENKOU_SPAN2_LENGTH"), this.chartResource.getInt("ICHIMOKU_SENKOU_SPAN2_LENGTH_MIN"), this.chartResource.getInt("ICHIMOKU_SENKOU_SPAN2_LENGTH_MAX")));
        } else {
            this.parameters.get(0).setValue(this.getSettingValue("ICHIMOKU_TENKAN_LENGTH"));
            this.parameters.get(1).setValue(this.getSettingValue("ICHIMOKU_KIJUN_LENGTH"));
            this.parameters.get(2).setValue(this.getSettingValue("ICHIMOKU_SENKOU_SPAN2_LENGTH"));
        }

        return this.parameters;
    }

}
