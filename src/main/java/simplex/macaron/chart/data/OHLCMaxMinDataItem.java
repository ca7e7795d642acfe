/*
 * Pairs the highest and lowest OhlcItem from a range query, stored as the first and second items
 * of a DateRange. Their values are read by measure: high and low for HIGH_LOW, close for CLOSE.
 */
package simplex.macaron.chart.data;

import app.chart.series.DateRange;
import app.chart.series.OhlcItem;

/**
 * OHLCデータセットにおける最大値と最小値のアイテムのペアを表すクラス。
 *
 */
public class OHLCMaxMinDataItem extends DateRange {

    public static enum MaxMinType {
        HIGH_LOW,
        CLOSE
    }

    public final MaxMinType type;

    public OHLCMaxMinDataItem(OHLCMaxMinDataItem.MaxMinType type, OhlcItem max, OhlcItem min) {
        super(max, min);
        this.type = type;
    }

    @Override
    public double getStartValue() {
        // With no max item the value comes from DateRange; the date getters likewise return null
        // for a missing item.
        if (first == null) return super.getStartValue();

        OhlcItem maxitem = (OhlcItem)first;
        return MaxMinType.HIGH_LOW == type ? maxitem.high : maxitem.close;
    }

    @Override
    public double getEndValue() {
        if (second == null) return super.getEndValue();

        OhlcItem miniem = (OhlcItem)second;
        return MaxMinType.HIGH_LOW == type ? miniem.low : miniem.close;
    }

    public java.util.Date getHighDate() {
        return first == null ? null : getStart();
    }

    public double getHigh() {
        return getStartValue();
    }

    public java.util.Date getLowDate() {
        return second == null ? null : getEnd();
    }

    public double getLow() {
        return getEndValue();
    }
}
