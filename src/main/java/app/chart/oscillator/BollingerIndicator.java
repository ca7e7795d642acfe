/*
 * Draws Bollinger Bands on a chart: a middle moving-average line and up to three upper and lower
 * band pairs. bindChart creates all seven line series and registers only those whose enable
 * setting is positive. It must run before any dataset callback, because the callbacks use those
 * series. onDatasetChanged empties every line and recomputes from index 0, while onItemsAdded
 * recomputes from the insertion point. describe, getLineSettings and getParameterSets supply
 * legend and settings data, reading live values through the shared Bollinger settings lookup.
 */
package app.chart.oscillator;

import app.chart.indicator.BollingerBands;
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
 * Bollinger Bands
 */
public class BollingerIndicator extends MultiSeriesPlot implements IndicatorDefinition {

	/**
	 * SMA
	 */
	protected LineSeries maLine;
	/**
	 * Upper band line.
	 */
	protected LineSeries upperBand;
	/**
	 * Lower band line.
	 */
	protected LineSeries lowerBand;
	/**
	 * Upper band line.
	 */
	protected LineSeries upperBand2;
	/**
	 * Lower band line.
	 */
	protected LineSeries lowerBand2;
	/**
	 * Upper band line.
	 */
	protected LineSeries upperBand3;
	/**
	 * Lower band line.
	 */
	protected LineSeries lowerBand3;

	/**
	 * Filled on the first getParameterSets call in the fixed order length, deviation 1, deviation
	 * 2, deviation 3; describe reads it by those positions.
	 */
	private List<IndicatorParameter> parameterSets;
	/**
	 * Filled on the first getLineSettings call with seven entries: the middle line, then upper and
	 * lower for bands 1, 2 and 3. describe relies on indices 0, 1, 3 and 5 being the middle line
	 * and each upper band.
	 */
	private List<LineSetting> lineSettings;

	/**
	 * Kept from construction; getName, describe, getLineSettings and getParameterSets read names,
	 * colors and ranges from it, while bindChart uses its own argument.
	 */
	private ChartResource chartResource;
	/**
	 * Source of every setting read through getTechnicalSetting. Values are read again on each
	 * call, so a changed setting is used by the next update or describe.
	 */
	private IndicatorManager technicalSettings;

	/**
	 * Constructor.
	 * @param chartResource
	 * @param technicalSettings
	 */
	public BollingerIndicator(ChartResource chartResource, IndicatorManager technicalSettings) {
		this.parameterSets = new ArrayList<>();
		this.lineSettings = new ArrayList<>();
		this.chartResource = chartResource;
		this.technicalSettings = technicalSettings;
	}

	/**
	 * Clears all band lines.
	 */
	private void clearLines() {
		// Needs bindChart to have created the series. Every line is emptied whether or not it was
		// registered, so disabled lines end up empty too.
		maLine.clear();
		upperBand.clear();
		lowerBand.clear();
		upperBand2.clear();
		lowerBand2.clear();
		upperBand3.clear();
		lowerBand3.clear();
	}

	/**
	 * Computes the bands and sets them on the enabled lines.
	 *
	 * @param data
	 * @param insertPoint
	 */
	private void updateBands(AbstractTimeDataset data, int insertPoint) {
		// Copies the whole dataset into an array, casting each item, so the dataset must hold
		// OhlcItem entries; the computation gets all items plus the index to start from.
		OhlcItem[] items = new OhlcItem[data.getItemCount()];
		for (int i = 0; i < data.getItemCount(); i++) {
			items[i] = (OhlcItem) data.getItemAt(i);
		}

		// The length and the three deviation settings are read again on every update, so a
		// settings change applies on the next dataset callback.
		BollingerBands.Result result = BollingerBands.compute(items,
				insertPoint,
				this.getTechnicalSetting("BOLLINGER_LENGTH"),
				this.getTechnicalSetting("BOLLINGER_STD_DEV"),
				this.getTechnicalSetting("BOLLINGER_STD_DEV2"),
				this.getTechnicalSetting("BOLLINGER_STD_DEV3"));

		// A null start date is treated as no result, and every line is left as it was.
		if (result.date != null) {
			// Only lines whose enable flag is above zero receive data. A disabled line keeps what
			// it held, which after onDatasetChanged is nothing.
			if(this.getTechnicalSetting("BOLLINGER_SMA_ENABLED") > 0){
				this.maLine.setRangeData(result.date, result.middle);
			}

			if(this.getTechnicalSetting("BOLLINGER_BAND1_ENABLED") > 0){
				this.upperBand.setRangeData(result.date, result.upper1);
				this.lowerBand.setRangeData(result.date, result.lower1);
			}

			if(this.getTechnicalSetting("BOLLINGER_BAND2_ENABLED") > 0){
				this.upperBand2.setRangeData(result.date, result.upper2);
				this.lowerBand2.setRangeData(result.date, result.lower2);
			}

			if(this.getTechnicalSetting("BOLLINGER_BAND3_ENABLED") > 0){
				this.upperBand3.setRangeData(result.date, result.upper3);
				this.lowerBand3.setRangeData(result.date, result.lower3);
			}
		}
	}

