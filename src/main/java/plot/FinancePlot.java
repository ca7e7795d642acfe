/*
 * Draws a financial chart plot onto an Android Canvas and answers hit tests against what it last
 * drew. The draw method pads the chart area and configures each range axis from its series. It
 * then computes the data area inside the axes and paints, in order: grid lines, series, range
 * axes, the domain axis, high/low labels, overlays, renderer output, the annotation layer, and
 * finally the marker line and latest-value label. Domain and range axes live in TreeMaps keyed by
 * index, so they are visited in ascending key order. Each series carries the key of its range axis
 * through setIndex. Most helpers look up the axis at key 0 and assume it exists. The
 * ChartData.MarkerGroup passed to draw records the data area, the range-axis strips and the
 * domain-axis strip, and hitTest reads those rectangles back, so it only gives results after a
 * draw.
 */
package plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.chart.drawline.DrawLineHandler;
import formatter.RangeAxisFormatter;
import app.chart.hittest.HitObject;
import app.chart.hittest.HitObjectList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import chart.overlay.ChartOverlay;
import app.chart.series.AlphaCollection;
import app.chart.series.ChartSeries;
import app.chart.series.DatasetCollection;
import app.chart.series.DateSample;
import app.chart.series.ItemSeries;
import app.chart.series.OhlcItem;
import simplex.macaron.chart.AxisTextPainter;
import simplex.macaron.chart.BoundsPair;
import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.LabelFormatVisitor;
import simplex.macaron.chart.LabelTextPainter;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.DateAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.CandlestickDataset;
import simplex.macaron.chart.data.OHLCMaxMinDataItem;
import simplex.macaron.chart.hittest.HitObjectType;
import simplex.macaron.chart.util.TextUtility;
import simplex.macaron.chart.util.TextUtility.HorizontalAlignment;
import simplex.macaron.chart.util.TextUtility.VerticalAlignment;

public final class FinancePlot extends AbstractPlot implements LabelFormatVisitor {

    /**
     * Starting value for all three format fields in every instance, until a setter replaces it;
     * for example 1234.5 formats as "1234.50".
     */
    private static final NumberFormat DEFAULT_FORMAT = new DecimalFormat("##0.00");
    /**
     * Optional painter for the latest-value label; when null, drawRangeLabel falls back to
     * TextUtility.drawAlignedText with rangeLabelPaint.
     */
    private LabelTextPainter rangeLabelPainter;
    /**
     * Optional painter used by drawMarkerLabel for the marker-line label; when null,
     * TextUtility.drawAlignedText with markerLabelPaint is used.
     */
    private AxisTextPainter domainLabelPainter;
    /**
     * Value at which drawMarker draws a horizontal line; drawMarkers skips the line while this is
     * exactly 0, even when marker lines are visible.
     */
    private double markerValue;
    /**
     * Drawn by drawForeground after the renderer and before the markers; null means nothing is
     * drawn.
     */
    private DrawLineHandler annotationLayer;
    /**
     * Horizontal insets applied by computeDataArea only when it is called with labelScrollVisible
     * false; otherwise range axis widths set the sides.
     */
    protected float leftInset;
    protected float rightInset;

    /**
     * Format for the high and low labels drawn by drawOhlcLabels; replaced through
     * setNumberFormat.
     */
    private NumberFormat highLowFormat = DEFAULT_FORMAT;
    /**
     * Format for the latest-value label; replaced by setValueFormat or setPrefix.
     */
    private NumberFormat valueFormat = DEFAULT_FORMAT;
    /**
     * Format for the marker-line label; replaced by setAxisFormat or setSuffix.
     */
    private NumberFormat axisFormat = DEFAULT_FORMAT;

    /**
     * Color, size and typeface are copied from the primary series' range axis on every
     * drawOhlcLabels call, so settings made here directly are overwritten.
     */
    private Paint highLowPaint = new Paint();

    /**
     * Strokes the latest-value line in drawDatasetMarker; the axes draw their own grid lines.
     */
    private Paint gridPaint = new Paint();
    /**
     * Anti-aliased paint for the latest-value text; its size and typeface are reset from the axis
     * each time the label is measured or drawn.
     */
    private Paint rangeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strokes the marker line drawn by drawMarker.
     */
    private Paint markerPaint = new Paint();
    private Paint markerLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Side chosen for the latest-value label, 1 or 3 as checked in setRangeAxisSide.
     * isDatasetAxisSide maps 3 to 2 to match the positions that setRangeAxis stores on axes.
     */
    private short rangeAxisSide = 1;

    /**
     * When null, computeRangeLabelAlignment derives the alignment from the primary axis tick label
     * position; a non-null value overrides that.
     */
    private TextUtility.HorizontalAlignment rangeLabelAlignment = null;
    /**
     * Set by setPrefix. When non-null, measureDatasetLabelWidth measures this pattern string
     * instead of the formatted value, so the reserved width does not change with the value.
     */
    private String rangeFormatPattern = null;

    /**
     * Side chosen for the marker label, 1 or 3, compared against axis positions by
     * isMarkerAxisSide.
     */
    private short markerAxisSide = 1;

    /**
     * Override for the marker label alignment; when null, computeDomainLabelAlignment derives it.
     */
    private TextUtility.HorizontalAlignment domainLabelAlignment = null;

    /**
     * Set by setSuffix; when non-null, measureMarkerWidth measures this pattern instead of the
     * formatted marker value.
     */
    private String axisFormatPattern = null;

    /**
     * Main series, stored by setDatasetAt. These are the only series that drawDatasets paints, and
     * the last candlestick among them is the primary series.
     */
    private DatasetCollection domainDatasets = new AlphaCollection();

    /**
     * Extra series replaced wholesale by setRangeDatasets and set to null by clearRangeDatasets.
     * They take part in axis scaling through getDatasetsForRangeAxis, but drawDatasets does not
     * paint them.
     */
    private DatasetCollection rangeDatasets = new AlphaCollection();

    private Paint dataAreaBackgroundPaint = new Paint();
    /**
     * TreeMaps keep keys sorted, which gives axis strips a stable left-to-right stacking order and
     * keeps marker order in step with hitTestRangeAxes.
     */
    private Map<Integer, AbstractAxis> domainAxes = new TreeMap<>();
    private Map<Integer, NumberAxis> rangeAxes = new TreeMap<>();
    /**
     * True makes updateRangeAxes fit each axis to the visible scroll window; false fits it to all
     * data. setLabelVisible and setRangeAutoScale both write it.
     */
    private boolean rangeAutoScale = true;
    /**
     * Controls both the latest-value label in drawMarkers and the space computeDataArea reserves
     * for it.
     */
    private boolean datasetLabelsVisible = true;
    private boolean markerLinesVisible = false;
    /**
     * Read by draw, which clips all painting to the chart area when true.
     */
    protected boolean clipEnabled = true;
    /**
     * Overlays drawn by drawAnnotations and searched in insertion order by findAnnotationAt.
     */
    private ArrayList<ChartOverlay> annotations = new ArrayList<>();

