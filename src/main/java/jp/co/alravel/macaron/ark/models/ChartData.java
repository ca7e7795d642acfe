/*
 * Holds one symbol's chart bars for an interval and bid/ask type, loads them through ChartDao in
 * create, and merges later fetches with append or appendLimited. A merge finds the first stored
 * bar whose date equals the update's first bar, keeps the bars before it, puts the update's bars
 * after them and takes the update's updated time. toDataset turns the bar array into a
 * CandlestickDataset, and for TICK it first gives the bars distinct millisecond values.
 */
package jp.co.alravel.macaron.ark.models;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.core.ServiceContainer;
import app.dao.ChartDao;
import app.chart.series.OhlcItem;
import app.indicator3.TechnicalIndicatorRow;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;
import simplex.macaron.chart.data.CandlestickDataset;

public class ChartData {
    /** 銘柄情報 */
    private Symbol symbol;

    /** バーの種類 */
    private Interval interval;

    /** 気配値タイプ */
    private BidAskType bidAskType;

    /** 最終足の日時 */
    private Date lastBarDatetime;

    /** 差分更新フラグ */
    private boolean diffUpdate;

    /** チャートバーリスト */
    private TechnicalIndicatorRow[] barArray;

    /** 最終更新日時 */
    private Date updatedDatetime;

    /**
     * Looks up the ChartDao on the ServiceContainer singleton on every call, and no instance is
     * kept in this class.
     */
    private static ChartDao getChartDataService() {
        return ServiceContainer.getInstance().getDepositState();
    }

    /**
     * Builds nothing itself: the returned object, its bar array and any null result come straight
     * from ChartDao.getChart with the same arguments.
     */
    public static ChartData create(
            Symbol symbol,
            Interval interval,
            int barLimit,
            BidAskType bidAskType,
            Date endDate) {
        ChartDao service = getChartDataService();

        ChartData result = service.getChart(symbol, interval, barLimit, bidAskType, endDate);

        return result;
    }

    /**
     * Copies each bar into a new TechnicalIndicatorRow whose time has its millisecond field set to
     * the bar's index modulo 1000. For example, three bars stamped 10:00:00 become 10:00:00.000,
     * .001 and .002. Only date, OHLC and stdDevMultiplier are copied, so fields of subclasses such
     * as ExtendedChartBar are not carried over.
     */
    private TechnicalIndicatorRow[] toTickBars() {
        int barSize = barArray.length;
        TechnicalIndicatorRow[] tickBars = new TechnicalIndicatorRow[barSize];
        Calendar cal = Calendar.getInstance();

        for (int i = 0; i < barSize; i++) {
            TechnicalIndicatorRow bar = barArray[i];
            cal.setTime(bar.date);
            int ms = i % 1000;
            cal.set(Calendar.MILLISECOND, ms);

            TechnicalIndicatorRow b =
                    new TechnicalIndicatorRow(
                            cal.getTime(),
                            bar.open,
                            bar.high,
                            bar.low,
                            bar.close,
                            bar.stdDevMultiplier);
            tickBars[i] = b;
        }
        return tickBars;
    }

