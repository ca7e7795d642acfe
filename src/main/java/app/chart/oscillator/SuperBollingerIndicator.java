/*
 * Draws a band overlay of up to eight chart lines: a middle line, three pairs of upper and lower
 * bands and a shifted span. bindChart must run first, since it creates every LineSeries and
 * registers only those whose enable flag is set. onDatasetChanged then clears all lines and
 * recomputes from offset 0, while onItemsAdded recomputes from the insertion position without
 * clearing. Each computation copies the dataset into an OhlcItem array and passes it, with the
 * integer settings, to BollingerBands2.compute. describe, getLineSettings and getParameters supply
 * the legend text, colors and editable parameters from lists whose positions must line up with
 * each other.
 */
package app.chart.oscillator;

import app.chart.indicator.BollingerBands2;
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
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * Acts both as a plot holding several LineSeries and as an IndicatorDefinition; the line fields
 * stay null until bindChart runs.
 */
public class SuperBollingerIndicator extends MultiSeriesPlot implements
		IndicatorDefinition {

	/**
	 * All eight series fields are assigned in bindChart and reused afterwards, so resetLines and
	 * computeBollinger both need bindChart to have run first.
	 */
	protected LineSeries maLine;
	protected LineSeries upperBandLine;
	protected LineSeries lowerBandLine;

	protected LineSeries upperBand2Line;
	protected LineSeries lowerBand2Line;

	protected LineSeries upperBand3Line;
	protected LineSeries lowerBand3Line;

	protected LineSeries delayedSpanLine;

	/**
	 * Both lists are filled on the first call of their getters, and describe reads them by fixed
	 * index, so the order in which entries are added is part of how this class works.
	 */
	private List<IndicatorParameter> parameters = new ArrayList<IndicatorParameter>();
	private List<LineSetting> lineSettings = new ArrayList<LineSetting>();
	/**
	 * The constructor's resource, used for names, colors and ranges; inside bindChart a parameter
	 * of the same name shadows it.
	 */
	private ChartResource chartSettings;
	/**
	 * Source of every integer setting read through getSetting.
	 */
	private IndicatorManager environment;

	public SuperBollingerIndicator(ChartResource chartResource,
			IndicatorManager chartEnv) {
		this.chartSettings = chartResource;
		this.environment = chartEnv;
	}

	/**
	 * Empties every series, enabled or not; with the fields still null before bindChart this would
	 * throw NullPointerException.
	 */
	private void resetLines() {
		maLine.clear();
		upperBandLine.clear();
		lowerBandLine.clear();

		upperBand2Line.clear();
		lowerBand2Line.clear();

		upperBand3Line.clear();
		lowerBand3Line.clear();

		delayedSpanLine.clear();
	}

	/**
	 * 以下指数の計算を行い、各PlotにDatasetを追加します。。
	 *
	 * @param dataset
	 * @param offset
	 */
	private void computeBollinger(AbstractTimeDataset dataset, int offset) {

		// Snapshot of the dataset; each item is cast to OhlcItem, so any other item type raises
		// ClassCastException, and an empty dataset gives a zero-length array.
		OhlcItem[] prices = new OhlcItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			prices[i] = (OhlcItem) dataset.getItemAt(i);
		}

		/* 計算を行います。 */
		BollingerBands2.BollingerBandData result = BollingerBands2.compute(
				prices,
				offset,
				getSetting("SUPER_BOLLINGER_LENGTH"),
				getSetting("SUPER_BOLLINGER_STD_DEV"),
				getSetting("SUPER_BOLLINGER_STD_DEV2"),
				getSetting("SUPER_BOLLINGER_STD_DEV3"),
				getSetting("SUPER_BOLLINGER_DELAYED_SPAN"));
		// A null date array means compute produced nothing, and every line keeps what it held,
		// which after onDatasetChanged is nothing.
		if (result.date != null) {
			// Each flag is re-read on every computation and counts as on when greater than zero;
			// disabled lines exist but receive no data.
			if (getSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
				this.maLine.setRangeData(result.date, result.middleBand);
			}
			if (getSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
				this.upperBandLine.setRangeData(result.date, result.upperBand);
				this.lowerBandLine.setRangeData(result.date, result.lowerBand);
			}
			if (getSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
				this.upperBand2Line.setRangeData(result.date, result.upperBand2);
				this.lowerBand2Line.setRangeData(result.date, result.lowerBand2);
			}
			if (getSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
				this.upperBand3Line.setRangeData(result.date, result.upperBand3);
				this.lowerBand3Line.setRangeData(result.date, result.lowerBand3);
			}
			if (getSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
				this.delayedSpanLine.setRangeData(result.date, result.shiftedValues);
			}
		}
	}
	
	/**
	 * Reads one integer technical setting of SUPER_BOLLINGER_BANDS by key; lengths, deviation
	 * values, shift and enable flags all come through here as whole numbers.
	 */
	private int getSetting(String settingStr){
		 return environment.getSetting().getTechnicalSettingValue(
					IndicatorType.SUPER_BOLLINGER_BANDS,
					settingStr);
	}

	/**
	 * 表示する名前と線の色を返却します。
	 */
	@Override
	public Legend describe() {
		Legend desc = new Legend();
		desc.setName(this.getIndicatorName());
		// The locals shadow the fields; calling getParameters also refreshes each value from the
		// current settings, so a length setting of 20 yields the length label followed by "(20)".
		List<LineSetting> lineSettings = getLineSettings();
		List<IndicatorParameter> parameters = getParameters();
		if (getSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
			desc.addColor(lineSettings.get(0).getColor());
			desc.addLabel(chartSettings.getString("LINE_NAME_SUPER_BO_LENGTH") + "("
					+ parameters.get(0).getValue() + ")");
		}
		if (getSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
			desc.addColor(lineSettings.get(1).getColor());
			desc.addLabel(chartSettings.getString("LINE_NAME_SUPER_BO_STDDEV") + "("
					+ parameters.get(1).getValue() + ")");
		}
		if (getSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
			// Each band adds one legend entry colored like its upper line: in getLineSettings
			// order, indexes 1, 3 and 5 are the upper bands and 7 is the shifted span, while
			// parameters use indexes 0 to 4.
			desc.addColor(lineSettings.get(3).getColor());
			desc.addLabel(chartSettings.getString("LINE_NAME_SUPER_BO_STDDEV2") + "("
					+ parameters.get(2).getValue() + ")");
		}
		if (getSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
			desc.addColor(lineSettings.get(5).getColor());
			desc.addLabel(chartSettings.getString("LINE_NAME_SUPER_BO_STDDEV3") + "("
					+ parameters.get(3).getValue() + ")");
		}
		if (getSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
			desc.addColor(lineSettings.get(7).getColor());
			desc.addLabel(chartSettings.getString("LINE_NAME_SUPER_BO_DELAYED_SPAN") + "("
					+ parameters.get(4).getValue() + ")");
		}

		return desc;
	}

	@Override
	public void bindChart(ChartResource chartSettings) {

		// One stroke width shared by all eight lines; here chartSettings is the method parameter,
		// not the field.
		float wet = (float) chartSettings.getDouble("COMMON_LINE_WIDTH");

		// Every line is built regardless of the enable flags so that resetLines and
		// computeBollinger can always reference it.
		maLine = new LineSeries("SUPER_BOLLINGER_MA");
		maLine.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_MA_COLOR"));
		maLine.setStrokeWidth(wet);

		upperBandLine = new LineSeries("SUPER_BOLLINGER_UPPER");
		upperBandLine.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_UPPER_BAND_COLOR"));
		upperBandLine.setStrokeWidth(wet);

		lowerBandLine = new LineSeries("SUPER_BOLLINGER_LOWER");
		lowerBandLine.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_LOWER_BAND_COLOR"));
		lowerBandLine.setStrokeWidth(wet);
		
		
		upperBand2Line = new LineSeries("SUPER_BOLLINGER_UPPER");
		upperBand2Line.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_UPPER_BAND2_COLOR"));
		upperBand2Line.setStrokeWidth(wet);

		lowerBand2Line = new LineSeries("SUPER_BOLLINGER_LOWER");
		lowerBand2Line.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_LOWER_BAND2_COLOR"));
		lowerBand2Line.setStrokeWidth(wet);
		
		upperBand3Line = new LineSeries("SUPER_BOLLINGER_UPPER");
		upperBand3Line.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_UPPER_BAND3_COLOR"));
		upperBand3Line.setStrokeWidth(wet);

		lowerBand3Line = new LineSeries("SUPER_BOLLINGER_LOWER");
		lowerBand3Line.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_LOWER_BAND3_COLOR"));
		lowerBand3Line.setStrokeWidth(wet);
		
		delayedSpanLine = new LineSeries("SUPER_BOLLINGER_DELAYED_SPAN");
		delayedSpanLine.setColor(chartSettings
				.getColor("SUPER_BOLLINGER_DELAYED_SPAN_COLOR"));
		delayedSpanLine.setStrokeWidth(wet);

		// Datasetを登録します。
		int smaDepth = chartSettings
				.getInt("SUPER_BOLLINGER_SMA_DEPTH");
		int upperBandDepth = chartSettings
				.getInt("SUPER_BOLLINGER_UPPER_DEPTH");
		int upperBandDepth2 = chartSettings
				.getInt("SUPER_BOLLINGER_UPPER_DEPTH2");
		int upperBandDepth3 = chartSettings
				.getInt("SUPER_BOLLINGER_UPPER_DEPTH3");
		int lowerBandDepth = chartSettings
				.getInt("SUPER_BOLLINGER_LOWER_DEPTH");
		int lowerBandDepth2 = chartSettings
				.getInt("SUPER_BOLLINGER_LOWER_DEPTH2");
		int lowerBandDepth3 = chartSettings
				.getInt("SUPER_BOLLINGER_LOWER_DEPTH3");
		
		int delayedSpanDepth = chartSettings
				.getInt("SUPER_BOLLINGER_DELAYED_SPAN_DEPTH");
		
		// Only enabled lines are registered with putSeries at their configured depth; registration
		// reflects the flags at bind time, while computeBollinger rereads them on each run.
		if (getSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
			putSeries(smaDepth, this.maLine);
		}
		if (getSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
			putSeries(upperBandDepth, this.upperBandLine);
			putSeries(lowerBandDepth, this.lowerBandLine);
		}
		if (getSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
			putSeries(upperBandDepth2, this.upperBand2Line);
			putSeries(lowerBandDepth2, this.lowerBand2Line);
		}
		if (getSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
			putSeries(upperBandDepth3, this.upperBand3Line);
			putSeries(lowerBandDepth3, this.lowerBand3Line);
		}
		if (getSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
			putSeries(delayedSpanDepth, this.delayedSpanLine);
		}
	}

	/**
	 * Datasetが変更されたときに呼ばれます。
	 */
	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {

		// Clearing first drops every point of the replaced dataset, so nothing stale remains even
		// when compute returns no dates.
		resetLines();
		// onItemsAdded below skips the clear and passes its insertion position as the offset
		// instead of 0.
		computeBollinger(dataset, 0);
	}

	/**
	 * 既存のDatasetにItemが追加されたときに呼ばれます。
	 */
	@Override
	public void onItemsAdded(AbstractTimeDataset dataset,
			int insertionPosition) {

		/* 再計算します。 */
		computeBollinger(dataset, insertionPosition);
	}

	public List<LineSetting> getLineSettings() {
		// Built once; entries pair a color key, display name and color in the order middle, upper,
		// lower, upper 2, lower 2, upper 3, lower 3, shifted span, and the colors stay as first
		// read.
		if (lineSettings.isEmpty()) {
			lineSettings
					.add(new LineSetting(
							"SUPER_BOLLINGER_MA_COLOR",
									chartSettings.getString("SUPER_BOLLINGER_MA_LINE_NAME"),
							chartSettings
									.getColor("SUPER_BOLLINGER_MA_COLOR")));
			lineSettings
					.add(new LineSetting(
							"SUPER_BOLLINGER_UPPER_BAND_COLOR",
									chartSettings.getString("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME"),
							chartSettings
									.getColor("SUPER_BOLLINGER_UPPER_BAND_COLOR")));
			lineSettings
					.add(new LineSetting(
							"SUPER_BOLLINGER_LOWER_BAND_COLOR",
									chartSettings.getString("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME"),
							chartSettings
									.getColor("SUPER_BOLLINGER_LOWER_BAND_COLOR")));

			lineSettings
			.add(new LineSetting(
					"SUPER_BOLLINGER_UPPER_BAND2_COLOR",
							chartSettings.getString("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME"),
					chartSettings
							.getColor("SUPER_BOLLINGER_UPPER_BAND2_COLOR")));
			lineSettings
					.add(new LineSetting(
							"SUPER_BOLLINGER_LOWER_BAND2_COLOR",
									chartSettings.getString("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME"),
							chartSettings
									.getColor("SUPER_BOLLINGER_LOWER_BAND2_COLOR")));
			
			lineSettings
			.add(new LineSetting(
					"SUPER_BOLLINGER_UPPER_BAND3_COLOR",
							chartSettings.getString("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME"),
					chartSettings
							.getColor("SUPER_BOLLINGER_UPPER_BAND3_COLOR")));
			lineSettings
					.add(new LineSetting(
							"SUPER_BOLLINGER_LOWER_BAND3_COLOR",
									chartSettings.getString("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME"),
							chartSettings
									.getColor("SUPER_BOLLINGER_LOWER_BAND3_COLOR")));
			
			
			lineSettings
			.add(new LineSetting(
					"SUPER_BOLLINGER_DELAYED_SPAN_COLOR",
							chartSettings.getString("SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME"),
					chartSettings
							.getColor("SUPER_BOLLINGER_DELAYED_SPAN_COLOR")));
			
			
		}

		return lineSettings;
	}

	/**
	 * Localized display name, also used by describe as the legend title.
	 */
	public String getIndicatorName() {
		return chartSettings.getString("IND_NAME_SUPER_BO");
	}

	/**
	 * インジケータのパラメータを返却します。
	 */
	public List<IndicatorParameter> getParameters() {

		// The first call creates five parameters (length, three deviations, shift), each with its
		// current setting and a min/max range; bands 2 and 3 reuse the first band's deviation
		// range.
		if (parameters.isEmpty()) {

			parameters.add(new IndicatorParameter(chartSettings.getString("SUPER_BOLLINGER_LENGTH_NAME"),
					getSetting("SUPER_BOLLINGER_LENGTH"),
					chartSettings
							.getInt("SUPER_BOLLINGER_LENGTH_MIN"),
					chartSettings
							.getInt("SUPER_BOLLINGER_LENGTH_MAX")));
			parameters.add(new IndicatorParameter(chartSettings
					.getString("SUPER_BOLLINGER_STD_DEV_NAME"),
					getSetting("SUPER_BOLLINGER_STD_DEV"),
					chartSettings
							.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
					chartSettings
							.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
			parameters.add(new IndicatorParameter(chartSettings
					.getString("SUPER_BOLLINGER_STD_DEV_NAME2"),
					getSetting("SUPER_BOLLINGER_STD_DEV2"),
					chartSettings
							.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
					chartSettings
							.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
			parameters.add(new IndicatorParameter(chartSettings
					.getString("SUPER_BOLLINGER_STD_DEV_NAME3"),
					getSetting("SUPER_BOLLINGER_STD_DEV3"),
					chartSettings
							.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
					chartSettings
							.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
			parameters.add(new IndicatorParameter(chartSettings
					.getString("SUPER_BOLLINGER_DELAYED_SPAN_NAME"),
					getSetting("SUPER_BOLLINGER_DELAYED_SPAN"),
					chartSettings
							.getInt("SUPER_BOLLINGER_DELAYED_SPAN_MIN"),
					chartSettings
							.getInt("SUPER_BOLLINGER_DELAYED_SPAN_MAX")));
		} else{
			// Later calls keep the same objects and refresh only their values, so names and ranges
			// stay as first read while the values follow the settings.
			parameters.get(0).setValue(getSetting(
					"SUPER_BOLLINGER_LENGTH"));
			parameters.get(1).setValue(getSetting(
					"SUPER_BOLLINGER_STD_DEV"));
			parameters.get(2).setValue(getSetting(
					"SUPER_BOLLINGER_STD_DEV2"));
			parameters.get(3).setValue(getSetting(
					"SUPER_BOLLINGER_STD_DEV3"));
			parameters.get(4).setValue(getSetting(
					"SUPER_BOLLINGER_DELAYED_SPAN"));
		}
		return parameters;
	}
}