    /**
     * Default styling is yellow grid and range text, green marker line and text, and a black data
     * area. Stroke width 0 gives Android hairlines. Both lines use a dash of 5 on and 5 off.
     */
    public FinancePlot(String id) {
        super(id);
        this.gridPaint.setColor(Color.YELLOW);
        this.rangeLabelPaint.setColor(Color.YELLOW);
        this.markerPaint.setColor(Color.GREEN);
        this.markerLabelPaint.setColor(Color.GREEN);
        this.dataAreaBackgroundPaint.setColor(Color.BLACK);
        this.gridPaint.setStrokeWidth(0);
        this.markerPaint.setStrokeWidth(0);
        this.gridPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
        this.markerPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
    }


    /**
     * The painter receives a copy of markerLabelPaint so any paint changes it makes do not carry
     * into later draws. save and restore keep its canvas changes, such as clipping or translation,
     * from affecting the rest of the plot.
     */
    private void drawMarkerLabel(Canvas canvas, String label, RectF bounds, float y, HorizontalAlignment horizontalAlignment) {
        if (domainLabelPainter != null) {
            canvas.save();
            Paint paint2 = new Paint(markerLabelPaint);
            domainLabelPainter.drawText(canvas, paint2, label, bounds, horizontalAlignment);
            canvas.restore();
        } else {
            TextUtility.drawAlignedText(canvas, label, bounds, VerticalAlignment.CENTER, horizontalAlignment, markerLabelPaint);
        }
    }

    /**
     * Draws the latest-value line and its label for the primary series. It uses the selected item
     * when that item is an OhlcItem, otherwise the series' last item, and stops if that item is
     * null or empty.
     */
    private void drawDatasetMarker(Canvas canvas, RectF bounds, NumberAxis axis, CandlestickDataset dataset) {
        DateSample dateSample = dataset.getSelectedItem();
        OhlcItem lastItem;
        if (dateSample == null || !(dateSample instanceof OhlcItem)) {
            lastItem = (OhlcItem) dataset.getLastItem();
        } else {
            lastItem = (OhlcItem) dateSample;
        }
        if (lastItem == null || lastItem.isEmpty()) {
            return;
        }
        double[] ranges = axis.getDataRange();
        if (!(lastItem.close > ranges[0] || lastItem.close < ranges[1])) {
            // The paint takes the axis tick label size and typeface before measuring, so the text
            // height below matches the drawn label.
            rangeLabelPaint.setTextSize(axis.getTickLabelSize());
            rangeLabelPaint.setTypeface(axis.getTickLabelTypeface());
            float position = axis.valueToCoordinate(lastItem.close, bounds);
            String txt = valueFormat.format(lastItem.close);
            float txtHalfHeight = 0.5f * TextUtility.getTextHeight(txt, rangeLabelPaint);

            // The label is skipped when half its height does not fit between the line and either
            // clip edge. For example, a line at y 5 with clip top 0 and half height 8 gives 8 > 5,
            // so nothing is drawn rather than a clipped label.
            Rect rect2 = canvas.getClipBounds();

            if (txtHalfHeight > (rect2.bottom - position)
                    || txtHalfHeight > (position - rect2.top)) {
                return;
            }
            canvas.drawLine(bounds.left, position, bounds.right, position, gridPaint);

            short fylt = axis.getPosition();
            float textBounds[] = axis.getTickLabelPadding();
            RectF plotArea;
            float txtLength;
            // On the configured side, the label takes the horizontal extent of this axis' strip
            // from computeRangeAxisArea, centered vertically on the line. drawMarkers has already
            // checked that an axis exists at this index, so the strip is not null.
            if (this.isDatasetAxisSide(axis)) {
                plotArea = this.computeRangeAxisArea(bounds, dataset.getIndex(), false);
                plotArea.top = position - txtHalfHeight;
                plotArea.bottom = position + txtHalfHeight;
            } else {
                // On the other side, the label goes just outside the data area, opposite the axis.
                // For a left axis (1) with bounds.right 300, padding left 4 and right 4, and a
                // width of 50, the rect spans 304 to 346.
                txtLength = measureDatasetLabelWidth(dataset);
                if (fylt == 1) {
                    plotArea = new RectF(bounds.right + textBounds[0], position - txtHalfHeight
                            , bounds.right + txtLength - textBounds[2], position + txtHalfHeight);
                } else {
                    plotArea = new RectF(bounds.left - txtLength + textBounds[0], position - txtHalfHeight
                            , bounds.left - textBounds[2], position + txtHalfHeight);
                }
            }
            drawRangeLabel(canvas, txt, plotArea, position, computeRangeLabelAlignment());
        }
    }

    /**
     * Same painter or fallback split as drawMarkerLabel, but with rangeLabelPaint and
     * rangeLabelPainter.
     */
    private void drawRangeLabel(Canvas canvas, String label, RectF bounds, float y, HorizontalAlignment horizontalAlignment) {
        if (rangeLabelPainter != null) {
            canvas.save();
            Paint paint2 = new Paint(rangeLabelPaint);
            rangeLabelPainter.drawText(canvas, paint2, label, bounds, horizontalAlignment);
            canvas.restore();
        } else {
            TextUtility.drawAlignedText(canvas, label, bounds, VerticalAlignment.CENTER, horizontalAlignment, rangeLabelPaint);
        }
    }

    /**
     * Places the high label at the high item's date and value, then clamps it inside bounds.
     * Horizontally it is clamped by half the text width: with bounds.left 0, a text width of 40
     * and x 10, x becomes 20. Vertically the margin is the full text height taken from
     * measureText. The alignment code passed to drawText is TextUtility's.
     */
    private void drawItemHighLabel(Canvas canvas, RectF bounds, DateAxis domainAxis, NumberAxis rangeAxis, OHLCMaxMinDataItem dataItem) {
        float valueX = domainAxis.dateToCoordinate(dataItem.getHighDate(), bounds);
        float valueY = rangeAxis.valueToCoordinate(dataItem.getHigh(), bounds);

        String txtValue = highLowFormat.format(dataItem.getHigh());
        float[] txtBounds = TextUtility.measureText(txtValue, highLowPaint);

        float txtHalfWidth = 0.5f * txtBounds[0];
        // caculate x start
        if ((valueX - txtHalfWidth) < bounds.left) {
            valueX = bounds.left + txtHalfWidth;
        }
        // caculate x end
        if ((valueX + txtHalfWidth) > bounds.right) {
            valueX = bounds.right - txtHalfWidth;
        }

        float txtHalfHeight = txtBounds[1];
        if ((valueY - txtHalfHeight) < bounds.top) {
            valueY = bounds.top + txtHalfHeight;
        }

        if ((valueY + txtHalfHeight) > bounds.bottom) {
            valueY = bounds.bottom - txtHalfHeight;
        }

        TextUtility.drawText(canvas, txtValue, valueX, valueY,
                (short) 5, highLowPaint);
    }

    /**
     * Lets each range axis draw its own markers over the data area, in ascending key order.
     */
    private void drawRangeAxes(Canvas canvas, RectF bounds) {
        Iterator<NumberAxis> iterator = this.rangeAxes.values().iterator();

        while (iterator.hasNext()) {
            AbstractAxis rangeAxis = iterator.next();

            if (rangeAxis instanceof NumberAxis) {
                ((NumberAxis) rangeAxis).drawMarkers(canvas, bounds);
            }
        }
    }

