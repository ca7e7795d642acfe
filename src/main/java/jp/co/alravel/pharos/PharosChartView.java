/*
 * Chart view with a main price plot ("Main") and two indicator plots ("Sub1", "Sub2"). It also
 * manages legend text drawn at the top of each plot, a horizontal rate slider and a vertical
 * crosshair slider. initChart must run first: it builds the IndicatorManager, the sliders and the
 * label painters, and links them to each other. setBars then installs a dataset, converting it to
 * Heikin-Ashi when the setting asks for it, reloads indicators and flags the sliders for
 * recomputation. setChartSetting reapplies a new setting the same way. onDraw reads those flags to
 * place or hide the sliders. The label renderers read mainLabels and subLabels, which
 * loadIndicators rebuilds.
 */
package jp.co.alravel.pharos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.chart.axis.DmiScale;
import app.chart.axis.FixedRangeScale;
import app.chart.axis.GuardedScale;
import app.chart.axis.IndicatorScale;
import app.chart.axis.NiceStepScale;
import app.chart.axis.NonNegativeScale;
import app.chart.axis.RciScale;
import app.chart.axis.RsiScale;
import app.chart.axis.StepScale;
import app.chart.axis.StochasticsScale;
import simplex.macaron.chart.TimeAxisFormat;
import app.chart.axis.WeekTickFormat;

import app.chart.series.DateSample;
import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;

import app.indicator.HeikinAshi;

import app.indicator2.IndicatorDefinition;
import app.indicator2.Legend;
import app.indicator2.IndicatorData;

import app.indicator3.TechnicalIndicatorRow;

import formatter.DomainAxisFormatter;
import formatter.RangeAxisFormatter;

import chart.axis.time.TimeAxisTickGenerator;
import chart.marker.ValueMarker;

import plot.AbstractPlot;
import plot.FinancePlot;
import plot.PlotRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pharos.enums.BarPresentationType;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.object.ChartDataWindow;
import jp.co.alravel.pharos.object.ChartOverlay;
import jp.co.alravel.pharos.object.CrosshairSliderView;
import jp.co.alravel.pharos.object.DateCrosshairSliderView;
import jp.co.alravel.pharos.object.VerticalSlider;
import jp.co.alravel.pharos.object.VerticalSliderView;
import jp.co.alravel.pharos.object.ValueSliderView;

import simplex.macaron.chart.ChartConfigurator;
import simplex.macaron.chart.ChartData;

import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.DecimalTickCalculator;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.DateTimeAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.CandlestickDataset;
import simplex.macaron.chart.data.renderer.RendererType;
import simplex.macaron.chart.util.TextUtility;

public class PharosChartView extends ChartView {
    /**
     * Fallback for indicator names when the INDICATOR_NAME_COLOR resource cannot be read: white at
     * alpha 0x99.
     */
    private static final int FALLBACK_INDICATOR_NAME_COLOR = Color.parseColor("#99FFFFFF");

    /**
     * A single Paint shared by both label-drawing methods. Each call sets the text size and colour
     * it needs before drawing. It is created in inflateLayout.
     */
    private Paint paint;
    private ChartDataWindow dataWindow;
    /**
     * Holds the current ChartSetting and the indicator series. It is null until initChart, which
     * nearly every other public method and onDraw rely on.
     */
    protected IndicatorManager chartData;
    protected ChartOverlay hSlider;
    protected VerticalSlider vSlider;
    /**
     * Extra legend drawn above the main indicator legends; when null, nothing is drawn for it.
     */
    private IndicatorData pharosChartLabel;
    /**
     * One entry per main indicator type in the setting, with null for NONE so positions stay
     * aligned. loadIndicators rebuilds it and the Main label renderer reads it.
     */
    private List<Legend> mainLabels;
    /**
     * Index 0 belongs to Sub1 and index 1 to Sub2. The list can hold fewer than two entries, which
     * the sub renderer checks.
     */
    private List<Legend> subLabels;
    private float density;
    /**
     * Set by setBars so the next onDraw recomputes the slider rate from the last item. It is
     * cleared once that happens, or when a caller positions the slider explicitly.
     */
    private boolean needsHSliderUpdate;
    /**
     * Same pending-recompute flag for the vertical slider: set by setBars, cleared by onDraw or
     * setVSliderPosition.
     */
    private boolean needsVSliderUpdate;
    /**
     * Becomes true when setChartSetting switches into or out of Heikin-Ashi bars. setBars and
     * replaceData reset it to false.
     */
    protected boolean heikinAshiChanged;

