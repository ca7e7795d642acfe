/*
 * Holds OHLC samples for a candlestick series, draws them with one of three renderers and reports
 * value bounds for axis scaling. addOrReplaceItem inserts or replaces items in date order. Range
 * queries narrow the request to an index window and hand it to computeMinMax, which returns the
 * highest and lowest items as an OHLCMaxMinDataItem. The renderer type decides both which renderer
 * draw uses and whether bounds come from closes (line) or from highs and lows (box and bar).
 * Setting the TICK interval switches to the line renderer.
 */
package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.chart.series.OhlcItem;
import app.chart.series.SeriesRenderer;

import chart.ChartScale;

import renderer.BarRenderer;
import renderer.BoxRenderer;
import renderer.LineRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.renderer.RendererType;

public final class CandlestickDataset extends TimeSeriesDataset{

    /**
     * Also decides, through toMaxMinType, what the bound queries measure.
     */
    private RendererType rendererType = RendererType.BOX_RENDERER;

    private BoxRenderer boxRenderer = new BoxRenderer();
    private LineRenderer lineRenderer = new LineRenderer();
    private BarRenderer barRenderer = new BarRenderer();

    public CandlestickDataset() {
        super("CANDLESTICK");
    }

    /**
     * Takes end before start, both inclusive, and end must be a valid index. It returns a pair
     * with null items when start is past the list, when start exceeds end, or when every item in
     * between is empty. The first non-empty item seeds both max and min, and later items replace
     * them only on a strict improvement, so ties keep the earlier item. Example with CLOSE over
     * closes 5, empty, 7, 3 at indices 0 to 3: index 0 seeds both, index 1 is skipped, max becomes
     * index 2 and min becomes index 3.
     */
    private OHLCMaxMinDataItem computeMinMax(OHLCMaxMinDataItem.MaxMinType type, int end, int start) {
        OhlcItem maxItem = null;
        OhlcItem minItem = null;

        if (start >= items.size()) {
            return new OHLCMaxMinDataItem(type, null, null);
        }

        if (start > end) {
            return new OHLCMaxMinDataItem(type, null, null);
        }

        // 最小値、最大値がnullでない最初のitemを探します。
        int seq = start;
        for (; seq <= end; seq++) {
            OhlcItem item = (OhlcItem)items.get(seq);
            if (!item.isEmpty()) {
                minItem = item;
                maxItem = minItem;
                break;
            }
        }

        if (seq > end) {
            // startとendの間に非nullがありませんでした。
            return new OHLCMaxMinDataItem(type, null, null);
        }

        // The scan restarts from start+1 rather than from the seed. Empties are skipped and the
        // seed compares equal to itself, so the result is unchanged.
        if (type == OHLCMaxMinDataItem.MaxMinType.CLOSE) {
            while (++start <= end) {
                OhlcItem data = (OhlcItem)items.get(start);
                if (!data.isEmpty()) {
                    if (data.close > maxItem.close) {
                        maxItem = data;
                    }

                    if (data.close < minItem.close) {
                        minItem = data;
                    }
                }
            }
        } else if (type == OHLCMaxMinDataItem.MaxMinType.HIGH_LOW) {
            while (++start <= end) {
                OhlcItem data = (OhlcItem)items.get(start);
                if (!data.isEmpty()) {
                    if (data.high > maxItem.high) {
                        maxItem = data;
                    }

                    if (data.low < minItem.low) {
                        minItem = data;
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("unknown MaxMinType=" + type.name());
        }

        return new OHLCMaxMinDataItem(type, maxItem, minItem);
    }

    /**
     * Only the line renderer measures closes; box and bar both measure highs and lows.
     */
    private static OHLCMaxMinDataItem.MaxMinType toMaxMinType(RendererType type) {
        return type == RendererType.LINE_RENDERER ? OHLCMaxMinDataItem.MaxMinType.CLOSE : OHLCMaxMinDataItem.MaxMinType.HIGH_LOW;
    }

    /**
     * A candle whose open equals its close counts as rising.
     */
    private boolean isRising(OhlcItem item) {
        return item.open <= item.close;
    }

    @Override
    public void hide() {
        // Only a visible series is hidden and notifies, so hiding twice sends one notice.
        if (visible) {
            super.hide();
            fireDatasetChanged();
        }
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // A hidden series sends a second whole-set notice after the one super.clearItems already
        // sent.
        if (!visible) {
            fireDatasetChanged();
        }
    }

    /**
     * インターバルを設定します。
     */
    @Override
    public void setInterval(AbstractTimeDataset.Interval interval) {
        super.setInterval(interval);
        // TICK forces the line renderer even when the interval did not change; other intervals
        // leave the renderer type as it is.
        if (AbstractTimeDataset.Interval.TICK == interval) {
            useLineRenderer(true);
        }
    }

    @Override
    public OhlcItem getItemAt(int index) {
        // Out-of-range indices give null rather than throwing; stored items are cast to OhlcItem,
        // so the list must hold only OhlcItem.
        if (index >= items.size() || index < 0) return null;
        else return (OhlcItem)items.get(index);
    }

    public BarRenderer getBarRenderer() {
        return barRenderer;
    }

    public BoxRenderer getBoxRenderer() {
        return boxRenderer;
    }

    public LineRenderer getLineRenderer() {
        return lineRenderer;
    }

    /** The candle (box) style, held by the box renderer. */
    public BoxRenderer getCandleStyle() {
        return boxRenderer;
    }

    /** The close-line style, held by the line renderer. */
    public LineRenderer getLineStyle() {
        return lineRenderer;
    }

    /** The OHLC bar style, held by the bar renderer. */
    public BarRenderer getBarStyle() {
        return barRenderer;
    }

    /**
     * 指定された範囲の中で、最大値と最小値のペアを返します。<br/>
     * ラインの場合は終値の最大値と最小値のペアを、それ以外の場合はhighとlowの最大値と最小値のペアを返します。
     *
     * @param upper 検索範囲の上限値
     * @param lower 検索範囲の下限値
     * @return 検索結果
     * @throws IllegalArgumentException 引数がnullの場合に発生します
     */
    public OHLCMaxMinDataItem getMinMaxBetween(Date upper, Date lower) {
        // The list must not be empty: indexOfDate would return -1 and items.get would fail.
        checkRange(upper, lower);

        // indexOfDate picks the nearest item, so the code steps back one when that item lies after
        // upper and forward one when it lies before lower. Example with items at 10:00, 11:00 and
        // 12:00: upper 11:40 picks 12:00 and becomes index 1, and lower 10:20 picks 10:00 and
        // becomes index 1, giving the window 1 to 1.
        int end = indexOfDate(upper);
        if (upper.before(items.get(end).date) && end > 0) {
            end--;
        }

        int start = indexOfDate(lower);
        if (lower.after(items.get(start).date) && start < items.size() - 1) {
            start++;
        }

        return computeMinMax(toMaxMinType(rendererType), end, start);
    }

    @Override
    public void draw(
            Canvas canvas,
            RectF dataarea,
            double first,
            double last,
            double ymin,
            double ymax) {
        // Nothing is drawn unless isDrawable passes and at least one item exists.
        if (!isDrawable(canvas, dataarea, first, last, ymin, ymax)) return;
        if (items.size() == 0) return;

        // Clipping keeps candles that straddle the edges inside dataarea, and the restore at the
        // end undoes both the clip and the save.
        canvas.save();
        canvas.clipRect(dataarea);

        int end_ind = items.size() - 1;

        // カウントは0から始まるので、配列のインデクスに合わせる
        int start = Math.min(end_ind, (int)Math.max(0, first));
        int end = Math.min(end_ind, (int)Math.max(0, last));

        // The scale is built from the unclamped first and last, not from the clamped indices.
        ChartScale scale = new ChartScale(dataarea, first, last, ymin, ymax);

        SeriesRenderer r;
        switch (rendererType) {
        case LINE_RENDERER:
            r = lineRenderer;
            break;
        case BAR_RENDERER:
            r = barRenderer;
            break;
        case BOX_RENDERER:
        // Any other renderer type falls back to the box renderer.
        default:
            r = boxRenderer;
            break;
        }
        // The renderer gets the whole list together with the index window start to end.
        r.draw(canvas, scale, this, items, start, end);

        canvas.restore();
    }

    public RendererType getRendererType() {
        return rendererType;
    }

    /**
     * lowerとupperの間に含まれる空でないindexを、上昇ローソクはslot0、下落はslot1に振り分け、すべてをslot2に入れます。
     */
    @SuppressWarnings("unchecked")
    public List<Integer>[] partitionIndices(Date upper, Date lower) {
        // Slot 0 holds rising candles, slot 1 falling ones and slot 2 every non-empty index, each
        // in ascending order.
        List<Integer>[] lists = (List<Integer>[])new List[] {
                new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>()
        };

        int end = items.size() - 1;
        // Only the last maxItemCount items are searched. With no items both searches are skipped,
        // eq_end ends at -1 and all three lists come back empty.
        int start = Math.max(0, items.size() - maxItemCount);

        // lowerの位置を二分探索
        int high = end;
        int low = start;
        int eq_start = low;

        while (high >= low) {
            // The midpoint is taken through a float product and truncated; a match stops the
            // search with eq_start on it.
            eq_start = (int)((high + low) * 0.5f);

            // The test compares times, so an equal time held in another Date object also matches.
            // When the loop ends without a match, eq_start is the last midpoint probed.
            if (items.get(eq_start).date.getTime() == lower.getTime()) {
                break;
            } else if (items.get(eq_start).date.getTime() > lower.getTime())
                high = eq_start - 1;
            else
                low = eq_start + 1;
        }

        // upperの位置を二分探索
        int eq_end = end;

        // This search reuses start and end, so the window bounds are lost after it.
        while (end >= start) {
            eq_end = (int)((end + start) * 0.5f);

            if (items.get(eq_end).date.getTime() == upper.getTime()) {
                break;
            } else if (items.get(eq_end).date.getTime() > upper.getTime())
                end = eq_end - 1;
            else
                start = eq_end + 1;
        }
        // Without a match, the loop ends with end one below the insertion point, so eq_end becomes
        // the last item before upper. Example with times 1, 2, 3, 4 and upper 2.5: the search
        // probes index 1, then index 2, ends with end 1, and eq_end is 1.
        if (end < start) eq_end = end;

        for (int i = eq_start; i <= eq_end; i++) {
            OhlcItem item = (OhlcItem)items.get(i);
            // Empty samples are left out of all three lists.
            if (item.isEmpty()) continue;

            if (isRising(item)) {
                lists[0].add(i);
            } else {
                lists[1].add(i);
            }
            lists[2].add(i);
        }

        return lists;
    }

    /**
     * 引数で指定されたアイテムを追加または更新する。
     * 既に同じ日付のアイテムが存在する場合は更新する
     *
     * @param item 追加なり更新なりするアイテム
     */
    public void addOrReplaceItem(OhlcItem item) {
        if (item == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'item'");
        }

        // binarySearch uses DateSample's natural ordering, so the list must already be sorted by
        // it. A match is replaced in place; otherwise the insertion point is decoded, so -3 means
        // index 2.
        int indx = Collections.binarySearch(items, item);
        if (indx >= 0) {
            // 同じ日付のアイテムがあった場合
            items.set(indx, item);
        } else {
            // 見つからなかった場合
            indx = -(indx + 1);
            items.add(indx, item);
        }

        // 非表示中はここで追加を通知する
        if (!visible) {
            fireItemAdded(indx);
        }
    }

    /**
     * 描画スタイルをラインに設定します。
     * ラインの場合、ドメイン軸範囲の最大値、最小値は終値の最大値、最小値に変わります。
     */
    public void useLineRenderer(boolean use) {
        // false selects the box renderer, not the bar renderer; the bar renderer is chosen only
        // through setRendererType.
        rendererType = use ? RendererType.LINE_RENDERER : RendererType.BOX_RENDERER;
    }

    public void setRendererType(RendererType type) {
        this.rendererType = type;
    }

    @Override
    public double getUpperDomainBound() {
        // An empty list gives -1.
        return items.size() - 1;
    }

    @Override
    public double getMaxValueInRange(double first, double last) {
        // The maximum is read through getStartValue. When no non-empty item falls in the window,
        // the value comes from DateRange.
        int[] range = toIndexRange(first, last);
        OHLCMaxMinDataItem minmax = computeMinMax(toMaxMinType(rendererType), range[0], range[1]);
        return minmax.getStartValue();
    }

    @Override
    public double getMaxValue() {
        // An empty list reports negative infinity, the identity for a maximum.
        if (items.size() == 0) return Double.NEGATIVE_INFINITY;

        int end = items.size() - 1;
        // Only the last maxItemCount items count. Example: 100 items with maxItemCount 30 give end
        // 99 and start 70, a 30-item window.
        int start = Math.max(end - (maxItemCount - 1), 0);
        OHLCMaxMinDataItem minmax = computeMinMax(toMaxMinType(rendererType), end, start);
        return minmax.getStartValue();
    }

    @Override
    public double getFirstIndex() {
        return 0;
    }

    @Override
    public double getMinValueInRange(double first, double last) {
        // Uses the same window as getMaxValueInRange, with the minimum read through getEndValue.
        int[] range = toIndexRange(first, last);
        OHLCMaxMinDataItem minmax = computeMinMax(toMaxMinType(rendererType), range[0], range[1]);
        return minmax.getEndValue();
    }

    @Override
    public double getMinValue() {
        // An empty list reports positive infinity. Otherwise the minimum is taken over the same
        // window as getMaxValue, read as a low or a close.
        if (items.size() == 0) return Double.POSITIVE_INFINITY;

        int end = items.size() - 1;
        int start = Math.max(end - (maxItemCount - 1), 0);
        OHLCMaxMinDataItem minmax = computeMinMax(toMaxMinType(rendererType), end, start);
        return minmax.getEndValue();
    }
}