    /**
     * Stacks one strip per range axis outward from the data area. Position 1 axes grow leftward
     * from bounds.left and the others grow rightward from bounds.right. For example, left axes
     * with widths 40 then 30 and bounds.left 100 give strips 60 to 100 and 30 to 60.
     */
    private void drawRangeAxesWithSpace(Canvas canvas, RectF bounds, ChartData.MarkerGroup stateHolder) {
        float left = bounds.left;
        float right = bounds.right;

        RectF plotArea = new RectF();
        plotArea.top = bounds.top;
        plotArea.bottom = bounds.bottom;

        for (Integer index : this.rangeAxes.keySet()) {
            NumberAxis rangeAxis = this.rangeAxes.get(index);

            float width = rangeAxis.getAxisWidth();

            if (rangeAxis.getPosition() == 1) {
                plotArea.right = left;
                left -= width;
                plotArea.left = left;
            } else {
                plotArea.left = right;
                right += width;
                plotArea.right = right;
            }

            // Markers are added in ascending key order; hitTestRangeAxes depends on that order to
            // map a strip back to its axis.
            ChartData.Marker marker = new ChartData.Marker(rangeAxis.getPosition(), plotArea);

            stateHolder.addMarker(marker);

            Collection<ChartSeries> datasetslist
                    = this.getDatasetsForRangeAxis(index.intValue());

            // Tick labels and tick marks appear only on axes that have at least one series, while
            // the axis line depends only on grid visibility.
            if (datasetslist.size() > 0) {
                if (rangeAxis.getTickLabelVisibility() == AbstractAxis.Visibility.VISIBLE) {
                    rangeAxis.drawTickLabels(canvas, plotArea);
                }
                if (rangeAxis.getTickLabelsEnabled()) {
                    rangeAxis.drawTickMarks(canvas, plotArea);
                }
            }

            if (rangeAxis.isGridVisible()) {
                rangeAxis.drawAxisLine(canvas, plotArea);
            }
        }
    }

    /**
     * Both the marker line and the latest-value label use the primary series' range axis. Nothing
     * is drawn when there is no primary series, when it has no items, or when its axis key is
     * missing.
     */
    private void drawMarkers(Canvas canvas, RectF bounds) {
        CandlestickDataset primaryDataset = this.findPrimaryDataset();
        if (primaryDataset != null && primaryDataset.getItemCount() != 0) {
            NumberAxis rangeAxis0 = (NumberAxis) getRangeAxisAt(primaryDataset.getIndex());
            if (rangeAxis0 == null) {
                return;
            }

            if (this.markerLinesVisible && this.markerValue != 0) {
                drawMarker(canvas, bounds, rangeAxis0, primaryDataset, this.markerValue);
            }
            if (this.datasetLabelsVisible) {
                drawDatasetMarker(canvas, bounds, rangeAxis0, primaryDataset);
            }
        }
    }

    /**
     * Side 1 compares against position 1 and side 3 against 2, because setRangeAxis stores
     * position 3 on the axis as 2.
     */
    private boolean isMarkerAxisSide(NumberAxis rangeAxis) {
        int otherAxis = this.markerAxisSide == 1 ? 1 : 2;
        return rangeAxis.getPosition() == otherAxis;
    }

    private boolean isDatasetAxisSide(NumberAxis rangeAxis) {
        int otherAxis = (this.rangeAxisSide == 1) ? 1 : 2;
        return rangeAxis.getPosition() == otherAxis;
    }

    /**
     * Gathers the series bound to one range axis, domain series first and then range series. A
     * null rangeDatasets after clearRangeDatasets is skipped. Each filter runs twice, once for the
     * size check and once to add.
     */
    private Collection<ChartSeries> getDatasetsForRangeAxis(int index) {
        List<ChartSeries> datasetslist = new ArrayList<>();

        if (this.domainDatasets != null) {
            int count = this.getDomainDatasetsForAxis(index).size();

            if (count != 0) {
                datasetslist.addAll(this.getDomainDatasetsForAxis(index));
            }
        }

        if (this.rangeDatasets != null) {
            int count = this.getRangeDatasetsForAxis(index).size();

            if (count != 0) {
                datasetslist.addAll(this.getRangeDatasetsForAxis(index));
            }
        }

        return datasetslist;
    }

    private static Collection<ChartSeries> valuesOf(DatasetCollection datasetHolder) {
        return datasetHolder.getDatasets().values();
    }

    /**
     * Linear scan that keeps the collection's own order and returns a new list, empty when nothing
     * matches.
     */
    private Collection<ChartSeries> filterDatasetsByAxis
            (DatasetCollection datasetHolder, int rangeAxisIndex) {
        List<ChartSeries> result = new ArrayList<>();
        for (ChartSeries dataset : datasetHolder.getDatasets().values()) {
            if (dataset.getIndex() == rangeAxisIndex) {
                result.add(dataset);
            }
        }
        return result;
    }

    private Collection<ChartSeries> getRangeDatasets() {
        return valuesOf(this.rangeDatasets);
    }

    private Collection<ChartSeries> getRangeDatasetsForAxis(int rangeAxisIndex) {
        return filterDatasetsByAxis(this.rangeDatasets, rangeAxisIndex);
    }

    /**
     * Width needed for the marker label: left padding, plus text width, plus right padding, all
     * from range axis key 0. For example, padding 4 and 6 with text 40 wide gives 50. This also
     * leaves markerLabelPaint set to that axis' label size and typeface.
     */
    private float measureMarkerWidth(double data) {
        String caption = this.axisFormatPattern == null
                ? this.axisFormat.format(data) : this.axisFormatPattern;
        float[] bounds = rangeAxes.get(0).getTickLabelPadding();
        float v1 = bounds[0];//left
        float v2 = bounds[2];//right
        NumberAxis axis = rangeAxes.get(0);
        markerLabelPaint.setTextSize(axis.getTickLabelSize());
        markerLabelPaint.setTypeface(axis.getTickLabelTypeface());
        float w = TextUtility.getTextWidth(caption, markerLabelPaint);
        return v1 + w + v2;
    }

    /**
     * Same measurement for the latest-value label, based on the last item's close or on
     * rangeFormatPattern. It returns 0 when the series has no last item and throws on a null
     * series.
     */
    private float measureDatasetLabelWidth(CandlestickDataset dataset) {
        if (dataset == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataset'");
        }

        OhlcItem last = (OhlcItem) dataset.getLastItem();
        if (last == null) {
            return 0;
        }

        double currentValue = last.close;

        String caption = this.rangeFormatPattern == null
                ? this.valueFormat.format(currentValue) : this.rangeFormatPattern;

        float[] textBounds = rangeAxes.get(0).getTickLabelPadding();
        float v1 = textBounds[0];//left
        float v2 = textBounds[2];//right
        NumberAxis axis = rangeAxes.get(0);
        rangeLabelPaint.setTextSize(axis.getTickLabelSize());
        rangeLabelPaint.setTypeface(axis.getTickLabelTypeface());
        float w = TextUtility.getTextWidth(caption, rangeLabelPaint);
        return v1 + w + v2;
    }