    private boolean intradayChart;
    /**
     * The marker lines on Main appear only when both this flag and intradayChart are true; each
     * setter recomputes that AND.
     */
    private boolean lastCloseRateLineVisible;

    public PharosChartView(Context context, AttributeSet attrs) {
        // Only the layout is inflated here. Chart data, sliders and painters stay null until
        // initChart.
        super(context, attrs);
        initView(context);
    }

    /**
     * Rebuilds all indicator series and legend lists from the current setting. Tick bars get no
     * indicators on any plot. Otherwise every main indicator type is added to Main, and the first
     * two sub types go to Sub1 and Sub2.
     */
    private void loadIndicators() {
        mainLabels = new ArrayList<>();
        subLabels = new ArrayList<>();
        final AbstractTimeDataset.Interval barType = chartData.getSetting().getBarType();
        final AbstractTimeDataset.Interval tickBarType = AbstractTimeDataset.Interval.TICK;
        // Main is cleared in both branches, so switching to tick bars also removes the previous
        // main indicators.
        clearIndicators("Main");
        if (barType == tickBarType) {
            clearIndicators("Sub1");
            clearIndicators("Sub2");
        } else {
            for (final IndicatorType type: chartData.getSetting().getMainIndicatorTypeList()) {
                if (type == IndicatorType.NONE) {
                    // A null placeholder keeps this list aligned with the setting's type list; the
                    // Main label renderer skips nulls.
                    mainLabels.add(null);
                } else {
                    MultiSeriesPlot series = chartData.getIndicator(type);
                    addIndicator(series, "Main");
                    // Each series returned by getIndicator must also be an IndicatorDefinition,
                    // since describe provides its legend.
                    mainLabels.add(((IndicatorDefinition) series).describe());
                }
            }
            clearIndicators("Sub1");
            clearIndicators("Sub2");
            final List<IndicatorType> sub = chartData.getSetting().getSubIndicatorTypeList();
            final String[] subNames = new String[] { "Sub1", "Sub2" };
            for (int i = 0, sz = sub.size(); i < sz; i++) {
                // Only two sub plots exist. With three sub types, the third is ignored.
                if (i >= 2) {
                    break;
                }
                IndicatorType type = sub.get(i);
                if (type == IndicatorType.NONE) {
                    subLabels.add(null);
                } else {
                    MultiSeriesPlot series = chartData.getIndicator(type);
                    // Index 0 maps to Sub1 and 1 to Sub2, matching createSubLabelRenderer(0) and
                    // (1) in initChart.
                    addIndicator(series, subNames[i]);
                    subLabels.add(((IndicatorDefinition) series).describe());
                }
            }
        }
    }

    private void updateSliders() {
        // The horizontal slider's rate is refreshed before it becomes visible, so it appears at
        // the last close rather than a stale value.
        boolean visible = chartData.getSetting().isShowHSlider();
        if (visible) {
            updateHSliderRate();
        }
        hSlider.setVisible(visible);

        visible = chartData.getSetting().isShowVSlider();
        if (visible) {
            updateVSliderValue();
        }
        vSlider.setVisible(visible);
        // When both the vertical slider and the data window are enabled, the slider's data window
        // is hidden and the slider is shown again. Otherwise it only refreshes.
        if (chartData.getSetting().isShowVSlider() && chartData.getSetting().isShowDataWindow()) {
            vSlider.hideDataWindow();
            vSlider.show();
        } else {
            vSlider.refresh();
        }
    }

    /**
     * Draws a legend's name, then its values left to right, wrapping to a new line when a value
     * would pass the width limit. It returns the number of lines used so the caller can move later
     * legends down. Null bounds or a null legend return 0 and draw nothing.
     */
    private int drawIndicatorLabel(Canvas canvas, RectF bounds, Legend legend,
                                   int seriesNameColor, RectF padding) {
        int count = 0;
        if (null == bounds || null == legend) {
            return count;
        }

        final float labelSize = getLabelTextSize();
        final float lineSize = getLabelLineSize();

        // Padding comes in dp and is scaled by density; x and y are the starting text position in
        // pixels.
        float x = bounds.left + padding.left * density;
        float y = bounds.top + padding.top * density;
        int labelColor;
        paint.setTextSize(labelSize * density);
        paint.setColor(seriesNameColor);
        TextUtility.drawText(canvas, legend.getName(), x, y, (short) 1, paint);
        // Every drawn item is followed by a 5 dp gap.
        x += TextUtility.getTextWidth(legend.getName(), paint) + 5 * density;
        // wrapped values line up after the indicator name
        float startX = x;
        count++;
        for (int i = 0, sz = legend.getLabels().size(); i < sz; i++) {
            labelColor = legend.getColors().get(i);
            // A colour of 0 keeps the current paint colour, so an uncoloured value inherits the
            // name colour or the colour of the value before it.
            if (labelColor != 0) {
                paint.setColor(labelColor);
            }
            String text = legend.getLabels().get(i);
            float width = TextUtility.getTextWidth(text, paint);
            // Wraps when x plus the text width exceeds bounds.width(). For example, with width
            // 300, x 250 and a text width of 60, 310 exceeds 300, so the text moves to startX on
            // the next line. A value wider than a whole line is still drawn, on its own line.
            if (bounds.width() < x + width) {
                x = startX;
                y += lineSize * density;
                count++;
            }
            TextUtility.drawText(canvas, text, x, y, (short) 1, paint);
            x += width + 5 * density;
        }
        return count;
    }

