/*
 * Draws a VWAP line taken row by row from the dataset. bindChart always adds the line, but the
 * data callbacks fill it only while the VWAP_ENABLED setting is above zero, and the legend then
 * shows a disabled text instead of the name.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;
import app.indicator3.TechnicalIndicatorRow;
import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.ValueSample;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * VWAP指標。
 */
public class VwapIndicator extends MultiSeriesPlot implements IndicatorDefinition {
	/** VWAP */
	protected LineSeries vwapLine;
	/** 値のリスト */
	private List<ValueSample> vwapData = new ArrayList<>();

	/** Setting */
	private ChartResource settings;
	/** Context */
	private IndicatorManager context;

	public VwapIndicator(ChartResource settings, IndicatorManager context) {
		this.settings = settings;
		this.context = context;
	}

	private void updateData(AbstractTimeDataset dataset, int adjust) {
		// When disabled, returns before touching vwapData, so onItemsAdded leaves the line as it
		// was. After onDatasetChanged the line stays empty.
		if (!this.isEnabled()) {
			return;
		}

		this.vwapData.clear();
		for (int i = 0; i < dataset.getItemCount(); i++) {
			TechnicalIndicatorRow existingRow = (TechnicalIndicatorRow) dataset.getItemAt(i);
			// Casts each item to TechnicalIndicatorRow and converts its vwap field to a double,
			// rebuilding the list from index 0 whatever the start index.
			this.vwapData.add(new ValueSample(existingRow.vwap.doubleValue()));
		}
		this.vwapLine.setValues(this.vwapData);
	}

	private boolean isEnabled() {
		return context.getSetting().getTechnicalSettingValue(IndicatorType.VWAP, "VWAP_ENABLED") > 0;
	}

	/**
	 * 凡例を作成する。
	 */
	@Override
	public Legend describe() {
		String disabledTip = this.isEnabled() ? getName() : settings.getString("VWAP_DISABLED_TEXT");

		Legend l = new Legend();
		l.setName(disabledTip);
		return l;
	}

	/**
	 * 折れ線を生成してチャートに追加する。
	 *
	 * @param chart チャート設定
	 */
	@Override
	public void bindChart(ChartResource chart) {
		this.vwapLine = new LineSeries("VWAP");
		this.vwapLine.setColor(chart.getColor("VWAP_COLOR"));
		this.vwapLine.setStrokeWidth((float) chart.getDouble("VWAP_WIDTH"));
		// Unlike the width and color, the depth is configurable through VWAP_DEPTH.
		this.putSeries(chart.getInt("VWAP_DEPTH"), this.vwapLine);
	}

	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {
		// Clears before the rebuild, so a disabled indicator ends up with an empty line.
		this.vwapLine.clear();
		// 初めからグラフ描画する
		this.updateData(dataset, 0);
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset dataset, int addIndex) {
		// 全データから作り直す
		this.updateData(dataset, addIndex);
	}

	public String getName() {
		return settings.getString("IND_NAME_VWAP");
	}

}