    /**
     * Returns the last CandlestickDataset met while iterating the domain series, because each
     * match overwrites the previous one, or null when there is none.
     */
    private CandlestickDataset findPrimaryDataset() {
        CandlestickDataset dataset = null;
        for (ChartSeries item : this.getDomainDatasets()) {
            if (item instanceof CandlestickDataset) {
                dataset = (CandlestickDataset) item;
            }
        }

        return dataset;
    }

    /**
     * Returns the tick-label rect of one range axis, or null if no axis has that key. Widths of
     * axes with lower keys are summed per side, and the target strip is placed beyond them. It is
     * then narrowed to tick label width minus padding, anchored at its inner edge. Example:
     * bounds.left 100, an earlier left axis 40 wide, target width 30, label width 26, padding 3
     * and 2 give a strip of 30 to 60, then 37 to 58.
     */
    private RectF computeRangeAxisArea(RectF bounds, int rangeAxisIndex, boolean checkRang) {
        if (bounds == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotArea'");
        }

        if (!this.rangeAxes.containsKey(rangeAxisIndex)) {
            return null;
        }

        RectF clonedBounds = new RectF(bounds);
        float widthLeft = 0, widthRight = 0;
        for (Integer index : this.rangeAxes.keySet()) {
            NumberAxis rangeAxis = this.rangeAxes.get(index);
            float width = rangeAxis.getAxisWidth();

            if (index == rangeAxisIndex) {
                if (rangeAxis.getPosition() == 1) {
                    clonedBounds.left -= widthLeft;
                    clonedBounds.right = clonedBounds.left;
                    clonedBounds.left -= width;
                } else {
                    clonedBounds.left = clonedBounds.right + widthRight;
                    clonedBounds.right = clonedBounds.left;
                    clonedBounds.right += width;
                }

                break;
            } else {
                if (rangeAxis.getPosition() == 1) {
                    widthLeft += width;
                } else {
                    widthRight += width;
                }
            }
        }

        NumberAxis axis = rangeAxes.get(rangeAxisIndex);
        float width = axis.getTickLabelWidth();
        float[] padding = axis.getTickLabelPadding();
        float v1 = padding[0];
        float v2 = padding[2];
        float w = width - v1 - v2;

        if (axis.getPosition() == 1) {
            clonedBounds.right -= v2;
            clonedBounds.left = clonedBounds.right - w;
        } else {
            clonedBounds.left += v1;
            clonedBounds.right = clonedBounds.left + w;
        }

        return clonedBounds;
    }

    /**
     * Tests the domain axis strip that drawDomainAxis stored in the group, returning axis key 0 on
     * a hit and an empty list otherwise.
     */
    private HitObjectList hitTestDomainAxis(ChartData.MarkerGroup state, float x, float y) {
        HitObjectList object = new HitObjectList();
        if (state.getDomainAxisArea().contains(x, y)) {
            object.add(new HitObject(HitObjectType.DOMAIN_AXIS, domainAxes.get(0)));
        }
        return object;
    }

    /**
     * Returns the first recorded strip containing the point. The marker's list position i is used
     * as the rangeAxes key, so hits map to the right axis when keys run 0, 1, 2 without gaps.
     */
    private HitObjectList hitTestRangeAxes(ChartData.MarkerGroup group, float x, float y) {
        HitObjectList object = new HitObjectList();

        int cursor = group.getMarkers().size();

        for (int i = 0; i < cursor; ++i) {
            ChartData.Marker marker = group.getMarkers().get(i);
            RectF area = marker.getBounds();
            if (area.contains(x, y)) {
                object.add(new HitObject(HitObjectType.RANGE_AXIS, rangeAxes.get(i), i));
                break;
            }
        }
        return object;
    }

    /**
     * A set domainLabelAlignment wins. Otherwise the alignment comes from range axis key 0's tick
     * label position: on the marker side 1 gives LEFT, 2 gives CENTER and anything else RIGHT. On
     * the other side the result is mirrored, with 1 giving RIGHT and other values LEFT.
     */
    private HorizontalAlignment computeDomainLabelAlignment() {
        NumberAxis axis = rangeAxes.get(0);
        short labelPosition = axis.getTickLabelPosition();
        HorizontalAlignment horizontalAlignment;
        if (this.domainLabelAlignment == null) {
            if (this.isMarkerAxisSide(axis)) {
                if (labelPosition == 1) {
                    horizontalAlignment = HorizontalAlignment.LEFT;
                } else if (labelPosition == 2) {
                    horizontalAlignment = HorizontalAlignment.CENTER;
                } else {
                    horizontalAlignment = HorizontalAlignment.RIGHT;
                }
            } else if (labelPosition == 1) {
                horizontalAlignment = HorizontalAlignment.RIGHT;
            } else if (labelPosition == 2) {
                horizontalAlignment = HorizontalAlignment.CENTER;
            } else {
                horizontalAlignment = HorizontalAlignment.LEFT;
            }
        } else {
            horizontalAlignment = this.domainLabelAlignment;
        }
        return horizontalAlignment;
    }

    /**
     * Same rule as computeDomainLabelAlignment, but using rangeLabelAlignment and the latest-value
     * label side.
     */
    private HorizontalAlignment computeRangeLabelAlignment() {
        NumberAxis axis = rangeAxes.get(0);
        short labelPosition = axis.getTickLabelPosition();
        HorizontalAlignment horizontalAlignment;
        if (this.rangeLabelAlignment == null) {
            if (this.isDatasetAxisSide(axis)) {
                if (labelPosition == 1) {
                    horizontalAlignment = HorizontalAlignment.LEFT;
                } else if (labelPosition == 2) {
                    horizontalAlignment = HorizontalAlignment.CENTER;
                } else {
                    horizontalAlignment = HorizontalAlignment.RIGHT;
                }
            } else if (labelPosition == 1) {
                horizontalAlignment = HorizontalAlignment.RIGHT;
            } else if (labelPosition == 2) {
                horizontalAlignment = HorizontalAlignment.CENTER;
            } else {
                horizontalAlignment = HorizontalAlignment.LEFT;
            }
        } else {
            horizontalAlignment = this.rangeLabelAlignment;
        }
        return horizontalAlignment;
    }

    /**
     * Each overlay's priority is used as a range-axis key. Overlays without a matching axis are
     * skipped, and visible ones are drawn with the domain and range data ranges.
     */
    private void drawAnnotations(Canvas canvas, RectF bounds) {
        AbstractAxis domainAxis = this.getDomainAxis();
        double[] domainRange = domainAxis.getDataRange();
        double domainMin = domainRange[0];
        double domainMax = domainRange[1];

        for (ChartOverlay now : annotations) {
            int key = now.getPriority();
            AbstractAxis value = rangeAxes.get(key);
            if (value == null) continue;
            double[] datarange = value.getDataRange();
            double minRange = datarange[0];
            double maxRange = datarange[1];
            if (now.isVisible()) {
                now.draw(canvas, bounds, domainMin, domainMax, minRange, maxRange);
            }
        }
    }

