/*
 * Keeps a date-ordered list of DateSample items for a chart series, together with the bar interval
 * and a selected item, and tells registered listeners when the data changes. Subclasses fill the
 * list and supply index lookup by date. This class supplies first and last non-empty lookups,
 * range checks and index clamping. Change notices go out as a TimeDatasetHolder for whole-set
 * changes or as a TimeDatasetSeries for one added index. Both kinds are held back between
 * beginUpdate and endUpdate, and endUpdate then sends a single whole-set notice.
 */
package simplex.macaron.chart.data;

import app.chart.series.ChartSeries;
import app.chart.series.DateSample;

import java.util.ArrayList;
import java.util.Date;

import plot.data.ChangeListener;
import plot.data.TimeDatasetHolder;
import plot.data.TimeDatasetSeries;

public abstract class AbstractTimeDataset extends ChartSeries {

    /**
     * Bar interval of the samples; TICK also makes CandlestickDataset switch to its line renderer.
     */
    public static enum Interval {
        TICK,
        MINUTE,
        FIVE_MINUTES,
        FIFTEEN_MINUTES,
        THIRTY_MINUTES,
        HOUR,
        FOUR_HOUR,
        EIGHT_HOUR,
        DAY,
        WEEK,
        MONTH
    }

    /**
     * Starts at DAY; setInterval replaces it and empties the list whenever the value actually
     * changes.
     */
    protected Interval interval = Interval.DAY;
    protected DateSample selectedItem;
    /**
     * Subclasses keep this in ascending date order because their binary searches rely on it. It
     * may contain empty samples, which the first and last lookups skip.
     */
    protected ArrayList<DateSample> items = new ArrayList<DateSample>();

    public AbstractTimeDataset(String name) {
        super(name);
    }

    /** True between beginUpdate and endUpdate: change notices wait for endUpdate. */
    private boolean updating;

    /**
     * Calls do not nest: a single endUpdate ends the batch however many beginUpdate calls came
     * before it.
     */
    public void beginUpdate() {
        updating = true;
    }

    /** Ends a batch of changes and tells the listeners once. */
    public void endUpdate() {
        // The flag must be cleared first, or the check in fireDatasetChanged would swallow the
        // notice below.
        updating = false;
        fireDatasetChanged();
    }

    /**
     * Sends a whole-set notice built around this dataset, unless a batch is open.
     */
    protected void fireDatasetChanged() {
        if (updating) {
            return;
        }
        TimeDatasetHolder holder = new TimeDatasetHolder(this);
        notifyListeners(holder);
    }

    public void clearItems() {
        items.clear();
        fireDatasetChanged();
    }

    /**
     * Rejects null bounds, and an upper bound earlier than lower, with IllegalArgumentException;
     * equal dates pass.
     */
    protected void checkRange(Date upper, Date lower)  {
        if (upper == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'upper'");
        }

        if (lower == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'lower'");
        }

        if (upper.before(lower)) {
            throw new IllegalArgumentException("'upper < lower' is not permitted.");
        }
    }

    public abstract DateSample getItemAt(int index);

    /**
     * 最初のアイテムを返します。
     */
    public DateSample getFirstItem() {
        return findFirstItem(false);
    }

    /**
     * 最初のアイテムを返します。
     *
     * @param allowEmpty trueの場合は空要素であっても先頭のアイテムを返し、falseの場合は空要素をスキップします
     */
    public DateSample findFirstItem(boolean allowEmpty) {
        // Returns null for an empty list. When empties are skipped, it also returns null if every
        // item is empty. With allowEmpty the head is returned even if it is empty.
        if (items.size() == 0) return null;

        if (allowEmpty) {
            return items.get(0);
        }

        // 描画されない部分はスキップ
        for (DateSample item : items) {
            if (!item.isEmpty()) {
                return item;
            }
        }
        return null;
    }

    /**
     * インターバルを返します。
     */
    public Interval getInterval() {
        return interval;
    }

    /**
     * 最後のアイテムを返します。
     */
    public DateSample getLastItem() {
        return findLastItem(false);
    }

