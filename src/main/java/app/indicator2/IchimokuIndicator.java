/*
 * Draws an Ichimoku-style plot as two series: a single slow-span line and a two-line cloud.
 * bindChart builds both from chart resources and places them at depths read from those resources.
 * The dataset callbacks feed every bar into Ichimoku.ichimoku with three period lengths from the
 * SPAN_MODEL technical settings, then write the returned ranges into the series. onDatasetChanged
 * clears the series first, and onItemsAdded recalculates from the given start. bindChart must run
 * before either callback, and describe, getLines and getParams depend on fixed list positions.
 */
package app.indicator2;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;

import app.chart.series.DualLineSeries;
import app.chart.series.LineSeries;
import app.chart.series.MultiSeriesPlot;
import app.indicator.Ichimoku;
import app.indicator3.TechnicalIndicatorRow;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * 一目均衡表の設定を表すクラス.
 */
public class IchimokuIndicator extends MultiSeriesPlot implements IndicatorDefinition {

  /**
   * slow span line.
   */
  protected LineSeries slowSpanLine;

  /**
   * early span cloud.
   */
  protected DualLineSeries earlySpanCloud;

  /**
   * Source of the current technical settings, read on every getIntSetting call, so edited lengths
   * take effect on the next calculation.
   */
  private IndicatorManager context;
  /**
   * Resource bundle for the names, colours and parameter bounds used by getLines, getParams,
   * describe and getName.
   */
  private ChartResource settings;
  /**
   * Built lazily by getParams; describe reads entries by position: 0 tenkan, 1 kijun, 2 senkou
   * span 2.
   */
  private List<IndicatorParameter> params = new ArrayList<IndicatorParameter>();
  /**
   * Built once on the first getLines call, so colours are captured then and not reread later.
   */
  private List<LineSetting> lines = new ArrayList<LineSetting>();

  /**
   * コンストラクター.
   * @param settings リソース
   * @param context コンテキスト
   */
  public IchimokuIndicator(ChartResource settings, IndicatorManager context) {
    this.settings = settings;
    this.context = context;
  }

  /**
   * Reset lines.
   */
  private void resetLines() {
    // Both series are created only in bindChart, so bindChart must have run before this.
    slowSpanLine.clear();
    earlySpanCloud.clear();
  }

  /**
   * Re-calculate lines.
   */
  private void calculate(AbstractTimeDataset dataset, int index) {
    // Every bar from 0 is copied whatever index is, and index is passed separately to
    // Ichimoku.ichimoku; the cast requires the dataset to hold TechnicalIndicatorRow items.
    int count = dataset.getItemCount();
    TechnicalIndicatorRow[] items = new TechnicalIndicatorRow[count];
    for (int i = 0; i < count; i++) {
      items[i] = (TechnicalIndicatorRow) dataset.getItemAt(i);
    }

    Ichimoku.IchimokuResult result =
        Ichimoku.ichimoku(items, index, getIntSetting("SPAN_MODEL_TENKAN_LENGTH"),
            getIntSetting("SPAN_MODEL_KIJUN_LENGTH"), getIntSetting("SPAN_MODEL_SENKOU_SPAN2_LENGTH"));
    // A null date array means nothing is drawn and the series keep their previous data; otherwise,
    // with a kijun length of 26, the cloud offset becomes 25.
    if (result.date != null) {
      // shift the cloud forward by the base-line length
      earlySpanCloud.setOffset(getIntSetting("SPAN_MODEL_KIJUN_LENGTH") - 1);

      // The slow span takes result.baseValues and the cloud takes result.spans, both over the same
      // dates.
      slowSpanLine.setRangeData(result.date, result.baseValues);
      earlySpanCloud.setRangeData(result.date, result.spans);
    }
  }

  /**
   * インジケーター設定値を取得.
   * @param key リソースのキー
   * @return 設定値
   */
  private int getIntSetting(String key) {
    // Reads the current SPAN_MODEL value on each call; nothing is cached here.
    return context.getSetting().getTechnicalSettingValue(IndicatorType.SPAN_MODEL, key);
  }

  @Override
  public Legend describe() {
    Legend legend = new Legend();
    legend.setName(this.getName());

    // Entries run span 1, span 2, slow span, with colours from getLines positions 1, 2, 0 and
    // lengths from getParams, so reordering either list changes the legend; with tenkan 9 and
    // kijun 26 the span 1 label ends in (9,26).
    legend.addColor(getLines().get(1).getColor());
    legend.addLabel(settings.getString("SPAN_MODEL_EARLY_SPAN1_LINE_NAME") + "("
        + getParams().get(0).getValue() + "," + getParams().get(1).getValue() + ")");
    legend.addColor(getLines().get(2).getColor());
    legend.addLabel(settings.getString("SPAN_MODEL_EARLY_SPAN2_LINE_NAME") + "("
        + getParams().get(2).getValue() + ")");
    // The slow span label shows the kijun length, param position 1.
    legend.addColor(getLines().get(0).getColor());
    legend.addLabel(settings.getString("SPAN_MODEL_SLOW_SPAN_LINE_NAME") + "("
            + getParams().get(1).getValue() + ")");
    return legend;
  }

