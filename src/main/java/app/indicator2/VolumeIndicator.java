/*
 * Draws volume as a bar series at plot depth 3. The constructor stores the resources, bindChart
 * creates the BarRenderer, and each data callback rebuilds the whole value list from the dataset.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import app.indicator3.TechnicalIndicatorRow;
import app.chart.series.BarRenderer;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.ValueSample;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * 出来高指標。
 */
public class VolumeIndicator extends MultiSeriesPlot implements IndicatorDefinition {
	/** ボリューム */
	private BarRenderer volumeSeries;
	/** 値のリスト */
	private List<ValueSample> volumeData = new ArrayList<>();

	/** Setting */
	private ChartResource settings;
	/** Context */
	private IndicatorManager context;

	public VolumeIndicator(ChartResource settings, IndicatorManager context) {
		this.settings = settings;
		this.context = context;
	}

	/**
	 * Rebuilds from every item, whatever the start index, so onItemsAdded costs as much as a full
	 * redraw.
	 */
	private void updateData(AbstractTimeDataset dataset, int adjust) {
		this.volumeData.clear();
		for (int i = 0; i < dataset.getItemCount(); i++) {
			// Every item is cast to TechnicalIndicatorRow, and its stdDevMultiplier field becomes
			// the bar value.
			TechnicalIndicatorRow existingRow = (TechnicalIndicatorRow) dataset.getItemAt(i);
			this.volumeData.add(new ValueSample(existingRow.stdDevMultiplier));
		}
		this.volumeSeries.setItems(this.volumeData);
	}

	/**
	 * 凡例を作成する。
	 */
	@Override
	public Legend describe() {
		Legend l = new Legend();
		l.setName(getName());
		return l;
	}

	/**
	 * 棒グラフを生成してチャートに追加する。
	 *
	 * @param chart チャート設定
	 */
	@Override
	public void bindChart(ChartResource chart) {
		this.volumeSeries = new BarRenderer("volume");
		// Setting both colors to VOLUME_COLOR draws every bar in one color, whatever its sign.
		this.volumeSeries.setPositiveColor(chart.getColor("VOLUME_COLOR"));
		this.volumeSeries.setNegativeColor(chart.getColor("VOLUME_COLOR"));
		this.volumeSeries.setBarWidthRatio((float) chart.getDouble("CANDLESTICK_BOX_WIDTH"));
		this.putSeries(3, this.volumeSeries);
	}

	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {
		// Must follow bindChart, which creates volumeSeries.
		this.volumeSeries.clear();
		// 初めからグラフ描画する
		this.updateData(dataset, 0);
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset dataset, int addIndex) {
		// 全データから作り直す
		this.updateData(dataset, addIndex);
	}

	public String getName() {
		// Weekly and monthly bars use the thousand-unit name. Every other interval uses the plain
		// name.
		AbstractTimeDataset.Interval barType = context.getSetting().getBarType();
		if (barType == AbstractTimeDataset.Interval.WEEK || barType == AbstractTimeDataset.Interval.MONTH) {
			return settings.getString("IND_NAME_VOL_THOUSAND");
		}
		return settings.getString("IND_NAME_VOL");
	}

}
