/*
 * Shows the open, high, low, close and time of one chart bar. When the chart setting asks for all
 * technical data, it also shows one labelled row for each enabled indicator line.
 * rebuildIndicatorRows builds those rows from the chart's main and sub indicator lists and records
 * each row's value TextView in valueViews under its resource key. updateData later fills the
 * values by looking up the same keys, so a row receives a value only if both steps use the
 * identical key string. setChart must be called before refresh, updateData or
 * setWindowVisible(true), because each of them reads settings through the chart.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.series.OhlcItem;

import app.indicator3.TechnicalIndicatorRow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.LayoutIds;
import jp.co.alravel.pharos.ValueFormatter;
import jp.co.alravel.pharos.ViewIds;
import jp.co.alravel.pharos.enums.IndicatorType;

import simplex.macaron.chart.ChartResource;
import simplex.macaron.chart.data.AbstractTimeDataset.Interval;

/**
 * As a FrameLayout, the panel holds the inflated layout as its child and can be shifted sideways
 * as a whole through setPositionX.
 */
public class ChartDataWindow extends FrameLayout {

    // 日付フォーマット（時）
    protected static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss", Locale.JAPAN);

    // 日付フォーマット（日）
    protected static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);

    /* 描画Object */
    protected IndicatorManager chart;

    // 日付の値
    protected TextView dateText;

    // Open値
    protected TextView openText;

    // High値
    protected TextView highText;

    // Low値
    protected TextView lowText;

    // Close値
    protected TextView closeText;

    /* 動的指標・線種の項目 */
    // key: 指標名、価格等のres.string名、value: 値を表示するTextView
    protected Map<String, TextView> valueViews = new HashMap<String, TextView>();

    /**
     * Constructor.
     * @param context Context
     * @param attrs AttributeSet
     */
    public ChartDataWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView is called from the constructor, so a subclass override runs before that
        // subclass's own field initializers have been applied.
        initView(context);
    }

    /**
     * UI部品を生成します。
     * @param context Context
     */
    protected void initView(Context context) {
        // A subclass can call inflateAndBindViews with another layout, but that layout must
        // contain the same view IDs, because the OHLC fields and the indicator container are found
        // by ID.
        inflateAndBindViews(context, LayoutIds.chartDataWindow);
    }

    /**
     * レイアウトを生成し、表示項目のViewを取得します。
     * @param context レイアウト生成用Context
     * @param layoutId データウィンドウのレイアウトリソースIDを指定
     */
    protected void inflateAndBindViews(Context context, int layoutId) {
        // Passing this as the root attaches the inflated views directly to the panel, so the
        // findViewById calls below search inside them.
        LayoutInflater.from(context).inflate(layoutId, this);
        // If any of these IDs is missing from the layout, its field stays null and the later
        // setText calls on it would throw.
        dateText = (TextView) findViewById(ViewIds.dateText);
        openText = (TextView) findViewById(ViewIds.openText);
        highText = (TextView) findViewById(ViewIds.highText);
        lowText = (TextView) findViewById(ViewIds.lowText);
        closeText = (TextView) findViewById(ViewIds.closeText);
        // The panel starts hidden and becomes visible through setWindowVisible.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 関連付けるチャートオブジェクトを指定します。
     * @param chart 関連付けるチャート
     */
    public void setChart(IndicatorManager chart) {
        // Every later read of settings and chart resources goes through this reference, so it has
        // to be set before any row or data update.
        this.chart = chart;
    }

    /**
     * X座標を設定します。
     * @param x 設定するX座標
     */
    public void setPositionX(int x) {
        // Keeps top, bottom and width and moves only the horizontal edges. For example, a
        // 200-pixel-wide panel with x of 50 is placed from 50 to 250. The parent's next layout
        // pass can override this position.
        super.layout(x, getTop(), getWidth() + x, getBottom());
    }

    /**
     * すべてのDataWindowの項目を再生成します。
     */
    public void refresh() {

        // インジケータ表示部分を再生成
        rebuildIndicatorRows();
    }

    /**
     * データウィンドウの表示データを更新します。
     * @param dataItem 表示するデータ
     * @param mouseX X座標（未使用）
     */
    public void updateData(final OhlcItem dataItem, final double mouseX) {

        // A null item means there is no bar to show, so the OHLC texts are reset to their bare
        // prefixes instead of keeping stale values.
        if (dataItem != null) {
            // In full mode the indicator rows are filled as well; otherwise only the OHLC and date
            // texts change.
            if (chart.getSetting().isShowAllTechData()) {
                setFullOHLCDataItem(dataItem);
            } else {
                setOHLCDataItem(dataItem);
            }
        } else {
            clearValueTexts();
        }
    }

    /**
     * テクニカルツールが有効か否かを取得します。
     * @param source インジケータ名
     * @param target テクニカルツール名
     * @return 有効の場合はtrue、無効の場合はfalse
     */
    protected boolean isTechSettingEnabled(final IndicatorType source, final String target) {

        // The setting is looked up by indicator type plus a setting name string and comes back as
        // an integer.
        int indexNum = chart.getSetting().getTechnicalSettingValue(source, target);

        // Any value above zero counts as enabled, so 1 gives true, while 0 or a negative value
        // gives false.
        return indexNum > 0 ? true : false;
    }

    /**
     * DetaWindowの項目のViewを追加します。（メイン指標）
     * @param type インジケータ種別
     * @param lay 追加先LinearLayout
     */
    protected void addMainIndicatorRows(final IndicatorType type, final LinearLayout lay) {

        // Rows are appended in the order written here, which is the order they appear in the
        // panel. Only the first candidate line of each indicator passes isFirst as true, so if
        // that line is disabled, none of that indicator's rows shows the first-row marker.
        switch (type) {
        // SMA
        case SMA:
            // Each moving-average line has its own enable setting and is added independently of
            // the others.
            if (isTechSettingEnabled(IndicatorType.SMA, "MA1_ENABLED")) {
                lay.addView(createLineRow("MA1_LINE_NAME", true));
            }
            if (isTechSettingEnabled(IndicatorType.SMA, "MA2_ENABLED")) {
                lay.addView(createLineRow("MA2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.SMA, "MA3_ENABLED")) {
                lay.addView(createLineRow("MA3_LINE_NAME", false));
            }
            break;
        // EMA
        case EMA:
            // EMA follows the same pattern as SMA, with its own three enable settings.
            if (isTechSettingEnabled(IndicatorType.EMA, "EMA1_ENABLED")){
                lay.addView(createLineRow("EMA1_LINE_NAME", true));
            }
            if (isTechSettingEnabled(IndicatorType.EMA, "EMA2_ENABLED")) {
                lay.addView(createLineRow("EMA2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.EMA, "EMA3_ENABLED")) {
                lay.addView(createLineRow("EMA3_LINE_NAME", false));
            }
            break;
        // ボリンジャーバンド
        case BOLLINGER_BANDS:
            // Rows run from the outermost upper band, through the middle average, to the outermost
            // lower band. Each BANDn setting enables both its upper and its lower row together.
            if (isTechSettingEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND3_ENABLED")) {
                lay.addView(createLineRow("BOLLINGER_UPPER_BAND3_LINE_NAME", true));
            }
            if (isTechSettingEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND2_ENABLED")) {
                lay.addView(createLineRow("BOLLINGER_UPPER_BAND2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND1_ENABLED")) {
                lay.addView(createLineRow("BOLLINGER_UPPER_BAND_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_SMA_ENABLED")) {
                // The middle average row is controlled by its own setting, separate from the band
                // settings.
                lay.addView(createLineRow("BOLLINGER_MA_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND1_ENABLED")) {
                lay.addView(createLineRow("BOLLINGER_LOWER_BAND_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND2_ENABLED")) {
                lay.addView(createLineRow("BOLLINGER_LOWER_BAND2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.BOLLINGER_BANDS, "BOLLINGER_BAND3_ENABLED")) {
                lay.addView(createLineRow("BOLLINGER_LOWER_BAND3_LINE_NAME", false));
            }
            break;
        // VWAP
        case VWAP:
            if (isTechSettingEnabled(IndicatorType.VWAP, "VWAP_ENABLED")) {
                lay.addView(createLineRow("VWAP_LINE_NAME", true));
            }
            break;
        // スーパーボリンジャーバンド
        case SUPER_BOLLINGER_BANDS:
            // Same upper-to-lower ordering as the Bollinger case, plus one delayed-span row at the
            // end under its own setting.
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND3_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME", true));
            }
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND2_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND1_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_SMA_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_MA_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND1_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND2_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_BAND3_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.SUPER_BOLLINGER_BANDS, "SUPER_BOLLINGER_DELAYED_SPAN_ENABLED")) {
                lay.addView(createLineRow("SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME", false));
            }
            break;
        // 一目均衡表
        case ICHIMOKU:
            // These lines have no enable setting, so all five rows are always added for this type.
            lay.addView(createLineRow("ICHIMOKU_CONVERSION_LINE_NAME", true));
            lay.addView(createLineRow("ICHIMOKU_BASE_LINE_NAME", false));
            lay.addView(createLineRow("ICHIMOKU_SLOW_SPAN_LINE_NAME", false));
            lay.addView(createLineRow("ICHIMOKU_EARLY_SPAN1_LINE_NAME", false));
            lay.addView(createLineRow("ICHIMOKU_EARLY_SPAN2_LINE_NAME", false));
            break;
        // スパンモデル
        case SPAN_MODEL:
            lay.addView(createLineRow("SPAN_MODEL_SLOW_SPAN_LINE_NAME", true));
            lay.addView(createLineRow("SPAN_MODEL_EARLY_SPAN1_LINE_NAME", false));
            lay.addView(createLineRow("SPAN_MODEL_EARLY_SPAN2_LINE_NAME", false));
            break;
        // H-L BANDS
        case HL_BANDS:
            // All three band rows are likewise added with no enable check.
            lay.addView(createLineRow("HIGH_BAND_LINE_NAME", true));
            lay.addView(createLineRow("LOW_BAND_LINE_NAME", false));
            lay.addView(createLineRow("AVERAGE_BAND_LINE_NAME", false));
            break;
        // Types not listed here, including every sub-indicator type, add no rows.
        default:
            break;
        }
    }

    /**
     * 1列分の項目を生成します。
     * @param key key:項目名、価格等のres.string名
     * @param isFirst 最初の項目の場合はtrue
     * @return 1列分の項目を表すView
     */
    protected View createLineRow(final String key, final boolean isFirst) {
        // 全動的項目の共通部分を生成
        View row = View.inflate(getContext(), LayoutIds.chartDataWindowRow, null);

        // チャートのリソースを取得
        ChartResource chartResources = chart.getChartView().getChartResources();

        // The label is fetched from the chart resources by the same key that later indexes
        // valueViews, so the key serves both as resource name and as map key.
        TextView labelView = (TextView) row.findViewById(ViewIds.lineName);
        labelView.setText(chartResources.getString(key));

        // 最初の項目の場合、マーカーを表示
        if (isFirst) {
            // Only the first row of an indicator makes the marker visible; other rows keep the row
            // layout's default visibility.
            row.findViewById(ViewIds.firstMarker).setVisibility(View.VISIBLE);
        }

        // 値を表示するTextViewを保持
        TextView valueView = (TextView) row.findViewById(ViewIds.lineValue);
        // A repeated key replaces the earlier entry, so if the same line is built twice, only the
        // newest row receives values.
        valueViews.put(key, valueView);

        // The row was inflated without a parent; the caller attaches it with addView.
        return row;
    }

    /**
     * DetaWindowの項目のViewを追加します。（サブ指標）
     * @param type インジケータ種別
     * @param lay 追加先LinearLayout
     */
    protected void addSubIndicatorRows(final IndicatorType type, final LinearLayout lay) {

        // Same ordering and isFirst rule as addMainIndicatorRows; types not handled here add
        // nothing.
        switch (type) {
        // RSI
        case RSI:
            if (isTechSettingEnabled(IndicatorType.RSI, "RSI1_ENABLED")) {
                lay.addView(createLineRow("RSI_RSI1_LINE_NAME", true));
            }
            if (isTechSettingEnabled(IndicatorType.RSI, "RSI2_ENABLED")) {
                lay.addView(createLineRow("RSI_RSI2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.RSI, "RSI3_ENABLED")) {
                lay.addView(createLineRow("RSI_RSI3_LINE_NAME", false));
            }
            break;
        // スローストキャスティクス
        case STOCHASTICS:
            if (isTechSettingEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_K_ENABLED")) {
                lay.addView(createLineRow("SLOW_STOCHASTICS_K_LINE_NAME", true));
            }
            if (isTechSettingEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_SLOWPD_ENABLED")) {
                lay.addView(createLineRow("SLOW_STOCHASTICS_SLOWPD_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_PD_ENABLED")) {
                lay.addView(createLineRow("SLOW_STOCHASTICS_PD_LINE_NAME", false));
            }
            break;
        // DMI
        case DMI:
            // One setting controls both direction lines, so the plus and minus rows are shown or
            // left out together.
            if (isTechSettingEnabled(IndicatorType.DMI, "DMI_DI_ENABLED")) {
                lay.addView(createLineRow("DMI_PLUS_DI_LINE_NAME", true));
                lay.addView(createLineRow("DMI_MINUS_DI_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.DMI, "DMI_ADX_ENABLED")) {
                lay.addView(createLineRow("DMI_ADX_LINE_NAME", false));
            }
            break;
        // MACD
        case MACD:
            // MACD rows have no enable check and are always added.
            lay.addView(createLineRow("MACD_MACD_LINE_NAME", true));
            lay.addView(createLineRow("MACD_SIGNAL_LINE_NAME", false));
            lay.addView(createLineRow("MACD_OSCI_LINE_NAME", false));
            break;
        // RCI
        case RCI:
            if (isTechSettingEnabled(IndicatorType.RCI, "RCI1_ENABLED")) {
                lay.addView(createLineRow("RCI1_LINE_NAME", true));
            }
            if (isTechSettingEnabled(IndicatorType.RCI, "RCI2_ENABLED")) {
                lay.addView(createLineRow("RCI2_LINE_NAME", false));
            }
            if (isTechSettingEnabled(IndicatorType.RCI, "RCI3_ENABLED")) {
                lay.addView(createLineRow("RCI3_LINE_NAME", false));
            }
            break;
        // 出来高
        case VOLUME:
            // チャートのリソースを取得（未使用）
            @SuppressWarnings("unused")
            ChartResource chartResources = chart.getChartView().getChartResources();
            // Weekly and monthly bars use a different label key: WEEK gives
            // "IND_NAME_VOL_THOUSAND", while DAY gives "IND_NAME_VOL". setSubIndicatorValues
            // repeats the same choice, and the two must stay in step or the value lookup finds no
            // row.
            Interval barType = chart.getSetting().getBarType();
            String volTitle = (barType == Interval.WEEK || barType == Interval.MONTH) ?
                    "IND_NAME_VOL_THOUSAND" : "IND_NAME_VOL";
            lay.addView(createLineRow(volTitle, true));
            break;
        // 心理線
        case PSYCHOLOGICAL_LINE:
            lay.addView(createLineRow("PSYCHOLOGICAL_LINE_NAME", true));
            break;
        // HV
        case HV:
            lay.addView(createLineRow("HV_LINE_NAME", true));
            break;
        default:
            break;
        }
    }

    /**
     * データウィンドウのレイアウトを再生成します。
     * 　設定の変更、指標の変更に合わせて表示項目を制御します。
     */
    protected void rebuildIndicatorRows() {

        // インジケータ部分のViewを削除
        LinearLayout lay = (LinearLayout) findViewById(ViewIds.indicatorLayout);
        // Old rows are removed and the key map is emptied together, so no entry keeps pointing at
        // a detached TextView and disabled lines stop receiving values.
        lay.removeAllViews();

        // 動的項目の値表示用TextViewのMapをクリア
        valueViews.clear();

        // 指標表示設定でオフの場合、またはティックの場合は表示しない
        if (chart.getSetting().isShowAllTechData()
                && chart.getSetting().getBarType() != Interval.TICK) {
            // メイン指標の項目を追加
            for (IndicatorType type : chart.getSetting().getMainIndicatorTypeList()) {
                // Main indicator rows come before sub indicator rows, each list walked in its own
                // order. When show-all is off or the bar type is TICK, the container stays empty
                // and setValueText finds no keys.
                addMainIndicatorRows(type, lay);
            }
            // サブ指標の項目を追加
            for (IndicatorType type : chart.getSetting().getSubIndicatorTypeList()) {
                addSubIndicatorRows(type, lay);
            }
        }
    }

    /**
     * 存在する全てのOHLCデータを取得し、データウィンドウの表示項目を設定します。
     * @param dataItem OHLCデータクラス
     */
    private void setFullOHLCDataItem(final OhlcItem dataItem) {
        // OHLC and date texts are written first, so they update even when no indicator values
        // follow.
        setOHLCDataItem(dataItem);

        // When show-all is off, no indicator value is written, even if this method is reached
        // directly.
        if (!chart.getSetting().isShowAllTechData()) {
            return;
        }

        // In full mode the item must be a TechnicalIndicatorRow; any other OhlcItem makes this
        // cast throw ClassCastException.
        final TechnicalIndicatorRow techItem = (TechnicalIndicatorRow) dataItem;
        // Values are pushed for every listed type, but setValueText skips any key that has no row,
        // such as a disabled line.
        for (IndicatorType type : chart.getSetting().getMainIndicatorTypeList()) {
            setMainIndicatorValues(type, techItem);
        }
        for (IndicatorType type : chart.getSetting().getSubIndicatorTypeList()) {
            setSubIndicatorValues(type, techItem);
        }
    }

    /**
     * メイン指標の値を表示します。
     * @param type インジケータ種別
     * @param item OHLCデータクラス
     */
    protected void setMainIndicatorValues(final IndicatorType type, final TechnicalIndicatorRow item) {

        // Each key here must match the string used when the row was created, or the value is
        // silently dropped. Every value in this method is shown with two decimal places.
        switch (type) {
        // SMA
        case SMA:
            setValueText("MA1_LINE_NAME", item.sma, 2);
            setValueText("MA2_LINE_NAME", item.smaShort, 2);
            setValueText("MA3_LINE_NAME", item.smaLong, 2);
            break;
        // EMA
        case EMA:
            setValueText("EMA1_LINE_NAME", item.ema12, 2);
            setValueText("EMA2_LINE_NAME", item.ema26, 2);
            setValueText("EMA3_LINE_NAME", item.momentum, 2);
            break;
        // ボリンジャーバンド
        case BOLLINGER_BANDS:
            setValueText("BOLLINGER_UPPER_BAND3_LINE_NAME", item.bollingerStdDev, 2);
            setValueText("BOLLINGER_UPPER_BAND2_LINE_NAME", item.bollingerBandwidth, 2);
            setValueText("BOLLINGER_UPPER_BAND_LINE_NAME", item.bollingerMiddle, 2);
            setValueText("BOLLINGER_MA_LINE_NAME", item.bollingerUpper, 2);
            setValueText("BOLLINGER_LOWER_BAND_LINE_NAME", item.bollingerLower, 2);
            setValueText("BOLLINGER_LOWER_BAND2_LINE_NAME", item.bollingerPercentB, 2);
            setValueText("BOLLINGER_LOWER_BAND3_LINE_NAME", item.bollingerSqueeze, 2);
            break;
        // VWAP
        case VWAP:
            setValueText("VWAP_LINE_NAME", item.vwap, 2);
            break;
        // スーパーボリンジャーバンド
        case SUPER_BOLLINGER_BANDS:
            setValueText("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME", item.superBollingerVolume, 2);
            setValueText("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME", item.superBollingerBandwidth, 2);
            setValueText("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME", item.superBollingerCenter, 2);
            setValueText("SUPER_BOLLINGER_MA_LINE_NAME", item.superBollingerTop, 2);
            setValueText("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME", item.superBollingerBottom, 2);
            setValueText("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME", item.superBollingerPercentB, 2);
            setValueText("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME", item.superBollingerSlope, 2);
            setValueText("SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME", item.superBollingerOffset, 2);
            break;
        // 一目均衡表
        case ICHIMOKU:
            setValueText("ICHIMOKU_CONVERSION_LINE_NAME", item.ichimokuKijun, 2);
            setValueText("ICHIMOKU_BASE_LINE_NAME", item.ichimokuTenkan, 2);
            setValueText("ICHIMOKU_SLOW_SPAN_LINE_NAME", item.ichimokuSenkouA, 2);
            setValueText("ICHIMOKU_EARLY_SPAN1_LINE_NAME", item.ichimokuSenkouB, 2);
            setValueText("ICHIMOKU_EARLY_SPAN2_LINE_NAME", item.ichimokuChikou, 2);
            break;
        // スパンモデル
        case SPAN_MODEL:
            setValueText("SPAN_MODEL_SLOW_SPAN_LINE_NAME", item.spanModelLead, 2);
            setValueText("SPAN_MODEL_EARLY_SPAN1_LINE_NAME", item.spanModelLag, 2);
            setValueText("SPAN_MODEL_EARLY_SPAN2_LINE_NAME", item.spanModelCloud, 2);
            break;
        // H-L BANDS
        case HL_BANDS:
            setValueText("HIGH_BAND_LINE_NAME", item.roc, 2);
            setValueText("LOW_BAND_LINE_NAME", item.williamsR, 2);
            setValueText("AVERAGE_BAND_LINE_NAME", item.cci, 2);
            break;
        default:
            break;
        }
    }

    /**
     * サブ指標の値を表示します。
     * @param type インジケータ種別
     * @param item OHLCデータクラス
     */
    protected void setSubIndicatorValues(final IndicatorType type, final TechnicalIndicatorRow item) {
        // Same contract as setMainIndicatorValues. The case order here does not affect display
        // order, because the rows were already placed by addSubIndicatorRows.
        switch (type) {
        // スローストキャスティクス
        case STOCHASTICS:
            setValueText("SLOW_STOCHASTICS_K_LINE_NAME", item.rsiSmoothed, 2);
            setValueText("SLOW_STOCHASTICS_SLOWPD_LINE_NAME", item.stochasticD, 2);
            setValueText("SLOW_STOCHASTICS_PD_LINE_NAME", item.stochasticK, 2);
            break;
        // DMI
        case DMI:
            setValueText("DMI_PLUS_DI_LINE_NAME", item.dmiPlus, 2);
            setValueText("DMI_MINUS_DI_LINE_NAME", item.dmiMinus, 2);
            setValueText("DMI_ADX_LINE_NAME", item.dmiAdx, 2);
            break;
        // MACD
        case MACD:
            setValueText("MACD_MACD_LINE_NAME", item.macd, 2);
            setValueText("MACD_SIGNAL_LINE_NAME", item.macdSignal, 2);
            setValueText("MACD_OSCI_LINE_NAME", item.macdHistogram, 2);
            break;
        // RSI
        case RSI:
            setValueText("RSI_RSI1_LINE_NAME", item.rsi, 2);
            setValueText("RSI_RSI2_LINE_NAME", item.rsiAverageGain, 2);
            setValueText("RSI_RSI3_LINE_NAME", item.rsiAverageLoss, 2);
            break;
        // RCI
        case RCI:
            setValueText("RCI1_LINE_NAME", item.atr, 2);
            setValueText("RCI2_LINE_NAME", item.adx, 2);
            setValueText("RCI3_LINE_NAME", item.obv, 2);
            break;
        // 出来高
        case VOLUME:
            // Volume uses the quantity digit count from the settings instead of the fixed two used
            // by the other lines.
            final int digit = chart.getSetting().getQuantityDigit();
            Interval barType = chart.getSetting().getBarType();
            // Must choose the key the same way as addSubIndicatorRows, so that the lookup hits the
            // row that was created.
            String volTitle = (barType == Interval.WEEK || barType == Interval.MONTH) ?
                    "IND_NAME_VOL_THOUSAND" : "IND_NAME_VOL";
            setValueText(volTitle, item.stdDevMultiplier, digit);
            break;
        // 心理線
        case PSYCHOLOGICAL_LINE:
            setValueText("PSYCHOLOGICAL_LINE_NAME", item.mfi, 2);
            break;
        // HV
        case HV:
            setValueText("HV_LINE_NAME", item.donchianUpper, 2);
            break;
        default:
            break;
        }
    }

    /**
     * データウィンドウの表示と非表示を指定します
     * @param isVisible 表示する場合は true
     */
    public void setWindowVisible(final boolean isVisible) {

        // Rows are rebuilt before showing, so they match the current settings and indicator lists;
        // hiding leaves the existing rows in place.
        if (isVisible) {
            rebuildIndicatorRows();
        }

        // INVISIBLE rather than GONE, so the panel keeps its space in the layout while hidden.
        setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 項目と値を設定します。
     * @param key 設定項目
     * @param value 設定値
     * @param digit 小数桁数
     */
    protected void setValueText(final String key, final Number value, final int digit) {
        // A missing entry comes from a line that was disabled or never built for the current
        // settings.
        TextView valueView = valueViews.get(key);
        if (valueView == null) {
            return;
        }
        // The text of a row that gets no new value is left unchanged.
        valueView.setText(formatValue(value, digit));
    }

    /**
     * 指定した小数桁数で値をフォーマットします。
     * @param amount 値
     * @param digit 小数桁数
     */
    private String formatValue(Number amount, int digit) {
        // A null value gives an empty string, so the row shows a blank value instead of failing.
        if (amount == null) {
            return "";
        }
        // Converting through doubleValue lets any Number type be passed to ValueFormatter together
        // with the digit count.
        return ValueFormatter.formatDecimal(amount.doubleValue(), digit);
    }

    /**
     * OHLCデータクラスを元に、データウィンドウの表示項目を設定します。
     * @param dataItem OHLCデータクラス
     */
    protected void setOHLCDataItem(final OhlcItem dataItem) {
        // A bar whose four prices are all positive infinity is treated as empty and cleared. If
        // only some of them are infinite, the prices are still formatted.
        if (dataItem.open == Double.POSITIVE_INFINITY
                && dataItem.high == Double.POSITIVE_INFINITY
                && dataItem.low == Double.POSITIVE_INFINITY
                && dataItem.close == Double.POSITIVE_INFINITY) {
            clearValueTexts();
        } else {
            // 小数点以下の桁数を取得する
            int digit = chart.getSetting().getDisplayDigit();
            // All four prices use the display digit count from the settings, each behind its
            // one-letter prefix.
            openText.setText("O: " + ValueFormatter.formatDecimal(dataItem.open, digit));
            highText.setText("H: " + ValueFormatter.formatDecimal(dataItem.high, digit));
            lowText.setText("L: " + ValueFormatter.formatDecimal(dataItem.low, digit));
            closeText.setText("C: " + ValueFormatter.formatDecimal(dataItem.close, digit));

            // 日足以上の場合は日付のみ表示する
            Interval barType = chart.getSetting().getBarType();
            // Day, week and month bars show only the date; shorter intervals show the pattern with
            // hours, minutes and seconds as well.
            if (barType == Interval.DAY ||
                    barType == Interval.WEEK ||
                    barType == Interval.MONTH) {
                // Both formatters are static, so every instance of this class shares them.
                dateText.setText(dateFormat.format(dataItem.date));
            } else {
                dateText.setText(dateTimeFormat.format(dataItem.date));
            }
        }
    }

    /**
     * OHLCデータクラスが無い場合は、テキストをクリアします。
     */
    private void clearValueTexts() {
        // The date is blanked, but the price prefixes stay, so the labels remain visible with no
        // value after them.
        dateText.setText("");
        openText.setText("O: ");
        highText.setText("H: ");
        lowText.setText("L: ");
        closeText.setText("C: ");
    }
}