    /**
     * Returns the internal array itself, which is the same reference getBarArray returns, so
     * changes the caller makes show up here.
     */
    public TechnicalIndicatorRow[] getBars() {
        return this.barArray;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ChartData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ChartData)) return false;
        ChartData other = (ChartData) o;
        if (!other.canEqual((Object) this)) return false;
        // All six fields take part. The bars are compared element by element with deepEquals, so
        // two objects whose bars are equal but held in different arrays are equal.
        if (this.isDiffUpdate() != other.isDiffUpdate()) return false;
        Symbol this$symbol = this.getSymbol();
        Symbol other$symbol = other.getSymbol();
        if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol))
            return false;
        Interval this$interval = this.getInterval();
        Interval other$interval = other.getInterval();
        if (this$interval == null ? other$interval != null : !this$interval.equals(other$interval))
            return false;
        BidAskType this$bidAskType = this.getBidAskType();
        BidAskType other$bidAskType = other.getBidAskType();
        if (this$bidAskType == null
                ? other$bidAskType != null
                : !this$bidAskType.equals(other$bidAskType)) return false;
        Date this$lastBarDatetime = this.getLastBarDatetime();
        Date other$lastBarDatetime = other.getLastBarDatetime();
        if (this$lastBarDatetime == null
                ? other$lastBarDatetime != null
                : !this$lastBarDatetime.equals(other$lastBarDatetime)) return false;
        if (!Arrays.deepEquals(this.getBarArray(), other.getBarArray())) return false;
        Date this$updatedDatetime = this.getUpdatedDatetime();
        Date other$updatedDatetime = other.getUpdatedDatetime();
        if (this$updatedDatetime == null
                ? other$updatedDatetime != null
                : !this$updatedDatetime.equals(other$updatedDatetime)) return false;
        return true;
    }

    public TechnicalIndicatorRow[] getBarArray() {
        return this.barArray;
    }

    public Interval getInterval() {
        return this.interval;
    }

    public BidAskType getBidAskType() {
        return this.bidAskType;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The diffUpdate flag adds 79 or 97, a null field adds 43 and the bars add their
        // deepHashCode, which matches the fields that equals compares.
        result = result * PRIME + (this.isDiffUpdate() ? 79 : 97);
        final Object $symbol = this.getSymbol();
        result = result * PRIME + ($symbol == null ? 43 : $symbol.hashCode());
        final Object $interval = this.getInterval();
        result = result * PRIME + ($interval == null ? 43 : $interval.hashCode());
        final Object $bidAskType = this.getBidAskType();
        result = result * PRIME + ($bidAskType == null ? 43 : $bidAskType.hashCode());
        final Object $lastBarDatetime = this.getLastBarDatetime();
        result = result * PRIME + ($lastBarDatetime == null ? 43 : $lastBarDatetime.hashCode());
        result = result * PRIME + Arrays.deepHashCode(this.getBarArray());
        final Object $updatedDatetime = this.getUpdatedDatetime();
        result = result * PRIME + ($updatedDatetime == null ? 43 : $updatedDatetime.hashCode());
        return result;
    }

    public Date getLastBarDatetime() {
        return this.lastBarDatetime;
    }

    /**
     * Returns the last array element. An empty array makes this throw
     * ArrayIndexOutOfBoundsException. It reads the bars, not lastBarDatetime, and neither merge
     * method ever updates lastBarDatetime.
     */
    public OhlcItem getLastBar() {
        return barArray[barArray.length - 1];
    }

    public Symbol getSymbol() {
        return this.symbol;
    }

    public AbstractTimeDataset toDataset() {
        CandlestickDataset cdset = new CandlestickDataset();
        cdset.setInterval(interval);

        TechnicalIndicatorRow[] bars = barArray;
        // Only the TICK interval goes through toTickBars, so the dataset gets copies for TICK and
        // the stored bar objects themselves for other intervals.
        if (interval == AbstractTimeDataset.Interval.TICK) {
            bars = toTickBars();
        }

        // add new bar
        for (int i = 0; i < bars.length; i++) {
            cdset.addOrReplaceItem(bars[i]);
        }
        return cdset;
    }

    public Date getUpdatedDatetime() {
        return this.updatedDatetime;
    }

    public boolean isDiffUpdate() {
        return this.diffUpdate;
    }

    /**
     * Merges a newer fetch into the stored bars, and both arrays must be non-null. An update with
     * no bars changes nothing, not even updatedDatetime. Example: stored dates t1, t2, t3 and
     * update dates t3, t4 give startIndex 2, so the result is t1, t2 followed by the update's t3
     * and t4. If no stored date equals the update's first date, startIndex ends at the stored
     * length and the whole update is appended.
     */
    public void append(ChartData update) {
        TechnicalIndicatorRow[] latestBars = update.barArray;
        if (latestBars.length == 0) {
            return;
        }

        // 新規の1本目の日時を取得
        Date date = latestBars[0].date;

        // 最初のバーの日時までインデックスをすすめる
        int startIndex = 0;
        // Date.equals compares exact milliseconds, so a stored bar that differs from the update's
        // first bar by any amount does not match.
        while (startIndex < barArray.length && !barArray[startIndex].date.equals(date)) {
            startIndex++;
        }

        // Every stored bar from the match onward is dropped, even when the update is shorter than
        // the part it replaces.
        int totalLength = startIndex + latestBars.length;

        // コピーするチャートアイテムリストを長さ分初期化
        TechnicalIndicatorRow[] tmpArray = new TechnicalIndicatorRow[totalLength];

        // 既存チャートアイテムを現在の位置までコピー
        System.arraycopy(barArray, 0, tmpArray, 0, startIndex);

        // applyのチャートアイテムをコピー
        System.arraycopy(update.barArray, 0, tmpArray, startIndex, update.barArray.length);

        // 新しい集計結果リストを設定する
        barArray = tmpArray;

        // 最終更新日時を再設定
        updatedDatetime = update.getUpdatedDatetime();
    }

    /**
     * チャートデータを追加します
     * @param update 追加するチャートデータ
     * @param maxLength 残すバーの本数
     */
    public void appendLimited(ChartData update, int maxLength) {
        // Does the same merge as append, then keeps only the newest maxLength bars. Example: 5
        // stored bars and a 3-bar update whose first bar matches stored index 4 give 7 bars. With
        // maxLength 5 the start becomes 2, so elements 2 to 6 are kept.
        TechnicalIndicatorRow[] latestBars = update.barArray;
        if (latestBars.length == 0) {
            return;
        }

        // 新規の1本目の日時を取得
        Date date = latestBars[0].date;

        // 最初のバーの日時までインデックスをすすめる
        int startIndex = 0;
        while (startIndex < barArray.length && !barArray[startIndex].date.equals(date)) {
            startIndex++;
        }

        int totalLength = startIndex + latestBars.length;

        // コピーするチャートアイテムリストを長さ分初期化
        TechnicalIndicatorRow[] tmpArray = new TechnicalIndicatorRow[totalLength];

        // 既存チャートアイテムを現在の位置までコピー
        System.arraycopy(barArray, 0, tmpArray, 0, startIndex);

        // applyのチャートアイテムをコピー
        System.arraycopy(update.barArray, 0, tmpArray, startIndex, update.barArray.length);

        // 結合したバーが残したいバーよりも多い場合
        startIndex = tmpArray.length - maxLength;
        // When maxLength is at least the merged length, the start is zero or less and the merged
        // array is kept whole. A maxLength of 0 leaves an empty array, and a negative value makes
        // the array allocation throw.
        if (startIndex > 0) {
            // 残す分のインデックスからコピー
            TechnicalIndicatorRow[] limitArray = new TechnicalIndicatorRow[maxLength];
            System.arraycopy(tmpArray, startIndex, limitArray, 0, maxLength);

            // 新しい集計結果リストを設定
            barArray = limitArray;
        } else {
            // 新しい集計結果リストを設定
            barArray = tmpArray;
        }

        // 最終更新日時を再設定
        updatedDatetime = update.getUpdatedDatetime();
    }

    /**
     * Stores the caller's array reference without copying it.
     */
    public void setBarArray(TechnicalIndicatorRow[] barArray) {
        this.barArray = barArray;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    public void setBidAskType(BidAskType bidAskType) {
        this.bidAskType = bidAskType;
    }

    public void setDiffUpdate(boolean diffUpdate) {
        this.diffUpdate = diffUpdate;
    }

    @Override
    public String toString() {
        // super.toString() here is Object's class-and-hash text, and the interval is printed under
        // the label barType.
        return "ChartData(super="
                + super.toString()
                + ", symbol="
                + this.getSymbol()
                + ", barType="
                + this.getInterval()
                + ", bidAskType="
                + this.getBidAskType()
                + ", lastBarDatetime="
                + this.getLastBarDatetime()
                + ", isDiffUpdate="
                + this.isDiffUpdate()
                + ", barArray="
                + Arrays.deepToString(this.getBarArray())
                + ", updatedDatetime="
                + this.getUpdatedDatetime()
                + ")";
    }

    public void setLastBarDatetime(Date lastBarDatetime) {
        this.lastBarDatetime = lastBarDatetime;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