    /**
     * Same layout as drawIndicatorLabel, but for the extra label. An empty name is skipped,
     * colours come from getValues, and wrapped lines start at the left padding.
     */
    private int drawPharosLabel(Canvas canvas, RectF bounds, IndicatorData pharosLabel,
                                   int seriesNameColor, RectF padding) {
        int count = 0;
        if (null == bounds || null == pharosLabel) {
            return count;
        }

        final float labelSize = getLabelTextSize();
        final float lineSize = getLabelLineSize();

        float x = bounds.left + padding.left * density;
        float y = bounds.top + padding.top * density;
        // Taken before the name is drawn, so wrapped values return to the padding edge instead of
        // lining up after the name.
        float startX = x;
        int labelColor;
        paint.setTextSize(labelSize * density);
        if (!TextUtils.isEmpty(pharosLabel.getName())) {
            paint.setColor(seriesNameColor);
            TextUtility.drawText(canvas, pharosLabel.getName(), x, y, (short) 1, paint);
            x += TextUtility.getTextWidth(pharosLabel.getName(), paint) + 5 * density;
        }
        // The first line is counted even with an empty name and no labels, so a non-null label
        // always pushes the main legends down at least one line.
        count++;
        for (int i = 0, sz = pharosLabel.getLabels().size(); i < sz; i++) {
            // getValues supplies one colour per label, at the same index; 0 keeps the current
            // colour.
            labelColor = pharosLabel.getValues().get(i);
            if (labelColor != 0) {
                paint.setColor(labelColor);
            }
            String text = pharosLabel.getLabels().get(i);
            float width = TextUtility.getTextWidth(text, paint);
            if (bounds.width() < x + width) {
                x = startX;
                y += lineSize * density;
                count++;
            }
            TextUtility.drawText(canvas, text, x, y, (short) 1, paint);
            x += width + 5 * density;
        }
        return count;
    }

    /**
     * 軸情報更新
     * データに応じて表示形式変更
     */
    private void updateAxes() {
        // The time axis gets a fresh label provider on each call, chosen by the resource
        // dynamic-scale flag, and 10 dp tick text.
        DateTimeAxis dta = getDomainAxis();
        dta.notifyChange(createDomainLabelProvider());
        dta.setTickLabelSize(10 * density);

        FinancePlot plot = getPlot("Main");
        plot.setStyle(createValueLabelProvider());

        // Renderer 0 of Main must be a NumberAxis; only its tick text size is set here.
        NumberAxis na = (NumberAxis)getRenderer("Main", 0);
        na.setTickLabelSize(10 * density);

        // The display-digit setting decides the decimal pattern used to format every Main plot
        // value.
        String pattern = ValueFormatter.fixedDecimalPattern(chartData.getSetting().getDisplayDigit());
        plot.setNumberFormat(new DecimalFormat(pattern));
        plot.setPrefix(pattern);
        plot.setSuffix(pattern);

        // Sub axes are configured only for non-tick bars, which matches loadIndicators adding no
        // sub indicators for tick data.
        if (chartData.getSetting().getBarType() != AbstractTimeDataset.Interval.TICK) {
            final String[] subNames = new String[] { "Sub1", "Sub2" };
            final List<IndicatorType> sub = chartData.getSetting().getSubIndicatorTypeList();
            for (int i = 0, sz = sub.size(); i < sz; i++) {
                if (i >= 2) {
                    break;
                }
                setupSubIndicator(sub.get(i), subNames[i]);
            }
        }
    }

