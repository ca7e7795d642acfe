/*
 * Draws two lines from the low and high values of RangeSample items and fills the area between
 * them, using one paint where low is at or above high and another where it is below. draw asks
 * getVisibleItems for the non-empty items in view, fills vertex arrays through setLineVertices,
 * then builds fill polygons with buildFillSegments and closeFillSegment and paints them with
 * drawFill before stroking the lines on top. The offset field shifts the whole series along x: it
 * is added to the domain bounds and the transform, and subtracted again in the value-range
 * queries. Every paint has its alpha scaled by the series alpha only for the duration of one draw
 * call.
 */
package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import chart.ChartScale;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DualLineSeries extends ItemSeries
{
    /**
     * One closed fill polygon, plus whether the lines were low-at-or-above-high over its stretch,
     * which picks aboveFillPaint or belowFillPaint.
     */
    private class Segment
    {
        public Path path;
        public boolean above;
    };

    private Paint aboveFillPaint, belowFillPaint;
    private Paint line1Paint, line2Paint;

    /**
     * Number of x positions the series is shifted right; zero until setOffset is called.
     */
    private int offset;

    public DualLineSeries(String seriesKey)
    {
        super(seriesKey);
        initPaints();
    }

    /**
     * No state derived from the items is kept, so insertions need no handling here.
     */
    @Override
    protected void onItemsChanged(int addedItemStartIndex, int addedItemCount)
    {
    }

    @Override
    protected List<VisibleItem> getVisibleItems(double xLower, double xUpper)
    {
        // The range array is read with its upper index first and its lower index second, the same
        // order maxValue and minValue take.
        int[] range = findDrawableRange(xLower, xUpper);
        if (range == null || items.size() == 0)
            return new ArrayList<VisibleItem>();

        // The lower bound is pulled back by offset and clamped at zero so items shifted into view
        // from the left are kept; with lower 10 and offset 3, scanning starts at 7.
        int begin = Math.max(0, range[1] - offset);
        int end = range[0];

        // This local list shadows the field, so the loop reads the stored items through
        // this.items; empty items are skipped but keep their original index, so lines bridge the
        // gap.
        List<VisibleItem> items = new ArrayList<VisibleItem>();
        for (int i = begin; i <= end; i++)
        {
            DataItem item = this.items.get(i);
            if (!item.isEmpty())
                items.add(new VisibleItem(item, i));
        }
        return items;
    }

    protected ChartScale createTransform(RectF clientRect, double xLower, double xUpper, double yLower, double yUpper)
    {
        // The x offset makes item index i land at pixel position i + offset.
        ChartScale transform = new ChartScale(clientRect, xLower, xUpper, yLower, yUpper);
        transform.setOffsetX(offset);
        return transform;
    }

    public void setRangeData(Date startDate, List<RangeSample> items)
    {
        insertItems(startDate, items);
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setLine1Color(int color)
    {
        line1Paint.setColor(color);
    }

    public void setLine1StrokeWidth(float strokeWidth)
    {
        line1Paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas, RectF clientRect, double xLower, double xUpper, double yLower, double yUpper)
    {
        if (!isDrawable(canvas, clientRect, xLower, xUpper, yLower, yUpper))
            return;

        List<VisibleItem> visibleItems = getVisibleItems(xLower, xUpper);
        if (visibleItems.size() == 0)
            return;

        // Four floats per neighbouring pair: five visible items give 16 floats, and a single item
        // gives empty arrays, so no line is stroked.
        float[] line1Vertices = new float[(visibleItems.size() - 1) * 4];
        float[] line2Vertices = new float[(visibleItems.size() - 1) * 4];
        ChartScale xform = createTransform(clientRect, xLower, xUpper, yLower, yUpper);
        {
            for (int i = 0, q = visibleItems.size() - 1; i < q; i++)
            {
                VisibleItem prev = visibleItems.get(i);
                VisibleItem next = visibleItems.get(i + 1);
                RangeSample prevValue = (RangeSample)prev.item;
                RangeSample nextValue = (RangeSample)next.item;

                setLineVertices(xform, line1Vertices, i, prev.index + firstIndex, next.index + firstIndex, prevValue.low, nextValue.low);
                setLineVertices(xform, line2Vertices, i, prev.index + firstIndex, next.index + firstIndex, prevValue.high, nextValue.high);
            }
        }

        canvas.save();
        canvas.clipRect(clientRect);
        {
            // The fill segments use item indices, so the first index is folded into the x offset
            xform.setOffsetX(xform.getOffsetX() + firstIndex);
            // The vertices were computed before this change, so firstIndex is not counted twice;
            // only the fill polygons use the adjusted transform and raw item indices.
            List<Segment> segments = buildFillSegments(visibleItems, xform);
            // The fill is painted first so both lines are stroked over it.
            drawFill(canvas, clientRect, line1Vertices, segments);

            // The paint alpha is scaled by the series alpha and then restored, so repeated draws
            // do not compound it; 200 at a series alpha of 0.5 draws at 100.
            int alpha = line1Paint.getAlpha();
            line1Paint.setAlpha((int)(alpha * this.alpha));
            canvas.drawLines(line1Vertices, line1Paint);
            line1Paint.setAlpha(alpha);

            int alpha1 = line2Paint.getAlpha();
            line2Paint.setAlpha((int)(alpha1 * this.alpha));
            canvas.drawLines(line2Vertices, line2Paint);
            line2Paint.setAlpha(alpha1);
        }
        canvas.restore();
    }

    public void setAboveFillColor(int color)
    {
        aboveFillPaint.setColor(color);
    }

    public void setLine2Color(int color)
    {
        line2Paint.setColor(color);
    }

    public void setLine2StrokeWidth(float strokeWidth)
    {
        line2Paint.setStrokeWidth(strokeWidth);
    }

    public void setBelowFillColor(int color)
    {
        belowFillPaint.setColor(color);
    }

    @Override
    public double getUpperDomainBound()
    {
        // With firstIndex 10, offset 2 and five items, the last x position is 16.
        return firstIndex + offset + items.size() - 1;
    }

    @Override
    public double getMaxValueInRange(double xLower, double xUpper)
    {
        // Shifting x back by offset and firstIndex turns chart positions into item indices: 15
        // with offset 2 and firstIndex 10 becomes 3.
        xLower = xLower - offset - firstIndex;
        xUpper = xUpper - offset - firstIndex;
        int[] range = toIndexRange(xLower, xUpper);
        return maxValue(range[0], range[1]);
    }

    @Override
    public double getMaxValue()
    {
        int[] range = getVisibleIndexRange();
        // An empty view yields negative infinity, so it never raises a combined maximum.
        if (range == null)
            return Double.NEGATIVE_INFINITY;
        else
            return maxValue(range[0], range[1]);
    }

    @Override
    public double getFirstIndex()
    {
        return firstIndex + offset;
    }

    @Override
    public double getMinValueInRange(double xLower, double xUpper)
    {
        xLower = xLower - offset - firstIndex;
        xUpper = xUpper - offset - firstIndex;
        int[] range = toIndexRange(xLower, xUpper);
        return minValue(range[0], range[1]);
    }

    @Override
    public double getMinValue()
    {
        int[] range = getVisibleIndexRange();
        // An empty view yields positive infinity, so it never lowers a combined minimum.
        if (range == null)
            return Double.POSITIVE_INFINITY;
        else
            return minValue(range[0], range[1]);
    }

    // Builds the filled areas between the two lines, starting a new segment wherever the lines cross
    private List<Segment> buildFillSegments(List<VisibleItem> visibleItems, ChartScale xform)
    {
        List<Segment> segments = new ArrayList<Segment>();
        if (visibleItems.size() == 0)
            return segments;

        VisibleItem firstVisibleItem = visibleItems.get(0);
        RangeSample firstItem = (RangeSample)firstVisibleItem.item;

        // Item index where the current segment starts; closeFillSegment walks the high line back
        // to it.
        int lastItemSegmentIndex = firstVisibleItem.index;

        Segment segment = new Segment();
        segment.path = new Path();
        // x values here are raw item indices, because draw folded firstIndex into the transform
        // offset. Each segment traces the low line forward and then the high line backward.
        segment.path.moveTo(xform.toPixelX(firstVisibleItem.index), xform.toPixelY(firstItem.low));
        boolean firstIteration = true;

        for (int i = 1; i < visibleItems.size(); i++)
        {
            VisibleItem prevItem = visibleItems.get(i - 1);
            VisibleItem currItem = visibleItems.get(i);
            RangeSample prev = (RangeSample)prevItem.item;
            RangeSample curr = (RangeSample)currItem.item;

            int xCurr = currItem.index;
            int xPrev = prevItem.index;

            // Low at or above high counts as above, so a change between neighbours means the lines
            // cross between them.
            boolean prevAbove = prev.low >= prev.high;
            boolean currAbove = curr.low >= curr.high;

            if (prevAbove != currAbove)
            {
                double[] intersectionPoint = computeCrossing(xCurr, xPrev, prev, curr);
                double xIntersectionPoint = intersectionPoint[0];
                double yIntersectionPoint = intersectionPoint[1];
                // Only the first segment may begin on a point where the lines touch, so only it
                // has its orientation worked out again by scanning; later segments take prevAbove
                // as it stands.
                closeFillSegment(visibleItems, segments, segment, firstIteration, lastItemSegmentIndex, prevAbove, xIntersectionPoint, yIntersectionPoint, xform);

                segment = new Segment();
                segment.path = new Path();
                segment.path.moveTo(xform.toPixelX(xIntersectionPoint), xform.toPixelY(yIntersectionPoint));
                // The new segment begins at the crossing, so its first item is the current one.
                lastItemSegmentIndex = xCurr;
                firstIteration = false;
            }
            segment.path.lineTo(xform.toPixelX(xCurr), xform.toPixelY(curr.low));

            if (i == visibleItems.size() - 1)
            {
                // The last segment is closed at the current item's high value, joining the low
                // line to the high line at the right edge.
                closeFillSegment(visibleItems, segments, segment, firstIteration, lastItemSegmentIndex, currAbove, xCurr, curr.high, xform);
            }
        }
        return segments;
    }

    // Intersection of the low line and the high line between two neighbouring items
    private double[] computeCrossing(int xCurr, int xPrev, RangeSample prev, RangeSample curr)
    {
        double xp = xPrev;
        double xc = xCurr;
        double yp1 = prev.low;
        double yc1 = curr.low;
        double yp2 = prev.high;
        double yc2 = curr.high;
        // Solves for where the two straight lines meet. With xp 0, xc 1, low going 0 to 2 and high
        // going 1 to 0, x = 1/3 and y = 2/3. The denominator is nonzero because the low-minus-high
        // difference changes sign between the two items.
        double intersectionPointX = -((xc * yp1 - xp * yc1) - (xc * yp2 - xp * yc2)) / ((yc1 - yp1) - (yc2 - yp2));
        // y is read off the low line at the intersection x; xc differs from xp because visible
        // items have increasing indices.
        double intersectionPointY = (yc1 - yp1) / (xc - xp) * intersectionPointX + (xc * yp1 - xp * yc1) / (xc - xp);
        return new double[] { intersectionPointX, intersectionPointY };
    }

    private void closeFillSegment(List<VisibleItem> visibleItems, List<Segment> segments, Segment segment, boolean firstIteration, int lastItemSegmentIndex, boolean isAbove, double x, double y, ChartScale xform)
    {
        segment.path.lineTo(xform.toPixelX(x), xform.toPixelY(y));
        // For the first segment, isAboveBefore scans back from the closing point to the segment
        // start for an item with low strictly above high.
        segment.above = firstIteration ? isAboveBefore((int)Math.floor(x), lastItemSegmentIndex) : isAbove;

        int endIndex = 0;
        int startIndex = 0;
        for (int j = 0; j < visibleItems.size(); j++)
        {
            // The closing x is floored and moved back to the nearest non-empty item, so a crossing
            // at 3.4 ends the walk at item 3 or before it; endIndex stays 0 if no visible item
            // matches.
            if (lastValidIndex((int)Math.floor(x)) == visibleItems.get(j).index)
            {
                endIndex = j;
            }
        }
        for (int j = 0; j < visibleItems.size(); j++)
        {
            if (lastItemSegmentIndex == visibleItems.get(j).index)
            {
                startIndex = j;
            }
        }

        // Walk back along the high line to close the polygon
        for (int j = endIndex; j >= startIndex; j--)
        {
            VisibleItem xp = visibleItems.get(j);
            RangeSample pp = (RangeSample)xp.item;
            // Adding high-line points from the end back to the segment start, then closing the
            // path, turns the forward low line into a polygon.
            segment.path.lineTo(xform.toPixelX(xp.index), xform.toPixelY(pp.high));
        }
        segment.path.close();
        segments.add(segment);
    }

    private void drawFill(Canvas canvas, RectF clientRect, float[] line1Vertices, List<Segment> segments)
    {
        // The fill is clipped to start at the first line vertex so it does not extend left of the
        // drawn lines; with no vertices the value is negative infinity and no extra clip is made.
        float x = line1Vertices.length > 0 ? line1Vertices[0] : Float.NEGATIVE_INFINITY;
        if (x > clientRect.left)
        {
            canvas.save();
            canvas.clipRect(x, clientRect.top, clientRect.right, clientRect.bottom);
        }

        for (Segment segment : segments)
        {
            Paint paint = segment.above ? aboveFillPaint : belowFillPaint;
            int alpha = paint.getAlpha();
            paint.setAlpha((int)(alpha * this.alpha));
            canvas.drawPath(segment.path, paint);
            paint.setAlpha(alpha);
        }

        // The same test as above keeps the save and the restore paired.
        if (x > clientRect.left)
        {
            canvas.restore();
        }
    }

    private void initPaints()
    {
        line1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        line2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        aboveFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        belowFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        offset = 0;
    }

    private void setLineVertices(ChartScale xform, float[] vertices, int index, double xPrev, double xCurr, double yPrev, double yCurr)
    {
        vertices[index * 4 + 0] = xform.toPixelX(xPrev);
        vertices[index * 4 + 1] = xform.toPixelY(yPrev);
        vertices[index * 4 + 2] = xform.toPixelX(xCurr);
        vertices[index * 4 + 3] = xform.toPixelY(yCurr);
    }

    private int lastValidIndex(int end)
    {
        int begin = 0;

        int index = end;
        // Scans back from end for a non-empty item and returns -1 when none is found.
        while(index >= begin)
        {
            RangeSample item = (RangeSample)items.get(index);
            if (!item.isEmpty())
                return index;
            index--;
        }
        return index;
    }

    private boolean isAboveBefore(int end, int begin)
    {
        if (items.size() == 0)
            throw new IllegalStateException("Dataset is empty.");

        int index = end;
        while(index >= begin)
        {
            RangeSample item = (RangeSample)items.get(index);
            // Strict inequality means items where the lines touch do not count as above; the
            // method returns false if no such item lies in begin..end.
            if (!item.isEmpty() && item.low != item.high && item.low >= item.high)
                return true;
            index--;
        }
        return false;
    }

    /**
     * Arguments come upper index first; both low and high are considered, empty items are skipped,
     * and an empty or reversed range gives negative infinity.
     */
    private double maxValue(int end, int begin)
    {
        double max = Double.NEGATIVE_INFINITY;
        for (int index = begin; index <= end; index++)
        {
            RangeSample item = (RangeSample)this.items.get(index);
            if (!item.isEmpty())
            {
                double value = Math.max(item.low, item.high);
                if (max < value)
                    max = value;
            }
        }
        return max;
    }

    /**
     * Mirror of maxValue: the smaller of low and high wins, and an empty or reversed range gives
     * positive infinity.
     */
    private double minValue(int end, int begin)
    {
        double min = Double.POSITIVE_INFINITY;
        for (int index = begin; index <= end; index++)
        {
            RangeSample item = (RangeSample)this.items.get(index);
            if (!item.isEmpty())
            {
                double value = Math.min(item.low, item.high);
                if (min > value)
                    min = value;
            }
        }
        return min;
    }
}
