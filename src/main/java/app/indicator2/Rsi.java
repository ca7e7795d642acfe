/*
 * Draws up to three relative-strength lines from RelativeStrength, each with its own length and
 * enabled flag in the RSI settings. bindChart creates all three lines with the common width and
 * puts the enabled ones at depths 1 to 3. onDatasetChanged clears them and reruns onItemsAdded
 * from index 0, while onItemsAdded alone recomputes enabled lines without clearing. The length
 * rows are cached per bar type taken from the settings.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.indicator.RelativeStrength;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class Rsi extends LineIndicatorBase implements IndicatorDefinition {

	/**
	 * Private and null until bindChart creates them; clearLines and the data events need binding
	 * to come first.
	 */
	private LineSeries rsiLine1;
	private LineSeries rsiLine2;
	private LineSeries rsiLine3;
	
	/** パラメータ */
	private Map<AbstractTimeDataset.Interval, List<IndicatorParameter>> lengthSettingsByBarType;
	private List<LineSetting> lineSettings = new ArrayList<LineSetting>();
	
	/** リソース */
	private ChartResource chartResource;
	
	/** 設定値 */
	private IndicatorManager settings;

	public Rsi(ChartResource chartResource, IndicatorManager settings) {
		this.chartResource = chartResource;
		this.settings = settings;
	}

	
	private void clearLines() {
		this.rsiLine1.clear();
		this.rsiLine2.clear();
		this.rsiLine3.clear();
	}
	
	/**
	 * Copies every item into an OhlcItem array, reads the length named by setting anew, and passes
	 * lineNo 1 to 3 to RelativeStrength; a null result date leaves the line unchanged.
	 */
	private void updateLine(AbstractTimeDataset dataset, int fromIndex, LineSeries line, String setting, int lineNo) {
	
		OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			items[i] = (OhlcItem) (dataset.getItemAt(i));
		}
		RelativeStrength.RsiResult data = RelativeStrength.rsi(items, fromIndex, this.readSetting(setting), lineNo);
		Date date = data.date;
		if (date != null) {
			line.setRangeData(date, data.values);
		}
		}
	
	/**
	 * Reads from the RSI settings; keys ending in _ENABLED count as on when above zero.
	 */
	private int readSetting(String value) {
		return this.settings.getSetting().getTechnicalSettingValue(IndicatorType.RSI, value);
	}
	

	/**
	 * チャートの情報を返します
	 */
	@Override
	public Legend describe() {
		Legend describe = new Legend();
		describe.setName(this.getIndName());
		// Only enabled lines appear, each still reading its fixed row index; getLengthSettings
		// here returns the rows for the current bar type.
		if (this.readSetting("RSI1_ENABLED") > 0) {
			describe.addColor(getLineSettings().get(0).getColor());
			describe.addLabel(getLineSettings().get(0).getName() +  "(" + getLengthSettings().get(0).getValue() + ")");}
		if (this.readSetting("RSI2_ENABLED") > 0) {
			 describe.addColor(getLineSettings().get(1).getColor());
			 describe.addLabel(getLineSettings().get(1).getName() +  "(" + getLengthSettings().get(1).getValue() + ")");}
		if (this.readSetting("RSI3_ENABLED") > 0) {
			 describe.addColor(getLineSettings().get(2).getColor());
			 describe.addLabel(getLineSettings().get(2).getName() +  "(" + getLengthSettings().get(2).getValue() + ")");}

		return describe;
	}
	
	@Override
	public void bindChart(ChartResource chartResource) {
		float lineWidth = (float)chartResource.getDouble("COMMON_LINE_WIDTH");
		
		this.rsiLine1 = new LineSeries("RSI1");
		this.rsiLine2 = new LineSeries("RSI2");
		this.rsiLine3 = new LineSeries("RSI3");
		
		this.rsiLine1.setColor(chartResource.getColor("RSI1_COLOR"));
		this.rsiLine1.setStrokeWidth(lineWidth);
		this.rsiLine2.setColor(chartResource.getColor("RSI2_COLOR"));
		this.rsiLine2.setStrokeWidth(lineWidth);
		this.rsiLine3.setColor(chartResource.getColor("RSI3_COLOR"));
		this.rsiLine3.setStrokeWidth(lineWidth);

		// Flags are read at bind time; disabled lines are still built and styled, so clearLines
		// meets no null after binding.
		if (this.readSetting("RSI1_ENABLED") > 0) {
			this.putSeries(1, this.rsiLine1);
		}	
		if (this.readSetting("RSI2_ENABLED") > 0) {
			this.putSeries(2, this.rsiLine2);
		}
		if (this.readSetting("RSI3_ENABLED") > 0) {
			this.putSeries(3, this.rsiLine3);
		}
	}
	
	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {
		
			// Clearing comes first because onItemsAdded does not clear; all three lines are
			// emptied, then the enabled ones are recomputed from 0.
			this.clearLines();
			this.onItemsAdded(dataset, 0);
		
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset dataset, int fromIndex) {
			// No clearing here; each enabled line is recomputed with fromIndex passed to
			// RelativeStrength.
			if (this.readSetting("RSI1_ENABLED") > 0) {
				this.updateLine(dataset, fromIndex, this.rsiLine1, "RSI1_LENGTH", 1);}
			if (this.readSetting("RSI2_ENABLED") > 0) {
				this.updateLine(dataset, fromIndex, this.rsiLine2, "RSI2_LENGTH", 2);}
			if (this.readSetting("RSI3_ENABLED") > 0) {
				this.updateLine(dataset, fromIndex, this.rsiLine3, "RSI3_LENGTH", 3);}
	
	}
	
	
	
	public List<LineSetting> getLineSettings() {

		// Built once with six rows: three lines, then TOO_SELL, TOO_BUY and STANDOFF. The color
		// keys are spelled RSI_TOOSELL_COLOR and RSI_TOOBUY_COLOR while the name keys use TOO_SELL
		// and TOO_BUY; each must match its resource entry as written.
		if (this.lineSettings.isEmpty()) {
			this.lineSettings.add(new LineSetting("RSI1_COLOR", this.chartResource.getString("RSI1_LENGTH_NAME"),
					this.chartResource.getColor("RSI1_COLOR")));
			this.lineSettings.add(new LineSetting("RSI2_COLOR", this.chartResource.getString("RSI2_LENGTH_NAME"),
					this.chartResource.getColor("RSI2_COLOR")));
			this.lineSettings.add(new LineSetting("RSI3_COLOR", this.chartResource.getString("RSI3_LENGTH_NAME"),
					this.chartResource.getColor("RSI3_COLOR")));
			this.lineSettings
					.add(new LineSetting("RSI_TOOSELL_COLOR", this.chartResource.getString("RSI_TOO_SELL_LINE_NAME"),
							this.chartResource.getColor("RSI_TOOSELL_COLOR")));
			this.lineSettings.add(new LineSetting("RSI_TOOBUY_COLOR",
					this.chartResource.getString("RSI_TOO_BUY_LINE_NAME"), this.chartResource.getColor("RSI_TOOBUY_COLOR")));
			this.lineSettings
					.add(new LineSetting("RSI_STANDOFF_COLOR", this.chartResource.getString("RSI_STANDOFF_LINE_NAME"),
							this.chartResource.getColor("RSI_STANDOFF_COLOR")));
		}

		return this.lineSettings;
	}
	
	/**
	 * インジケータ系統名を取得します
	 */
	public String getIndName() {
		return this.chartResource.getString("IND_NAME_RSI");
	}
	
	/**
	 * 設定の期間情報を取得します
	 */
	public List<IndicatorParameter> getLengthSettings() {
		// The map is created lazily, then the list for the current bar type is looked up or added
		// empty, so the branch below builds it on the first call for each bar type. For example, a
		// first call for one bar type builds five rows, a call for another builds a second set,
		// and returning to the first only refreshes its values.
		if (this.lengthSettingsByBarType == null) {
			this.lengthSettingsByBarType = new HashMap<>();
		}
		List<IndicatorParameter> lengthSettings = this.lengthSettingsByBarType.get(this.settings.getSetting().getBarType());
		if (lengthSettings == null) {
			lengthSettings = new ArrayList<>();
			this.lengthSettingsByBarType.put(this.settings.getSetting().getBarType(), lengthSettings);
		}
		
		if (lengthSettings.isEmpty()) {
			lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RSI1_LENGTH_NAME"), this.readSetting("RSI1_LENGTH"), this.chartResource.getInt("RSI_LENGTH_MIN"), this.chartResource.getInt("RSI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RSI2_LENGTH_NAME"), this.readSetting("RSI2_LENGTH"), this.chartResource.getInt("RSI_LENGTH_MIN"), this.chartResource.getInt("RSI_LENGTH_MAX")));
			lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RSI3_LENGTH_NAME"), this.readSetting("RSI3_LENGTH"), this.chartResource.getInt("RSI_LENGTH_MIN"), this.chartResource.getInt("RSI_LENGTH_MAX")));
			// The settings keys are RSI_TOOSELL_VALUE and RSI_TOOBUY_VALUE, while the resource
			// keys spell TOO_SELL and TOO_BUY with an underscore.
			lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RSI_TOO_SELL_VALUE_NAME"), this.readSetting("RSI_TOOSELL_VALUE"), this.chartResource.getInt("RSI_TOO_SELL_MIN"), this.chartResource.getInt("RSI_TOO_SELL_MAX")));
			lengthSettings.add(new IndicatorParameter(this.chartResource.getString("RSI_TOO_BUY_VALUE_NAME"), this.readSetting("RSI_TOOBUY_VALUE"), this.chartResource.getInt("RSI_TOO_BUY_MIN"), this.chartResource.getInt("RSI_TOO_BUY_MAX")));
		} else {
			// Existing rows keep the bounds read when they were built and only take the current
			// setting values.
			lengthSettings.get(0).setValue(this.readSetting("RSI1_LENGTH"));
			lengthSettings.get(1).setValue(this.readSetting("RSI2_LENGTH"));
			lengthSettings.get(2).setValue(this.readSetting("RSI3_LENGTH"));
			lengthSettings.get(3).setValue(this.readSetting("RSI_TOOSELL_VALUE"));
			lengthSettings.get(4).setValue(this.readSetting("RSI_TOOBUY_VALUE"));
		}
		
		return lengthSettings;
	}
}