    private void drawDatasets(Canvas canvas, RectF bounds) {
        double maxValue = Double.MIN_VALUE;
        double minValue = Double.MAX_VALUE;

        Collection<ChartSeries> datasetslist = this.getDatasets();

        for (ChartSeries dataset : datasetslist) {
            double datasetMax = dataset.getMaxValue();
            if (maxValue < datasetMax) {
                maxValue = datasetMax;
            }

            double datasetMin = dataset.getMinValue();
            if (minValue > datasetMin) {
                minValue = datasetMin;
            }
        }

        if (maxValue == Double.NEGATIVE_INFINITY) {
            ;
        } else {
            ;
        }

        if (minValue > Double.POSITIVE_INFINITY) {
            ;
        } else if (minValue == Double.POSITIVE_INFINITY) {
            ;
        } else {
            ;
        }

        // Each domain series is drawn with the shared domain range and the data range of its own
        // range axis. A series whose axis key is missing is skipped.
        AbstractAxis domainAxis = this.getDomainAxis();
        double[] domainRange = domainAxis.getDataRange();
        double domainMin = domainRange[0];
        double domainMax = domainRange[1];

        Collection<ChartSeries> domainlists = this.domainDatasets.values();
        Iterator<ChartSeries> domainIterator = domainlists.iterator();

        while (domainIterator.hasNext()) {
            ChartSeries input = domainIterator.next();
            int rangeIndex = input.getIndex();

            AbstractAxis rangeAxis = this.rangeAxes.get(rangeIndex);
            if (rangeAxis == null) {
                continue;
            }

            double[] rangeRange = rangeAxis.getDataRange();
            double rangeMin = rangeRange[0];
            double rangeMax = rangeRange[1];

            input.draw(canvas, bounds, domainMin, domainMax, rangeMin, rangeMax);
        }
    }

    /**
     * The domain axis strip spans the data area's width, from its bottom down to the bottom of the
     * padded window. It is stored in the group so hitTestDomainAxis can test against it.
     */
    private void drawDomainAxis(Canvas canvas, RectF plotArena, RectF bounds, ChartData.MarkerGroup stateHolder) {
        RectF axisArea = new RectF(bounds.left, bounds.bottom,
                bounds.right, plotArena.bottom);

        AbstractAxis domainAxis = this.domainAxes.get(0);

        stateHolder.setDomainAxisArea(axisArea);

        if (domainAxis.getTickLabelVisibility()
                == AbstractAxis.Visibility.VISIBLE) {
            domainAxis.drawTickLabels(canvas, axisArea);
        }

        if (domainAxis.getTickLabelsEnabled()) {
            domainAxis.drawTickMarks(canvas, axisArea);
        }

        if (domainAxis.isGridVisible()) {
            domainAxis.drawAxisLine(canvas, axisArea);
        }
    }

    /**
     * The finally block restores the canvas even if drawBelow throws, so the save made in draw
     * stays balanced.
     */
    private void drawForeground(Canvas canvas, ChartData data) {
        if (annotationLayer == null)
            return;

        try {
            canvas.save();
            annotationLayer.drawBelow(canvas, data);
        } finally {
            canvas.restore();
        }
    }

    /**
     * Grid lines are drawn only for axes whose getReversed() returns true. Range axes also need at
     * least one bound series.
     */
    private void drawAxisTicks(Canvas g, RectF dataArea) {
        for (Integer index : this.domainAxes.keySet()) {
            AbstractAxis axis = this.domainAxes.get(index);
            if (axis.getReversed()) {
                axis.drawGridLines(g, dataArea);
            }
        }

        for (Integer index : this.rangeAxes.keySet()) {
            AbstractAxis axis = this.rangeAxes.get(index);
            if (this.getDatasetsForRangeAxis(index).size() > 0 && axis.getReversed()) {
                axis.drawGridLines(g, dataArea);
            }
        }
    }

    /**
     * Mirror of drawItemHighLabel for the low value and low date, using its own TextUtility
     * alignment code.
     */
    private void drawItemLowLabel(Canvas canvas, RectF bounds,
                                  DateAxis domainAxis, NumberAxis rangeAxis,
                                  OHLCMaxMinDataItem dataItem) {
        float x = domainAxis.dateToCoordinate(dataItem.getLowDate(), bounds);
        float y = rangeAxis.valueToCoordinate(dataItem.getLow(), bounds);

        String caption = this.highLowFormat.format(dataItem.getLow());
        float[] textBounds = TextUtility.measureText(caption, this.highLowPaint);

        float w = 0.5f * textBounds[0];
        // caculate x start
        if ((x - w) < bounds.left) {
            x = bounds.left + w;
        }

        // caculate x end
        if ((x + w) > bounds.right) {
            x = bounds.right - w;
        }

        float h = textBounds[1];

        if ((y - h) < bounds.top) {
            y = bounds.top + h;
        }

        if ((y + h) > bounds.bottom) {
            y = bounds.bottom - h;
        }

        TextUtility.drawText(canvas, caption, x, y,
                (short) 8, this.highLowPaint);
    }

    /**
     * Labels the high and low of the primary series over an index window derived from the domain
     * axis range. The label paint copies the range axis tick label color, size and typeface.
     */
    private void drawOhlcLabels(Canvas canvas, RectF bounds) {
        CandlestickDataset dataset = this.findPrimaryDataset();

        if (dataset != null && dataset.getItemCount() != 0) {
            NumberAxis valueAxis = rangeAxes.get(dataset.getIndex());

            if (valueAxis == null) {
                return;
            }

            DateAxis domainAxis = (DateAxis) this.domainAxes.get(0);

            double[] rangeDomain = domainAxis.getDataRange();

            // floor and ceil widen the fractional domain range to whole item indices before
            // clamping.
            int pos1 = (int) Math.floor(rangeDomain[0]);
            int pos2 = (int) Math.ceil(rangeDomain[1]);

            this.highLowPaint.setColor(valueAxis.getTickLabelColor());
            this.highLowPaint.setTextSize(valueAxis.getTickLabelSize());
            this.highLowPaint.setTypeface(valueAxis.getTickLabelTypeface());

            // After the clamps below, pos1 lies in 0 to count-1, and pos2 is at least 0 and never
            // above pos1. Both getItemAt calls therefore get valid positions.
            int maxNumSample = dataset.getItemCount() - 1;

            if (pos1 > maxNumSample) {
                pos1 = maxNumSample;
            }

            if (pos1 < 0) {
                pos1 = 0;
            }

            if (-pos2 > 0) {
                pos2 = 0;
            }

            int pos3 = dataset.getItemCount()
                    - dataset.getMaxItemCount();

            if (pos2 < pos3) {
                pos2 = pos3;
            }

            if (pos1 < pos2) {
                pos2 = pos1;
            }

            OHLCMaxMinDataItem dataItem = dataset.getMinMaxBetween(
                    dataset.getItemAt(pos1).date,
                    dataset.getItemAt(pos2).date);

            if (dataItem == null) {
                ;
            } else {
                this.drawItemLowLabel(canvas, bounds, domainAxis, valueAxis, dataItem);
                this.drawItemHighLabel(canvas, bounds, domainAxis, valueAxis, dataItem);
            }
        }
    }

