/*
 * Draws one line through the values of ValueSample items, or a single point when only one item is
 * in view. Items are replaced wholesale through setValues or inserted from a start date through
 * setRangeData. draw builds a transform from the client rectangle and axis bounds, with item index
 * plus firstIndex as x and no extra offset. The min and max queries turn an x span into item
 * indices by subtracting firstIndex, clamping and rounding, then scan for the extreme non-empty
 * sample, returning an infinity when there is none.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import chart.ChartScale;

import java.util.Date;
import java.util.List;

public final class LineSeries extends ItemSeries
{
    /**
     * A single paint for both lines and points; its alpha is scaled only while drawing.
     */
    private Paint paint;

    public LineSeries(String seriesKey)
    {
        super(seriesKey);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onItemsChanged(int addedItemStartIndex, int addedItemCount)
    {
    }

    public void setRangeData(Date startDate, List<ValueSample> items)
    {
        insertItems(startDate, items);
    }

    /**
     * Replaces every stored item with the given ones in list order; null is rejected before the
     * list is cleared.
     */
    public void setValues(List<ValueSample> items)
    {
        if (items == null)
            throw new IllegalArgumentException("Null is not permitted. : 'item'");

        this.items.clear();
        this.items.addAll(items);
    }

    public void setColor(int color)
    {
        paint.setColor(color);
    }

    public void setStrokeWidth(float strokeWidth)
    {
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas, RectF clientRect, double xLower, double xUpper, double yLower, double yUpper)
    {
        if (!isDrawable(canvas, clientRect, xLower, xUpper, yLower, yUpper))
            return;

        List<VisibleItem> visibleItems = getVisibleItems(xLower, xUpper);
        if (visibleItems.size() == 0)
            return;

        ChartScale xform = new ChartScale(clientRect, xLower, xUpper, yLower, yUpper);
        canvas.save();
        canvas.clipRect(clientRect);
        {
            // drawLines needs at least one neighbouring pair, so a lone visible item is drawn as a
            // point instead.
            if (visibleItems.size() == 1)
            {
                drawPoint(canvas, visibleItems, xform);
            }
            else
            {
                drawLines(canvas, visibleItems, xform);
            }
        }
        canvas.restore();
    }

    @Override
    public double getUpperDomainBound()
    {
        // The last item position without firstIndex: five items give 4.
        return items.size() - 1;
    }

    @Override
    public double getMaxValueInRange(double xLower, double xUpper)
    {
        // Clamping keeps the first bound at most the last index and the second at least zero;
        // rounding then gives the positions passed to findMaxSample as end and begin.
        xLower = Math.min(xLower - firstIndex, items.size() - 1);
        xUpper = Math.max(xUpper - firstIndex, 0.0);
        ValueSample item = findMaxSample((int)(double)Math.round(xLower), (int)(double)Math.round(xUpper));
        // A null result, meaning no non-empty sample in range, becomes negative infinity.
        return item != null ? item.value : Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getMaxValue()
    {
        int[] range = getVisibleIndexRange();
        if (range == null)
            return Double.NEGATIVE_INFINITY;

        // The visible range holds the upper index first, matching findMaxSample's end-then-begin
        // order.
        ValueSample item = findMaxSample(range[0], range[1]);
        return item != null ? item.value : Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getFirstIndex()
    {
        return firstIndex;
    }

    @Override
    public double getMinValueInRange(double xLower, double xUpper)
    {
        xLower = Math.min(xLower - firstIndex, items.size() - 1);
        xUpper = Math.max(xUpper - firstIndex, 0.0);
        ValueSample item = findMinSample((int)(double)Math.round(xLower), (int)(double)Math.round(xUpper));
        return item != null ? item.value : Double.POSITIVE_INFINITY;
    }

    @Override
    public double getMinValue()
    {
        int[] range = getVisibleIndexRange();
        if (range == null)
            return Double.POSITIVE_INFINITY;

        ValueSample item = findMinSample(range[0], range[1]);
        return item != null ? item.value : Double.POSITIVE_INFINITY;
    }

    private float[] drawLines(Canvas canvas, List<VisibleItem> visibleItems, ChartScale xform)
    {
        // Four floats per neighbouring pair, with x being the item index plus firstIndex; empty
        // items were already dropped, so the line bridges gaps.
        float[] vertices = new float[(visibleItems.size() - 1) * 4];
        for (int i = 0, q = visibleItems.size() - 1; i < q; i++)
        {
            VisibleItem prev = visibleItems.get(i);
            VisibleItem next = visibleItems.get(i + 1);
            ValueSample prevValue = (ValueSample)prev.item;
            ValueSample nextValue = (ValueSample)next.item;

            vertices[i * 4 + 0] = xform.toPixelX(prev.index + firstIndex);
            vertices[i * 4 + 1] = xform.toPixelY(prevValue.value);
            vertices[i * 4 + 2] = xform.toPixelX(next.index + firstIndex);
            vertices[i * 4 + 3] = xform.toPixelY(nextValue.value);
        }

        int alpha = paint.getAlpha();
        // The alpha is scaled by the series alpha for this call and restored afterwards, so the
        // configured alpha is not compounded.
        paint.setAlpha((int)(alpha * this.alpha));
        canvas.drawLines(vertices, paint);
        paint.setAlpha(alpha);
        return vertices;
    }

    private float[] drawPoint(Canvas canvas, List<VisibleItem> visibleItems, ChartScale xform)
    {
        VisibleItem item = visibleItems.get(0);
        ValueSample value = (ValueSample)item.item;
        float point[] = new float[] { xform.toPixelX(item.index + firstIndex), xform.toPixelY(value.value) };

        int alpha = paint.getAlpha();
        paint.setAlpha((int)(alpha * this.alpha));
        canvas.drawPoints(point, paint);
        paint.setAlpha(alpha);
        return point;
    }

    /**
     * Arguments come upper index first; a strict comparison keeps the earliest of equal maxima,
     * and null is returned when every sample is empty or begin exceeds end.
     */
    private ValueSample findMaxSample(int end, int begin)
    {
        ValueSample item = null;
        for (int index = begin; index <= end; index++)
        {
            ValueSample temp = (ValueSample)items.get(index);
            if (!temp.isEmpty() && (item == null || item.value < temp.value))
                item = temp;
        }
        return item;
    }

    /**
     * Mirror of findMaxSample: the earliest smallest non-empty sample wins, or null if there is
     * none.
     */
    private ValueSample findMinSample(int end, int begin)
    {
        ValueSample item = null;
        for (int index = begin; index <= end; index++)
        {
            ValueSample temp = (ValueSample)items.get(index);
            if (!temp.isEmpty() && (item == null || item.value > temp.value))
                item = temp;
        }
        return item;
    }
}
