/*
 * Draws one line from UpPercent over a length read from the PSYCHOLOGICAL_LINE settings. bindChart
 * creates and styles the line and puts it at depth 1; both data events clear it and recompute it
 * from the dataset. The legend and settings getters cache their rows after first use.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.indicator.UpPercent;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class PsychologicalLine extends LineIndicatorBase implements IndicatorDefinition {
	
	/**
	 * Null until bindChart creates it; the data events call clear on it, so binding must come
	 * first.
	 */
	public LineSeries line;
	
	/** パラメータ */
	private List<IndicatorParameter> lengthSettings = new ArrayList<IndicatorParameter>();
	private List<LineSetting> lineSettings = new ArrayList<LineSetting>();
	
	/** リソース */
	private ChartResource chartResource;
	
	/** 設定値 */
	private IndicatorManager settings;

	public PsychologicalLine(ChartResource chartResource, IndicatorManager settings) {
		this.chartResource = chartResource;
		this.settings = settings;
	}

	/**
	 * Copies the whole dataset into an OhlcItem array and reads the length anew on each call; a
	 * null result date leaves the line as it is.
	 */
	private void updateLine(AbstractTimeDataset dataset, int fromIndex) {
		
		OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			items[i] = (OhlcItem) (dataset.getItemAt(i));
		}
		UpPercent.UpPercentResult data = UpPercent.upPercent(items, fromIndex, this.readSetting("PSYCHOLOGICAL_LINE_LENGTH"));
		Date date = data.date;
		if (date != null) {
			line.setRangeData(date, data.values);
		}
	}
	
	private int readSetting(String value) {
		return settings.getSetting().getTechnicalSettingValue(IndicatorType.PSYCHOLOGICAL_LINE, value);
	}
	
	/**
	 * チャートの情報を返します
	 */
	@Override
	public Legend describe() {
		Legend describe = new Legend();
		describe.setName(this.getIndName());
		describe.addColor(getLineSettings().get(0).getColor());
		describe.addLabel(getLineSettings().get(0).getName() +  "(" + getLengthSettings().get(0).getValue() + ")");
		return describe;
	}

	@Override
	public void bindChart(ChartResource chartResource) {
		float lineWidth = (float)chartResource.getDouble("COMMON_LINE_WIDTH");
		this.line = new LineSeries("PSYCHOLOGICAL_LINE");
		this.line.setColor(chartResource.getColor("PSYCHOLOGICAL_LINE_COLOR"));
		this.line.setStrokeWidth(lineWidth);
		
		// Placed at depth 1 unconditionally; this indicator has no enabled flag.
		this.putSeries(1, this.line);
	}
	
	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {
			this.line.clear();
			this.updateLine(dataset, 0);
		
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset dataset, int fromIndex) {
			// Clears the whole line even though only items from fromIndex onward were added, then
			// passes fromIndex to UpPercent.
			this.line.clear();
			this.updateLine(dataset, fromIndex);
	}
	
	/**
	 * 設定の行情報を取得します
	 */
	public List<LineSetting> getLineSettings() {
		
		if (this.lineSettings.isEmpty()) {
			// The single row takes its display name from the length-name resource key, so the
			// legend and settings show the same name.
			this.lineSettings.add(new LineSetting("PSYCHOLOGICAL_LINE_COLOR", this.chartResource.getString("PSYCHOLOGICAL_LINE_LENGTH_NAME"), this.chartResource.getColor("PSYCHOLOGICAL_LINE_COLOR")));
		}
		
		return this.lineSettings;
	}
	
	/**
	 * インジケータ系統名を取得します
	 */
	public String getIndName() {
		return this.chartResource.getString("IND_NAME_PSYCHOLOGICAL_LINE");
	}
	
	/**
	 * 設定の期間情報を取得します
	 */
	public List<IndicatorParameter> getLengthSettings() {
		// One row only; later calls refresh its value from the settings while keeping the resource
		// min and max read on the first call.
		if (this.lengthSettings.isEmpty()) {
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("PSYCHOLOGICAL_LINE_LENGTH_NAME")
					, this.readSetting("PSYCHOLOGICAL_LINE_LENGTH")
					, this.chartResource.getInt("PSYCHOLOGICAL_LINE_LENGTH_MIN")
					, this.chartResource.getInt("PSYCHOLOGICAL_LINE_LENGTH_MAX")));
		} else {
			this.lengthSettings.get(0).setValue(this.readSetting("PSYCHOLOGICAL_LINE_LENGTH"));
		}
		
		return this.lengthSettings;
	}
}