  @Override
  public void bindChart(ChartResource resources) {
    // Replaces any previous series objects, so they hold data again only after the next dataset
    // callback.
    this.slowSpanLine = new LineSeries("SLOW_SPAN");
    this.earlySpanCloud = new DualLineSeries("EARLY_SPAN");

    this.slowSpanLine.setColor(resources.getColor("SPAN_MODEL_SLOW_SPAN_COLOR"));
    this.earlySpanCloud.setLine1Color(resources.getColor("SPAN_MODEL_EARLY_SPAN1_COLOR"));
    this.earlySpanCloud.setLine2Color(resources.getColor("SPAN_MODEL_EARLY_SPAN2_COLOR"));
    this.earlySpanCloud.setAboveFillColor(resources.getColor("SPAN_MODEL_EARLY_SPAN_CLOUD1_COLOR"));
    this.earlySpanCloud.setBelowFillColor(resources.getColor("SPAN_MODEL_EARLY_SPAN_CLOUD2_COLOR"));

    // The slow span uses the common width, while the cloud lines take their own width below.
    float lineWidth = (float) resources.getDouble("COMMON_LINE_WIDTH");
    this.slowSpanLine.setStrokeWidth(lineWidth);

    float spanLineWidth = (float) resources.getDouble("SPAN_MODEL_EARLY_SPAN_LINE_WIDTH");
    this.earlySpanCloud.setLine1StrokeWidth(spanLineWidth);
    this.earlySpanCloud.setLine2StrokeWidth(spanLineWidth);

    int slowDepth = resources.getInt("SPAN_MODEL_SLOW_SPAN_DEPTH");
    int earlyDepth = resources.getInt("SPAN_MODEL_EARLY_SPAN1_DEPTH");

    // Depths come from resources and decide where each series sits in the plot.
    this.putSeries(slowDepth, slowSpanLine);
    this.putSeries(earlyDepth, earlySpanCloud);
  }

  @Override
  public void onDatasetChanged(AbstractTimeDataset dataset) {
    this.resetLines();
    // Start index 0 recomputes over the whole dataset after the clear.
    this.calculate(dataset, 0);
  }

  @Override
  public void onItemsAdded(AbstractTimeDataset dataset, int start) {
    // No reset here; start is passed through to Ichimoku.ichimoku as the index.
    this.calculate(dataset, start);
  }

  public List<LineSetting> getLines() {
    // Positions 0 slow span, 1 span 1 and 2 span 2 are what describe relies on.
    if (lines.isEmpty()) {
      lines.add(new LineSetting("SPAN_MODEL_SLOW_SPAN_COLOR",
          settings.getString("SPAN_MODEL_SLOW_SPAN_LINE_NAME"),
          settings.getColor("SPAN_MODEL_SLOW_SPAN_COLOR")));
      lines.add(new LineSetting("SPAN_MODEL_EARLY_SPAN1_COLOR",
          settings.getString("SPAN_MODEL_EARLY_SPAN1_LINE_NAME"),
          settings.getColor("SPAN_MODEL_EARLY_SPAN1_COLOR")));
      lines.add(new LineSetting("SPAN_MODEL_EARLY_SPAN2_COLOR",
          settings.getString("SPAN_MODEL_EARLY_SPAN2_LINE_NAME"),
          settings.getColor("SPAN_MODEL_EARLY_SPAN2_COLOR")));
    }
    return lines;
  }

  public String getName() {
    return settings.getString("IND_NAME_SPAN_MODEL");
  }

  public List<IndicatorParameter> getParams() {
    // The first call builds three entries with bounds from resources; later calls only refresh
    // their values from the current settings, leaving names and bounds as first read.
    if (params.isEmpty()) {
      params.add(new IndicatorParameter(settings.getString("SPAN_MODEL_CONVERSION_LINE_NAME"),
          getIntSetting("SPAN_MODEL_TENKAN_LENGTH"),
          settings.getInt("SPAN_MODEL_TENKAN_LENGTH_MIN"),
          settings.getInt("SPAN_MODEL_TENKAN_LENGTH_MAX")));
      params.add(new IndicatorParameter(settings.getString("SPAN_MODEL_BASE_LINE_NAME"),
          getIntSetting("SPAN_MODEL_KIJUN_LENGTH"), settings.getInt("SPAN_MODEL_KIJUN_LENGTH_MIN"),
          settings.getInt("SPAN_MODEL_KIJUN_LENGTH_MAX")));
      params.add(new IndicatorParameter(settings.getString("SPAN_MODEL_EARLY_SPAN2_LINE_NAME"),
          getIntSetting("SPAN_MODEL_SENKOU_SPAN2_LENGTH"),
          settings.getInt("SPAN_MODEL_SENKOU_SPAN2_LENGTH_MIN"),
          settings.getInt("SPAN_MODEL_SENKOU_SPAN2_LENGTH_MAX")));
    } else {
      params.get(0).setValue(getIntSetting("SPAN_MODEL_TENKAN_LENGTH"));
      params.get(1).setValue(getIntSetting("SPAN_MODEL_KIJUN_LENGTH"));
      params.get(2).setValue(getIntSetting("SPAN_MODEL_SENKOU_SPAN2_LENGTH"));
    }
    return params;
  }

}
