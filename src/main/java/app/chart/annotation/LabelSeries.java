/*
 * Shows a text label bound to a chart value and pins it to an axis strip. A listener on the value
 * rewrites the text whenever the value changes. Horizontal labels show the y value through the
 * context's number format, and vertical ones show the date of the time item at the x value.
 * getDefaultBounds picks one of four layouts from the orientation and the inverted flag. Side 0
 * uses the first marker strip or the outer bounds; any other side measures from the plot's left or
 * top edge.
 */
package app.chart.annotation;

import android.graphics.PointF;
import android.graphics.RectF;

import app.chart.series.DateSample;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.LabelComponent;
import observable.ObservableValue;
import simplex.macaron.chart.ChartData;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.Orientation;

public class LabelSeries extends ValueSeries {
    /**
     * Set from the style's wrap-content option; when true the box comes from computeBounds around
     * the point instead of a strip laid out by text size.
     */
    private boolean inverted;
    private final Orientation orientation;
    private final int side;
    /**
     * Set from the model's static-text option in applyLabelAttrs.
     */
    private boolean suppressed;

    public LabelSeries(ChartContext chartContext, Orientation orientation, int side) {
        super(chartContext);
        this.orientation = orientation;
        this.side = side;
        // keeps the label text in step with the value unless the text is static
        this.series.addListener(new ObservableValue.ValueListener<DataPoint>() {
            // An anonymous class takes no constructor arguments, so bind stores the context and
            // returns the listener, letting it be registered in one expression.
            ChartContext context;

            ObservableValue.ValueListener<DataPoint> bind(ChartContext chartContext) {
                this.context = chartContext;
                return this;
            }

            @Override
            public void onValueChanged(ObservableValue<DataPoint> observableValue, DataPoint dataPoint) {
                if (!suppressed) {
                    String str = "";
                    // A cleared value blanks the text.
                    if (dataPoint == null) {
                        setText(str);
                        return;
                    }
                    if (orientation == Orientation.HORIZONTAL) {
                        setText(context.getNumberFormat().format(dataPoint.valueY));
                        return;
                    }
                    // When the overlay has no time item for x, the text stays empty.
                    DateSample timeItem = context.getOverlay().getTimeItem(getValue().valueX);
                    if (timeItem != null) {
                        str = context.getDateFormat().format(timeItem.date);
                    }
                    setText(str);
                }
            }
        }.bind(chartContext));
    }

    private RectF computeHorizontalRect(ChartContext chartContext) {
        PointF pixelPoint = chartContext.getOverlay().toPixelPoint(this.series.get(), chartContext.getSettings());
        ChartData.MarkerGroup plotBounds = chartContext.getPlotBounds();
        RectF bounds = plotBounds.getBounds();
        RectF firstMarkerBounds = plotBounds.getFirstMarkerBounds();
        RectF rectF = new RectF();
        // Side 0 spans the first marker strip; otherwise a strip of the same width starts at the
        // plot's left edge.
        if (this.side == 0) {
            rectF.left = firstMarkerBounds.left;
            rectF.right = firstMarkerBounds.right;
        } else {
            rectF.left = bounds.left;
            rectF.right = bounds.left + firstMarkerBounds.width();
        }
        // Only the horizontal extent is fixed above; layoutVertical receives the point's y and the
        // text size to set the vertical extent.
        layoutVertical(rectF, pixelPoint.y, getTextSize());
        return rectF;
    }

    private RectF computeRightRect(ChartContext chartContext) {
        PointF pixelPoint = chartContext.getOverlay().toPixelPoint(this.series.get(), chartContext.getSettings());
        ChartData.MarkerGroup plotBounds = chartContext.getPlotBounds();
        RectF bounds = plotBounds.getBounds();
        RectF firstMarkerBounds = plotBounds.getFirstMarkerBounds();
        RectF computeBounds = computeBounds(pixelPoint);
        float left;
        if (this.side == 0) {
            float width = computeBounds.width();
            // A box narrower than the strip is widened to the strip's width, then placed against
            // the strip's right edge less the right margin. Example: strip right 400, box width 60
            // and margin 4 give left 336.
            if (width < firstMarkerBounds.width()) {
                computeBounds.right = computeBounds.left + firstMarkerBounds.width();
            }
            left = (firstMarkerBounds.right - computeBounds.width()) - getMargin().right;
        } else {
            // Other sides align the box to the plot's left edge plus the left margin.
            left = bounds.left + getMargin().left;
        }
        computeBounds.offsetTo(left, computeBounds.top);
        return computeBounds;
    }

    private RectF computeVerticalRect(ChartContext chartContext) {
        PointF pixelPoint = chartContext.getOverlay().toPixelPoint(this.series.get(), chartContext.getSettings());
        ChartData.ChartItem item = chartContext.getPlotState().getItem();
        RectF bodyBounds = item.getBodyBounds();
        RectF outerBounds = item.getOuterBounds();
        RectF rectF = new RectF();
        // Side 0 spans the outer bounds vertically; otherwise a band of the outer height starts at
        // the body top, and layoutHorizontal places it at the point's x.
        if (this.side == 0) {
            rectF.top = outerBounds.top;
            rectF.bottom = outerBounds.bottom;
        } else {
            rectF.top = bodyBounds.top;
            rectF.bottom = bodyBounds.top + outerBounds.height();
        }
        layoutHorizontal(rectF, pixelPoint.x, getTextSize());
        return rectF;
    }

    private RectF computeBottomRect(ChartContext chartContext) {
        PointF pixelPoint = chartContext.getOverlay().toPixelPoint(this.series.get(), chartContext.getSettings());
        ChartData.MarkerGroup plotBounds = chartContext.getPlotBounds();
        RectF bounds = plotBounds.getBounds();
        RectF firstMarkerBounds = plotBounds.getFirstMarkerBounds();
        RectF computeBounds = computeBounds(pixelPoint);
        float top;
        if (this.side == 0) {
            float height = computeBounds.height();
            // This mirrors the right-hand layout on the vertical axis: a box shorter than the
            // strip is raised to its height, then set against the strip's bottom less the bottom
            // margin.
            if (height < firstMarkerBounds.height()) {
                computeBounds.bottom = computeBounds.top + firstMarkerBounds.height();
            }
            top = (firstMarkerBounds.bottom - computeBounds.height()) - getMargin().bottom;
        } else {
            top = bounds.top + getMargin().top;
        }
        computeBounds.offsetTo(computeBounds.left, top);
        return computeBounds;
    }

    public <T extends TextAnnotation> T applyLabelAttrs(LabelComponent.LabelModel labelModel) {
        super.applyBuilder(labelModel);
        this.suppressed = labelModel.isStaticText();
        return (T) this;
    }

    public <T extends LabelSeries> T applyExtraAttrs(LabelComponent.LabelStyle labelStyle) {
        super.applyOptions(labelStyle);
        this.inverted = labelStyle.isWrapContent();
        return (T) this;
    }

    @Override
    protected RectF getDefaultBounds(ChartContext chartContext) {
        // Inverted labels use content-sized boxes and the others use fixed strips; the orientation
        // then picks the axis.
        if (this.inverted) {
            if (this.orientation == Orientation.HORIZONTAL) {
                return computeRightRect(chartContext);
            }
            return computeBottomRect(chartContext);
        } else if (this.orientation == Orientation.HORIZONTAL) {
            return computeHorizontalRect(chartContext);
        } else {
            return computeVerticalRect(chartContext);
        }
    }
}
