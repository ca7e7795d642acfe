/*
 * Plots up to three exponential moving average lines over a chart's OHLC data. bindChart creates
 * the three series, stores the lengths and registers each line whose enable setting is positive.
 * It must run before any dataset callback. Both callbacks clear all three lines and recompute each
 * enabled line from the whole dataset. describe, getLineSettings and getParameterSets supply
 * legend and settings data from the resource and the live EMA settings.
 */
package app.chart.oscillator;

import app.chart.indicator.ExponentialMovingAverage;
import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;

import app.indicator2.IndicatorDefinition;
import app.indicator2.IndicatorParameter;
import app.indicator2.Legend;
import app.indicator2.LineSetting;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * EMA
 */
public class EmaIndicator extends MultiSeriesPlot implements IndicatorDefinition {

	/**
	 * EMA
	 */
	protected LineSeries emaLine1;
	/**
	 * EMA
	 */
	protected LineSeries emaLine2;
	/**
	 * EMA
	 */
	protected LineSeries emaLine3;

	/**
	 * Length of the rolling mean.
	 */
	protected int length1;
	
	/**
	 * Length of the rolling mean.
	 */
	protected int length2;
	
	/**
	 * Length of the rolling mean.
	 */
	protected int length3;

	/**
	 * Filled on the first getParameterSets call, one entry per line in the order 1, 2, 3; describe
	 * reads it by position.
	 */
	private List<IndicatorParameter> parameterSets;
	/**
	 * Filled on the first getLineSettings call with the three line names and colors, in the same
	 * order as the parameters.
	 */
	private List<LineSetting> lineSettings;

	/**
	 * Set by the constructor and replaced by the non-null resource given to bindChart; later names
	 * and colors come from the bound one.
	 */
	private ChartResource chartResource;
	private IndicatorManager technicalSettings;

	/**
	 * Constructor.
	 * @param chartResource
	 * @param technicalSettings
	 */
	public EmaIndicator(ChartResource chartResource, IndicatorManager technicalSettings) {
		this.parameterSets = new ArrayList<>();
		this.lineSettings = new ArrayList<>();
		this.chartResource = chartResource;
		this.technicalSettings = technicalSettings;
	}

	/**
	 * 指数平滑移動平均計算
	 *
	 * @param data
	 * @param line
	 * @param length
	 * @param pos
	 */
	private void computeEma(AbstractTimeDataset data, LineSeries line, int length, int pos) {
		// Get range data
		OhlcItem[] items = new OhlcItem[data.getItemCount()];
		// Copies and casts every dataset item, so the dataset must hold OhlcItem entries.
		for (int i = 0; i < data.getItemCount(); i++) {
			items[i] = (OhlcItem) data.getItemAt(i);
		}

		// Callers pass the line number 1, 2 or 3 as pos, not a dataset index.
		ExponentialMovingAverage.Result result = 
				ExponentialMovingAverage.compute(items, length, pos);

		// A null start date leaves the line as it was, which is empty after onItemsAdded clears
		// it.
		if (result.date != null) {
			line.setRangeData(result.date, result.values);
		}
	}

