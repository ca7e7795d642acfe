/*
 * Draws up to three moving-average lines, each with its own length, color, width, depth and
 * enabled flag from the SMA settings and the chart resource. bindChart must run before any data
 * event: it creates and styles the lines and puts the enabled ones on the plot. Each data event
 * passes the dataset as an OhlcItem array to MovingAverage2 and writes the result into the
 * matching line.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import app.chart.series.LineSeries;
import app.chart.series.OhlcItem;
import app.indicator.MovingAverage2;
import simplex.macaron.chart.AbstractBoundedPlot;
import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * MA
 */
public class MovingAverage extends AbstractBoundedPlot implements IndicatorDefinition {
	
	
	/**
	 * Third line; MA1 and MA2 use the inherited startValue and endValue fields. ma3Length is set
	 * in bindChart, but the data events read the setting again.
	 */
	protected LineSeries ma3Line;
	protected int ma3Length;
	
	/** パラメータ */
	private List<IndicatorParameter> lengthSettings = new ArrayList<IndicatorParameter>();
	/**
	 * Three rows, MA1 to MA3 in order, which describe reads by index 0 to 2.
	 */
	private List<LineSetting> lineSettings = new ArrayList<LineSetting>();
	
	/** リソース */
	private ChartResource chartResource;
	
	/** 設定値 */
	private IndicatorManager settings;
	
	public MovingAverage(ChartResource chartResource, IndicatorManager settings) {
		this.chartResource = chartResource;
		this.settings = settings;
	}
	
	/**
	 * The line fields are null until bindChart runs, so clearing before binding throws.
	 */
	private void clearLines() {
		this.startValue.clear();
		this.endValue.clear();
		this.ma3Line.clear();
	}

	/**
	 * Copies every item, cast to OhlcItem, since MovingAverage2 takes the whole array plus
	 * fromIndex; a null result date leaves the line unchanged.
	 */
	private void updateLine(AbstractTimeDataset dataset, LineSeries line, int fromIndex , int length, int lineNo) {
		OhlcItem[] items = new OhlcItem[dataset.getItemCount()];
		for (int i = 0; i < dataset.getItemCount(); i++) {
			items[i] = (OhlcItem) (dataset.getItemAt(i));
		}
		MovingAverage2.AverageResult data = MovingAverage2.movingAverage(items, fromIndex, length, lineNo);
		Date date = data.date;
		if (date != null) {
			line.setRangeData(date, data.values);
		}
	}
	
	/**
	 * The same SMA settings store lengths and enabled flags; a flag above zero means on.
	 */
	private int readSetting(String value) {
		return settings.getSetting().getTechnicalSettingValue(IndicatorType.SMA, value);
	}
	
	/**
	 * チャートの情報を返します
	 */
	@Override
	public Legend describe() {
		// Lists all three lines whatever their enabled flags; a line named X with length 25 is
		// labelled X(25).
		Legend describe = new Legend();
		describe.setName(this.getIndName());
		describe.addColor(getLineSettings().get(0).getColor());
		describe.addLabel(getLineSettings().get(0).getName() +  "(" + getLengthSettings().get(0).getValue() + ")");
		describe.addColor(getLineSettings().get(1).getColor());
		describe.addLabel(getLineSettings().get(1).getName() +  "(" + getLengthSettings().get(1).getValue() + ")");
		describe.addColor(getLineSettings().get(2).getColor());
		describe.addLabel(getLineSettings().get(2).getName() +  "(" + getLengthSettings().get(2).getValue() + ")");
		
		return describe;
	}

	@Override
	public void bindChart(ChartResource chartResource) {
		// Checks the argument, which styles the lines here; the getters below keep using the
		// constructor's resource.
		if (chartResource == null) {
			throw new ChartResourceException(new IllegalAccessException("Null is not permitted. : 'chartResource'"));
		}
		
		// Inherited startValue and endValue carry MA1 and MA2, and inherited minIndex and maxIndex
		// receive their lengths.
		this.startValue = new LineSeries("MA1");
		this.endValue = new LineSeries("MA2");
		this.ma3Line = new LineSeries("MA3");
		
		this.minIndex = readSetting("MA1_LENGTH");
		this.maxIndex = readSetting("MA2_LENGTH");
		this.ma3Length = readSetting("MA3_LENGTH");
		
		int ma1Color = chartResource.getColor("MA1_COLOR");
		this.startValue.setColor(ma1Color);
		int ma2Color = chartResource.getColor("MA2_COLOR");
		this.endValue.setColor(ma2Color);
		int ma3Color = chartResource.getColor("MA3_COLOR");
		this.ma3Line.setColor(ma3Color);
		
		float ma1Width = (float)chartResource.getDouble("MA1_WIDTH");
		this.startValue.setStrokeWidth(ma1Width);
		float ma2Width = (float)chartResource.getDouble("MA2_WIDTH");
		this.endValue.setStrokeWidth(ma2Width);
		float ma3Width = (float)chartResource.getDouble("MA3_WIDTH");
		this.ma3Line.setStrokeWidth(ma3Width);
		
		int startDepth = chartResource.getInt("MA1_DEPTH");
		int endDepth = chartResource.getInt("MA2_DEPTH");
		int ma3Depth = chartResource.getInt("MA3_DEPTH");
		
		// All three lines are built and styled, but only those enabled at bind time are put on the
		// plot.
		if (this.readSetting("MA1_ENABLED") > 0) {
			putSeries(startDepth, this.startValue);
		}
		if (this.readSetting("MA2_ENABLED") > 0) {
			putSeries(endDepth, this.endValue);
		}
		if (this.readSetting("MA3_ENABLED") > 0) {
			putSeries(ma3Depth, this.ma3Line);
		}
	}
	