    /**
     * Draws a horizontal line at currentValue and labels it with axisFormat. The clip check, side
     * test and label rect follow drawDatasetMarker, using the marker paints, markerAxisSide and
     * computeDomainLabelAlignment.
     */
    private void drawMarker(Canvas canvas, RectF bounds, NumberAxis axis, CandlestickDataset dataset, double currentValue) {
        double[] ranges = axis.getDataRange();
        if (currentValue > ranges[0] || currentValue < ranges[1]) {
            return;
        }

        markerLabelPaint.setTextSize(axis.getTickLabelSize());
        markerLabelPaint.setTypeface(axis.getTickLabelTypeface());
        float position = axis.valueToCoordinate(currentValue, bounds);
        String txt = axisFormat.format(currentValue);
        // Half the text height sets the label rect's vertical extent, and it is also compared with
        // the clip edges so a label that would be cut off is not drawn.
        float txtHalfHeight = 0.5f * TextUtility.getTextHeight(txt, markerLabelPaint);

        Rect rect2 = canvas.getClipBounds();

        if (txtHalfHeight > (rect2.bottom - position)
                || txtHalfHeight > (position - rect2.top)) {
            return;
        }

        canvas.drawLine(bounds.left, position, bounds.right, position, markerPaint);

        short fylt = axis.getPosition();
        float textBounds[] = axis.getTickLabelPadding();
        RectF plotArea;
        float txtLength;
        if (this.isMarkerAxisSide(axis)) {
            plotArea = this.computeRangeAxisArea(bounds, dataset.getIndex(), false);
            plotArea.top = position - txtHalfHeight;
            plotArea.bottom = position + txtHalfHeight;
        } else {
            txtLength = measureMarkerWidth(currentValue);
            if (fylt == 1) {
                plotArea = new RectF(bounds.right + textBounds[0], position - txtHalfHeight
                        , bounds.right + txtLength - textBounds[2], position + txtHalfHeight);
            } else {
                plotArea = new RectF(bounds.left - txtLength + textBounds[0], position - txtHalfHeight
                        , bounds.left - textBounds[2], position + txtHalfHeight);
            }
        }

        drawMarkerLabel(canvas, txt, plotArea, position, computeDomainLabelAlignment());
    }

    public void setGridColor(int rgb) {
        gridPaint.setColor(rgb);
    }

    public void setGridStrokeWidth(float width) {
        this.gridPaint.setStrokeWidth(width);
    }

    /**
     * Set the format of value
     *
     * @param kindOfFormat format of the specified value
     */
    public void setValueFormat(NumberFormat kindOfFormat) {
        if (kindOfFormat == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'numberFormat'");
        } else {
            this.valueFormat = kindOfFormat;
        }
    }

    /**
     * Only 1 and 3 are accepted; any other value throws and leaves the side unchanged.
     */
    public void setRangeAxisSide(short side) {
        if ((side == 1 || side == 3)) {
            this.rangeAxisSide = side;
        } else {
            throw new IllegalArgumentException("position of rate must be left or right");
        }

    }

    public void setRangeLabelColor(int rgb) {
        this.rangeLabelPaint.setColor(rgb);
    }

    void setLeftInset(float value) {
        leftInset = value;
    }

    /**
     * Position 1 is stored on the axis as 1 and position 3 as 2; these are the values the other
     * methods compare. An axis at an existing index replaces the old one.
     */
    public void setRangeAxis(int index, NumberAxis axis, short position) {
        if (axis == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'rangeAxis'");
        }

        if (position == 1 || position == 3) {
            short sign = (position == 1) ? (short) 1 : (short) 2;
            axis.setPosition(sign);
            this.rangeAxes.put(index, axis);
        } else {
            throw new IllegalArgumentException("position of range axis must be left or right");
        }
    }

    public void setClipEnabled(boolean enabled) {
        clipEnabled = enabled;
    }

    void setRightInset(float value) {
        rightInset = value;
    }

    /**
     * Builds a new list on each call, domain series first and then range series, skipping a null
     * rangeDatasets.
     */
    public Collection<ChartSeries> getDatasets() {
        List<ChartSeries> datasetslist = new ArrayList<>();

        if (this.domainDatasets != null) {
            int k = this.getDomainDatasets().size();
            if (k != 0) {
                datasetslist.addAll(this.getDomainDatasets());
            }
        }

        if (this.rangeDatasets != null) {
            int k = this.getRangeDatasets().size();

            if (k != 0) {
                datasetslist.addAll(this.getRangeDatasets());
            }
        }

        return datasetslist;
    }

    /**
     * Computes the area available for drawing the data items, inside the axes.
     *
     * @param bounds the total plot area (<code>null</code> not permitted).
     * @param labelScrollVisible whether the range axes and dataset label take space
     * @return The area inside the axes.
     */
    public RectF computeDataArea(RectF bounds, boolean labelScrollVisible) {
        if (bounds == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotArea'");
        }

        AbstractAxis domainAxis = this.domainAxes.get(0);
        if (domainAxis == null) {
            throw new IllegalStateException("Null is not permitted. : 'domainAxis'");
        }

        NumberAxis rangeAxis = rangeAxes.get(0);
        if (rangeAxis == null) {
            throw new IllegalStateException("Null is not permitted. : 'Axis'");
        }

        float[] windowSpace = {bounds.left + padding[0],
                bounds.top + padding[1],
                bounds.right - padding[2],
                bounds.bottom - padding[3]};

        RectF windowArea = new RectF(windowSpace[0], windowSpace[1],
                windowSpace[2], windowSpace[3]);

        if (this.hasLabel && this.labelText != null) {
            windowArea = this.computeLabelArea(windowArea);
        } else {
            windowArea = new RectF(windowArea);
        }

        // Space under the data area that the domain axis needs; it is subtracted from the bottom
        // in both branches.
        float scrollBoundSpace = domainAxis.getRequiredSpace();

        if (!labelScrollVisible) {
            windowArea.set(windowArea.left + leftInset, windowArea.top, windowArea.right - rightInset, windowArea.bottom - scrollBoundSpace);
            return windowArea;
        }

        for (Integer index : this.rangeAxes.keySet()) {
            NumberAxis axis = this.rangeAxes.get(index);
            float space = axis.getAxisWidth();
            if (axis.getPosition() == 1) {
                windowArea.left += space;
            } else {
                windowArea.right -= space;
            }
        }

        if (this.datasetLabelsVisible) {
            float boundSpace;
            CandlestickDataset dataset = this.findPrimaryDataset();
            if (dataset != null) {
                boundSpace = this.measureDatasetLabelWidth(dataset);
            } else {
                // Without a primary series, the width of range axis 0 is reserved instead of a
                // measured label.
                boundSpace = this.rangeAxes.get(0).getAxisWidth();
            }
            if (this.rangeAxisSide == 1) {
                if (boundSpace > (windowArea.left - bounds.left)) {
                    windowArea.left = boundSpace + bounds.left;
                }
            } else if (boundSpace > (bounds.right - windowArea.right)) {
                windowArea.right = bounds.right - boundSpace;
            }
        }
        windowArea.bottom -= scrollBoundSpace;

        return windowArea;
    }

    /**
     * Returns the domain datasets.
     *
     * @return the domain datasets.
     */
    public Collection<ChartSeries> getDomainDatasets() {
        return valuesOf(this.domainDatasets);
    }

    public Collection<ChartSeries> getDomainDatasetsForAxis(int rangeAxisIndex) {
        return filterDatasetsByAxis(this.domainDatasets, rangeAxisIndex);
    }