    /**
     * Chooses a range formatter for the indicator type and configures the named sub plot's axis.
     * It does nothing when the manager has no series for that type.
     */
    private void setupSubIndicator(IndicatorType type, String name) {
        if (null != chartData.getIndicator(type)) {
            RangeAxisFormatter formatter;
            // Volume uses the quantity-digit setting. Types without a case, such as NONE or any
            // unlisted one, fall back to DecimalTickCalculator.
            switch (type) {
                case VOLUME:
                    formatter = new NiceStepScale(chartData.getSetting().getQuantityDigit());
                    break;
                case RSI:
                    formatter = new RsiScale(getChartResources(), chartData);
                    break;
                case STOCHASTICS:
                    formatter = new StochasticsScale(getChartResources(), chartData);
                    break;
                case MACD:
                    formatter = new NonNegativeScale();
                    break;
                case DMI:
                    formatter = new DmiScale(getChartResources(), chartData);
                    break;
                case RCI:
                    formatter = new RciScale(getChartResources(),chartData);
                    break;
                case PSYCHOLOGICAL_LINE:
                    formatter = new FixedRangeScale();
                    break;
                default:
                    formatter = new DecimalTickCalculator();
                    break;
            }
            final NumberAxis axis = (NumberAxis)getRenderer(name, 0);
            axis.setTickLabelsEnabled(true);
            axis.setReversed(true);
            axis.setTickLabelVisibility(AbstractAxis.Visibility.VISIBLE);
            axis.setTickLabelSize(10 * density);
            // Markers are cleared first so that switching a sub plot to another type does not keep
            // the previous type's reference lines.
            axis.clearMarkers();
            // Only IndicatorScale formatters contribute markers; the others leave the axis without
            // any.
            if (formatter instanceof IndicatorScale) {
                for (final ValueMarker m: ((IndicatorScale)formatter).getMarkers()) {
                    axis.addMarker(m);
                }
            }
            getPlot(name).setStyle(formatter);
        }
    }

    /**
     * Copies the candles into an array in dataset order and passes it to HeikinAshi.convert. An
     * empty dataset passes a zero-length array.
     */
    private TechnicalIndicatorRow[] toHeikinAshiDatasets(CandlestickDataset candlestickDataset) {
        final int size = candlestickDataset.getItemCount();
        OhlcItem[] list = new OhlcItem[size];
        for (int i = 0; i < size; i++) {
            list[i] = candlestickDataset.getItemAt(i);
        }
        return HeikinAshi.convert(list);
    }

    /**
     * Returns a renderer that stacks the extra label and then every non-null main legend from the
     * top of the Main plot. After each one, base.top moves down by lineSize × density × the lines
     * drawn. With lineSize 14 and density 2, a two-line legend moves the next one down by 56 px.
     * The setting is read at render time, so changes apply on the next frame.
     */
    private PlotRenderer createMainLabelRenderer() {
        PlotRenderer renderer = new PlotRenderer() {
            @Override
            public void render(Canvas canvas, AbstractPlot plot, ChartData data) {
                final ChartSetting cs = chartData.getSetting();
                if (!cs.isShowLabel()) {
                    return;
                }
                final int seriesNameColor = getIndicatorNameColor();
                // Line height in dp: the label text size plus 2, which is 14 with the default size
                // of 12.
                final float lineSize = getLabelLineSize();
                final RectF padding = new RectF(cs.getMainLabelLeftPadding(),
                        cs.getMainLabelTopPadding(), 0, 0);
                int count = 0;
                // A copy of the plot's bounds, so moving its top does not touch the plot's own
                // rectangle.
                RectF base = new RectF(data.findItem(plot.name).getBounds());
                if (null != pharosChartLabel) {
                    count = drawPharosLabel(canvas, base, pharosChartLabel,
                        seriesNameColor, padding);
                    base.top += lineSize * density * count;
                }
                for (Legend legend: mainLabels) {
                    if (null == legend) {
                        continue;
                    }
                    count = drawIndicatorLabel(canvas, base, legend,
                            seriesNameColor, padding);
                    base.top += lineSize * density * count;
                }
            }
        };
        return renderer;
    }

    /**
     * Returns a renderer that draws one legend in a sub plot: index 0 reads subLabels entry 0 and
     * index 1 reads entry 1. Only one legend is drawn, so the returned line count is not used.
     */
    private PlotRenderer createSubLabelRenderer(final int index) {
        PlotRenderer renderer = new PlotRenderer() {
            @Override
            public void render(Canvas canvas, AbstractPlot plot, ChartData data) {
                final ChartSetting cs = chartData.getSetting();
                if (!cs.isShowLabel()) {
                    return;
                }
                final int seriesNameColor = getIndicatorNameColor();
                final RectF padding = new RectF(cs.getSubLabelLeftPadding(),
                        cs.getSubLabelTopPadding(), 0, 0);
                final RectF base = new RectF(data.findItem(plot.name).getBounds());
                // The size check covers a subLabels list shorter than index + 1, e.g. empty for
                // tick bars. A null legend, including a NONE entry, draws nothing.
                drawIndicatorLabel(canvas, base, index < subLabels.size() ? subLabels.get(index) : null,
                        seriesNameColor, padding);
            }
        };
        return renderer;
    }

