/*
 * Builds Order, QualeLin and STOrder models from server JSON, encodes Position lists back into a
 * JSON array, and converts dates to and from fixed text patterns. Every SimpleDateFormat and the
 * DecimalFormat sit in a ThreadLocal, so each thread formats and parses with its own instance and
 * never shares parser state with another thread. parseOrder is the base step:
 * parseOrderWithContract and parseStOrder call it first and then add their own fields to the Order
 * it returns. Order timestamps are read through parseDateTime. The opt decimal helpers read
 * numbers leniently and fall back to a default instead of throwing.
 */
package jp.co.alravel.macaron.ark.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.enums.OrderStatusType;
import jp.co.alravel.macaron.ark.enums.OrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.models.STOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * レスポンスのJSONの解析関連のユーティリティクラス。
 * 
 */
public class ApiParsingUtils {
    /** 年月日(コンパクト) */
    private static final ThreadLocal<SimpleDateFormat> COMPACT_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            // initialValue runs once per thread, on that thread's first get(), and later calls on
            // the same thread reuse the instance. The pattern yields eight digits with no
            // separators: year, then month, then day.
            return new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        }

    };

    /** 月日（コンパクト） */
    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_COMPACT_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MMdd", Locale.JAPAN);
        }

    };

    /** 年月(コンパクト) */
    private static final ThreadLocal<SimpleDateFormat> YEAR_MONTH_COMPACT_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMM", Locale.JAPAN);
        }

    };

    /** 年(コンパクト) */
    private static final ThreadLocal<SimpleDateFormat> YEAR_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy", Locale.JAPAN);
        }

    };
    /** 時分秒(コンパクト) */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HHmmss", Locale.JAPAN);
        }

    };

    /** 日付(コンパクト) */
    private static final ThreadLocal<SimpleDateFormat> COMPACT_DATETIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        }

    };

    /** 日付 */
    private static final ThreadLocal<SimpleDateFormat> DATETIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            // Every order and contract timestamp is read in this form through parseDateTime. HH is
            // the 24-hour clock, so an afternoon hour is written as 13 to 23.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
        }

    };

    /** 年月日 */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
        }

    };

    /** 年月 */
    private static final ThreadLocal<SimpleDateFormat> YEAR_MONTH_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM", Locale.JAPAN);
        }

    };

    /** 短い年月日 */
    private static final ThreadLocal<SimpleDateFormat> SHORT_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yy/MM/dd", Locale.JAPAN);
        }

    };

    /** 月日 */
    private static final ThreadLocal<SimpleDateFormat> MONTH_DAY_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        /** {@inheritDoc} */
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM/dd", Locale.JAPAN);
        }

    };

    /** 10進数フォーマット */
    private static final ThreadLocal<DecimalFormat> DECIMAL_FORMAT = new ThreadLocal<DecimalFormat>() {

        /** {@inheritDoc} */
        @Override
        protected DecimalFormat initialValue() {
            // Groups digits by thousands and keeps no fraction digits. For example, 1234567
            // becomes "1,234,567" and -1234 becomes "-1,234"; any fraction is rounded away.
            return new DecimalFormat("###,###,##0;-###,###,##0");
        }
    };

    /**
     * {@link Order}を作成する
     * 
     * @param order 1つのOrderを表すJSONオブジェクト
     * @param refreshDatetime 更新日時
     * @return 注文データ
     * @throws ParseException
     * @throws JSONException
     */
    public static Order parseOrder(JSONObject order, Date refreshDatetime) throws ParseException,
        JSONException {
        // Required keys are read with getString or getInt, which throw JSONException when a key is
        // absent. A partial record therefore fails as a whole instead of yielding a half-filled
        // Order.
        Order newOrder = new Order();
        // The symbol is looked up first because the order and execution quantities below are
        // rounded to its quantity digits.
        Symbol symbol = Symbol.findByCode(order.getString("productId"));
        newOrder.setNo(order.getString("COrderId"));
        newOrder.setParentNo(order.getString("parentOrderId"));
        newOrder.setOcoNo(order.getString("ocoOrderId"));
        newOrder.setOrderType(OrderType.valueOf(order.getInt("orderType")));
        newOrder.setSymbol(symbol);
        // Both flags are nested objects whose "value" string is compared exactly. Only the
        // lowercase text "true" gives true; anything else, including "TRUE", gives false.
        newOrder.setExOrder("true".equals(order.getJSONObject("isExOrder").getString("value")));
        newOrder.setCloseOrder("true".equals(order.getJSONObject("isCloseOrder")
            .getString("value")));
        // Here buySellType is a nested object holding a numeric string. Integer.parseInt throws
        // NumberFormatException on non-numeric text, and that exception is not among the declared
        // ones.
        newOrder.setBuySellType(BuySellType.valueOf(Integer.parseInt(order.getJSONObject(
            "buySellType").getString("value"))));
        newOrder.setOrderDatetime(parseDateTime(order.getString("orderDatetime")));
        // The condition name is upper-cased before the lookup, so a lowercase name from the server
        // matches the constant with the same spelling. A name that matches no constant fails.
        newOrder.setExecutionConditionType(ExecutionConditionType.valueOf(order.getString(
            "executionCondition").toUpperCase()));
        newOrder.setOrderQuantity(PriceCalculator.roundSymbolQuantity(symbol,
            StringUtils.parseBigDecimal(order.getString("orderAmount"))));
        // The execution amount is rounded and stored only when it parses to a non-null value. An
        // order with nothing executed keeps whatever default Order has.
        BigDecimal executionQuantity = StringUtils.parseBigDecimal(order.getString("executionAmount"));
        if (executionQuantity != null) {
            newOrder.setExecutionQuantity(PriceCalculator.roundSymbolQuantity(symbol,
                executionQuantity));
        }
        // Prices are stored as parsed, with no rounding to the symbol.
        newOrder.setOrderRate(StringUtils.parseBigDecimal(order.getString("orderPrice")));
        newOrder.setExecutionRate(StringUtils.parseBigDecimal(order.getString("executionPrice")));
        newOrder.setEffectivePeriodType(EffectivePeriodType.valueOf(order
            .getInt("expirationType")));
        // The expiration is optional: an empty string leaves the effective-period datetime unset.
        // Any other text must fit "yyyy/MM/dd HH:mm:ss", or a ParseException ends the whole parse.
        String expirationDatetime = order.getString("expirationDatetime");
        if (!TextUtils.isEmpty(expirationDatetime)) {
            newOrder.setEffectivePeriodDatetime(parseDateTime(expirationDatetime));
        }
        newOrder.setOrderStatusType(OrderStatusType.valueOf(order.getInt("orderStatusType")));
        newOrder.setCompositeOrderType(CompositeOrderType.valueOf(order.getInt("compositeType")));
        newOrder.setSlippage(StringUtils.parseBigDecimal(order.getString("slippage")));
        newOrder.setVersion(order.getInt("version"));
        // The update time comes from the caller, not the JSON, so every order parsed in one
        // refresh carries the same value.
        newOrder.setUpdatedDatetime(refreshDatetime);
        newOrder.setSysLastModifiedDatetime(parseDateTime(order
            .getString("sysLastModifiedDatetime")));
        return newOrder;
    }

    /**
     * {@link Order}を作成する（拡張版。約定レコードから約定情報も取得し、Orderインスタンスに設定する）
     * 
     * @param order 1つのOrderを表すJSONオブジェクト
     * @param refreshDatetime 更新日時
     * @param contractRecord 約定レコード。null可。
     * @return 注文データ
     * @throws ParseException
     * @throws JSONException
     */
    public static Order parseOrderWithContract(JSONObject order, Date refreshDatetime,
                                               JSONObject contractRecord) throws ParseException, JSONException {
        // The contract record only adds fields to an Order already fully built by parseOrder, so
        // any failure in the order JSON surfaces before the contract is read.
        Order newOrder = parseOrder(order, refreshDatetime);

        if (contractRecord != null) {
            // optString gives an empty string for a missing key. The empty check then skips the
            // date instead of letting parseDateTime throw.
            String executionDatetime = contractRecord.optString("executionDatetime");
            if (!TextUtils.isEmpty(executionDatetime)) {
                newOrder.setOpenContractExecutionDateTime(parseDateTime(executionDatetime));
            }
            newOrder.setOpenContractCContractId(contractRecord.optString("cContractId"));
            // Unlike the other contract keys, cSubNo is read with getString, so a contract record
            // without it throws JSONException.
            newOrder.setOpenContractContractSubNo(contractRecord.getString("cSubNo"));
            newOrder.setOpenContractExecutionPrice(StringUtils.parseBigDecimal(contractRecord
                .optString("executionPrice")));
        }
        return newOrder;
    }

    /**
     * {@link QualeLin}を作成する
     * 
     * @param summary ポジションサマリのJSON
     * @return ポジションサマリ
     * @throws JSONException
     */
    public static QualeLin parseQualeLin(JSONObject summary) throws JSONException {
        // Reads one position summary. It has no date fields, so ParseException is not declared.
        QualeLin newSummary = new QualeLin();
        Symbol symbol = Symbol.findByCode(summary.getString("productId"));
        newSummary.setSymbol(symbol);
        // In a summary, buySellType is a plain numeric string, not the nested object with a
        // "value" key used in order JSON.
        newSummary.setBuySellType(BuySellType.valueOf(Integer.parseInt(summary
            .getString("buySellType"))));
        // Only the total quantity is rounded to the symbol. The averages, swap, settling amount
        // and commission are stored as parsed.
        newSummary.setTotalQuantity(PriceCalculator.roundSymbolQuantity(symbol,
            StringUtils.parseBigDecimal(summary.getString("totalAmount"))));
        newSummary.setAverageExecutionRate(StringUtils.parseBigDecimal(summary
            .getString("averageExecutionPrice")));
        // Both the rounded average and the unrounded one are kept, each read from its own key.
        newSummary.setAverageExecutionRateNoRounding((StringUtils.parseBigDecimal(summary
            .getString("averageExecutionPriceNoRounding"))));
        newSummary.setEvaluationRate(StringUtils.parseBigDecimal(summary.getString("evaluationPrice")));
        newSummary.setSwapAmount(StringUtils.parseBigDecimal(summary.getString("baseNetSwapInterest")));
        newSummary.setOrderingQuantity(StringUtils.parseBigDecimal(summary.getString("settlingAmount")));
        newSummary.setTradeCommision(StringUtils.parseBigDecimal(summary.getString("tradeCommission")));
        return newSummary;
    }

    /**
     * {@link STOrder}を作成する
     * 
     * @param order STポジション注文詳細のJSON
     * @param refreshDatetime リフレッシュ日時
     * @return STポジション注文詳細
     * @throws ParseException
     * @throws JSONException
     */
    public static STOrder parseStOrder(JSONObject order, Date refreshDatetime) throws
        ParseException, JSONException {
        STOrder newOrder = new STOrder();
        // The same JSON object supplies every Order key plus exchangeAmount, so an ST order record
        // must carry all the fields parseOrder requires.
        newOrder.setOrder(parseOrder(order, refreshDatetime));
        newOrder.setExchangeAmount(StringUtils.parseBigDecimal(order.getString("exchangeAmount")));
        return newOrder;
    }

    /**
     * {@link Position}のリストをJSON配列にエンコードする
     * 
     * @param positions {@link Position}のリスト
     * @return JSON配列
     * @throws JSONException
     */
    public static JSONArray encodePositions(List<Position> positions) throws JSONException {
        // Writes one object per position, in list order. Quantities and the execution rate use
        // toPlainString, so 0.00000001 is sent as that text and never as 1E-8. The version and the
        // buy/sell code are sent as strings, and every value dereferenced here must be non-null.
        JSONArray result = new JSONArray();
        for (Position position : positions) {
            JSONObject object = new JSONObject();
            object.put("cContractId", position.getContractId());
            object.put("cSubNo", position.getContractSubNo());
            object.put("productId", position.getSymbol().getCode());
            object.put("buySellType", position.getBuySellType().encode().toString());
            object.put("currencyPair", position.getSymbol().getCurrencyPairCode());
            object.put("noSettledAmount", position.getUnExecutedQuantity().toPlainString());
            object.put("possibleOrderAmount", position.getOrderableQuantity().toPlainString());
            object.put("executionPrice", position.getExecutionRate().toPlainString());
            object.put("version", position.getVersion().toString());

            result.put(object);
        }

        return result;
    }

    /**
     * 時分秒のフォーマット
     * 
     * @param date 引数
     * @return 日付文字列
     */
    public static String formatTime(Date date) {
        // Formats with the calling thread's own instance, giving six digits: hour on a 24-hour
        // clock, then minute and second.
        return TIME_FORMAT.get().format(date);
    }

    /**
     * 日時フォーマット
     * 
     * @param date 日付
     * @return 日付文字列
     */
    public static String formatDateTime(Date date) {
        return DATETIME_FORMAT.get().format(date);
    }

    /**
     * 月日フォーマット
     * 
     * @param date 日付
     * @return 日付文字列
     */
    public static String formatMonthDay(Date date) {
        return MONTH_DAY_FORMAT.get().format(date);
    }

    /**
     * 年月日フォーマット
     * 
     * @param date 日付
     * @return 日付文字列
     */
    public static String formatYearMonthDay(Date date) {
        return DATE_FORMAT.get().format(date);
    }

    /**
     * コンパクトな日付文字列にフォーマットする
     * 
     * @param date 日付
     * @return 日付文字列
     */
    public static String formatCompactDate(Date date) {
        return COMPACT_DATE_FORMAT.get().format(date);
    }

    /**
     * コンパクトな年月文字列にフォーマットする
     *
     * @param date 日付
     * @return 年月文字列
     */
    public static String formatCompactYearMonth(Date date) {
        return YEAR_MONTH_COMPACT_FORMAT.get().format(date);
    }

    /**
     * 年文字列にフォーマットする
     *
     * @param date 日付
     * @return 年文字列
     */
    public static String formatYear(Date date) {
        return YEAR_FORMAT.get().format(date);
    }

    /**
     * 日時文字列をパース
     * 
     * @param datetimeString 日時文字列
     * @return 日付
     * @throws ParseException
     */
    public static Date parseDateTime(String datetimeString) throws ParseException {
        // DateFormat.parse reads from the start of the text and ignores anything after a valid
        // prefix. The parser is lenient by default, so an out-of-range day or month rolls over
        // rather than failing.
        return DATETIME_FORMAT.get().parse(datetimeString);
    }

    /**
     * 年月日文字列をパース
     * 
     * @param datetimeString 年月日文字列
     * @return 日付
     * @throws ParseException
     */
    public static Date parseYearMonthDay(String datetimeString) throws ParseException {
        return DATE_FORMAT.get().parse(datetimeString);
    }

    /**
     * コンパクト日付文字列をパース
     * 
     * @param compactDateString コンパクト日付文字列
     * @return 日付
     * @throws ParseException
     */
    public static Date parseCompactDate(String compactDateString) throws ParseException {
        // Applies the same leniency as parseDateTime, against the eight-digit "yyyyMMdd" form.
        return COMPACT_DATE_FORMAT.get().parse(compactDateString);
    }

    /**
     * Expects seventeen digits: the fourteen-digit compact date-time followed by three digits of
     * milliseconds. Null or empty text returns null.
     */
    public static Date parseMillisDateTime(String datetime) throws ParseException {
        return parseDate(datetime, "yyyyMMddHHmmssSSS");
    }

    /**
     * Null or empty text returns null instead of throwing. A fresh SimpleDateFormat is built on
     * each call, in the device's default locale and time zone, so nothing is shared between
     * threads. An invalid pattern throws IllegalArgumentException.
     */
    public static Date parseDate(String datetime, String format) throws ParseException {
        if (TextUtils.isEmpty(datetime)) {
            return null;
        } else {
            return new SimpleDateFormat(format).parse(datetime);
        }
    }

    /**
     * ログイン中の口座IDだけを持つリクエストパラメータ
     */
    public static JSONObject createRequestParams() throws JSONException {
        // Delegates to buildAccountJson, so both methods give the same one-key object.
        return buildAccountJson();
    }

    /**
     * A new object is built on each call, and the account id is read from the Session singleton at
     * that moment, so it reflects the current login. In org.json, putting a null value removes the
     * key, so if getAccountId returns null the object is empty.
     */
    public static JSONObject buildAccountJson() throws JSONException {
        JSONObject account = new JSONObject();
        account.put("accountId", Session.getInstance().getAccountId());

        return account;
    }

    /**
     * {@link BigDecimal}をパースする
     * 
     * @param json JSON
     * @param key キー
     * @return {@link BigDecimal}の値
     */
    public static BigDecimal optDecimal(JSONObject json, String key) {
        // Missing, empty or non-numeric values come back as null.
        return optDecimalOrDefault(json, key, null);
    }

    /**
     * {@link BigDecimal}をパースする
     * 
     * @param json JSON
     * @param key キー
     * @param defaultValue 代替値
     * @return {@link BigDecimal}の値
     */
    public static BigDecimal optDecimalOrDefault(JSONObject json, String key,
                                                 BigDecimal defaultValue) {
        // optString falls back to "" for a missing key, and commas are removed first, so "1,234.5"
        // parses as 1234.5. Empty text, or anything BigDecimal rejects such as "abc", returns
        // defaultValue instead of throwing.
        String val = json.optString(key, "").replace(",", "");
        if (TextUtils.isEmpty(val)) {
            return defaultValue;
        } else {
            try {
                return new BigDecimal(val);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Uses the same parsing but returns zero for missing, empty or non-numeric values, so callers
     * can add the result without a null check.
     */
    public static BigDecimal optDecimalOrZero(JSONObject json, String key) {
        return optDecimalOrDefault(json, key, BigDecimal.ZERO);
    }
}
