/*
 * Draws the MACD oscillator: a MACD line that is always registered, an optional signal line, and a
 * bar histogram of MACD minus signal. bindChart builds the series at fixed depths 1, 2 and 3, and
 * must run before any dataset callback. onDatasetChanged clears every series and computes from
 * index 0. onItemsAdded computes from the insertion point without clearing. Parameters for the
 * settings screen are kept separately for each bar type of the current settings.
 */
package app.chart.oscillator;

import indicator.Macd;
import app.chart.series.BarRenderer;
import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;

import app.indicator2.IndicatorDefinition;
import app.indicator2.IndicatorParameter;
import app.indicator2.Legend;
import app.indicator2.LineIndicatorBase;
import app.indicator2.LineSetting;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * MACD Oscillator
 */
public class MacdIndicator extends LineIndicatorBase implements IndicatorDefinition {

	/**
	 * MACD line
	 */
	private LineSeries macdLine;

	/**
	 * Signal line
	 */
	private LineSeries signalLine;

	/**
	 * MACD histogram
	 */
	private BarRenderer histogram;

	/**
	 * One parameter list per bar interval, keyed by the settings' bar type. The map itself is
	 * created on the first getParameterSets call.
	 */
	private Map<AbstractTimeDataset.Interval, List<IndicatorParameter>> parameterCache;

	private List<LineSetting> lineSettings;
	/**
	 * A working list reused by every computeMacd call and cleared before it is refilled; it holds
	 * one difference per MACD sample.
	 */
	private List<ValueSample> histogramValues;

	private ChartResource chartResource;
	private IndicatorManager technicalSettings;

	/**
	 * Constructor.
	 *
	 * @param chartResource
	 * @param technicalSettings
	 */
	public MacdIndicator(ChartResource chartResource, IndicatorManager technicalSettings) {
		this.lineSettings = new ArrayList<>();
		this.histogramValues = new ArrayList<>();
		this.chartResource = chartResource;
		this.technicalSettings = technicalSettings;
	}

	/**
	 * 各系列を初期化する
	 */
	private void clearSeries() {
		// Needs bindChart to have created all three series; the signal line is cleared even when
		// it is not registered.
		macdLine.clear();
		signalLine.clear();
		histogram.clear();
	}

	/**
	 * MACD計算
	 *
	 * @param data
	 * @param insertPoint
	 */
	private void computeMacd(AbstractTimeDataset data, int insertPoint) {
		// compute indicator
		OhlcItem[] items = new OhlcItem[data.getItemCount()];
		// Copies and casts every dataset item, so the dataset must hold OhlcItem entries.
		for (int i = 0; i < data.getItemCount(); i++) {
			items[i] = (OhlcItem) data.getItemAt(i);
		}

		// The short, long and signal lengths are read from settings on every computation.
		Macd.Result result = Macd.compute(items,
				insertPoint,
				this.getTechnicalSetting("MACD_SHORT_EMA_LENGTH"),
				this.getTechnicalSetting("MACD_LONG_EMA_LENGTH"),
				this.getTechnicalSetting("MACD_SIGNAL_EMA_LENGTH"));

		Date date = result.date;
		if (date != null) {
			// この技術指標は無条件でMACDは表示。
			// 設定が有効の場合のみシグナルを表示。
			this.macdLine.setRangeData(date, result.macd);
			// The signal line gets data only when its flag is above zero, but signal values are
			// still used for the histogram below.
			if(this.getTechnicalSetting("MACD_SIGNAL_ENABLED") > 0) {
				this.signalLine.setRangeData(result.date, result.signal);
			}

			// ヒストグラム
			this.histogramValues.clear();
			// MACD and signal samples are paired by position, so the signal list must be at least
			// as long as the MACD list. For example, MACD 0.8 and signal 0.5 give a bar of 0.3.
			for (int i = 0; i < result.macd.size(); i++) {
				ValueSample m = result.macd.get(i);
				ValueSample s = result.signal.get(i);
				this.histogramValues.add(new ValueSample(m.value - s.value));
			}
			// Bars are added with addItems starting at the result's date rather than replaced;
			// only clearSeries empties the histogram.
			this.histogram.addItems(result.date, this.histogramValues);
		}
	}

	/**
	 * Reads one integer setting for the MACD indicator type.
	 */
	private int getTechnicalSetting(final String key) {
		return this.technicalSettings.getSetting().getTechnicalSettingValue(IndicatorType.MACD, key);
	}

	@Override
	public Legend describe() {
		Legend legend = new Legend();

		legend.setName(this.getName());

		final List<LineSetting> l = this.getLineSettings();
		final List<IndicatorParameter> p = this.getParameterSets();

		// Both lines always get legend entries, even when the signal is disabled. The MACD label
		// shows the short and long lengths, for example (12, 26), and the signal label shows the
		// signal length.
		LineSetting s1 = l.get(0);
		legend.addColor(s1.getColor());
		legend.addLabel(this.chartResource.getString(
				"LINE_NAME_MACD_MACD") + "(" +
				p.get(0).getValue() + ", " +
				p.get(1).getValue() + ")");

		LineSetting s2 = l.get(1);
		legend.addColor(s2.getColor());
		legend.addLabel(this.chartResource.getString("LINE_NAME_MACD_SIGNAL") + "(" +
				p.get(2).getValue() + ")");

		return legend;
	}