    /**
     * The resource value "slider2" selects ValueSliderView, and any other value selects
     * VerticalSliderView. The view fills the slider container and is inserted at index 0, so it
     * draws beneath the container's existing children.
     */
    protected ChartOverlay createHSlider() {
        String type = getChartResources().getString("H_SLIDER_TYPE");
        VerticalSliderView o;
        if ("slider2".equals(type)) {
            o = new ValueSliderView(getContext());
        } else {
            o = new VerticalSliderView(getContext());
        }
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT);
        o.setLayoutParams(params);
        ViewGroup panel = (ViewGroup)findViewById(ViewIds.sliderContainer);
        panel.addView(o, 0);
        return o;
    }

    /**
     * Same scheme for the vertical slider: "slider2" selects DateCrosshairSliderView, anything
     * else CrosshairSliderView, added at index 0 of the shared slider container.
     */
    protected VerticalSlider createVSlider() {
        CrosshairSliderView o;
        String type = getChartResources().getString("V_SLIDER_TYPE");
        if ("slider2".equals(type)) {
            o = new DateCrosshairSliderView(getContext());
        } else {
            o = new CrosshairSliderView(getContext());
        }
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.MATCH_PARENT);
        o.setLayoutParams(params);
        ViewGroup panel = (ViewGroup)findViewById(ViewIds.sliderContainer);
        panel.addView(o, 0);
        return o;
    }

    @Override
    protected AbstractAxis createDomainAxis() {
        // Tests the same resource flag as createDomainLabelProvider, so the axis type and its
        // label formatter stay matched.
        return ChartConfigurator.isDefaultDynamicScale(getChartResources())
            ? new TimeAxisTickGenerator (density)
            : super.createDomainAxis();
    }

    protected void initView(Context context) {
        inflateLayout(context, LayoutIds.pharosChartView);
    }

    /**
     * Besides inflating, this sets the shared paint, the data window view and the density. A
     * subclass that overrides initView without calling this leaves all three unset.
     */
    protected void inflateLayout(Context context, int layout) {
        LayoutInflater.from(context).inflate(layout, this);
        paint = new Paint();
        paint.setAntiAlias(true);
        dataWindow = (ChartDataWindow) findViewById(ViewIds.chartDataWindow);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * プロットに使用するrendererのtypeを取得する。
     * @param ds プロットに使用するdataset
     * @return rendererのtype
     */
    protected final RendererType getRendererType(AbstractTimeDataset ds) {
        // Tick candles draw as a line, other candle intervals follow the bar presentation setting,
        // and non-candle datasets use the box renderer.
        RendererType type;
        if (ds instanceof CandlestickDataset) {
            if (ds.getInterval() == AbstractTimeDataset.Interval.TICK) {
                type = RendererType.LINE_RENDERER;
            } else {
                type = ValueFormatter.toRendererType(chartData.getSetting().getBarPresentationType());
            }
        } else {
            type = RendererType.BOX_RENDERER;
        }
        return type;
    }

    protected IndicatorManager createChartData() {
        return new IndicatorManager();
    }

    /**
     * Must run before setBars, setChartSetting or drawing. The manager gets setting.deepClone(),
     * then both sliders and the data window are linked to the manager in both directions, and the
     * label painters and renderers are attached to the plots.
     */
    public void initChart(String symbolCode, ChartSetting setting) {
        super.loadChart(symbolCode);
        chartData = createChartData();
        chartData.initialize(getChartResources(), setting.deepClone());
        chartData.setChartView(this);
        hSlider = createHSlider();
        vSlider = createVSlider();
        chartData.setSeries(hSlider);
        chartData.setDataSet(vSlider);
        chartData.setDataWindow(dataWindow);
        hSlider.setChart(chartData);
        vSlider.setChart(chartData);
        dataWindow.setChart(chartData);

        // Both sliders start hidden; updateSliders, onDraw or the visibility setters show them
        // later.
        hSlider.setVisible(false);
        vSlider.setVisible(false);
        vSlider.setDataWindowVisible(false);

        // All three plots show range labels only when the Y axis is not fixed; setChartSetting
        // reapplies the same rule.
        getPlot("Main").setLabelVisible(!setting.isFixYAxis());
        getPlot("Sub1").setLabelVisible(!setting.isFixYAxis());
        getPlot("Sub2").setLabelVisible(!setting.isFixYAxis());

        // The latest-rate painter is placed on the range side and the last-close painter on the
        // domain side. Both read their stroke widths from keys prefixed "Main".
        LastRateLabel lastRateLabel = new LastRateLabel(getContext());
        lastRateLabel.loadStyle("Main", getChartResources());
        getPlot("Main").setRangeLabelPainter(lastRateLabel);
        
        LastCloseRateLabel lastCloseRateLabel = new LastCloseRateLabel(getContext());
        lastCloseRateLabel.loadStyle("Main", getChartResources());
        getPlot("Main").setDomainLabelPainter(lastCloseRateLabel);

        // These renderers read mainLabels and subLabels, which loadIndicators fills when setBars
        // or setChartSetting runs.
        getPlot("Main").visit(createMainLabelRenderer());
        getPlot("Sub1").visit(createSubLabelRenderer(0));
        getPlot("Sub2").visit(createSubLabelRenderer(1));
    }

    protected void updateVSliderValue(){
    }

    /**
     * Puts the horizontal slider at the close of the last item. It returns without change when
     * there is no dataset or no last item. The last item must be a TechnicalIndicatorRow for the
     * cast.
     */
    protected void updateHSliderRate() {
        final AbstractTimeDataset ds = getTimeDataset();
        if (ds == null) {
            return;
        }
        final DateSample s = ds.getLastItem();
        if (s == null) {
            return;
        }
        hSlider.setRate(((TechnicalIndicatorRow)s).close);
    }

    public boolean isHeikinAshiChanged() {
        return heikinAshiChanged;
    }

    protected DomainAxisFormatter createDomainLabelProvider() {
        DomainAxisFormatter dal;
        // Checks the same resource flag as createDomainAxis, so the chosen formatter fits the axis
        // type.
        if (ChartConfigurator.isDefaultDynamicScale(getChartResources())) {
            dal = new TimeAxisFormat();
        } else {
            dal = new WeekTickFormat();
        }
        return dal;
    }

    protected RangeAxisFormatter createValueLabelProvider() {
        final int displayDigit = chartData.getSetting().getDisplayDigit();
        RangeAxisFormatter vl;
        // When the Main Y axis scales dynamically, uses the density-aware GuardedScale; otherwise
        // a StepScale. Both use the display digits.
        if (ChartConfigurator.isYAxisDynamicScale(getChartResources(), "Main")) {
            vl = new GuardedScale(displayDigit, density);
        } else {
            vl = new StepScale(displayDigit);
        }
        return vl;
    }

    public void setVSliderVisible(boolean visible, boolean doShow) {
        // Returns early when the slider is already in the requested state, so show and the setting
        // update happen only on a real change. doShow applies only when making it visible.
        if (vSlider.isVisible() == visible) {
            return;
        }
        if (visible) {
            vSlider.setVisible(true);
            if (doShow) {
                vSlider.show();
            }
        } else {
            vSlider.setVisible(false);
        }
        chartData.getSetting().setShowVSlider(visible);
    }

    public void setVSliderPosition(float x, boolean animation) {
        vSlider.moveLineTo(x, animation);
        // An explicit position cancels the recompute queued by setBars, so the next onDraw keeps
        // this position.
        needsVSliderUpdate = false;
    }

    /**
     * Refills the current dataset in place with another dataset's items inside
     * beginUpdate/endUpdate, keeping its renderer type and its plot. When Heikin-Ashi applies, the
     * items are converted first; otherwise they are copied through addOrUpdate.
     */
    public void replaceData(AbstractTimeDataset replacingDataset) {
        heikinAshiChanged = false;
        // The current time dataset must be a CandlestickDataset. When Heikin-Ashi applies,
        // replacingDataset must be one too.
        CandlestickDataset currentDataset = (CandlestickDataset)getTimeDataset();
        currentDataset.clearItems();
        currentDataset.beginUpdate();

        currentDataset.setInterval(replacingDataset.getInterval());
        currentDataset.setSelectedItem(replacingDataset.getLastItem());

        if (isHeikinAshiDataset(replacingDataset)) {
            TechnicalIndicatorRow[] haDatasets = toHeikinAshiDatasets((CandlestickDataset)replacingDataset);
            for (final TechnicalIndicatorRow item: haDatasets) {
                currentDataset.addOrReplaceItem(item);
            }
        } else {
            final int size = replacingDataset.getItemCount();
            for (int i = 0; i < size; i++) {
                currentDataset.addOrUpdate(replacingDataset.getItemAt(i));
            }
        }
        currentDataset.endUpdate();
    }

    public float getHSliderPosition() {
        return hSlider.getLinePosition();
    }

    public double getHSliderValue() {
        return hSlider.getRate();
    }

    /**
     * Reads the resource colour on every call and falls back to FALLBACK_INDICATOR_NAME_COLOR when
     * it is missing.
     */
    protected int getIndicatorNameColor() {
        int color;
        try {
            color = getChartResources().getColor("INDICATOR_NAME_COLOR");
        } catch (ChartResourceException e) {
            color = FALLBACK_INDICATOR_NAME_COLOR;
        }
        return color;
    }

    /**
     * @return ラベル行間
     */
    protected float getLabelLineSize() {
        // Still in dp: callers multiply by density, e.g. 14 × 2 = 28 px at density 2.
        return getLabelTextSize() + 2;
    }

    /**
     * @return ラベルテキスト文字サイズ
     */
    protected float getLabelTextSize() {
        double result;
        try {
            result = getChartResources().getDouble("LABEL_TEXT_SIZE");
        } catch (ChartResourceException e) {
            // Used when LABEL_TEXT_SIZE cannot be read, so labels default to 12 dp.
            result = 12;
        }
        return (float)result;
    }

    protected final boolean isHeikinAshiDataset(AbstractTimeDataset ds) {
        // True only for a non-empty, non-tick candle dataset while the setting asks for
        // Heikin-Ashi. It reads chartData, so initChart must have run.
        return (ds instanceof CandlestickDataset)
                && (ds.getInterval() != AbstractTimeDataset.Interval.TICK)
                && (ds.getItemCount() > 0)
            && chartData.getSetting().getBarPresentationType() == BarPresentationType.HEIKIN_ASHI;

    }


    @Override
    public void onDraw(Canvas canvas) {
        // After the base draw, brings the sliders in line with the data; with no dataset or no
        // items it stops there. In snap mode, a pending flag recomputes the slider. Without one,
        // the slider is reset and hidden when its line lies outside Main. In non-snap mode, only
        // visible sliders are redrawn. updateIndex runs only while the vertical slider remains
        // shown.
        super.onDraw(canvas);
        final ChartSetting setting = chartData.getSetting();
        final AbstractTimeDataset timeInterval = 
            chartData.getChartView().getTimeDataset();
        if (timeInterval == null || timeInterval.getItemCount() == 0) {
            return;
        }
        final RectF bounds = getPlotBounds("Main");
        if (setting.isSliderSnapValue()) {
            if (setting.isShowHSlider()) {
                if (needsHSliderUpdate) {
                    updateHSliderRate();
                    needsHSliderUpdate = false;
                } else {
                    hSlider.reset();
                    // Only the line's y position decides here, since x is bounds.left. With Main
                    // spanning y 0 to 400, a line at 450 hides the slider.
                    if (bounds.contains(bounds.left, hSlider.getLinePosition())) {
                        hSlider.setVisible(true);
                    } else {
                        hSlider.setVisible(false);
                    }
                }
            }
            if (!setting.isShowVSlider()) {
                return;
            }
            if (needsVSliderUpdate) {
                updateVSliderValue();
                vSlider.notifySelection();
                needsVSliderUpdate = false;
                // After a pending update, the frame ends here, skipping refreshSnapPosition and
                // updateIndex.
                return;
            } else {
                vSlider.refreshSnapPosition();
                // Only the line's x position is tested, with bounds.top as y.
                if (!bounds.contains(vSlider.getLinePosition(), bounds.top)) {
                    vSlider.setVisible(false);
                    return;
                }
                vSlider.setVisible(true);
            }
        } else {
            if (hSlider.isVisible()) {
                if (needsHSliderUpdate) {
                    updateHSliderRate();
                    needsHSliderUpdate = false;
                }
                hSlider.redraw();
            }
            if (!vSlider.isVisible()) {
                return;
            }
            vSlider.notifySelection();
        }
        vSlider.updateIndex();
    }

    /**
     * Installs a new dataset on Main. Its interval is stored in the setting before updateAxes and
     * loadIndicators, because both read it to decide on tick handling. When required, the dataset
     * is turned into Heikin-Ashi in place before it is attached.
     */
    public void setBars(AbstractTimeDataset dataset) {
        heikinAshiChanged = false;
        chartData.getSetting().setBarType(dataset.getInterval());
        updateAxes();
        // The dataset must be a CandlestickDataset; any other type fails this cast.
        CandlestickDataset cds = (CandlestickDataset)dataset;
        cds.setRendererType(getRendererType(dataset));

        dataset.setSelectedItem(dataset.getLastItem());

        if (isHeikinAshiDataset(dataset)) {
            TechnicalIndicatorRow[] haDatasets = toHeikinAshiDatasets(cds);
            for (final TechnicalIndicatorRow item: haDatasets) {
                cds.addOrReplaceItem(item);
            }
        }

        // The root plot's values map is saved before setDataset and restored after loadIndicators,
        // so changing data keeps it.
        final Map<Integer, Double> range = getRootPlot().getValues();
        super.setDataset(dataset, "Main");
        loadIndicators();
        getRootPlot().setValues(range);
        // The sliders are not moved now; the next onDraw recomputes them from the new data.
        needsHSliderUpdate = true;
        needsVSliderUpdate = true;
    }

    public void setChartSetting(ChartSetting set) {
        // Keeps the outgoing setting for the Heikin-Ashi comparison at the end of this method.
        final ChartSetting previous = chartData.getSetting();
        chartData.initialize(getChartResources(), set.deepClone());
        getPlot("Main").setLabelVisible(!set.isFixYAxis());
        getPlot("Sub1").setLabelVisible(!set.isFixYAxis());
        getPlot("Sub2").setLabelVisible(!set.isFixYAxis());
        updateAxes();
        // As in setBars, the root plot's values map survives the indicator reload.
        Map<Integer, Double> range = getRootPlot().getValues();
        loadIndicators();
        updateSliders();
        getRootPlot().setValues(range);
        
        // 表示タイプの変更にしたがってCandlestickのRendererTypeを変更
        AbstractTimeDataset dataset = getTimeDataset();
        // Invalidates only when the renderer type actually changes, e.g. when the bar presentation
        // type changes on candle data.
        if (dataset != null && dataset instanceof CandlestickDataset) {
            CandlestickDataset candleStickDataset = (CandlestickDataset)dataset;
            RendererType rendererType = getRendererType(dataset);
            if (candleStickDataset.getRendererType() != rendererType) {
                candleStickDataset.setRendererType(rendererType);
                invalidate();
            }
        }
        // H.A.状態での表示タイプの変更を記憶
        final BarPresentationType previousBarType = previous.getBarPresentationType();
        final BarPresentationType barType = set.getBarPresentationType();
        // The flag is set on a switch to HEIKIN_ASHI from another type or back. A change between
        // two other types, or no change, leaves it as it was, so an earlier true stays until
        // setBars or replaceData.
        if (previousBarType == BarPresentationType.HEIKIN_ASHI
                || barType == BarPresentationType.HEIKIN_ASHI) {
            if (previousBarType != barType) {
                heikinAshiChanged = true;
            }
        }
    }

    public void setHSliderPosition(float x) {
        hSlider.setLinePosition(x);
        // A value set directly cancels the pending recompute, so onDraw will not overwrite it.
        needsHSliderUpdate = false;
    }

    public void setHSliderValue(double rate) {
        hSlider.setRate(rate);
        needsHSliderUpdate = false;
    }

    public void setHSliderVisible(boolean visible) {
        // Acts only on a real change. Showing the slider first moves it to the last close, and the
        // setting records the new state.
        if (hSlider.isVisible() == visible) {
            return;
        }
        if (visible) {
            updateHSliderRate();
        }
        hSlider.setVisible(visible);
        chartData.getSetting().setShowHSlider(visible);
    }

    /**
     * 日中足かどうかのフラグを設定する
     * @param isIntradayChart 日中足かどうか
     */
    public void setIsIntradayChart(boolean isIntradayChart) {
        intradayChart = isIntradayChart;
        // Marker lines show only for intraday charts with the last-close line enabled; both
        // setters recompute this.
        getPlot("Main").setMarkerLinesVisible(intradayChart && lastCloseRateLineVisible);
    }

    public void setLastCloseRate(double v) {
        // Sets the marker value on Main; whether its line is drawn depends on the two flags above.
        getPlot("Main").setMarkerValue(v);
    }

    public void setLastCloseRateLineVisible(boolean lastCloseRateLineVisible) {
        this.lastCloseRateLineVisible = lastCloseRateLineVisible;
        getPlot("Main").setMarkerLinesVisible(intradayChart && this.lastCloseRateLineVisible);
    }

    public void setOnVerticalSliderSlideListener(VerticalSlider.SlideListener l) {
        vSlider.setOnVerticalSliderSlideListener(l);
    }

    public void setPharosChartLabel(IndicatorData label) {
        pharosChartLabel = label;
    }

}