	@Override
	public void onDatasetChanged(AbstractTimeDataset dataset) {
		// Full rebuild: all three lines are emptied, then each enabled one is recomputed from
		// index 0; the last argument, 1 to 3, tells MovingAverage2 which line it is.
		this.clearLines();
			if (this.readSetting("MA1_ENABLED") > 0) {
				updateLine(dataset, startValue, 0,this.readSetting("MA1_LENGTH"),1);}
			if (this.readSetting("MA2_ENABLED") > 0) {
				updateLine(dataset, endValue, 0,this.readSetting("MA2_LENGTH"),2);}
			if (this.readSetting("MA3_ENABLED") > 0) {
				updateLine(dataset, ma3Line, 0, this.readSetting("MA3_LENGTH"),3);}
	}

	@Override
	public void onItemsAdded(AbstractTimeDataset dataset, int fromIndex) {
		// Nothing is cleared here; enabled lines are recomputed with fromIndex passed through.
		if (this.readSetting("MA1_ENABLED") > 0) {
			updateLine(dataset, startValue, fromIndex,this.readSetting("MA1_LENGTH"),1);}
		if (this.readSetting("MA2_ENABLED") > 0) {
			updateLine(dataset, endValue, fromIndex,this.readSetting("MA2_LENGTH"),2);}
		if (this.readSetting("MA3_ENABLED") > 0) {
			updateLine(dataset, ma3Line, fromIndex, this.readSetting("MA3_LENGTH"),3);}
	}
	
	/**
	 * 設定の行情報を取得します
	 */
	public List<LineSetting> getLineSettings() {
		
		// Built once; names and colors read now are not read again later.
		if (this.lineSettings.isEmpty()) {
			this.lineSettings.add(new LineSetting("MA1_COLOR", this.chartResource.getString("MA1_LINE_NAME"), this.chartResource.getColor("MA1_COLOR")));
			this.lineSettings.add(new LineSetting("MA2_COLOR", this.chartResource.getString("MA2_LINE_NAME"), this.chartResource.getColor("MA2_COLOR")));
			this.lineSettings.add(new LineSetting("MA3_COLOR", this.chartResource.getString("MA3_LINE_NAME"), this.chartResource.getColor("MA3_COLOR")));
		}
		
		return this.lineSettings;
	}
	
	/**
	 * インジケータ系統名を取得します
	 */
	public String getIndName() {
		return this.chartResource.getString("IND_NAME_MA");
	}
	
	/**
	 * 設定の期間情報を取得します
	 */
	public List<IndicatorParameter> getLengthSettings() {
		// The first call builds three rows with the resource min and max; later calls keep them
		// and only refresh the lengths from the settings.
		if (this.lengthSettings.isEmpty()) {
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("MA1_LENGTH_NAME"), this.readSetting("MA1_LENGTH"), this.chartResource.getInt("MA1_LENGTH_MIN"), this.chartResource.getInt("MA1_LENGTH_MAX")));
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("MA2_LENGTH_NAME"), this.readSetting("MA2_LENGTH"), this.chartResource.getInt("MA2_LENGTH_MIN"), this.chartResource.getInt("MA2_LENGTH_MAX")));
			this.lengthSettings.add(new IndicatorParameter(this.chartResource.getString("MA3_LENGTH_NAME"), this.readSetting("MA3_LENGTH"), this.chartResource.getInt("MA3_LENGTH_MIN"), this.chartResource.getInt("MA3_LENGTH_MAX")));
		} else {
			this.lengthSettings.get(0).setValue(this.readSetting("MA1_LENGTH"));
			this.lengthSettings.get(1).setValue(this.readSetting("MA2_LENGTH"));
			this.lengthSettings.get(2).setValue(this.readSetting("MA3_LENGTH"));
		}
		
		return this.lengthSettings;
	}
}
