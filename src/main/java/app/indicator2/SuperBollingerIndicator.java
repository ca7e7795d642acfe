/*
 * Draws a Bollinger band chart with a moving average, three pairs of upper and lower bands and a
 * delayed line, and builds its legend and parameter list. The order is bindChart first, then
 * onDatasetChanged or onItemsAdded. bindChart creates the eight LineSeries and adds only the
 * enabled ones to the plot. The data callbacks then copy the dataset into OhlcItem values, pass
 * them with the integer settings to SuperBollingerCalculator, and fill only the enabled lines.
 * describe, getLines and getParameters share fixed index orders, so reordering either list changes
 * which color and value each legend entry shows.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

import calculation.SuperBollingerCalculator;
import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;
import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * スーパーボリンジャー
 */
public class SuperBollingerIndicator extends MultiSeriesPlot implements IndicatorDefinition {
	/** 移動平均線 */
	protected LineSeries maLine;
	/** バンド線(上1) */
	protected LineSeries upperBandLine;
	/** バンド線(下1) */
	protected LineSeries lowerBandLine;
	/** バンド線(上2) */
	protected LineSeries upperBand2Line;
	/** バンド線(下2) */
	protected LineSeries lowerBand2Line;
	/** バンド線(上3) */
	protected LineSeries upperBand3Line;
	/** バンド線(下3) */
	protected LineSeries lowerBand3Line;
	/** 遅行線 */
	protected LineSeries delayedSpanLine;

	/** パラメータ */
	private List<IndicatorParameter> parameters = new ArrayList<>();
	/** 線設定 */
	private List<LineSetting> lines = new ArrayList<>();

	/** Setting */
	private ChartResource settings;
	/** Context */
	private IndicatorManager context;

	/**
	 * Builds no series here. The LineSeries fields stay null until bindChart, so a data callback
	 * before bindChart throws a NullPointerException.
	 */
	public SuperBollingerIndicator(ChartResource settings, IndicatorManager context) {
		this.settings = settings;
		this.context = context;
	}

	/**
	 * 折れ線を初期化する。
	 */
	private void clearLines() {
		// Clears all eight series, including any that bindChart did not add because their flag was
		// off.
		this.maLine.clear();
		this.upperBandLine.clear();
		this.lowerBandLine.clear();
		this.upperBand2Line.clear();
		this.lowerBand2Line.clear();
		this.upperBand3Line.clear();
		this.lowerBand3Line.clear();
		this.delayedSpanLine.clear();
	}