	@Override
	public void bindChart(ChartResource chartResource) {
		float width = (float)chartResource.getDouble("COMMON_LINE_WIDTH");

		// set the user-specified options
		this.macdLine = new LineSeries("MACD_MACD");
		this.macdLine.setColor(chartResource.getColor("MACD_MACD_COLOR"));
		this.macdLine.setStrokeWidth(width);

		this.signalLine = new LineSeries("MACD_SIGNAL");
		this.signalLine.setColor(chartResource.getColor("MACD_SIGNAL_COLOR"));
		this.signalLine.setStrokeWidth(width);

		// Depths are fixed: MACD at 1, signal at 2 and histogram at 3. Only the signal depends on
		// a setting.
		this.putSeries(1, this.macdLine);
		if(this.getTechnicalSetting("MACD_SIGNAL_ENABLED") > 0) {
			this.putSeries(2, this.signalLine);
		}

		// ヒストグラム
		this.histogram = new BarRenderer("volume");
		// Colors for positive and negative bars come from the resource, and the bar width ratio
		// reuses the candlestick box width key.
		this.histogram.setPositiveColor(chartResource.getColor("MACD_OSCI_UPPER_COLOR"));
		this.histogram.setNegativeColor(chartResource.getColor("MACD_OSCI_LOWER_COLOR"));
		this.histogram.setBarWidthRatio((float) chartResource.getDouble("CANDLESTICK_BOX_WIDTH"));

		this.putSeries(3, this.histogram);
	}

	@Override
	public void onDatasetChanged(AbstractTimeDataset data) {
		this.clearSeries();
		this.computeMacd(data, 0);
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset data, int insertPoint) {
		this.computeMacd(data, insertPoint);
	}

	public List<LineSetting> getLineSettings() {
		// Built once on the first call with the MACD and signal entries in that order; describe
		// reads them by position.
		if(this.lineSettings.isEmpty()){
			this.lineSettings.add(new LineSetting(
					"MACD_MACD_COLOR", 
					this.chartResource.getString("MACD_MACD_LINE_NAME"),
					this.chartResource.getColor("MACD_MACD_COLOR")));
			this.lineSettings.add(new LineSetting(
					"MACD_SIGNAL_COLOR", 
					this.chartResource.getString("MACD_SIGNAL_LINE_NAME"),
					this.chartResource.getColor("MACD_SIGNAL_COLOR")));
		}
		return lineSettings;
	}

	public String getName() {
		return this.chartResource.getString("IND_NAME_MACD");
	}

	public List<IndicatorParameter> getParameterSets() {
		// The cache is created on first use rather than in the constructor.
		if (this.parameterCache == null) {
			this.parameterCache = new HashMap<>();
		}

		// Looks up the list for the current bar type. A bar type seen for the first time gets a
		// new empty list, which is filled below, and returning to an earlier bar type reuses its
		// list.
		List<IndicatorParameter> params = this.parameterCache.get(this.technicalSettings.getSetting().getBarType());
		if (params == null) {
			params = new ArrayList<>();
			this.parameterCache.put(this.technicalSettings.getSetting().getBarType(), params);
		}

		// An empty list gets three parameters with their bounds. Otherwise the existing objects
		// only have their values refreshed from current settings.
		if(params.isEmpty()){
			params.add(new IndicatorParameter(
					this.chartResource.getString("MACD_SHORT_EMA_NAME"),
					this.getTechnicalSetting("MACD_SHORT_EMA_LENGTH"),
					this.chartResource.getInt("MACD_SHORT_EMA_LENGTH_MIN"),
					this.chartResource.getInt("MACD_SHORT_EMA_LENGTH_MAX")));
			params.add(new IndicatorParameter(
					this.chartResource.getString("MACD_LONG_EMA_NAME"),
					this.getTechnicalSetting("MACD_LONG_EMA_LENGTH"),
					this.chartResource.getInt("MACD_LONG_EMA_LENGTH_MIN"),
					this.chartResource.getInt("MACD_LONG_EMA_LENGTH_MAX")));
			params.add(new IndicatorParameter(
					this.chartResource.getString("MACD_SIGNAL_EMA_NAME"),
					this.getTechnicalSetting("MACD_SIGNAL_EMA_LENGTH"),
					this.chartResource.getInt("MACD_SIGNAL_LENGTH_MIN"),
					this.chartResource.getInt("MACD_SIGNAL_LENGTH_MAX")));
		}else{
			params.get(0).setValue(this.getTechnicalSetting("MACD_SHORT_EMA_LENGTH"));
			params.get(1).setValue(this.getTechnicalSetting("MACD_LONG_EMA_LENGTH"));
			params.get(2).setValue(this.getTechnicalSetting("MACD_SIGNAL_EMA_LENGTH"));
		}
		return params;
	}
}