    /**
     * Return the first domain axis.
     *
     * @return The axis (possibly {@code null}).
     */
    public AbstractAxis getDomainAxis() {
        return this.domainAxes.get(0);
    }

    public NumberFormat getValueFormat() {
        return this.valueFormat;
    }

    /**
     * Returns the primary range axis.
     *
     * @return Returns the primary range axis (possibly {@code null}).
     */
    public AbstractAxis getRangeAxis() {
        return this.rangeAxes.get(0);
    }

    /**
     * Returns null when no axis has that key; callers such as drawMarkers check for it.
     */
    public AbstractAxis getRangeAxisAt(int index) {
        return this.rangeAxes.get(index);
    }

    /**
     * Pairs the data ranges of domain axis key 0 and range axis key 0; both axes must exist.
     */
    public BoundsPair getAxisRange() {
        return BoundsPair.ofArrays(getDomainAxis().getDataRange(), getRangeAxis().getDataRange());
    }

    /**
     * Sets the format of the high and low labels.
     *
     * @param format format of the high and low values
     */
    @Override
    public void setNumberFormat(NumberFormat format) {
        if (format == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'numberFormat'");
        }
        this.highLowFormat = format;
    }

    /**
     * Range axis strips are tested before the domain strip, so a point in both is reported as a
     * range axis hit.
     */
    protected HitObjectList hitTest(ChartData.MarkerGroup state, float x, float y) {
        HitObjectList object = this.hitTestRangeAxes(state, x, y);
        if (object.isNotEmpty()) {
            return object;
        } else {
            object = this.hitTestDomainAxis(state, x, y);
            return object;
        }
    }

    @Override
    public void setLabelVisible(boolean visible) {
        rangeAutoScale = visible;
    }