	/**
	 * ボリンジャー線を計算して描画する。
	 *
	 * @param dataset 時系列データ
	 * @param adjust 計算開始位置
	 */
	private void applyBollinger(AbstractTimeDataset dataset, int adjust) {
		// Chart.じゃない方のモデルを作成
		OhlcItem[] ohlcItems = new OhlcItem[dataset.getItemCount()];
		// Each item is cast to OhlcItem, so any other item type throws ClassCastException. An
		// empty dataset passes an empty array to the calculator.
		for (int i = 0; i < dataset.getItemCount(); i++) {
			ohlcItems[i] = (OhlcItem) dataset.getItemAt(i);
		}
		// ボリンジャー線の値を計算
		SuperBollingerCalculator.Result calcResult = SuperBollingerCalculator.calculate(ohlcItems, adjust,
				getIntSetting("SUPER_BOLLINGER_LENGTH"),
				getIntSetting("SUPER_BOLLINGER_STD_DEV"),
				getIntSetting("SUPER_BOLLINGER_STD_DEV2"),
				getIntSetting("SUPER_BOLLINGER_STD_DEV3"),
				getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN"));
		// When the calculator returns no dates, the lines are left as they are. After
		// onDatasetChanged they are already empty. After onItemsAdded they keep their earlier
		// data.
		if (calcResult.dates == null) {
			return;
		}

		// A flag counts as enabled only when it is above zero, so 0 or a negative value skips the
		// line. bindChart checks the same flags when adding series. The filled lines match the
		// plotted lines only while the flags are unchanged since then.
		if (getIntSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
			this.maLine.setRangeData(calcResult.dates, calcResult.smaValues);
		}
		if (getIntSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
			this.upperBandLine.setRangeData(calcResult.dates, calcResult.band1Upper);
			this.lowerBandLine.setRangeData(calcResult.dates, calcResult.band1Lower);
		}
		if (getIntSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
			this.upperBand2Line.setRangeData(calcResult.dates, calcResult.band2Upper);
			this.lowerBand2Line.setRangeData(calcResult.dates, calcResult.band2Lower);
		}
		if (getIntSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
			this.upperBand3Line.setRangeData(calcResult.dates, calcResult.band3Upper);
			this.lowerBand3Line.setRangeData(calcResult.dates, calcResult.band3Lower);
		}
		if (getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
			this.delayedSpanLine.setRangeData(calcResult.dates, calcResult.delayedSpanValues);
		}
	}

	/**
	 * Reads the setting from the context on every call with no caching, so a changed value applies
	 * on the next call.
	 */
	private int getIntSetting(String name) {
		return context.getSetting().getTechnicalSettingValue(IndicatorType.SUPER_BOLLINGER_BANDS, name);
	}

	/**
	 * 凡例を作成する。
	 */
	@Override
	public Legend describe() {
		// Appends one color and one label per enabled line, in pairs, so the two sequences stay
		// aligned. The order is moving average, band 1, band 2, band 3, delayed line.
		Legend l = new Legend();
		l.setName(getIndicatorName());
		// 移動平均線
		if (getIntSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
			// The moving average uses line index 0 and parameter index 0. For example, a period of
			// 21 gives the setting text followed by "(21)".
			l.addColor(this.getLines().get(0).getColor());
			String legendText = settings.getString("LINE_NAME_SUPER_BO_LENGTH") + "("
					+ this.getParameters().get(0).getValue() + ")";
			l.addLabel(legendText);
		}
		// バンド線(上1)
		if (getIntSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
			// A band pair shows only its upper line color, at index 1, 3 or 5 of getLines. The
			// lower lines at indexes 2, 4 and 6 never appear in the legend.
			l.addColor(this.getLines().get(1).getColor());
			String legendText = settings.getString("LINE_NAME_SUPER_BO_STDDEV") + "("
					+ this.getParameters().get(1).getValue() + ")";
			l.addLabel(legendText);
		}
		// バンド線(上2)
		if (getIntSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
			l.addColor(this.getLines().get(3).getColor());
			String legendText = settings.getString("LINE_NAME_SUPER_BO_STDDEV2") + "("
					+ this.getParameters().get(2).getValue() + ")";
			l.addLabel(legendText);
		}
		// バンド線(上3)
		if (getIntSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
			l.addColor(this.getLines().get(5).getColor());
			String legendText = settings.getString("LINE_NAME_SUPER_BO_STDDEV3") + "("
					+ this.getParameters().get(3).getValue() + ")";
			l.addLabel(legendText);
		}
		// 遅行線
		if (getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
			// The delayed line is the last entry of both lists: line index 7 and parameter index
			// 4.
			l.addColor(this.getLines().get(7).getColor());
			String legendText = settings.getString("LINE_NAME_SUPER_BO_DELAYED_SPAN") + "("
					+ this.getParameters().get(4).getValue() + ")";
			l.addLabel(legendText);
		}
		return l;
	}

	/**
	 * 折れ線を生成し、有効な線をチャートに追加する。
	 *
	 * @param chart チャート設定
	 */
	@Override
	public void bindChart(ChartResource chart) {
		// 折れ線の幅
		final float lineWidth = (float) chart.getDouble("COMMON_LINE_WIDTH");

		// 移動平均線
		maLine = new LineSeries("SUPER_BOLLINGER_MA");
		// All eight series take their stroke width from COMMON_LINE_WIDTH. Their colors come from
		// the chart resource passed in here, while the legend colors come from settings through
		// getLines.
		maLine.setColor(chart.getColor("SUPER_BOLLINGER_MA_COLOR"));
		maLine.setStrokeWidth(lineWidth);

		// バンド線(上1)
		upperBandLine = new LineSeries("SUPER_BOLLINGER_UPPER");
		upperBandLine.setColor(chart.getColor("SUPER_BOLLINGER_UPPER_BAND_COLOR"));
		upperBandLine.setStrokeWidth(lineWidth);
		// バンド線(下1)
		lowerBandLine = new LineSeries("SUPER_BOLLINGER_LOWER");
		lowerBandLine.setColor(chart.getColor("SUPER_BOLLINGER_LOWER_BAND_COLOR"));
		lowerBandLine.setStrokeWidth(lineWidth);

		// バンド線(上2)
		upperBand2Line = new LineSeries("SUPER_BOLLINGER_UPPER");
		upperBand2Line.setColor(chart.getColor("SUPER_BOLLINGER_UPPER_BAND2_COLOR"));
		upperBand2Line.setStrokeWidth(lineWidth);
		// バンド線(下2)
		lowerBand2Line = new LineSeries("SUPER_BOLLINGER_LOWER");
		lowerBand2Line.setColor(chart.getColor("SUPER_BOLLINGER_LOWER_BAND2_COLOR"));
		lowerBand2Line.setStrokeWidth(lineWidth);

		// バンド線(上3)
		upperBand3Line = new LineSeries("SUPER_BOLLINGER_UPPER");
		upperBand3Line.setColor(chart.getColor("SUPER_BOLLINGER_UPPER_BAND3_COLOR"));
		upperBand3Line.setStrokeWidth(lineWidth);
		// バンド線(下3)
		lowerBand3Line = new LineSeries("SUPER_BOLLINGER_LOWER");
		lowerBand3Line.setColor(chart.getColor("SUPER_BOLLINGER_LOWER_BAND3_COLOR"));
		lowerBand3Line.setStrokeWidth(lineWidth);

		// 遅行線
		delayedSpanLine = new LineSeries("SUPER_BOLLINGER_DELAYED_SPAN");
		delayedSpanLine.setColor(chart.getColor("SUPER_BOLLINGER_DELAYED_SPAN_COLOR"));
		delayedSpanLine.setStrokeWidth(lineWidth);

		// Depths are read for all eight series, even disabled ones. Each is passed as the first
		// argument of putSeries for its line.
		int smaDepth = chart.getInt("SUPER_BOLLINGER_SMA_DEPTH");
		int upperDepth = chart.getInt("SUPER_BOLLINGER_UPPER_DEPTH");
		int upperDepth2 = chart.getInt("SUPER_BOLLINGER_UPPER_DEPTH2");
		int upperDepth3 = chart.getInt("SUPER_BOLLINGER_UPPER_DEPTH3");
		int lowerDepth = chart.getInt("SUPER_BOLLINGER_LOWER_DEPTH");
		int lowerDepth2 = chart.getInt("SUPER_BOLLINGER_LOWER_DEPTH2");
		int lowerDepth3 = chart.getInt("SUPER_BOLLINGER_LOWER_DEPTH3");
		int delayedSpanDepth = chart.getInt("SUPER_BOLLINGER_DELAYED_SPAN_DEPTH");

		// 設定にしたがってグラフを追加
		if (getIntSetting("SUPER_BOLLINGER_SMA_ENABLED") > 0) {
			// The upper and lower lines of a band pair are always added together under the same
			// flag.
			putSeries(smaDepth, this.maLine);
		}
		if (getIntSetting("SUPER_BOLLINGER_BAND1_ENABLED") > 0) {
			putSeries(upperDepth, this.upperBandLine);
			putSeries(lowerDepth, this.lowerBandLine);
		}
		if (getIntSetting("SUPER_BOLLINGER_BAND2_ENABLED") > 0) {
			putSeries(upperDepth2, this.upperBand2Line);
			putSeries(lowerDepth2, this.lowerBand2Line);
		}
		if (getIntSetting("SUPER_BOLLINGER_BAND3_ENABLED") > 0) {
			putSeries(upperDepth3, this.upperBand3Line);
			putSeries(lowerDepth3, this.lowerBand3Line);
		}
		if (getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN_ENABLED") > 0) {
			putSeries(delayedSpanDepth, this.delayedSpanLine);
		}
	}

	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {
		// Clears first so that a full recalculation from index 0 does not leave values from the
		// previous dataset.
		this.clearLines();
		// 初めから計算を行ってグラフ描画する
		this.applyBollinger(dataset, 0);
	}

	/**
	 * Does not clear the lines. The calculator gets addIndex as its start position, and the
	 * enabled lines are refilled with the dates it returns.
	 */
	@Override
	public void onItemsAdded(AbstractTimeDataset dataset, int addIndex) {
		// 追加個所から計算する
		this.applyBollinger(dataset, addIndex);
	}

	public List<LineSetting> getLines() {
		// Builds the eight settings on the first call only and returns the same list afterwards.
		// The indexes are 0 for the moving average, 1 and 2 for band 1 upper and lower, 3 and 4
		// for band 2, 5 and 6 for band 3, and 7 for the delayed line.
		if (this.lines.isEmpty()) {
			// 移動平均線
			this.lines.add(new LineSetting("SUPER_BOLLINGER_MA_COLOR",
					settings.getString("SUPER_BOLLINGER_MA_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_MA_COLOR")));
			// バンド線(上1)
			this.lines.add(new LineSetting("SUPER_BOLLINGER_UPPER_BAND_COLOR",
					settings.getString("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_UPPER_BAND_COLOR")));
			// バンド線(下1)
			this.lines.add(new LineSetting("SUPER_BOLLINGER_LOWER_BAND_COLOR",
					settings.getString("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_LOWER_BAND_COLOR")));
			// バンド線(上2)
			this.lines.add(new LineSetting("SUPER_BOLLINGER_UPPER_BAND2_COLOR",
					settings.getString("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_UPPER_BAND2_COLOR")));
			// バンド線(下2)
			this.lines.add(new LineSetting("SUPER_BOLLINGER_LOWER_BAND2_COLOR",
					settings.getString("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_LOWER_BAND2_COLOR")));
			// バンド線(上3)
			this.lines.add(new LineSetting("SUPER_BOLLINGER_UPPER_BAND3_COLOR",
					settings.getString("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_UPPER_BAND3_COLOR")));
			// バンド線(下3)
			this.lines.add(new LineSetting("SUPER_BOLLINGER_LOWER_BAND3_COLOR",
					settings.getString("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_LOWER_BAND3_COLOR")));
			// 遅行線
			this.lines.add(new LineSetting("SUPER_BOLLINGER_DELAYED_SPAN_COLOR",
					settings.getString("SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME"),
					settings.getColor("SUPER_BOLLINGER_DELAYED_SPAN_COLOR")));
		}
		return this.lines;
	}

	public String getIndicatorName() {
		return settings.getString("IND_NAME_SUPER_BO");
	}

	public List<IndicatorParameter> getParameters() {
		// The first call builds five parameters: index 0 is the period, 1 to 3 are the standard
		// deviations, and 4 is the delayed span. The three deviations share the same MIN and MAX
		// keys. Later calls only refresh the values, so names and ranges keep their first-read
		// values.
		if (this.parameters.isEmpty()) {
			// 移動平均線の期間
			this.parameters.add(new IndicatorParameter(settings.getString("SUPER_BOLLINGER_LENGTH_NAME"),
					getIntSetting("SUPER_BOLLINGER_LENGTH"),
					settings.getInt("SUPER_BOLLINGER_LENGTH_MIN"),
					settings.getInt("SUPER_BOLLINGER_LENGTH_MAX")));
			// 標準偏差(1)
			this.parameters.add(new IndicatorParameter(settings.getString("SUPER_BOLLINGER_STD_DEV_NAME"),
					getIntSetting("SUPER_BOLLINGER_STD_DEV"),
					settings.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
					settings.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
			// 標準偏差(2)
			this.parameters.add(new IndicatorParameter(settings.getString("SUPER_BOLLINGER_STD_DEV_NAME2"),
					getIntSetting("SUPER_BOLLINGER_STD_DEV2"),
					settings.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
					settings.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
			// 標準偏差(3)
			this.parameters.add(new IndicatorParameter(settings.getString("SUPER_BOLLINGER_STD_DEV_NAME3"),
					getIntSetting("SUPER_BOLLINGER_STD_DEV3"),
					settings.getInt("SUPER_BOLLINGER_STD_DEV_MIN"),
					settings.getInt("SUPER_BOLLINGER_STD_DEV_MAX")));
			// 遅行線
			this.parameters.add(new IndicatorParameter(settings.getString("SUPER_BOLLINGER_DELAYED_SPAN_NAME"),
					getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN"),
					settings.getInt("SUPER_BOLLINGER_DELAYED_SPAN_MIN"),
					settings.getInt("SUPER_BOLLINGER_DELAYED_SPAN_MAX")));
		} else {
			// 各値の更新のみ行う。
			// 移動平均線
			this.parameters.get(0).setValue(getIntSetting("SUPER_BOLLINGER_LENGTH"));
			// 標準偏差(1)
			this.parameters.get(1).setValue(getIntSetting("SUPER_BOLLINGER_STD_DEV"));
			// 標準偏差(2)
			this.parameters.get(2).setValue(getIntSetting("SUPER_BOLLINGER_STD_DEV2"));
			// 標準偏差(3)
			this.parameters.get(3).setValue(getIntSetting("SUPER_BOLLINGER_STD_DEV3"));
			// 遅行線
			this.parameters.get(4).setValue(getIntSetting("SUPER_BOLLINGER_DELAYED_SPAN"));
		}
		// Returns the same list instance each time, so earlier holders also see the refreshed
		// values.
		return this.parameters;
	}
}