    /**
     * 最後のアイテムを返します。
     *
     * @param allowEmpty trueの場合は空要素であっても末尾のアイテムを返し、falseの場合は空要素をスキップします
     */
    public DateSample findLastItem(boolean allowEmpty) {
        int size = items.size();
        if (size == 0) return null;

        DateSample item = items.get(size - 1);
        if (allowEmpty) {
            return item;
        }

        // Example: with three items where the last two are empty, the search starts at index 2,
        // steps to 1 and then 0, and returns item 0 if it is non-empty; if it is empty too, the
        // loop stops at index 0 and null is returned.
        size--;
        while (item.isEmpty() && size > 0) {
            // 描画されない部分はスキップ
            item = items.get(--size);
        }

        if (item.isEmpty()) return null;

        return item;
    }

    public DateSample getSelectedItem() {
        return selectedItem;
    }

    /**
     * startとendの間に含まれるインデックスを返します。
     * 返される範囲はアイテムの個数に制限されます。
     */
    protected int[] toIndexRange(double start, double end) {
        // Clamps start to at most the last index and end to at least 0, then rounds each. For
        // example, with 10 items, start 3.6 and end 7.2 give {4, 7}, and start 15 with end -2 give
        // {9, 0}.
        double start_ind = Math.min(start, items.size() - 1);
        double end_ind = Math.max(end, 0);
        return new int[]{(int)Math.round(start_ind), (int)Math.round(end_ind)};
    }

    /**
     * 引数で指定された日付の、アイテム配列上のインデックスを返します。
     * まだADDされていない事を表す場合は、負の数を返す場合があります。
     */
    public abstract int indexOfDate(Date date);

    /**
     * 引数で指定された日付の、アイテム配列上のインデックスを返します。
     * まだADDされていない事を表す場合は、負の数を返す場合があります。
     */
    public abstract int indexOfDateWithMode(Date date, IndexOfMode mode);

    /**
     * インターバルを設定します。
     */
    public void setInterval(Interval interval) {
        // A null interval throws; passing the current interval leaves the items and listeners
        // untouched.
        if (interval == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'interval'");
        }

        // 前と同じインターバルの設定は無視する
        if (!interval.equals(this.interval)) {
            // Changing the interval empties the item list through clearItems, which notifies the
            // listeners. The call below then sends a second notice, and inside a batch both wait
            // for endUpdate.
            this.interval = interval;

            // 新たにインターバルを設定し直したらアイテムを全消去
            clearItems();

            fireDatasetChanged();
        }
    }

    public void setSelectedItem(DateSample item) {
        this.selectedItem = item;
    }

    /**
     * Sends a single-index notice for an item added at index, unless a batch is open; endUpdate
     * later sends only a whole-set notice, not the held item notices.
     */
    protected void fireItemAdded(int index) {
        if (updating) {
            return;
        }
        notifyListeners(new TimeDatasetSeries(this, index));
    }

    /**
     * Pairs a lookup mode with whether a position outside the item list may still be turned into
     * an index. Of the preset constants, only NEAREST allows out-of-range positions.
     */
    public static class IndexOfMode {

        public static final IndexOfMode EXACT = IndexOfMode.of(IndexOfMode.Mode.EXACT, false);
        public static final IndexOfMode NEAREST = IndexOfMode.of(IndexOfMode.Mode.ROUND_NEAR, true);
        public static final IndexOfMode BACKWARD = IndexOfMode.of(IndexOfMode.Mode.ROUND_BACKWARD, false);
        public static final IndexOfMode FORWARD = IndexOfMode.of(IndexOfMode.Mode.ROUND_FORWARD, false);
        public final Mode mode;
        /** 範囲外の位置でもインデックスを試算する */
        public final boolean allowOutOfRange;

        public static IndexOfMode of(Mode mode, boolean allowOutOfRange) {
            return new IndexOfMode(mode, allowOutOfRange);
        }

        private IndexOfMode(Mode mode, boolean allowOutOfRange) {
            this.mode = mode;
            this.allowOutOfRange = allowOutOfRange;
        }

        public enum Mode {
            /** 完全なマッチのみ */
            EXACT,
            /** 近似値 */
            ROUND_NEAR,
            /** 位置が指定日付を超える時、それより小さい直近の値 */
            ROUND_BACKWARD,
            /** 位置が指定日付を超える時、それより大きい直近の値 */
            ROUND_FORWARD
        }
    }

    @Override
    public void addListener(ChangeListener listener) {
        super.addListener(listener);
        // A newly added listener gets the current state at once, even while a batch is open.
        listener.onDatasetChanged(new TimeDatasetHolder(this));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
