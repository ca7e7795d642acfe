/*
 * Static helpers for the chart screens. They build the navigation bar model and locate the
 * theme-specific chart settings files under the app's files directory. They also load Color.json
 * and ChartDefine.json from there as JsonFileConfig. Finally, they turn settings RGBA arrays and
 * draw-line types into colors and icon resource ids. setupNavigationBar picks the bar contents
 * from the display type, taking its title from getNavigationTitle and, in four-way split mode, its
 * custom button icon from getChartIconRes. Icons are stored as theme attributes and resolved to
 * resource ids through ResourceUtils against the given context.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;

import com.dmm.DMMBitcoin.R;

import java.io.File;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.enums.ChartDisplayType;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.PairUtils;
import jp.co.alravel.macaron.ark.utils.ThemeUtils;
import jp.co.alravel.pharos.enums.BarPresentationType;

import app.theme.ResourceUtils;
import simplex.macaron.chart.JsonFileConfig;
import simplex.macaron.chart.drawline.DrawLineType;

/**
 * チャート画面の共通処理をまとめたヘルパークラスです
 */
public class ChartNavigationHelper {

    /**
     * 4分割チャート時のカスタムボタン用アイコン
     */
    private static final int[] chartIconIds = new int[]{R.attr.ico1Chart1, R.attr.ico1Chart2, R.attr.ico1Chart3,
            R.attr.ico1Chart4};

    /**
     * バー表示種別の一覧
     */
    public static final BarPresentationType[] barPresentationTypes = new BarPresentationType[]{BarPresentationType.CANDLE,
            BarPresentationType.BAR, BarPresentationType.LINE, BarPresentationType.HEIKIN_ASHI};

    /**
     * 描画系のアイコン
     */
    private static final Pair<DrawLineType, Integer>[] drawLineIcons = new Pair[]{
            new Pair(DrawLineType.TREND_LINE, R.attr.icoTbTrendLine),
            new Pair(DrawLineType.CHANNEL_LINE, R.attr.icoTbChannelLine),
            new Pair(DrawLineType.VERTICAL_LINE, R.attr.icoTbVerticalLine),
            new Pair(DrawLineType.HORIZONTAL_LINE, R.attr.icoTbHorizontalLine),
            new Pair(DrawLineType.RECTANGLE, R.attr.icoTbRectangle),
            new Pair(DrawLineType.TRIANGLE, R.attr.icoTbTriangle),
            new Pair(DrawLineType.ELLIPSE, R.attr.icoTbEllipse),
            new Pair(DrawLineType.FIBONACCI_RETRACEMENT, R.attr.icoTbFibonacciRetracement),
            new Pair(DrawLineType.FIBONACCI_TIMEZONE, R.attr.icoTbFibonacciTimezone),
            new Pair(DrawLineType.FIBONACCI_FAN, R.attr.icoTbFibonacciFan),
            new Pair(DrawLineType.FIBONACCI_ARC, R.attr.icoTbFibonacciArc),
    };

    /**
     * Returns a theme attribute, not a drawable id; callers resolve it with
     * ResourceUtils.getResourceIdFromAttr, as setupNavigationBar does. currentDisplayType must be
     * 0 to 3: for example 2 gives ico1Chart3, and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getChartIconRes(int currentDisplayType) {
        return chartIconIds[currentDisplayType];
    }

    /**
     * テーマごとのチャート設定フォルダ内のファイルパスを返します
     *
     * @param context コンテキスト
     * @param name ファイル名(nullの場合はフォルダのパス)
     * @return パス
     */
    public static String getSettingsFilePath(Context context, String name) {
        // Builds <filesDir>/chart_settings/theme_<theme name>, so each app theme has its own
        // folder of settings files. The theme name is read on every call, so a path kept from
        // before a theme change still points at the old theme's folder.
        String filePath = context.getFilesDir().getPath() + File.separator + "chart_settings" + File.separator+"theme_" + ThemeUtils.getAppThemeName();

        // A null name yields the folder path itself, with no trailing separator.
        if (name != null) {
            filePath += File.separator + name;
        }
        return filePath;
    }

    /**
     * 色情報の設定ファイルを読み込みます
     *
     * @return 色情報の設定ファイル
     */
    static JsonFileConfig loadColorSettings() {
        // Takes the application instance rather than a caller context, so these loaders need no
        // screen context; the file name is resolved inside the current theme's folder.
        return new JsonFileConfig(getSettingsFilePath(ArkApplication_.getInstance(), "Color.json"));
    }

