/*
 * Draws up to three rank-correlation lines from RankCorrelation, each with its own length and
 * enabled flag in the RCI settings. bindChart creates and styles all three lines with the common
 * width and puts the enabled ones at depths 1, 2 and 3. onDatasetChanged delegates to onItemsAdded
 * with index 0, which clears every line and recomputes the enabled ones. The settings getters also
 * carry rows for the TOO_SELL, TOO_BUY and STANDOFF levels, which no line here draws.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.indicator.RankCorrelation;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class Rci extends LineIndicatorBase implements IndicatorDefinition {
	
	/**
	 * Public and null until bindChart; the three lines share one width and differ only by color
	 * and depth.
	 */
	public LineSeries rciLine1;
	public LineSeries rciLine2;
	public LineSeries rciLine3;
	
	/** パラメータ */
	private List<IndicatorParameter> lengthSettings = new ArrayList<IndicatorParameter>();
	/**
	 * Six rows once filled: the three lines, then the TOO_SELL, TOO_BUY and STANDOFF colors;
	 * describe reads only indexes 0 to 2.
	 */
	private List<LineSetting> lineSettings = new ArrayList<LineSetting>();
	
	/** リソース */
	private ChartResource chartResource;
	
	/** 設定値 */
	private IndicatorManager settings;

	
	public Rci(ChartResource chartResource, IndicatorManager settings) {
		this.chartResource = chartResource;
		this.settings = settings;
	}

	/**
	 * setting names the length key, read fresh on each call; lineNo 1 to 3 tells RankCorrelation
	 * which line is computed. Every item is copied and cast to OhlcItem, and a null result date
	 * leaves the line untouched.
	 */
	private void updateLine(AbstractTimeDataset dataset, int fromIndex, LineSeries line, String setting, int lineNo) {
		OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			items[i] = (OhlcItem) (dataset.getItemAt(i));
		}
		RankCorrelation.RankCorrelationResult data = RankCorrelation.rankCorrelation(items, fromIndex, this.readSetting(setting), lineNo);
		Date date = data.date;
		if (date != null) {
			line.setRangeData(date, data.values);
		}
	}
	
	/**
	 * Reads from the RCI settings; keys ending in _ENABLED count as on when above zero.
	 */
	private int readSetting(String value) {
		return settings.getSetting().getTechnicalSettingValue(IndicatorType.RCI, value);
	}
	
	/**
	 * チャートの情報を返します
	 */
	@Override
	public Legend describe() {
		Legend describe = new Legend();
		describe.setName(this.getIndName());
		// Only enabled lines get an entry, but each keeps its fixed row index: with RCI1 off and
		// RCI2 and RCI3 on, the legend has two entries taken from rows 1 and 2.
		if (this.readSetting("RCI1_ENABLED") > 0) {
			describe.addColor(getLineSettings().get(0).getColor());
			describe.addLabel(getLineSettings().get(0).getName() +  "(" + getLengthSettings().get(0).getValue() + ")");}
		if (this.readSetting("RCI2_ENABLED") > 0) {
			 describe.addColor(getLineSettings().get(1).getColor());
			 describe.addLabel(getLineSettings().get(1).getName() +  "(" + getLengthSettings().get(1).getValue() + ")");}
		if (this.readSetting("RCI3_ENABLED") > 0) {
			 describe.addColor(getLineSettings().get(2).getColor());
			 describe.addLabel(getLineSettings().get(2).getName() +  "(" + getLengthSettings().get(2).getValue() + ")");}

		return describe;
	}

	@Override
	public void bindChart(ChartResource chartResource) {
		float lineWidth = (float)chartResource.getDouble("COMMON_LINE_WIDTH");
		
		this.rciLine1 = new LineSeries("RCI1");
		this.rciLine2 = new LineSeries("RCI2");
		this.rciLine3 = new LineSeries("RCI3");
		
		this.rciLine1.setColor(chartResource.getColor("RCI1_COLOR"));
		this.rciLine1.setStrokeWidth(lineWidth);
		this.rciLine2.setColor(chartResource.getColor("RCI2_COLOR"));
		this.rciLine2.setStrokeWidth(lineWidth);
		this.rciLine3.setColor(chartResource.getColor("RCI3_COLOR"));
		this.rciLine3.setStrokeWidth(lineWidth);

		// Flags are checked at bind time; a disabled line is still created and styled, so the data
		// events can clear it without a null check.
		if (this.readSetting("RCI1_ENABLED") > 0) {
			this.putSeries(1, this.rciLine1);
		}	
		if (this.readSetting("RCI2_ENABLED") > 0) {
			this.putSeries(2, this.rciLine2);
		}
		if (this.readSetting("RCI3_ENABLED") > 0) {
			this.putSeries(3, this.rciLine3);
		}

	}
	
	
	
	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {
			// A full change is handled as items added from index 0.
			this.onItemsAdded(dataset, 0);
		
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset dataset, int fromIndex) {
			// All three lines are cleared whether enabled or not, so a line switched off loses its
			// old points on the next event; enabled lines are then recomputed with fromIndex.
			this.rciLine1.clear();
			this.rciLine2.clear();
			this.rciLine3.clear();
			if (this.readSetting("RCI1_ENABLED") > 0) {
				this.updateLine(dataset, fromIndex, this.rciLine1, "RCI1_LENGTH", 1);}
			if (this.readSetting("RCI2_ENABLED") > 0) {
				this.updateLine(dataset, fromIndex, this.rciLine2, "RCI2_LENGTH", 2);}
			if (this.readSetting("RCI3_ENABLED") > 0) {
				this.updateLine(dataset, fromIndex, this.rciLine3, "RCI3_LENGTH", 3);}
		
	}
	
	/**
	 * 設定の行情報を取得します
	 */
	public List<LineSetting> getLineSettings() {
		
		// The three lines take their names from the length-name keys; the last three rows pair a
		// color with its own line-name key.
		if (this.lineSettings.isEmpty()) {
			this.lineSettings.add(new LineSetting("RCI1_COLOR", this.chartResource.getString("RCI1_LENGTH_NAME"), this.chartResource.getColor("RCI1_COLOR")));
			this.lineSettings.add(new LineSetting("RCI2_COLOR", this.chartResource.getString("RCI2_LENGTH_NAME"), this.chartResource.getColor("RCI2_COLOR")));
			this.lineSettings.add(new LineSetting("RCI3_COLOR", this.chartResource.getString("RCI3_LENGTH_NAME"), this.chartResource.getColor("RCI3_COLOR")));
			this.lineSettings.add(new LineSetting("RCI_TOO_SELL_COLOR", this.chartResource.getString("RCI_TOO_SELL_LINE_NAME"), this.chartResource.getColor("RCI_TOO_SELL_COLOR")));
			this.lineSettings.add(new LineSetting("RCI_TOO_BUY_COLOR", this.chartResource.getString("RCI_TOO_BUY_LINE_NAME"), this.chartResource.getColor("RCI_TOO_BUY_COLOR")));
			this.lineSettings.add(new LineSetting("RCI_STANDOFF_COLOR", this.chartResource.getString("RCI_STANDOFF_LINE_NAME"), this.chartResource.getColor("RCI_STANDOFF_COLOR")));
		}
		
		return this.lineSettings;
	}
	
	/**
	 * インジケータ系統名を取得します
	 */
	public String getIndName() {
		return this.chartResource.getString("IND_NAME_RCI");
	}
	
	/**
	 * 設定の期間情報を取得します
	 */
	public List<IndicatorParameter> getLengthSettings() {
		// Five rows: the three lengths share RCI_LENGTH_MIN and RCI_LENGTH_MAX, then the TOO_SELL
		// and TOO_BUY values with their own bounds. STANDOFF has a color row but no parameter row,
		// so this list and the line rows line up for indexes 0 to 4.
		if (this.lengthSettings.isEmpty()) {
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RCI1_LENGTH_NAME"), this.readSetting("RCI1_LENGTH"), this.chartResource.getInt("RCI_LENGTH_MIN"), this.chartResource.getInt("RCI_LENGTH_MAX")));
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RCI2_LENGTH_NAME"), this.readSetting("RCI2_LENGTH"), this.chartResource.getInt("RCI_LENGTH_MIN"), this.chartResource.getInt("RCI_LENGTH_MAX")));
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RCI3_LENGTH_NAME"), this.readSetting("RCI3_LENGTH"), this.chartResource.getInt("RCI_LENGTH_MIN"), this.chartResource.getInt("RCI_LENGTH_MAX")));
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RCI_TOO_SELL_VALUE_NAME"), this.readSetting("RCI_TOO_SELL_VALUE"), this.chartResource.getInt("RCI_TOO_SELL_MIN"), this.chartResource.getInt("RCI_TOO_SELL_MAX")));
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RCI_TOO_BUY_VALUE_NAME"), this.readSetting("RCI_TOO_BUY_VALUE"), this.chartResource.getInt("RCI_TOO_BUY_MIN"), this.chartResource.getInt("RCI_TOO_BUY_MAX")));
		} else {
			// Later calls keep the row objects and their bounds, refreshing only the five values
			// from the settings.
			this.lengthSettings.get(0).setValue(this.readSetting("RCI1_LENGTH"));
			this.lengthSettings.get(1).setValue(this.readSetting("RCI2_LENGTH"));
			this.lengthSettings.get(2).setValue(this.readSetting("RCI3_LENGTH"));
			this.lengthSettings.get(3).setValue(this.readSetting("RCI_TOO_SELL_VALUE"));
			this.lengthSettings.get(4).setValue(this.readSetting("RCI_TOO_BUY_VALUE"));
		}
		
		return this.lengthSettings;
	}
}
