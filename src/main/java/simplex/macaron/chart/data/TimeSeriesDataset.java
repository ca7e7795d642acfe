/*
 * Keeps a date-ordered list of DateSample items and finds indices for dates by binary search,
 * rounding a missing date to a neighbour according to an IndexOfMode. addOrUpdate keeps the order
 * by inserting at the searched position or by replacing an item with an equal key. draw does
 * nothing and the value bounds are infinite; CandlestickDataset overrides these.
 */
package simplex.macaron.chart.data;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.chart.series.DateSample;
import app.chart.series.OhlcItem;

import java.util.Collections;
import java.util.Date;

/**
 * 時系列データ({@link DateSample}の配列）を管理するクラスです。
 *
 */
public class TimeSeriesDataset extends AbstractTimeDataset {

    public TimeSeriesDataset(String name) {
        super(name);
    }

    /**
     * アイテムを配列から二分探索してインデクスを取得します。
     * まだADDされていない事を表す場合は、0未満の数を返す場合があります。
     *
     * @return 見つからなかった場合は負の数を返します。その場合、
     *         -(挿入位置) - 1で算出される位置に{@link DateSample}が挿入されるべき事を意味します。
     */
    private int findIndex(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'date'");
        }

        // Follows the same return convention as Collections.binarySearch, and an empty list gives
        // -1, insertion point 0. Example with dates 10, 20, 30 and date 25: probing index 1 (20,
        // before) moves base to 2, probing index 2 (30, after) moves height to 1, and -3 is
        // returned, meaning insertion point 2.
        int height = items.size() - 1;
        int base = 0;
        int focus_pos = 0;

        while (base <= height) {
            focus_pos = (int)((height + base) * 0.5f);
            // Any stored sample is read as a plain DateSample.
            DateSample cur = items.get(focus_pos);
            if (cur.date.equals(date)) {
                return focus_pos;
            }
            // Equal dates were returned above, so here cur is later than date. When the loop ends
            // in this branch, base equals focus_pos, which is already the insertion point.
            if (!cur.date.before(date)) {
                height = focus_pos - 1;
            } else {
                base = focus_pos + 1;
                // 終端を超える位置　(passed end)
                if (base > height) {
                    focus_pos = base;
                    break;
                }
            }
        }

        return -focus_pos - 1;
    }

    @Override
    public DateSample getItemAt(int index) {
        if (index >= items.size() || index < 0) return null;
        else return items.get(index);
    }

    @Override
    public int indexOfDate(Date date) {
        // Rounds a missing date to the closer neighbour; on an empty list the result is -1.
        return resolveIndex(date, AbstractTimeDataset.IndexOfMode.NEAREST);
    }

    @Override
    public int indexOfDateWithMode(Date date, IndexOfMode mode) {
        // EXACT returns findIndex's raw result, which is negative when the date is absent.
        if (mode.mode == IndexOfMode.Mode.EXACT) {
            return findIndex(date);
        } else {
            return resolveIndex(date, mode);
        }
    }

    protected int resolveIndex(Date date, IndexOfMode mode) {
        int index = findIndex(date);
        if (index >= 0) return index;

        int inspos = -index - 1;

        // FORWARD takes the item at the insertion point, or the last item when past the end if
        // out-of-range positions are allowed. BACKWARD takes the item before it, or index 0 before
        // the start. Otherwise control falls to the final return and the negative findIndex result
        // is returned.
        if (mode.mode == IndexOfMode.Mode.ROUND_FORWARD) {
            if (mode.allowOutOfRange || inspos < getItemCount()) {
                return Math.min(inspos, getItemCount() - 1);
            }
        } else if (mode.mode == IndexOfMode.Mode.ROUND_BACKWARD) {
            if (mode.allowOutOfRange || inspos > 0) {
                return Math.max(inspos - 1, 0);
            }
        } else if (mode.mode == IndexOfMode.Mode.ROUND_NEAR) {
            // カーソルインデクスが最終インデクス
            if (inspos == getItemCount()) return inspos - 1;

            // カーソルインデクスが最初のインデクスの場合
            if (inspos == 0) return inspos;

            // 直後と直前の絶対値比較をして、インデクス値の丸めを判定する
            Date after = getItemAt(inspos).date;
            Date before = getItemAt(inspos - 1).date;

            long a = date.getTime() - after.getTime();
            long b = date.getTime() - before.getTime();

            // Ties go to the later item. Example with items at 10:00 and 10:20 and date 10:10:
            // both gaps are ten minutes, so the index of 10:20 is returned.
            if (Math.abs(a) <= Math.abs(b)) {
                return inspos;
            } else {
                return inspos - 1;
            }
        } else {
            throw new IllegalArgumentException("unknown indexOfMode. : " + mode.mode);
        }

        return index;
    }

    /**
     * 配列に{@link DateSample}をAddします。
     * 配列内で時間順が保持されるようにaddされなければ
     * binary searchは期待される振る舞いをしない事に注意してください。
     *
     * @param item ADDするオブジェクト
     * @exception IllegalArgumentException nullが入力された場合に発生する例外
     */
    public void addOrUpdate(DateSample item) {
        if (item == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'item'");
        }

        // Unlike CandlestickDataset.addOrReplaceItem, this method notifies no listener.
        int indx = Collections.binarySearch(items, item);
        if (indx >= 0) {
            // 同じ日付のアイテムがあった場合
            items.set(indx, item);
        } else {
            // 見つからなかった場合
            items.add(-(indx + 1), item);
        }
    }

    @Override
    public void draw(
            Canvas canvas,
            RectF dataarea,
            double first,
            double last,
            double ymin,
            double ymax) {
        // 描画しない
    }

    @Override
    public double getUpperDomainBound() {
        return items.size() - 1;
    }

    @Override
    public double getMaxValueInRange(double first, double last) {
        // Returns negative infinity for maxima and positive infinity for minima, whatever the
        // range.
        return Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getMaxValue() {
        return Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getFirstIndex() {
        return 0;
    }

    @Override
    public double getMinValueInRange(double first, double last) {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double getMinValue() {
        return Double.POSITIVE_INFINITY;
    }
}
