/*
 * Describes the adjustable settings of eleven chart indicators as static tables and turns them
 * into TechnicalDetail lists for a candle interval. Each nested Params class holds a row count,
 * rows of seven columns (color key, label resource id, length key, min and max setting names,
 * step, display format), and a lookup from a length key to its IndicatorType. toIndicatorType asks
 * those lookups in a fixed order. getTechnicalDetailList picks one table by indicator and hands it
 * to buildDetailList, which fills each detail from the color and chart definition settings and
 * from the technical setting DAO. The counts and tables are public, static and non-final, so every
 * caller shares them, and each count must not exceed its table's row count.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.JsonFileConfig;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * チャート用のテクニカル定数クラスです.
 *
 */
public class ChartIndicatorKeys {

    /**
     * 期間キーから相当するテクニカル種別に変換します.
     *
     * @param key 期間キー
     * @return 引数の期間キーに相当するテクニカル種別
     */
    public static IndicatorType toIndicatorType(String key) {
        // Throws NullPointerException for a null key before any lookup, so a null key fails with
        // that exception while an empty key fails with IllegalArgumentException on the next check.
        key.getClass();
        if (key.length() == 0)
            throw new IllegalArgumentException();
        // Tables are tried in the order SMA, EMA, Ichimoku, Bollinger, super Bollinger, span
        // model, MACD, RSI, DMI, stochastics, RCI, and the first hit wins. Each hit scans its
        // table twice, once to test and once to return. Only column 2 is compared, so a min or max
        // name such as "RSI_LENGTH_MIN" matches nothing and ends in the final
        // IllegalArgumentException. "BOLLINGER_STD_DEV" misses the first three tables and yields
        // BOLLINGER_BANDS from the fourth.
        if (SmaParams.findByLengthKey(key) != null)
            return SmaParams.findByLengthKey(key);
        else if (EmaParams.findByLengthKey(key) != null)
            return EmaParams.findByLengthKey(key);
        else if (IchimokuParams.findByLengthKey(key) != null)
            return IchimokuParams.findByLengthKey(key);
        else if (BollingerParams.findByLengthKey(key) != null)
            return BollingerParams.findByLengthKey(key);
        else if (SuperBollingerParams.findByLengthKey(key) != null)
            return SuperBollingerParams.findByLengthKey(key);
        else if (SpanModelParams.findByLengthKey(key) != null)
            return SpanModelParams.findByLengthKey(key);
        else if (MacdParams.findByLengthKey(key) != null)
            return MacdParams.findByLengthKey(key);
        else if (RsiParams.findByLengthKey(key) != null)
            return RsiParams.findByLengthKey(key);
        else if (DmiParams.findByLengthKey(key) != null)
            return DmiParams.findByLengthKey(key);
        else if (StochasticsParams.findByLengthKey(key) != null)
            return StochasticsParams.findByLengthKey(key);
        else if (RciParams.findByLengthKey(key) != null)
            return RciParams.findByLengthKey(key);
        else throw new IllegalArgumentException();
    }