	/**
	 * Reads one integer setting for the EMA indicator type; flags count as enabled only when above
	 * zero.
	 */
	private int getTechnicalSetting(final String key) {
		return this.technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.EMA, key);
	}

	@Override
	public Legend describe() {
		Legend legend = new Legend();

		legend.setName(this.getName());

		final List<LineSetting> l = this.getLineSettings();
		final List<IndicatorParameter> p = this.getParameterSets();

		// All three lines get legend entries whatever their enable flags. Each label is the line's
		// resource name plus its current length, for example a length of 25 gives name(25).
		LineSetting s1 = l.get(0);
		legend.addColor(s1.getColor());
		legend.addLabel(s1.getName() + "(" + p.get(0).getValue() + ")");

		LineSetting s2 = l.get(1);
		legend.addColor(s2.getColor());
		legend.addLabel(s2.getName() + "(" + p.get(1).getValue() + ")");

		LineSetting s3 = l.get(2);
		legend.addColor(s3.getColor());
		legend.addLabel(s3.getName() + "(" + p.get(2).getValue() + ")");

		return legend;
	}

	@Override
	public void bindChart(ChartResource chartResource) {
		// A null resource is rejected with a ChartResourceException before any series is created.
		if (chartResource == null) {
			throw new ChartResourceException(new IllegalAccessException(
					"Null is not permitted. : 'chartResource'"));
		}

		// Replaces the resource kept from construction, so describe and the settings lists use
		// this one.
		this.chartResource = chartResource;

		// set the user-specified options
		this.emaLine1 = new LineSeries("EMA1");
		this.emaLine2 = new LineSeries("EMA2");
		this.emaLine3 = new LineSeries("EMA3");

		// The stored lengths reflect settings at bind time. onItemsAdded reads lengths from
		// settings again instead of using these fields.
		this.length1 =  this.getTechnicalSetting("EMA1_LENGTH");
		this.emaLine1.setColor(chartResource.getColor("EMA1_COLOR"));
		// Each line has its own color and width key; the width is narrowed from double to float.
		this.emaLine1.setStrokeWidth((float) chartResource.getDouble("EMA1_WIDTH"));
		
		this.length2 =  this.getTechnicalSetting("EMA2_LENGTH");
		this.emaLine2.setColor(chartResource.getColor("EMA2_COLOR"));
		this.emaLine2.setStrokeWidth((float) chartResource.getDouble("EMA2_WIDTH"));
		
		this.length3 =  this.getTechnicalSetting("EMA3_LENGTH");
		this.emaLine3.setColor(chartResource.getColor("EMA3_COLOR"));
		this.emaLine3.setStrokeWidth((float) chartResource.getDouble("EMA3_WIDTH"));
				
		int depth1 = chartResource.getInt("EMA1_DEPTH");
		int depth2 = chartResource.getInt("EMA2_DEPTH");
		int depth3 = chartResource.getInt("EMA3_DEPTH");

		// Only lines whose enable flag is above zero are registered, each at its own depth from
		// the resource.
		if(this.getTechnicalSetting("EMA1_ENABLED") > 0) {
			this.putSeries(depth1, this.emaLine1);
		}
		if(this.getTechnicalSetting("EMA2_ENABLED") > 0) {
			this.putSeries(depth2, this.emaLine2);
		}
		if(this.getTechnicalSetting("EMA3_ENABLED") > 0) {
			this.putSeries(depth3, this.emaLine3);
		}
	}

	@Override
	public void onDatasetChanged(AbstractTimeDataset data) {
		// onItemsAdded ignores its insert point and always recomputes everything, so a full change
		// needs no separate path.
		onItemsAdded(data, 0);
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset data, int insertPoint) {
		// Recompute the moving average lines from the whole dataset.
		this.emaLine1.clear();
		// All three lines are emptied, including disabled ones, so a line switched off since the
		// last update keeps no old data.
		this.emaLine2.clear();
		this.emaLine3.clear();

		// Lengths come from current settings here, so a changed length takes effect on the next
		// update without rebinding.
		if(this.getTechnicalSetting("EMA1_ENABLED") > 0) {
			this.computeEma(data, this.emaLine1, this.getTechnicalSetting("EMA1_LENGTH"), 1);
		}
		if(this.getTechnicalSetting("EMA2_ENABLED") > 0) {
			this.computeEma(data, this.emaLine2, this.getTechnicalSetting("EMA2_LENGTH"), 2);
		}
		if(this.getTechnicalSetting("EMA3_ENABLED") > 0) {
			this.computeEma(data, this.emaLine3, this.getTechnicalSetting("EMA3_LENGTH"), 3);
		}
	}

	public List<LineSetting> getLineSettings() {
		// Built once on the first call; later calls return the same list without reading the
		// resource again.
		if(this.lineSettings.isEmpty()){
			this.lineSettings.add(new LineSetting("EMA1_COLOR", this.chartResource.getString("EMA1_LINE_NAME"), this.chartResource.getColor("EMA1_COLOR")));
			this.lineSettings.add(new LineSetting("EMA2_COLOR", this.chartResource.getString("EMA2_LINE_NAME"), this.chartResource.getColor("EMA2_COLOR")));
			this.lineSettings.add(new LineSetting("EMA3_COLOR", this.chartResource.getString("EMA3_LINE_NAME"), this.chartResource.getColor("EMA3_COLOR")));
		}
		return this.lineSettings;
	}

	public String getName() {
		return this.chartResource.getString("IND_NAME_EMA");
	}

	public List<IndicatorParameter> getParameterSets() {
		// The first call builds three parameters, each with its own min and max keys. Later calls
		// keep the objects and only refresh their values from current settings.
		if(this.parameterSets.isEmpty()){
			this.parameterSets.add(new IndicatorParameter(
					this.chartResource.getString("EMA1_LENGTH_NAME"),
					this.getTechnicalSetting("EMA1_LENGTH"),
					this.chartResource.getInt("EMA1_LENGTH_MIN"),
					this.chartResource.getInt("EMA1_LENGTH_MAX")));
			this.parameterSets.add(new IndicatorParameter(
					this.chartResource.getString("EMA2_LENGTH_NAME"),
					this.getTechnicalSetting("EMA2_LENGTH"),
					this.chartResource.getInt("EMA2_LENGTH_MIN"),
					this.chartResource.getInt("EMA2_LENGTH_MAX")));
			this.parameterSets.add(new IndicatorParameter(
					this.chartResource.getString("EMA3_LENGTH_NAME"),
					this.getTechnicalSetting("EMA3_LENGTH"),
					this.chartResource.getInt("EMA3_LENGTH_MIN"),
					this.chartResource.getInt("EMA3_LENGTH_MAX")));
		}else{
			this.parameterSets.get(0).setValue(this.getTechnicalSetting("EMA1_LENGTH"));
			this.parameterSets.get(1).setValue(this.getTechnicalSetting("EMA2_LENGTH"));
			this.parameterSets.get(2).setValue(this.getTechnicalSetting("EMA3_LENGTH"));
		}
		return this.parameterSets;
	}
}
