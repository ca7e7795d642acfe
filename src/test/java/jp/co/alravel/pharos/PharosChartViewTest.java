/*
 * Tests PharosChartView in a real activity window with generated daily bars. It covers candle and
 * indicator drawing, touch-drawn trend and horizontal lines with their JSON round trip, the
 * crosshair slider with the data window, and switching bar presentation including Heikin-Ashi.
 * setUp copies the chart setting files into the files directory and runs the schema scripts so the
 * TechnicalSetting table exists. It then hands that table's DAO to ChartSetting and adds a fresh
 * view to the activity. Each test calls initChart, setBars and setChartSetting in that order, and
 * draw renders into a bitmap so values and pixels can be checked.
 */
package jp.co.alravel.pharos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.db.MacaronDbHelper;
import app.db.SchemaVersionDao;
import app.db.SqlScriptRunner;
import app.indicator3.TechnicalIndicatorRow;
import app.init.AssetCopyInitializer;
import app.init.DatabaseVersionInitializer;
import app.storage.TechnicalSettingDao;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.CandlestickDataset;

/**
 * The chart view as the chart screens set it up: settings copied from the assets, indicator
 * parameters from the seeded TechnicalSetting table, bars given as a candlestick dataset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class PharosChartViewTest {

    private FragmentActivity activity;
    private PharosChartView chart;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme_Default);
        // Copies the chart_settings assets into getFilesDir, the directory each test later passes
        // to initChart.
        new AssetCopyInitializer(activity.getApplication(), "chart_settings").run(null);
        SQLiteDatabase db = new MacaronDbHelper(activity).getWritableDatabase();
        // Runs the scripts under the sql assets and records the schema version, so the table
        // ChartSetting reads indicator parameters from exists before its DAO is set.
        new DatabaseVersionInitializer(activity, new SqlScriptRunner(db), new SchemaVersionDao(db), "sql").run(null);
        ChartSetting.setTechnicalSettingDao(new TechnicalSettingDao(db));

        chart = new PharosChartView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        // The layout params match the size draw measures with, so the view's size agrees either
        // way.
        root.addView(chart, new FrameLayout.LayoutParams(1080, 1500));
        activity.setContentView(root);
    }

    /** Daily bars rising by 1 a day, with a dip every tenth bar: open, high, low, close. */
    private static CandlestickDataset bars(int count) {
        CandlestickDataset ds = new CandlestickDataset();
        ds.setInterval(AbstractTimeDataset.Interval.DAY);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the time fields, so every bar starts at midnight UTC and consecutive bars
        // lie exactly one day apart.
        c.clear();
        c.set(2026, Calendar.JANUARY, 1);
        for (int i = 0; i < count; i++) {
            double open = 100 + i;
            // Worked values: bar 0 opens 100, closes 102, high 103, low 99; bar 9 opens 109,
            // closes 106, high 110, low 105, a falling bar. Highs and lows always sit 1 beyond the
            // body.
            double close = i % 10 == 9 ? open - 3 : open + 2;
            ds.addOrReplaceItem(new TechnicalIndicatorRow(c.getTime(), open, Math.max(open, close) + 1,
                    Math.min(open, close) - 1, close, 2));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return ds;
    }

    private ChartSetting setting(List<IndicatorType> main, List<IndicatorType> sub) {
        ChartSetting setting = new ChartSetting();
        setting.setBarType(AbstractTimeDataset.Interval.DAY);
        setting.setMainIndicatorTypeList(main);
        setting.setSubIndicatorTypeList(sub);
        return setting;
    }

    private Bitmap draw() {
        // Measured and laid out on every call so a setting change made since the last draw is laid
        // out before rendering; each call returns a new bitmap.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1080, 1500);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1500, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        // Every second pixel on both axes is sampled, so the result is about a quarter of the
        // matching area; colours must match exactly, alpha included.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void drawsCandlesAndTheSelectedIndicators() throws Exception {
        String dir = new File(activity.getFilesDir(), "chart_settings/theme_BLACK/port_single").getPath();
        ChartSetting setting = setting(Arrays.asList(IndicatorType.SMA, IndicatorType.BOLLINGER_BANDS),
                Arrays.asList(IndicatorType.RSI, IndicatorType.MACD));
        chart.initChart(dir, setting);
        chart.setBars(bars(120));
        chart.setChartSetting(setting);
        Bitmap bitmap = draw();
        // The PNG is written only for looking at by eye; nothing below reads it.
        File png = new File(System.getProperty("java.io.tmpdir"), "charts-portrait-chart.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Rising candles in the box upper colour, falling ones in the lower colour.
        assertTrue(count(bitmap, Color.rgb(230, 70, 70)) > 50);
        // Falling bars are one in ten, so the second colour is expected on far fewer pixels than
        // the first.
        assertTrue(count(bitmap, Color.rgb(70, 130, 230)) > 10);

        // The indicators write their values onto the bars. SMA 5 of the last bar (index 119, a
        // dip bar) averages the closes of bars 115..119: 217, 218, 219, 220 and 216.
        TechnicalIndicatorRow last = (TechnicalIndicatorRow) chart.getTimeDataset().getLastItem();
        assertEquals(218.0, last.sma, 1e-9);
        assertNotNull(last.rsi);
        // With nine rising bars per dip the gains outweigh the losses, so RSI has to sit above 50.
        assertTrue(last.rsi > 50 && last.rsi < 100);
        assertNotNull(last.macd);
    }

    private void touch(int action, float x, float y) {
        // Down time, event time and meta state are 0; the event goes through dispatchTouchEvent
        // like a real finger and is returned to the pool afterwards.
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
        chart.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A chart of bars in edit mode, with a line of the given type about to be drawn. */
    private void startDrawing(simplex.macaron.chart.drawline.DrawLineType type) {
        String dir = new File(activity.getFilesDir(), "chart_settings/theme_BLACK/port_single").getPath();
        ChartSetting setting = setting(Arrays.asList(IndicatorType.SMA), java.util.Collections.<IndicatorType>emptyList());
        chart.initChart(dir, setting);
        chart.setBars(bars(120));
        chart.setChartSetting(setting);
        // Drawn once before edit mode so the chart is laid out before touches are mapped onto it.
        draw();
        chart.setChartMode(simplex.macaron.chart.ChartMode.EDIT);
        chart.drawLineFacade.createDrawLineOfType(type);
    }

    /** Saves the lines as JSON, clears them and draws them again from it; returns the first. */
    private simplex.macaron.chart.drawline.model.DrawLineComponentModel restoredFromJson(
            simplex.macaron.chart.drawline.model.DrawLineModel model) throws Exception {
        // Serialised to a string and parsed back into a new JSONObject, so the restore works from
        // text alone.
        String json = simplex.macaron.chart.drawline.model.DrawLineModelJson.toJson(model).toString();
        chart.drawLineFacade.clearDrawLine();
        // Clearing must leave no lines, or the first component returned below could be the old
        // one.
        assertEquals(0, chart.drawLineFacade.getDrawLineModel().getDrawLineComponentModels().size());
        chart.drawLineFacade.addDrawLine(simplex.macaron.chart.drawline.model.DrawLineModelJson.fromJson(new org.json.JSONObject(json)));
        return chart.drawLineFacade.getDrawLineModel().getDrawLineComponentModels().get(0);
    }

    @Test
    public void aTrendLineDrawnByTouchSurvivesItsJsonForm() throws Exception {
        startDrawing(simplex.macaron.chart.drawline.DrawLineType.TREND_LINE);
        // Each point is one down and up at the same place: first (300, 500), then (700, 300).
        touch(android.view.MotionEvent.ACTION_DOWN, 300, 500);
        touch(android.view.MotionEvent.ACTION_UP, 300, 500);
        touch(android.view.MotionEvent.ACTION_DOWN, 700, 300);
        touch(android.view.MotionEvent.ACTION_UP, 700, 300);

        simplex.macaron.chart.drawline.model.DrawLineModel model = chart.drawLineFacade.getDrawLineModel();
        assertEquals(1, model.getDrawLineComponentModels().size());
        simplex.macaron.chart.drawline.model.DrawLineComponentModel line = model.getDrawLineComponentModels().get(0);
        assertEquals(simplex.macaron.chart.drawline.DrawLineType.TREND_LINE, line.getDrawLineType());
        assertEquals(2, line.getTimePlotPoints().size());
        // The second point lies later and higher than the first.
        assertTrue(line.getTimePlotPoints().get(1).date.after(line.getTimePlotPoints().get(0).date));
        // Screen y grows downward, so the point at y 300 sits above the one at y 500 and must map
        // to the higher price.
        assertTrue(line.getTimePlotPoints().get(1).y > line.getTimePlotPoints().get(0).y);

        // As on the chart screen, a touch selects the line it hits: near the middle of the line it
        // is selected, far from it the selection is dropped.
        chart.drawLineFacade.setDrawLineListener((controller, event) -> {
            List<drawline.DrawComponent> hits = controller.getLayerManager().findAllComponentsAt(
                    controller.getContext(), true, event.getX(), event.getY());
            return hits.isEmpty() ? null : hits.get(0);
        });
        // (100, 1000) lies far below and left of the line, so nothing is hit and no point is
        // selected.
        touch(android.view.MotionEvent.ACTION_DOWN, 100, 1000);
        touch(android.view.MotionEvent.ACTION_UP, 100, 1000);
        assertEquals(null, chart.drawLineFacade.getDrawLinePoint());
        // (500, 400) is the exact midpoint of (300, 500) and (700, 300); the selection is checked
        // before the finger lifts, so it must be made on the down event.
        touch(android.view.MotionEvent.ACTION_DOWN, 500, 400);
        assertNotNull(chart.drawLineFacade.getDrawLinePoint());
        touch(android.view.MotionEvent.ACTION_UP, 500, 400);

        // Saved as JSON per symbol and interval, and drawn again from it.
        simplex.macaron.chart.drawline.model.DrawLineComponentModel restored = restoredFromJson(model);
        assertEquals(simplex.macaron.chart.drawline.DrawLineType.TREND_LINE, restored.getDrawLineType());
        // Both points must come back with the same date and, within 1e-9, the same price.
        for (int i = 0; i < 2; i++) {
            assertEquals(line.getTimePlotPoints().get(i).date, restored.getTimePlotPoints().get(i).date);
            assertEquals(line.getTimePlotPoints().get(i).y, restored.getTimePlotPoints().get(i).y, 1e-9);
        }
    }

    @Test
    public void aHorizontalLineKeepsItsPriceAndNoDateThroughItsJsonForm() throws Exception {
        startDrawing(simplex.macaron.chart.drawline.DrawLineType.HORIZONTAL_LINE);
        // A horizontal line takes a single tap.
        touch(android.view.MotionEvent.ACTION_DOWN, 500, 400);
        touch(android.view.MotionEvent.ACTION_UP, 500, 400);
        simplex.macaron.chart.drawline.model.DrawLineModel model = chart.drawLineFacade.getDrawLineModel();
        // The line's only point holds a price and a null date, and the JSON form must keep both.
        simplex.macaron.chart.TimePlotPoint point = model.getDrawLineComponentModels().get(0).getTimePlotPoints().get(0);
        assertTrue(point.y > 100);
        assertEquals(null, point.date);

        simplex.macaron.chart.drawline.model.DrawLineComponentModel restored = restoredFromJson(model);
        assertEquals(simplex.macaron.chart.drawline.DrawLineType.HORIZONTAL_LINE, restored.getDrawLineType());
        assertEquals(point.y, restored.getTimePlotPoints().get(0).y, 1e-9);
        assertEquals(null, restored.getTimePlotPoints().get(0).date);
    }

    @Test
    public void everyIndicatorIsComputedFromTheBars() {
        String dir = new File(activity.getFilesDir(), "chart_settings/theme_WHITE/port_single").getPath();
        // All seven main indicators stay on for the whole test while the sub pane cycles through
        // four groups.
        List<IndicatorType> main = Arrays.asList(IndicatorType.SMA, IndicatorType.EMA, IndicatorType.BOLLINGER_BANDS,
                IndicatorType.ICHIMOKU, IndicatorType.SUPER_BOLLINGER_BANDS, IndicatorType.SPAN_MODEL, IndicatorType.HL_BANDS);
        List<List<IndicatorType>> subs = Arrays.asList(
                Arrays.asList(IndicatorType.MACD, IndicatorType.RSI),
                Arrays.asList(IndicatorType.DMI, IndicatorType.STOCHASTICS),
                Arrays.asList(IndicatorType.RCI, IndicatorType.PSYCHOLOGICAL_LINE),
                Arrays.asList(IndicatorType.HV));
        // initChart gets the first sub group; the loop then sets each group, the first again
        // included, and draws it.
        chart.initChart(dir, setting(main, subs.get(0)));
        chart.setBars(bars(150));
        for (List<IndicatorType> sub : subs) {
            chart.setChartSetting(setting(main, sub));
            draw();
        }
        // Each calculation leaves its values on the bars; the last bar has them all.
        TechnicalIndicatorRow last = (TechnicalIndicatorRow) chart.getTimeDataset().getLastItem();
        // The failure message names the array index of a missing value, so a failure points to one
        // field.
        Object[] values = {last.sma, last.ema12, last.bollingerUpper, last.ichimokuTenkan, last.superBollingerCenter,
                last.spanModelFast, last.cci, last.macd, last.rsi, last.dmiPlus, last.stochasticK, last.atr, last.mfi,
                last.donchianUpper};
        for (int i = 0; i < values.length; i++) {
            assertNotNull("value " + i, values[i]);
        }
        // Bollinger: the upper band of 1 standard deviation lies above the 20-bar average.
        assertTrue(last.bollingerUpper > last.bollingerMiddle);
    }

    @Test
    public void theCrosshairSliderReportsTheBarUnderItAndFillsTheDataWindow() {
        String dir = new File(activity.getFilesDir(), "chart_settings/theme_BLACK/port_single").getPath();
        ChartSetting setting = setting(Arrays.asList(IndicatorType.SMA), java.util.Collections.<IndicatorType>emptyList());
        // The data window is turned on in the setting before initChart sees it.
        setting.setShowDataWindow(true);
        chart.initChart(dir, setting);
        chart.setBars(bars(120));
        chart.setChartSetting(setting);
        draw();

        // A one-element array lets the lambda store the reported item, since it can only capture
        // effectively final locals.
        final app.chart.series.OhlcItem[] slid = new app.chart.series.OhlcItem[1];
        chart.setOnVerticalSliderSlideListener(item -> slid[0] = item);
        chart.setVSliderVisible(true, true);
        // 540 is the horizontal middle of the 1080-wide chart; the second draw lets the slider
        // report its bar.
        chart.setVSliderPosition(540, false);
        draw();

        // The slider reports the bar drawn under it: the one whose x is nearest to the line.
        assertNotNull(slid[0]);
        // The reported bar's date is turned back into its index and then its x in the Main pane,
        // which must lie within 20 pixels of the slider.
        float x = chart.getXForDomain(chart.getTimeDataset().indexOfDate(slid[0].date), "Main");
        assertTrue(Math.abs(x - 540) < 20);
        // The data window shows that bar's close.
        android.widget.TextView close = chart.findViewById(ViewIds.closeText);
        // Closes here are whole numbers (100 + i plus 2, or minus 3 on dip bars, e.g. 216 for bar
        // 119), so the int cast drops nothing.
        assertTrue(close.getText().toString().contains(String.valueOf((int) slid[0].close)));
    }

    @Test
    public void barPresentationSelectsTheRendererAndHeikinAshiBars() {
        String dir = new File(activity.getFilesDir(), "chart_settings/theme_BLACK/port_single").getPath();
        ChartSetting setting = setting(Arrays.asList(IndicatorType.SMA), java.util.Collections.<IndicatorType>emptyList());
        chart.initChart(dir, setting);
        chart.setBars(bars(60));
        chart.setChartSetting(setting);
        // The same dataset object is kept; later settings change its renderer type in place.
        CandlestickDataset shown = (CandlestickDataset) chart.getTimeDataset();
        assertEquals(simplex.macaron.chart.data.renderer.RendererType.BOX_RENDERER, shown.getRendererType());

        ChartSetting lines = setting(Arrays.asList(IndicatorType.SMA), java.util.Collections.<IndicatorType>emptyList());
        lines.setBarPresentationType(jp.co.alravel.pharos.enums.BarPresentationType.LINE);
        chart.setChartSetting(lines);
        assertEquals(simplex.macaron.chart.data.renderer.RendererType.LINE_RENDERER, shown.getRendererType());

        ChartSetting bars = setting(Arrays.asList(IndicatorType.SMA), java.util.Collections.<IndicatorType>emptyList());
        bars.setBarPresentationType(jp.co.alravel.pharos.enums.BarPresentationType.BAR);
        chart.setChartSetting(bars);
        assertEquals(simplex.macaron.chart.data.renderer.RendererType.BAR_RENDERER, shown.getRendererType());
        draw();

        // Switching to Heikin-Ashi asks for the bars again; they come back averaged.
        ChartSetting ha = setting(Arrays.asList(IndicatorType.SMA), java.util.Collections.<IndicatorType>emptyList());
        ha.setBarPresentationType(jp.co.alravel.pharos.enums.BarPresentationType.HEIKIN_ASHI);
        chart.setChartSetting(ha);
        assertTrue(chart.isHeikinAshiChanged());
        // replaceData is handed the plain generated bars; the averaging checked below is done by
        // the view.
        chart.replaceData(bars(60));
        TechnicalIndicatorRow last = (TechnicalIndicatorRow) chart.getTimeDataset().getLastItem();
        // Bar 59 (a dip bar): open 159, close 156, high 160, low 155 -> close (159+160+155+156)/4.
        assertEquals((159 + 160 + 155 + 156) / 4.0, last.close, 1e-9);
        draw();
    }
}