    /**
     * Returns the first overlay in insertion order that contains the point, or null.
     */
    public ChartOverlay findAnnotationAt(float x, float y) {
        for (ChartOverlay item : annotations) {
            if (item.contains(x, y)) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void setStyle(RangeAxisFormatter style) {
        if (style == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'rangeAxisFormatter'");

        }
        NumberAxis axis;
        Iterator<NumberAxis> iterator = this.rangeAxes.values().iterator();
        while (iterator.hasNext()) {
            axis = iterator.next();
            axis.setRangeFormatter(style);
        }
    }

    public boolean isRangeAutoScale() {
        return this.rangeAutoScale;
    }

    @Override
    public void setPrefix(String prefix) {
        if (prefix == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'formatString'");
        }
        NumberFormat kindOfFormat = new DecimalFormat(prefix);
        setValueFormat(kindOfFormat);
        this.rangeFormatPattern = prefix;
    }

    /**
     * Passes maxItems straight to removeDataset on the domain series collection.
     */
    public void setPrimaryCapacity(int maxItems) {
        domainDatasets.removeDataset(maxItems);
    }

    @Override
    public void setSuffix(String suffix) {
        if (suffix == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'formatString'");
        }
        NumberFormat kindOfFormat = new DecimalFormat(suffix);
        this.setAxisFormat(kindOfFormat);
        this.axisFormatPattern = suffix;
    }

    public void setDataAreaBackgroundColor(int rgb) {
        this.dataAreaBackgroundPaint.setColor(rgb);
    }

    /**
     * Stamps the range axis key onto the series before storing it at index, which is how
     * drawDatasets and getDatasetsForRangeAxis find its axis.
     */
    public void setDatasetAt(int index, ChartSeries dataset, int rangeAxis) {
        if (dataset == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataset'");
        } else {
            dataset.setIndex(rangeAxis);
            this.domainDatasets.addDataset(index, dataset);
        }
    }

    public void setDomainAxisAt(int index, AbstractAxis axis) {
        if (axis == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'domainAxis'");
        }
        this.domainAxes.put(index, axis);
    }

    public void setAnnotationLayer(DrawLineHandler handler) {
        annotationLayer = handler;
    }

    /**
     * Every series in the collection gets the same axis key. The collection replaces any previous
     * range series rather than adding to them.
     */
    public void setRangeDatasets(DatasetCollection datasets, int rangeAxisIndex) {
        if (datasets == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'datasetHolder'");
        } else {
            Iterator<ChartSeries> iter = datasets.values().iterator();
            ChartSeries current;
            while (iter.hasNext()) {
                current = iter.next();
                current.setIndex(rangeAxisIndex);
            }
            this.rangeDatasets = datasets;
        }
    }

    public void setMarkerLinesVisible(boolean visible) {
        this.markerLinesVisible = visible;
    }

    /**
     * Configures every range axis from its series before the data area is measured. Domain axis
     * key 0 is cast to DateAxis, which throws ClassCastException for other axis types.
     */
    public void updateRangeAxes(RectF bounds) {
        AbstractAxis domainAxis = (DateAxis) this.domainAxes.get(0);
        double[] domainScroll = domainAxis.getDataRange();
        AbstractTimeDataset data = null;

        // The first time-based series, or the time series behind an ItemSeries, supplies the item
        // counts for the scroll limit.
        for (ChartSeries dataset : getDatasets()) {
            if (dataset instanceof AbstractTimeDataset) {
                data = (AbstractTimeDataset) dataset;
                break;
            } else if (dataset instanceof ItemSeries) {
                data = ((ItemSeries) dataset).getTimeDataset();
                break;
            }
        }
        double minScroll = domainScroll[0];
        // maxScroll is the largest of itemCount minus maxItemCount, the domain range end, and 0.
        // For example, 500 items with a maximum of 300 and a range end of 120 give 200.
        double maxScroll = Math.max(Math.max(data == null ? 0 : data.getItemCount()
                        - data.getMaxItemCount(),
                domainScroll[1]), 0);

        for (Integer index : this.rangeAxes.keySet()) {
            NumberAxis rangeAxis = this.rangeAxes.get(index);

            if (this.rangeAutoScale) {
                rangeAxis.autoConfigureRangeWithin(
                        this.getDatasetsForRangeAxis(index.intValue()),
                        minScroll, maxScroll, bounds);
            } else {
                rangeAxis.autoConfigureRange(
                        this.getDatasetsForRangeAxis(index.intValue()), bounds);
            }
        }
    }

    public void setDatasetLabelsVisible(boolean visible) {
        this.datasetLabelsVisible = visible;
    }

    /**
     * 0 turns the marker line off regardless of setMarkerLinesVisible.
     */
    public void setMarkerValue(double markerValue) {
        this.markerValue = markerValue;
    }

    public void setMarkerDashPattern(float[] dashPattern) {
        this.markerPaint.setPathEffect(new DashPathEffect(dashPattern, 0));
    }

    /**
     * The range series stay null until setRangeDatasets is called again; getDatasets and
     * getDatasetsForRangeAxis skip null.
     */
    public void clearRangeDatasets() {
        this.rangeDatasets = null;
    }

    public void setDomainLabelAlignment(HorizontalAlignment alignment) {
        if (alignment == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'horizontalAlignment'");
        }
        this.domainLabelAlignment = alignment;
    }

    /**
     * The group is looked up by this plot's name and receives the data area, axis strips and
     * domain strip used by hitTest. The save here is paired with the restore at the end.
     */
    void draw(Canvas canvas, ChartData data, boolean considerAxes) {
        if (canvas == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'canvas'");
        }

        ChartData.MarkerGroup state = data.findItem(name);

        RectF chartArea = state.getChartArea();
        if (chartArea == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'chartArea'");
        }

        canvas.save();
        if (this.clipEnabled) {
            canvas.clipRect(chartArea);
        }

        canvas.drawRect(chartArea, backgroundPaint);// Background Plot
        float[] windowSpace = {chartArea.left + padding[0],
                chartArea.top + padding[1],
                chartArea.right - padding[2],
                chartArea.bottom - padding[3]};

        RectF windowArea = new RectF(windowSpace[0], windowSpace[1],
                windowSpace[2], windowSpace[3]);

        // drawLabel paints the plot label and returns the remaining window, which drawDomainAxis
        // later uses for its bottom edge.
        if (this.hasLabel && this.labelText != null) {
            windowArea = this.drawLabel(canvas, windowArea);
        } else {
            windowArea = new RectF(windowArea);
        }

        // Axes are fitted to the chart area first so that the data area and all later painting use
        // the updated ranges.
        this.updateRangeAxes(chartArea);
        RectF dataArea = this.computeDataArea(chartArea, considerAxes);

        state.setDataArea(dataArea);

        canvas.drawRect(dataArea, dataAreaBackgroundPaint);//fill in data area

        // Grid lines are drawn before the series so the series appear on top; marker lines come
        // last so they appear over everything else.
        this.drawAxisTicks(canvas, dataArea);// grid lines
        this.drawDatasets(canvas, dataArea);// datasets
        this.drawRangeAxes(canvas, dataArea);// draw rangeAxes
        this.drawRangeAxesWithSpace(canvas, dataArea, state);
        this.drawDomainAxis(canvas, windowArea, dataArea, state);// draw domainAxis
        this.drawOhlcLabels(canvas, dataArea);// high and low labels
        this.drawAnnotations(canvas, dataArea);// draw annotations

        if (this.renderer != null) {
            this.renderer.render(canvas, this, data);
        }

        this.drawForeground(canvas, data);
        this.drawMarkers(canvas, dataArea);// marker line
        canvas.restore();
    }

    public void setDomainLabelPainter(AxisTextPainter labelPainter) {
        this.domainLabelPainter = labelPainter;
    }

    public void setMarkerColor(int rgb) {
        markerPaint.setColor(rgb);
    }

    public void setMarkerStrokeWidth(float width) {
        this.markerPaint.setStrokeWidth(width);
    }

    public void setAxisFormat(NumberFormat format) {
        if (format == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'numberFormat'");
        } else {
            this.axisFormat = format;
        }
    }

    /**
     * Only 1 and 3 are accepted, as in setRangeAxisSide; anything else throws.
     */
    public void setMarkerAxisSide(short side) {
        if ((side == 1 || side == 3)) {
            this.markerAxisSide = side;
        } else {
            throw new IllegalArgumentException("position of rate must be left or right");
        }
    }

    public void setMarkerLabelColor(int rgb) {
        markerLabelPaint.setColor(rgb);
    }

    public void setGridDashPattern(float[] dashPattern) {
        gridPaint.setPathEffect(new DashPathEffect(dashPattern, 0));
    }

    public void setRangeLabelAlignment(HorizontalAlignment alignment) {
        if (alignment == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'horizontalAlignment'");
        }
        this.rangeLabelAlignment = alignment;
    }

    public void setRangeLabelPainter(LabelTextPainter painter) {
        this.rangeLabelPainter = painter;
    }

    // Settings read by ChartConfigurator.applyLastRateStyle. The last rate is the label of the
    // primary dataset's latest value; the last close rate is the value marker line.
    private final Paint lastRateLinePaint = new Paint();
    /**
     * Stored by setLastRateLabel and setLastCloseRateLabel.
     */
    private simplex.macaron.chart.LastRateLabel lastRateLabel;
    private simplex.macaron.chart.LastCloseRateLabel lastCloseRateLabel;
    /**
     * Written by setLastCloseRateAlignment; marker label alignment itself comes from
     * computeDomainLabelAlignment.
     */
    private HorizontalAlignment lastCloseRateAlignment = HorizontalAlignment.RIGHT;

    public void setRangeAutoScale(boolean rangeAutoScale) {
        this.rangeAutoScale = rangeAutoScale;
    }

    /**
     * Shares datasetLabelsVisible, so it also decides whether computeDataArea reserves label
     * space.
     */
    public void setLastRateVisible(boolean visible) {
        setDatasetLabelsVisible(visible);
    }

    /**
     * Sides other than 1 or 3 are silently ignored here, whereas setRangeAxisSide would throw.
     */
    public void setLastRatePosition(short side) {
        if (side == 1 || side == 3) {
            setRangeAxisSide(side);
        }
    }

    public void setLastRateTextColor(int rgb) {
        setRangeLabelColor(rgb);
    }

    public void setLastRateLineColor(int rgb) {
        lastRateLinePaint.setColor(rgb);
    }

    public void setLastRateLineWidth(float width) {
        lastRateLinePaint.setStrokeWidth(width);
    }

    /**
     * Writes rangeLabelAlignment and throws on null, because setRangeLabelAlignment rejects it.
     */
    public void setLastRateAlignment(HorizontalAlignment alignment) {
        setRangeLabelAlignment(alignment);
    }

    public void setLastRateDashIntervals(float[] intervals) {
        lastRateLinePaint.setPathEffect(new DashPathEffect(intervals, 0));
    }

    public void setLastCloseRateVisible(boolean visible) {
        setMarkerLinesVisible(visible);
    }

    /**
     * Like setLastRatePosition, invalid sides are ignored instead of throwing.
     */
    public void setLastCloseRatePosition(short side) {
        if (side == 1 || side == 3) {
            setMarkerAxisSide(side);
        }
    }

    public void setLastCloseRateTextColor(int rgb) {
        setMarkerLabelColor(rgb);
    }

    public void setLastCloseRateLineColor(int rgb) {
        setMarkerColor(rgb);
    }

    public void setLastCloseRateLineWidth(float width) {
        setMarkerStrokeWidth(width);
    }

    public void setLastCloseRateAlignment(HorizontalAlignment alignment) {
        this.lastCloseRateAlignment = alignment;
    }

    public void setLastCloseRateDashIntervals(float[] intervals) {
        setMarkerDashPattern(intervals);
    }

    /**
     * Turns clipping to the chart area on or off for the whole plot, not only for range labels.
     */
    public void setRangeLabelClipWithPlotArea(boolean clip) {
        setClipEnabled(clip);
    }

    /**
     * Adds to the current padding rather than replacing it, so two calls with left 10 raise the
     * left padding by 20.
     */
    public void setMargin(float left, float top, float right, float bottom) {
        float[] p = getPadding();
        setPadding(p[0] + left, p[1] + top, p[2] + right, p[3] + bottom);
    }

    public void setLastRateLabel(simplex.macaron.chart.LastRateLabel label) {
        this.lastRateLabel = label;
    }

    public void setLastCloseRateLabel(simplex.macaron.chart.LastCloseRateLabel label) {
        this.lastCloseRateLabel = label;
    }
}