    /**
     * ローソクの足種別に指定にそって、ティクニカルの詳細を生成します.
     *
     * @param interval  ローソクの足区分
     * @param indicator テクニカル種別
     * @param context   コンテキスト
     * @return テクニカルの詳細を生成します
     */
    public static List<TechnicalDetail> getTechnicalDetailList(
            AbstractTimeDataset.Interval interval, IndicatorType indicator, Context context) {
        // All three arguments are required, and the message echoes their values so a failing call
        // shows which one was null.
        if (interval == null || indicator == null || context == null)
            throw new IllegalArgumentException(
                    "ChartIndicatorKeys.getTechnicalDetailList("
                            + interval + "," + indicator + "," + context
                            + ")");

        // Each case pairs the indicator with its own table and that table's count. buildDetailList
        // reads exactly count rows from it, so the result has one detail per row, for example
        // three for SMA and five for RCI.
        switch (indicator) {
            case MACD:
                // count and details always come from the same Params class, which keeps the row
                // bound and the rows paired.
                return buildDetailList(interval, indicator, context, MacdParams.count, MacdParams.details);
            case RSI:
                return buildDetailList(interval, indicator, context, RsiParams.count, RsiParams.details);
            case EMA:
                return buildDetailList(interval, indicator, context, EmaParams.count, EmaParams.details);
            case SMA:
                return buildDetailList(interval, indicator, context, SmaParams.count, SmaParams.details);
            case ICHIMOKU:
                return buildDetailList(interval, indicator, context, IchimokuParams.count, IchimokuParams.details);
            case BOLLINGER_BANDS:
                return buildDetailList(interval, indicator, context, BollingerParams.count, BollingerParams.details);
            case SUPER_BOLLINGER_BANDS:
                return buildDetailList(interval, indicator, context, SuperBollingerParams.count, SuperBollingerParams.details);
            case SPAN_MODEL:
                return buildDetailList(interval, indicator, context, SpanModelParams.count, SpanModelParams.details);
            case DMI:
                return buildDetailList(interval, indicator, context, DmiParams.count, DmiParams.details);
            case STOCHASTICS:
                return buildDetailList(interval, indicator, context, StochasticsParams.count, StochasticsParams.details);
            case RCI:
                return buildDetailList(interval, indicator, context, RciParams.count, RciParams.details);
            // Reached by any IndicatorType constant that has no table here. The null check above
            // keeps a null indicator from reaching the switch, where it would throw
            // NullPointerException instead.
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Turns the first dataSize rows of a Params table into TechnicalDetail objects, one per row,
     * in table order. A dataSize above the row count throws ArrayIndexOutOfBoundsException. A
     * dataSize of zero returns an empty list, but the settings are still loaded first. Every cell
     * is cast to a fixed type, so each row must follow the seven-column layout.
     */
    private static List<TechnicalDetail> buildDetailList(AbstractTimeDataset.Interval interval,
                                                         IndicatorType indicator, Context context, final int dataSize, Object[][] dataArray) {
        // fileConf supplies the min and max strings named by columns 3 and 4, and colors resolves
        // the color key in column 0. Both are fetched once per call, before the loop, and shared
        // by all rows.
        final JsonFileConfig fileConf = ChartNavigationHelper.loadChartDefineSettings();
        final JsonFileConfig colors = ChartNavigationHelper.loadColorSettings();
        final List<TechnicalDetail> list = new ArrayList<TechnicalDetail>();
        // i runs from 0 to dataSize - 1; for SmaParams, with a count of 3, that is rows 0, 1 and
        // 2.
        for (int i = 0; i < dataSize; i++) {
            // Columns 0, 2 and 6 must be String, column 1 an Integer resource id unboxed to int,
            // and column 5 a Float. Columns 3 and 4 are setting names whose values are parsed by
            // new BigDecimal(String), so a missing or non-numeric entry throws here. The step
            // (float) 1 widens to the double 1.0 and becomes BigDecimal 1. The two null arguments
            // are left unset.
            final TechnicalDetail detail = new TechnicalDetail(interval,
                    indicator, ChartNavigationHelper.parseColor(colors, (String) dataArray[i][0]),
                    context.getString((int) dataArray[i][1]), (String) dataArray[i][2], null, null,
                    new BigDecimal(fileConf.getString((String) dataArray[i][3])),
                    new BigDecimal(fileConf.getString((String) dataArray[i][4])),
                    new BigDecimal((float) dataArray[i][5]), (String) dataArray[i][6]);
            // The current value comes from the DAO record for this interval, this indicator and
            // the row's length key. The int is wrapped in a BigDecimal, so 14 becomes 14 with
            // scale 0.
            detail.setCurrentValue(new BigDecimal(getCurrentValue(interval, indicator,
                    (String) dataArray[i][2])));
            // The default value is read through a second, separate create call for the same key,
            // so each row makes two DAO calls.
            detail.setDefaultValue(new BigDecimal(getDefaultValue(interval, indicator,
                    (String) dataArray[i][2])));
            list.add(detail);
        }
        // The list is created anew on each call, so callers may change it without affecting the
        // static tables.
        return list;
    }

    /**
     * Returns the int default value of the setting record that the application's technical setting
     * DAO creates for this interval, indicator and key. This method keeps no reference to the
     * record.
     */
    private static int getDefaultValue(AbstractTimeDataset.Interval interval,
                                        IndicatorType indicator, String key) {
        return ArkApplication_.getInstance().getTechnicalSettingDao().create(interval, indicator, key).getDefaultValue();
    }

    /**
     * Performs the same lookup as getDefaultValue but returns the record's current value;
     * buildDetailList calls this one first for each row.
     */
    private static int getCurrentValue(AbstractTimeDataset.Interval interval,
                                       IndicatorType indicator, String key) {
        return ArkApplication_.getInstance().getTechnicalSettingDao().create(interval, indicator, key).getValue();
    }

    /**
     * 単移動平均用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class SmaParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 3;

        /**
         * 単純移動平均用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"MA1_COLOR", R.string.label_ma1, "MA1_LENGTH",
                        "MA1_LENGTH_MIN", "MA1_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"MA2_COLOR", R.string.label_ma2, "MA2_LENGTH",
                        "MA2_LENGTH_MIN", "MA2_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"MA3_COLOR", R.string.label_ma3, "MA3_LENGTH",
                        "MA3_LENGTH_MIN", "MA3_LENGTH_MAX",
                        (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // Searches only the first count rows, not details.length, so count and the rows must
            // stay in step; here both are 3. A null or unknown key matches no row and gets null.
            for (int i = 0; i < count; i++) {
                // Compares only column 2, the length key; "MA2_LENGTH" matches at i = 1 and
                // returns SMA.
                if (details[i][2].equals(key)) {
                    return IndicatorType.SMA;
                }
            }
            // null tells toIndicatorType to try the next table.
            return null;
        }
    }

    /**
     * 指数平滑移動平均用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class EmaParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 3;

        /**
         * 指数平滑移動平均用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"EMA1_COLOR", R.string.label_ma1, "EMA1_LENGTH",
                        "EMA1_LENGTH_MIN", "EMA1_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"EMA2_COLOR", R.string.label_ma2, "EMA2_LENGTH",
                        "EMA2_LENGTH_MIN", "EMA2_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"EMA3_COLOR", R.string.label_ma3, "EMA3_LENGTH",
                        "EMA3_LENGTH_MIN", "EMA3_LENGTH_MAX",
                        (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // Runs the same search as SmaParams over three EMA rows. The rows reuse the SMA label
            // resources label_ma1 to label_ma3, so the two indicators show the same labels and
            // differ only by key prefix.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.EMA;
                }
            }
            // Returning null rather than throwing lets toIndicatorType chain this lookup after the
            // SMA one.
            return null;
        }
    }

    /**
     * 一目均衡表用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class IchimokuParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 3;

        /**
         * 一目均衡表用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"ICHIMOKU_CONVERSION_COLOR", R.string.label_conversion_line,
                        "ICHIMOKU_TENKAN_LENGTH",
                        "ICHIMOKU_TENKAN_LENGTH_MIN",
                        "ICHIMOKU_TENKAN_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"ICHIMOKU_BASE_COLOR", R.string.label_reference_line,
                        "ICHIMOKU_KIJUN_LENGTH",
                        "ICHIMOKU_KIJUN_LENGTH_MIN",
                        "ICHIMOKU_KIJUN_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"ICHIMOKU_EARLY_SPAN2_COLOR",
                        R.string.label_preceding_span2, "ICHIMOKU_SENKOU_SPAN2_LENGTH",
                        "ICHIMOKU_SENKOU_SPAN2_LENGTH_MIN",
                        "ICHIMOKU_SENKOU_SPAN2_LENGTH_MAX",
                        (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // Three rows cover the conversion, base and second leading span lengths. The keys
            // start with ICHIMOKU_, so they never collide with the SPAN_MODEL_ keys that reuse the
            // same labels.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.ICHIMOKU;
                }
            }
            // No match sends toIndicatorType on to the Bollinger table.
            return null;
        }
    }

    /**
     * ボリンジャーバンド用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class BollingerParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 4;

        /**
         * ボリンジャーバンド用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"BOLLINGER_MA_COLOR", R.string.label_term, "BOLLINGER_LENGTH",
                        "BOLLINGER_LENGTH_MIN", "BOLLINGER_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"BOLLINGER_UPPER_BAND_COLOR", R.string.label_band1,
                        "BOLLINGER_STD_DEV", "BOLLINGER_STD_DEV_MIN",
                        "BOLLINGER_STD_DEV_MAX", (float) 1, "%.0f"},
                {"BOLLINGER_UPPER_BAND2_COLOR", R.string.label_band2,
                        "BOLLINGER_STD_DEV2", "BOLLINGER_STD_DEV2_MIN",
                        "BOLLINGER_STD_DEV2_MAX", (float) 1, "%.0f"},
                {"BOLLINGER_UPPER_BAND3_COLOR", R.string.label_band3,
                        "BOLLINGER_STD_DEV3", "BOLLINGER_STD_DEV3_MIN",
                        "BOLLINGER_STD_DEV3_MAX", (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // count is 4, so the three standard deviation keys in rows 1 to 3 are searched too.
            // "BOLLINGER_STD_DEV3" matches at i = 3 and yields BOLLINGER_BANDS even though it is
            // not a period.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.BOLLINGER_BANDS;
                }
            }
            return null;
        }
    }

    /**
     * 超ボリンジャーバンド用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class SuperBollingerParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 5;

        /**
         * 超ボリンジャーバンド用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"SUPER_BOLLINGER_MA_COLOR", R.string.label_term,
                        "SUPER_BOLLINGER_LENGTH",
                        "SUPER_BOLLINGER_LENGTH_MIN",
                        "SUPER_BOLLINGER_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"SUPER_BOLLINGER_UPPER_BAND_COLOR", R.string.label_band1,
                        "SUPER_BOLLINGER_STD_DEV",
                        "SUPER_BOLLINGER_STD_DEV_MIN",
                        "SUPER_BOLLINGER_STD_DEV_MAX",
                        (float) 1, "%.0f"},
                {"SUPER_BOLLINGER_UPPER_BAND2_COLOR", R.string.label_band2,
                        "SUPER_BOLLINGER_STD_DEV2",
                        "SUPER_BOLLINGER_STD_DEV2_MIN",
                        "SUPER_BOLLINGER_STD_DEV2_MAX",
                        (float) 1, "%.0f"},
                {"SUPER_BOLLINGER_UPPER_BAND3_COLOR", R.string.label_band3,
                        "SUPER_BOLLINGER_STD_DEV3",
                        "SUPER_BOLLINGER_STD_DEV3_MIN",
                        "SUPER_BOLLINGER_STD_DEV3_MAX",
                        (float) 1, "%.0f"},
                {"SUPER_BOLLINGER_DELAYED_SPAN_COLOR",
                        R.string.label_lagging_span,
                        "SUPER_BOLLINGER_DELAYED_SPAN",
                        "SUPER_BOLLINGER_DELAYED_SPAN_MIN",
                        "SUPER_BOLLINGER_DELAYED_SPAN_MAX",
                        (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // A count of 5 reaches the delayed span row at index 4. With a count of 4,
            // "SUPER_BOLLINGER_DELAYED_SPAN" would be unknown here and missing from
            // getTechnicalDetailList alike.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.SUPER_BOLLINGER_BANDS;
                }
            }
            return null;
        }
    }

    /**
     * 一目均衡表先行スパンモデル用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class SpanModelParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 3;

        /**
         * 一目均衡表先行スパンモデル用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"SPAN_MODEL_TENKAN_LENGTH_COLOR",
                        R.string.label_conversion_line,
                        "SPAN_MODEL_TENKAN_LENGTH",
                        "SPAN_MODEL_TENKAN_LENGTH_MIN",
                        "SPAN_MODEL_TENKAN_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"SPAN_MODEL_KIJUN_LENGTH_COLOR",
                        R.string.label_reference_line,
                        "SPAN_MODEL_KIJUN_LENGTH",
                        "SPAN_MODEL_KIJUN_LENGTH_MIN",
                        "SPAN_MODEL_KIJUN_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"SPAN_MODEL_EARLY_SPAN2_COLOR",
                        R.string.label_preceding_span2,
                        "SPAN_MODEL_SENKOU_SPAN2_LENGTH",
                        "SPAN_MODEL_SENKOU_SPAN2_LENGTH_MIN",
                        "SPAN_MODEL_SENKOU_SPAN2_LENGTH_MAX",
                        (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // Runs the same three-row search as IchimokuParams, but returns SPAN_MODEL for the
            // SPAN_MODEL_ keys.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.SPAN_MODEL;
                }
            }
            return null;
        }
    }

    /**
     * MACD用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class MacdParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 3;

        /**
         * MACD用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"MACD_MACD_COLOR", R.string.label_short_term_ema,
                        "MACD_SHORT_EMA_LENGTH", "MACD_SHORT_EMA_LENGTH_MIN",
                        "MACD_SHORT_EMA_LENGTH_MAX", (float) 1, "%.0f"},
                {"MACD_MACD_COLOR", R.string.label_long_term_ema,
                        "MACD_LONG_EMA_LENGTH", "MACD_LONG_EMA_LENGTH_MIN",
                        "MACD_LONG_EMA_LENGTH_MAX", (float) 1, "%.0f"},
                {"MACD_SIGNAL_COLOR", R.string.label_signal,
                        "MACD_SIGNAL_EMA_LENGTH", "MACD_SIGNAL_LENGTH_MIN",
                        "MACD_SIGNAL_LENGTH_MAX", (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // Rows 0 and 1 share the color key MACD_MACD_COLOR, so both details built from them
            // get the same color. The search itself looks only at column 2, whose three keys
            // differ.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.MACD;
                }
            }
            return null;
        }
    }

    /**
     * RSI用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class RsiParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 3;

        /**
         * RSI用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"RSI1_COLOR", R.string.label_term, "RSI1_LENGTH",
                        "RSI_LENGTH_MIN", "RSI_LENGTH_MAX", (float) 1, "%.0f"},
                {"RSI_TOOSELL_COLOR", R.string.label_too_sell,
                        "RSI_TOOSELL_VALUE", "RSI_TOO_SELL_MIN",
                        "RSI_TOO_SELL_MAX", (float) 1, "%.0f"},
                {"RSI_TOOBUY_COLOR", R.string.label_too_buy,
                        "RSI_TOOBUY_VALUE", "RSI_TOO_BUY_MIN",
                        "RSI_TOO_BUY_MAX", (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // Rows 1 and 2 hold threshold values rather than periods. The search checks column 2
            // alone, so "RSI_TOOSELL_VALUE" and "RSI_TOOBUY_VALUE" also resolve to RSI.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.RSI;
                }
            }
            return null;
        }
    }

    /**
     * DMI用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class DmiParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 2;

        /**
         * DMI用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"DMI_PLUS_DI_COLOR", R.string.label_plus_minus_di,
                        "DMI_DI_LENGTH", "DMI_DI_LENGTH_MIN",
                        "DMI_DI_LENGTH_MAX", (float) 1, "%.0f"},
                {"DMI_ADX_COLOR", R.string.label_adx, "DMI_ADX_LENGTH",
                        "DMI_ADX_LENGTH_MIN", "DMI_ADX_LENGTH_MAX",
                        (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // With a count of 2 the loop checks i = 0 and 1: one row holds the plus/minus DI
            // period and the other the ADX period.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.DMI;
                }
            }
            return null;
        }
    }

    /**
     * ストキャスティクス(Slow)用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class StochasticsParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 5;

        /**
         * slow Stochastics用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"SLOW_STOCHASTICS_K_COLOR", R.string.label_par_k,
                        "SLOW_STOCHASTICS_HL_LENGTH",
                        "SLOW_STOCHASTICS_HL_LENGTH_MIN",
                        "SLOW_STOCHASTICS_HL_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"SLOW_STOCHASTICS_PD_COLOR", R.string.label_par_d,
                        "SLOW_STOCHASTICS_D_LENGTH",
                        "SLOW_STOCHASTICS_D_LENGTH_MIN",
                        "SLOW_STOCHASTICS_D_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"SLOW_STOCHASTICS_SLOWPD_COLOR", R.string.label_slow_par_d,
                        "SLOW_STOCHASTICS_SLOW_D_LENGTH",
                        "SLOW_STOCHASTICS_D_LENGTH_MIN",
                        "SLOW_STOCHASTICS_D_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"SLOW_STOCHASTICS_TOO_SELL_COLOR",
                        R.string.label_too_sell,
                        "SLOW_STOCHASTICS_TOO_SELL_VALUE",
                        "SLOW_STOCHASTICS_TOO_SELL_MIN",
                        "SLOW_STOCHASTICS_TOO_SELL_MAX",
                        (float) 1, "%.0f"},
                {"SLOW_STOCHASTICS_TOO_BUY_COLOR",
                        R.string.label_too_buy,
                        "SLOW_STOCHASTICS_TOO_BUY_VALUE",
                        "SLOW_STOCHASTICS_TOO_BUY_MIN",
                        "SLOW_STOCHASTICS_TOO_BUY_MAX",
                        (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // Rows 1 and 2 both use the SLOW_STOCHASTICS_D_LENGTH_MIN and _MAX settings, so the %D
            // and slow %D periods get identical bounds in buildDetailList. Their separate length
            // keys here keep them apart.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.STOCHASTICS;
                }
            }
            return null;
        }
    }

    /**
     * RCI用定数クラスです.
     * <p>
     * <pre>
     * 0 : 表示キー
     * 1 : ラベル名(res id)
     * 2 : 期間キー
     * 3 : 期間キー最小値定数
     * 4 : 期間キー最大値定数
     * 5 : 期間キー刻み幅
     * 6 : 期間キーの表示フォーマット
     * </pre>
     */
    public static class RciParams {

        /**
         * テクニカル表示設定項目数.
         */
        public static int count = 5;

        /**
         * RCI用詳細情報List.
         */
        public static Object[][] details = new Object[][]{
                {"RCI1_COLOR", R.string.label_short_term, "RCI1_LENGTH",
                        "RCI_LENGTH_MIN", "RCI_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"RCI2_COLOR", R.string.label_medium_term, "RCI2_LENGTH",
                        "RCI_LENGTH_MIN", "RCI_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"RCI3_COLOR", R.string.label_long_term, "RCI3_LENGTH",
                        "RCI_LENGTH_MIN", "RCI_LENGTH_MAX",
                        (float) 1, "%.0f"},
                {"RCI_TOO_BUY_COLOR", R.string.label_too_buy,
                        "RCI_TOO_BUY_VALUE", "RCI_TOO_BUY_MIN",
                        "RCI_TOO_BUY_MAX", (float) 1, "%.0f"},
                {"RCI_TOO_SELL_COLOR", R.string.label_too_sell,
                        "RCI_TOO_SELL_VALUE", "RCI_TOO_SELL_MIN",
                        "RCI_TOO_SELL_MAX", (float) 1, "%.0f"},
        };

        /**
         * 期間キーに対応するテクニカル種別を返します.
         *
         * @param key 期間キー
         * @return 期間キーに対応するテクニカル種別
         */
        public static IndicatorType findByLengthKey(String key) {
            // The three period rows share RCI_LENGTH_MIN and RCI_LENGTH_MAX. The threshold rows
            // list too-buy before too-sell, the reverse of RsiParams, and that row order sets the
            // order of details in the built list.
            for (int i = 0; i < count; i++) {
                if (details[i][2].equals(key)) {
                    return IndicatorType.RCI;
                }
            }
            // This is the last table toIndicatorType tries, so null here leads it to throw
            // IllegalArgumentException.
            return null;
        }
    }
}