    /**
     * チャート定義の設定ファイルを読み込みます
     *
     * @return チャート定義の設定ファイル
     */
    static JsonFileConfig loadChartDefineSettings() {
        return new JsonFileConfig(getSettingsFilePath(ArkApplication_.getInstance(), "ChartDefine.json"));
    }

    /**
     * 設定のRGBA配列からカラー値を取得します
     *
     * @param settings 設定
     * @param key      キー
     * @return カラー値
     */
    public static int parseColor(JsonFileConfig settings, String key) {
        // The array is read as R, G, B, A and reordered into Color.argb's alpha-first order. For
        // example, [255, 0, 0, 128] becomes the half-transparent red 0x80FF0000. An array with
        // fewer than four entries throws ArrayIndexOutOfBoundsException.
        int[] c = settings.getIntArray(key);
        return Color.argb(c[3], c[0], c[1], c[2]);
    }

    static int getDrawLineIcon(Context context, DrawLineType type) {
        // Looks up the theme attribute paired with type in drawLineIcons, then resolves it to a
        // drawable id for the context's theme.
        int id = PairUtils.findByFirst(drawLineIcons, type).second;
        return ResourceUtils.getResourceIdFromAttr(context, id);
    }

    static int getDrawLineButtonIcon(Context context) {
        return ResourceUtils.getResourceIdFromAttr(context, R.attr.selectDrawLineButton);
    }

    public static String getNavigationTitle(Context context, boolean isOrderScreen, boolean isBitmatch) {
        String title;
        // The order screen title also depends on isBitmatch; outside the order screen isBitmatch
        // is ignored and the chart tab title is used.
        if (isOrderScreen) {
            if (isBitmatch) {
                title = context.getResources().getString(R.string.title_chart_order_bit_match);
            } else {
                title = context.getResources().getString(R.string.title_chart_order);
            }
        } else {
            title = context.getResources().getString(R.string.tab_bar_chart);
        }

        return title;
    }

    /**
     * ナビゲーションを生成・設定します
     *
     * @param navbar     ナビゲーションバー
     * @param displayMode 表示モード
     * @param currentDisplayReport  カスタムボタンのアイコン番号
     * @param isOrderScreen   発注画面か
     * @param isBitmatch     BITMATCHか
     */
    public static void setupNavigationBar(NavigationBarView navbar,
                                          ChartDisplayType displayMode,
                                          int currentDisplayReport,
                                          boolean isOrderScreen,
                                          boolean isBitmatch) {
        Context context = navbar.getContext();
        NavigationBarModel model = new NavigationBarModel();
        // The icon is hidden in both display modes; each case then turns on only the buttons it
        // needs and leaves the rest at the model's defaults.
        model.setIconVisible(false);

        switch (displayMode) {
            case NO_SPLIT:
                // The left title names the category of the default order symbol, via its enum
                // string with the "title" suffix, whatever symbol is being charted.
                SymbolCategoryType categoryType = Symbol.getDefaultOrderSymbol().getCategoryType();
                String title = getNavigationTitle(context, isOrderScreen, isBitmatch);

                model.setMainTitle(title);
                model.setLeftTitle(ResourceUtils.getEnumStringWithSuffix(context, categoryType, "title"));

                model.setHomeButtonVisible(true);
                model.setQuadChartButtonVisible(true);
                model.setReloadButtonVisible(true);
                // The reload button is shown in single-chart mode but enabled only on the order
                // screen.
                model.setReloadButtonEnable(isOrderScreen);

                break;
            case SPLIT4:

                model.setMainTitle(context.getResources().getString(R.string.chart_quad_chart));
                model.setHomeButtonVisible(true);
                model.setQuadChartSettingButtonVisible(true);
                model.setCustomButtonVisible(true);
                // currentDisplayReport picks which of the four chart icons the custom button
                // shows, so it must be 0 to 3 as getChartIconRes requires.
                model.setCustomButtonResId(ResourceUtils.getResourceIdFromAttr(context, getChartIconRes(currentDisplayReport)));

                break;
            default:
                // Any other ChartDisplayType value fails here instead of leaving the bar without a
                // model.
                throw new RuntimeException("規定外のNavigationBarModeが指定されています。");
        }

        // The model is applied only after the switch has filled it, so the bar receives it
        // complete in a single call.
        navbar.setNavigationBarModel(model);
    }

}
