/*
 * Builds and keeps one chart indicator plot per indicator type and serves as the shared context
 * those plots are created with. initialize stores the chart setting and then rebuilds the whole
 * map, passing this manager into each plot's constructor so plots can reach the setting, chart
 * view and data window through the getters. The chart view, data window, overlay and slider are
 * supplied separately through setters and stay null until set, so they may be wired before or
 * after initialize.
 */
package jp.co.alravel.pharos;

import app.indicator2.BollingerBandsIndicator;
import app.indicator2.DmiIndicator;
import app.indicator2.EmaIndicator;
import app.indicator2.HighLowBands;
import app.indicator2.HistoricalVolatility;
import app.indicator2.IchimokuIndicator;
import app.indicator2.Ichimoku;
import app.indicator2.Macd;
import app.indicator2.MovingAverage;
import app.indicator2.PsychologicalLine;
import app.indicator2.Rci;
import app.indicator2.Rsi;
import app.indicator2.SlowStochasticsIndicator;
import app.indicator2.SuperBollingerIndicator;
import app.indicator2.VolumeIndicator;
import app.indicator2.VwapIndicator;

import app.chart.series.MultiSeriesPlot;

import java.util.HashMap;
import java.util.Map;

import simplex.macaron.chart.ChartResource;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.object.ChartDataWindow;
import jp.co.alravel.pharos.object.ChartOverlay;
import jp.co.alravel.pharos.object.VerticalSlider;

/**
 * Indicator 管理
 *
 */
public class IndicatorManager {

	/**
	 * Indicatorのコレクション
	 */
	protected Map<IndicatorType, MultiSeriesPlot> indicators = new HashMap<IndicatorType, MultiSeriesPlot>();

	/**
	 * VerticalSlider
	 */
	protected VerticalSlider dataSet;

	/**
	 * データウィンドウ
	 */
	protected ChartDataWindow dataWindow;

	/**
	 * ChartOverlay
	 */
	protected ChartOverlay series;

	/**
	 * PharosChartView
	 */
	protected PharosChartView chartView;

	/**
	 * チャート設定情報
	 */
	protected ChartSetting setting;

	/**
	 * インジケータ取得
	 *
	 * @param indicatorType インジケータ種別
	 * @return MultiSeriesPlot
	 */
	public MultiSeriesPlot getIndicator(IndicatorType indicatorType) {
		// Null for a type that has no entry, and for every type before initialize has run.
		return this.indicators.get(indicatorType);
	}

	/**
	 * データウィンドウ取得
	 *
	 * @return ChartDataWindow
	 */
	public ChartDataWindow getDataWindow() {
		// Null until setDataWindow has been called.
		return dataWindow;
	}

	/**
	 * インジケータ設定情報取得
	 *
	 * @return ChartSetting
	 */
	public ChartSetting getSetting() {
		// Null until initialize has been called.
		return setting;
	}

	/**
	 * チャート取得
	 *
	 * @return PharosChartView
	 */
	public PharosChartView getChartView() {
		return chartView;
	}

	/**
	 * 初期化
	 *
	 * @param chartResource ChartResource
	 * @param setting       ChartSetting
	 */
	public void initialize(ChartResource chartResource, ChartSetting setting) {
		// The setting is stored before the plots are built, so a plot constructor that reads
		// getSetting() sees the new value rather than the previous one.
		this.setting = setting;
		createIndicators(chartResource, setting);
	}

	/**
	 * インジケータの初期化
	 *
	 * @param chartResource ChartResource
	 * @param setting       ChartSetting
	 */
	protected void createIndicators(ChartResource chartResource, ChartSetting setting) {
		// Clearing first means a second initialize replaces every plot with a fresh instance built
		// on the new resource.
		indicators.clear();

		// Each plot receives this manager itself, not a copy of its fields, so values set later
		// through the setters are still seen through the getters.
		indicators.put(IndicatorType.SMA, new MovingAverage(chartResource, this));//移動平均
		indicators.put(IndicatorType.BOLLINGER_BANDS, new BollingerBandsIndicator(chartResource, this));//ボリンジャーバンド

		indicators.put(IndicatorType.ICHIMOKU, new Ichimoku(chartResource, this));//一目均衡表
		indicators.put(IndicatorType.EMA, new EmaIndicator(chartResource, this));//指数平滑移動平均
		indicators.put(IndicatorType.SUPER_BOLLINGER_BANDS, new SuperBollingerIndicator(chartResource, this));//スーパーボリンジャー
		indicators.put(IndicatorType.SPAN_MODEL, new IchimokuIndicator(chartResource, this));//スパンモデル
		indicators.put(IndicatorType.HL_BANDS, new HighLowBands(chartResource, this));//ハイロウバンド

		indicators.put(IndicatorType.RSI, new Rsi(chartResource, this));//RSI
		indicators.put(IndicatorType.MACD, new Macd(chartResource, this));//MACD
		indicators.put(IndicatorType.STOCHASTICS, new SlowStochasticsIndicator(chartResource, this));//ストキャスティクス

		indicators.put(IndicatorType.VOLUME, new VolumeIndicator(chartResource, this));//出来高
		indicators.put(IndicatorType.DMI, new DmiIndicator(chartResource, this));//DMI
		indicators.put(IndicatorType.RCI, new Rci(chartResource, this));//RCI

		indicators.put(IndicatorType.PSYCHOLOGICAL_LINE, new PsychologicalLine(chartResource, this));//サイコロジカルライン
		indicators.put(IndicatorType.HV, new HistoricalVolatility(chartResource, this));//ヒストリカル・ボラティリティ
		// Sixteen types get an entry here; a type left out makes getIndicator return null.
		indicators.put(IndicatorType.VWAP, new VwapIndicator(chartResource, this));//VWAP
	}

	/**
	 * データウィンドウをセットする
	 *
	 * @param dataWindow ChartDataWindow
	 */
	public void setDataWindow(ChartDataWindow dataWindow) {
		this.dataWindow = dataWindow;
	}

	/**
	 * チャートをセットする
	 *
	 * @param chartView PharosChartView
	 */
	public void setChartView(PharosChartView chartView) {
		this.chartView = chartView;
	}

	/**
	 * ChartOverlayをセットする
	 *
	 * @param series ChartOverlay
	 */
	public void setSeries(ChartOverlay series) {
		this.series = series;
	}

	/**
	 * VerticalSliderをセットする
	 *
	 * @param dataSet VerticalSlider
	 */
	public void setDataSet(VerticalSlider dataSet) {
		this.dataSet = dataSet;
	}

}