	/**
	 * Reads one integer setting for the Bollinger indicator type. Flags count as enabled only when
	 * above zero, so 0 or any negative value disables a line.
	 */
	private int getTechnicalSetting(final String key) {
		return this.technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.BOLLINGER_BANDS, key);
	}

	@Override
	public Legend describe() {
		Legend result = new Legend();

		result.setName(this.getName());

		// Entries are added only for enabled parts, in the order middle, band 1, band 2, band 3.
		// Each entry adds a color and a label together, so the two stay paired by position, from
		// zero to four entries.
		final List<LineSetting> l = this.getLineSettings();
		final List<IndicatorParameter> p = this.getParameterSets();

		if(this.getTechnicalSetting("BOLLINGER_SMA_ENABLED") > 0) {
			result.addColor(l.get(0).getColor());
			// Each label is resource text followed by the current parameter value, for example a
			// length of 20 gives the name followed by (20).
			result.addLabel(this.chartResource.getString("LINE_NAME_BO_LENGTH") + "(" + p.get(0).getValue() + ")");
		}
		if(this.getTechnicalSetting("BOLLINGER_BAND1_ENABLED") > 0) {
			// Index 1 is the first upper band's color; 3 and 5 below are the second and third
			// upper bands. Lower-band colors are never shown in the legend.
			result.addColor(l.get(1).getColor());
			result.addLabel(this.chartResource.getString("LINE_NAME_BO_STDDEV") + "(" + p.get(1).getValue() + ")");
		}
		if(this.getTechnicalSetting("BOLLINGER_BAND2_ENABLED") > 0) {
			result.addColor(l.get(3).getColor());
			result.addLabel(this.chartResource.getString("LINE_NAME_BO_STDDEV2") + "(" + p.get(2).getValue() + ")");
		}
		if(this.getTechnicalSetting("BOLLINGER_BAND3_ENABLED") > 0) {
			result.addColor(l.get(5).getColor());
			result.addLabel(this.chartResource.getString("LINE_NAME_BO_STDDEV3") + "(" + p.get(3).getValue() + ")");
		}

		return result;
	}

	@Override
	public void bindChart(ChartResource chartResource) {
		// set the user-specified options
		float width = (float) chartResource.getDouble("COMMON_LINE_WIDTH");
		// Series are created anew on every bind. The three upper series share one id and the three
		// lower series another; only their colors differ.
		this.maLine = new LineSeries("BOLLINGER_MA");
		this.maLine.setColor(chartResource.getColor("BOLLINGER_MA_COLOR"));
		this.maLine.setStrokeWidth(width);
		this.upperBand = new LineSeries("BOLLINGER_UPPER");
		this.upperBand.setColor(chartResource.getColor("BOLLINGER_UPPER_BAND_COLOR"));
		this.upperBand.setStrokeWidth(width);
		this.lowerBand = new LineSeries("BOLLINGER_LOWER");
		this.lowerBand.setColor(chartResource.getColor("BOLLINGER_LOWER_BAND_COLOR"));
		this.lowerBand.setStrokeWidth(width);
		this.upperBand2 = new LineSeries("BOLLINGER_UPPER");
		this.upperBand2.setColor(chartResource.getColor("BOLLINGER_UPPER_BAND2_COLOR"));
		this.upperBand2.setStrokeWidth(width);
		this.lowerBand2 = new LineSeries("BOLLINGER_LOWER");
		this.lowerBand2.setColor(chartResource.getColor("BOLLINGER_LOWER_BAND2_COLOR"));
		this.lowerBand2.setStrokeWidth(width);
		this.upperBand3 = new LineSeries("BOLLINGER_UPPER");
		this.upperBand3.setColor(chartResource.getColor("BOLLINGER_UPPER_BAND3_COLOR"));
		this.upperBand3.setStrokeWidth(width);
		this.lowerBand3 = new LineSeries("BOLLINGER_LOWER");
		this.lowerBand3.setColor(chartResource.getColor("BOLLINGER_LOWER_BAND3_COLOR"));
		this.lowerBand3.setStrokeWidth(width);

		// Each series reads its own depth key: depth2 to depth4 go to the upper bands and depth5
		// to depth7 to the lower ones, paired below by band number.
		int depth1 = chartResource.getInt("SMA_DEPTH");
		int depth2 = chartResource.getInt("UPPER_DEPTH");
		int depth3 = chartResource.getInt("UPPER_DEPTH2");
		int depth4 = chartResource.getInt("UPPER_DEPTH3");
		int depth5 = chartResource.getInt("LOWER_DEPTH");
		int depth6 = chartResource.getInt("LOWER_DEPTH2");
		int depth7 = chartResource.getInt("LOWER_DEPTH3");

		// Enable flags are checked here only to decide registration; updateBands checks them again
		// each time it writes data.
		if(this.getTechnicalSetting("BOLLINGER_SMA_ENABLED") > 0) {
			this.putSeries(depth1, this.maLine);
		}
		if(this.getTechnicalSetting("BOLLINGER_BAND1_ENABLED") > 0) {
			this.putSeries(depth2, this.upperBand);
			this.putSeries(depth5, this.lowerBand);
		}
		if(this.getTechnicalSetting("BOLLINGER_BAND2_ENABLED") > 0) {
			this.putSeries(depth3, this.upperBand2);
			this.putSeries(depth6, this.lowerBand2);
		}
		if(this.getTechnicalSetting("BOLLINGER_BAND3_ENABLED") > 0) {
			this.putSeries(depth4, this.upperBand3);
			this.putSeries(depth7, this.lowerBand3);
		}
	}

	@Override
	public void onDatasetChanged(AbstractTimeDataset data) {
		// A full change empties every line first, so points from an earlier dataset do not remain,
		// then recomputes from index 0.
		clearLines();
		//データセットの最初からアルゴリズムを適用
		updateBands(data, 0);
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset data, int insertPoint) {
		// No lines are cleared here; enabled lines get the range computed from insertPoint on top
		// of their existing content.
		updateBands(data, insertPoint);
	}

	public List<LineSetting> getLineSettings() {
		// Built once on the first call; later calls return the same list and do not read the
		// resource again.
		if(this.lineSettings.isEmpty()){
			this.lineSettings.add(new LineSetting("BOLLINGER_MA_COLOR", this.chartResource.getString("BOLLINGER_MA_LINE_NAME"), this.chartResource.getColor("BOLLINGER_MA_COLOR")));
			this.lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND_COLOR", this.chartResource.getString("BOLLINGER_UPPER_BAND_LINE_NAME"), this.chartResource.getColor("BOLLINGER_UPPER_BAND_COLOR")));
			this.lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND_COLOR", this.chartResource.getString("BOLLINGER_LOWER_BAND_LINE_NAME"), this.chartResource.getColor("BOLLINGER_LOWER_BAND_COLOR")));
			this.lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND2_COLOR", this.chartResource.getString("BOLLINGER_UPPER_BAND2_LINE_NAME"), this.chartResource.getColor("BOLLINGER_UPPER_BAND2_COLOR")));
			this.lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND2_COLOR", this.chartResource.getString("BOLLINGER_LOWER_BAND2_LINE_NAME"), this.chartResource.getColor("BOLLINGER_LOWER_BAND2_COLOR")));
			this.lineSettings.add(new LineSetting("BOLLINGER_UPPER_BAND3_COLOR", this.chartResource.getString("BOLLINGER_UPPER_BAND3_LINE_NAME"), this.chartResource.getColor("BOLLINGER_UPPER_BAND3_COLOR")));
			this.lineSettings.add(new LineSetting("BOLLINGER_LOWER_BAND3_COLOR", this.chartResource.getString("BOLLINGER_LOWER_BAND3_LINE_NAME"), this.chartResource.getColor("BOLLINGER_LOWER_BAND3_COLOR")));
		}
		return lineSettings;
	}

	public String getName() {
		return this.chartResource.getString("IND_NAME_BO");
	}

	public List<IndicatorParameter> getParameterSets() {
		// The first call builds four parameters with min and max bounds, and the three deviations
		// share the same min and max keys. Later calls keep those objects and only refresh their
		// values from current settings, so describe shows the current numbers.
		if(this.parameterSets.isEmpty()){
			this.parameterSets.add(new IndicatorParameter(this.chartResource.getString("BOLLINGER_LENGTH_NAME"), this.getTechnicalSetting("BOLLINGER_LENGTH"), this.chartResource.getInt("BOLLINGER_LENGTH_MIN"), this.chartResource.getInt("BOLLINGER_LENGTH_MAX")));
			this.parameterSets.add(new IndicatorParameter(this.chartResource.getString("BOLLINGER_STD_DEV_NAME"), this.getTechnicalSetting("BOLLINGER_STD_DEV"), this.chartResource.getInt("BOLLINGER_STD_DEV_MIN"), this.chartResource.getInt("BOLLINGER_STD_DEV_MAX")));
			this.parameterSets.add(new IndicatorParameter(this.chartResource.getString("BOLLINGER_STD_DEV_NAME2"), this.getTechnicalSetting("BOLLINGER_STD_DEV2"), this.chartResource.getInt("BOLLINGER_STD_DEV_MIN"), this.chartResource.getInt("BOLLINGER_STD_DEV_MAX")));
			this.parameterSets.add(new IndicatorParameter(this.chartResource.getString("BOLLINGER_STD_DEV_NAME3"), this.getTechnicalSetting("BOLLINGER_STD_DEV3"), this.chartResource.getInt("BOLLINGER_STD_DEV_MIN"), this.chartResource.getInt("BOLLINGER_STD_DEV_MAX")));
		}else{
			this.parameterSets.get(0).setValue(this.getTechnicalSetting("BOLLINGER_LENGTH"));
			this.parameterSets.get(1).setValue(this.getTechnicalSetting("BOLLINGER_STD_DEV"));
			this.parameterSets.get(2).setValue(this.getTechnicalSetting("BOLLINGER_STD_DEV2"));
			this.parameterSets.get(3).setValue(this.getTechnicalSetting("BOLLINGER_STD_DEV3"));
		}
		return this.parameterSets;
	}
}
