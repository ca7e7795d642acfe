/*
 * Fetches chart bars for one symbol from the "chart" endpoint and turns the JSON reply into
 * ChartData. getChart builds the request with buildRequest, which maps the Interval to its API
 * code through intervalToCode, and sends it on the channel HttpBaseDao.currentChannel() returns.
 * parseResponse maps the reply's code back with parseInterval, reads the header fields and hands
 * the "barDataList" rows to parseBars, which calls parseBar for each row. The two interval tables
 * must stay exact inverses, so a requested interval comes back as the same value. Each call
 * creates its own date formatter, so no formatter is shared between calls.
 */
package app.dao;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.indicator3.TechnicalIndicatorRow;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.ExtendedChartBar;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.EqualsAndHashCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * With callSuper = false, the generated equals and hashCode ignore HttpBaseDao's state and use
 * only fields declared here. None are declared, so any two ChartDao instances compare equal.
 */
@EqualsAndHashCode(callSuper = false)
public class ChartDao extends HttpBaseDao<ChartData> {
    /**
     * OHLC 1本をパースする.
     *
     * @param jsonArray OHLC JSON配列
     * @return チャートOHLC 1本
     * @throws ParseException パースエラー
     * @throws JSONException  JSON形式エラー
     */
    private TechnicalIndicatorRow parseBar(final JSONArray jsonArray)
            throws ParseException, JSONException {
        // Element 1 holds the bar time in this pattern, and elements 2 to 5 hold the four prices.
        // Each price is read twice: once as a double and once as a decimal parsed from its string
        // form, so the decimal copy comes from the text rather than from the double. Element 0 is
        // not read, and the argument after the four doubles is passed as 0. A missing element
        // throws JSONException, and a bad date throws ParseException.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return new ExtendedChartBar(
                sdf.parse(jsonArray.getString(1)),
                jsonArray.getDouble(2), jsonArray.getDouble(3),
                jsonArray.getDouble(4), jsonArray.getDouble(5),
                0,
                StringUtils.parseBigDecimal(jsonArray.getString(2)),
                StringUtils.parseBigDecimal(jsonArray.getString(3)),
                StringUtils.parseBigDecimal(jsonArray.getString(4)),
                StringUtils.parseBigDecimal(jsonArray.getString(5))
        );
    }

    /**
     * OHLC 複数本をパースする。
     *
     * @param interval  チャートインターバル（1分足、日足など）
     * @param jsonArray OHLC JSON配列
     * @return チャートOHLC 複数本
     * @throws ParseException パースエラー
     * @throws JSONException  JSON形式エラー
     */
    private TechnicalIndicatorRow[] parseBars(final Interval interval,
                                              final JSONArray jsonArray) throws ParseException, JSONException {
        final int length = jsonArray.length();
        TechnicalIndicatorRow[] bars = new TechnicalIndicatorRow[length];
        for (int i = 0; i < length; i++) {
            // Rows are stored in reverse order. With three rows, JSON index 0 goes to slot 2,
            // index 1 to slot 1 and index 2 to slot 0, so the last row of barDataList becomes
            // bars[0]. An empty array yields an empty result.
            final int ii = length - 1 - i;
            final JSONArray ja = jsonArray.getJSONArray(i);
            bars[ii] = this.parseBar(ja);
        }
        return bars;
    }

    /**
     * チャートのバーのタイプをパースする。
     *
     * @param intervalCode チャートのバータイプを表すCode
     * @return チャートのバータイプ
     */
    private Interval parseInterval(String intervalCode) {
        Interval interval;
        // Both switches list the same eleven codes. For example, "FOUR_HOUR" gives
        // Interval.FOUR_HOUR and "ONE_MIN" gives Interval.MINUTE. An unknown code throws
        // IllegalArgumentException, and a null code throws NullPointerException from the String
        // switch.
        switch (intervalCode) {
            case "TICK":
                interval = Interval.TICK;
                break;
            case "ONE_MIN":
                interval = Interval.MINUTE;
                break;
            case "FIVE_MIN":
                interval = Interval.FIVE_MINUTES;
                break;
            case "FIFTEEN_MIN":
                interval = Interval.FIFTEEN_MINUTES;
                break;
            case "THIRTY_MIN":
                interval = Interval.THIRTY_MINUTES;
                break;
            case "HOUR":
                interval = Interval.HOUR;
                break;
            case "FOUR_HOUR":
                interval = Interval.FOUR_HOUR;
                break;
            case "EIGHT_HOUR":
                interval = Interval.EIGHT_HOUR;
                break;
            case "DAY":
                interval = Interval.DAY;
                break;
            case "WEEK":
                interval = Interval.WEEK;
                break;
            case "MONTH":
                interval = Interval.MONTH;
                break;
            default:
                throw new IllegalArgumentException("unknown barType");
        }
        return interval;
    }

    /**
     * バータイプからAPIでのコードのバータイプを取得する。
     *
     * @param barType バータイプ
     * @return APIでのコードのバータイプ
     */
    private String intervalToCode(Interval barType) {
        // Any Interval constant outside these eleven throws IllegalArgumentException, so a new
        // interval needs a case here and in parseInterval. A null barType throws
        // NullPointerException from the switch.
        switch (barType) {
            case TICK:
                return "TICK";
            case MINUTE:
                return "ONE_MIN";
            case FIVE_MINUTES:
                return "FIVE_MIN";
            case FIFTEEN_MINUTES:
                return "FIFTEEN_MIN";
            case THIRTY_MINUTES:
                return "THIRTY_MIN";
            case HOUR:
                return "HOUR";
            case FOUR_HOUR:
                return "FOUR_HOUR";
            case EIGHT_HOUR:
                return "EIGHT_HOUR";
            case DAY:
                return "DAY";
            case WEEK:
                return "WEEK";
            case MONTH:
                return "MONTH";
            default:
                throw new IllegalArgumentException("unknown barType");
        }
    }

    /**
     * bidAskType is written with name() because parseResponse reads it back with
     * BidAskType.valueOf, so the two forms must match.
     */
    protected JSONObject buildRequest(final Symbol symbol, final Interval interval,
                                      final int numOfBars, final BidAskType bidAskType,
                                      final Date prevLastDatetime) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("fxProductId", symbol.getCode());
        param.put("chartIntervalType", this.intervalToCode(interval));
        param.put("numOfBars", numOfBars);
        param.put("bidAskType", bidAskType.name());
        // When prevLastDatetime is null, no baseDateTime key is sent. Otherwise it is formatted
        // down to milliseconds, one more field than the dates parsed in parseResponse.
        if (prevLastDatetime != null) {
            // 差分更新の基準日時
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            param.put("baseDateTime", sdf.format(prevLastDatetime));
        }
        return param;
    }

    /**
     * Returns ChartData about a symbol.
     *
     * @param symbol    symbol
     * @param barType   chart barType
     * @param numOfBars number of bars
     * @param bidAskTye bid or ask
     * @param baseDate  request chart data from this datetime
     * @return ChartData about a symbol
     */
    public ChartData getChart(final Symbol symbol,
                              final AbstractTimeDataset.Interval barType,
                              final int numOfBars, final BidAskType bidAskTye,
                              final Date baseDate) {
        try {
            String url = "chart";
            // Only JSONException is wrapped in RuntimeException. An IllegalArgumentException from
            // intervalToCode, or a NullPointerException from a null symbol or bidAskType, passes
            // through unchanged.
            JSONObject param = this.buildRequest(symbol, barType,
                    numOfBars, bidAskTye, baseDate);
            return this.request(HttpBaseDao.currentChannel(), url, param);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected ChartData parseResponse(String responseBody, String url,
                                      Date responseDate) throws ParseException, JSONException {
        // The locale is fixed to Japan, while the time zone is the device default.
        final SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

        JSONObject jsonObj = new JSONObject(responseBody);
        ChartData chartData = new ChartData();
        // getString throws JSONException when fxProductId, barSize or bidAskType is missing. An
        // unknown barSize throws IllegalArgumentException from parseInterval, and valueOf throws
        // IllegalArgumentException for an unknown bid/ask name.
        Symbol symbol = Symbol.findByCode(jsonObj.getString("fxProductId"));
        chartData.setSymbol(symbol);
        Interval barType = this.parseInterval(jsonObj.getString("barSize"));
        chartData.setInterval(barType);
        BidAskType bidAskType =
                BidAskType.valueOf(jsonObj.getString("bidAskType"));
        chartData.setBidAskType(bidAskType);

        final boolean isDiffUpdate = jsonObj.getBoolean("isDiffUpdate");
        chartData.setDiffUpdate(isDiffUpdate);

        // An empty nextBaseDateTime leaves the last bar time null, but the key must still be
        // present or getString throws. A non-empty value that does not match the pattern throws
        // ParseException.
        final String nextBaseDateTimeStr = jsonObj.getString("nextBaseDateTime");
        final Date nextBaseDateTime = TextUtils.isEmpty(nextBaseDateTimeStr)
                ? null
                : sdf.parse(nextBaseDateTimeStr);
        chartData.setLastBarDatetime(nextBaseDateTime);

        // barSize is parsed before this step because parseBars takes the interval. The bars are
        // stored in the reversed order that parseBars produces.
        final JSONArray barJsonArray = jsonObj.getJSONArray("barDataList");
        chartData.setBarArray(this.parseBars(barType, barJsonArray));

        // The updated time is the responseDate handed in by the caller, not a field of the JSON
        // body.
        chartData.setUpdatedDatetime(responseDate);
        return chartData;
    }

    @Override
    public String toString() {
        return "ChartDao()";
    }
}
