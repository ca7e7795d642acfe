/*
 * Exercises the chart features from the app's start: home, "Chart", then TradeActivity_'s chart
 * tab with a SingleChartFragment. Gestures are sent to the views as built MotionEvents, numbers
 * are entered on the number pad dialog, and choices are made in dialogs by their text. Results are
 * checked against ChartSetting, Property, the chart's datasets and drawn lines, and the stub
 * server's recorded chart requests. The trade field, set by openChart, is the shared state: the
 * fragment finders, openChartSettings, waitForFragment and iconColor read it, so each test opens
 * the chart first, and close() finishes the activity after each test.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dmm.DMMBitcoin.R;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.indicator3.TechnicalIndicatorRow;
import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.pharos.enums.BarPresentationType;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.CandlestickDataset;
import simplex.macaron.chart.data.renderer.RendererType;
import simplex.macaron.chart.drawline.DrawLineType;

/**
 * The chart jobs from the app's start: home, "Chart", the trade activity's chart tab with the
 * portrait single chart fed by the stand-in's "chart" event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartJobsTest {

    /**
     * One static field carries both annotations: JUnit applies it around the class and around each
     * test, and the rule tells the two apart.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();
    /**
     * Set by openChart to the activity opened from home; null until a test opens the chart.
     */
    private TradeActivity_ trade;

    @org.junit.After
    public void close() {
        // stops this app's pollers, which would otherwise keep asking the stand-in during the next test
        if (trade != null) {
            // Finishing and then idling the main looper lets the activity's teardown run before
            // the next test starts.
            trade.finish();
            AppRunner.idle();
        }
    }

    /** Home, "Chart", the chart tab; waits for the first bars. */
    private SingleChartFragment openChart() throws Exception {
        return openChart(AppRunner.startLoggedIn("demo", "demo1234"));
    }

    private SingleChartFragment openChart(MainActivity_ main) throws Exception {
        AppRunner.clickText(main.getWindow().getDecorView(), "Chart", true);
        // Waits up to 20 s for the trade activity that the "Chart" label starts.
        trade = AppRunner.open(TradeActivity_.class, 20000);
        // The fragment exists before its data arrives, so this waits until it is added and its
        // dataset holds at least one bar.
        AppRunner.waitFor(() -> {
            SingleChartFragment f = find(trade.getSupportFragmentManager(), SingleChartFragment.class);
            return f != null && f.chartView.getTimeDataset() != null && f.chartView.getTimeDataset().getItemCount() > 0;
        }, 20000);
        // Found again because the fragment found inside the lambda cannot leave it.
        return find(trade.getSupportFragmentManager(), SingleChartFragment.class);
    }

    /**
     * Depth first in child order, so pickers come out in layout order and index 0 is the topmost;
     * a picker's own children are not searched.
     */
    static List<TypedNumberPicker> pickers(View v, List<TypedNumberPicker> out) {
        if (v instanceof TypedNumberPicker) {
            out.add((TypedNumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the picker's number: the number pad opens. */
    private static View openPad(TypedNumberPicker picker) {
        // A tap on the picker's number opens the pad as a dialog; the confirm button check proves
        // the newest dialog is the pad.
        tap(picker.findViewById(R.id.numberText));
        View pad = AppRunner.dialogView();
        assertNotNull(pad.findViewById(R.id.confirmButton));
        return pad;
    }

    /** On the pad: C, the digits, OK. */
    private static void keys(View pad, String digits) {
        // Clear comes first so the digits replace the old value; each digit key is found by a tag
        // equal to its character, e.g. "80" taps the keys tagged "8" then "0".
        tap(pad.findViewById(R.id.clearButton));
        for (char c : digits.toCharArray()) {
            tap(pad.findViewWithTag(String.valueOf(c)));
        }
        tap(pad.findViewById(R.id.confirmButton));
    }

    /**
     * Searches depth first through child fragment managers, returning the first added fragment of
     * the type; a fragment that is not added is skipped and its children are not searched.
     */
    static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private <T> T waitForFragment(Class<T> type) throws InterruptedException {
        AppRunner.waitFor(() -> find(trade.getSupportFragmentManager(), type) != null, 10000);
        return find(trade.getSupportFragmentManager(), type);
    }

    /**
     * Returns the data of the newest chart request, or null when none has been recorded.
     */
    private static JSONObject lastChartRequest() {
        List<JSONObject> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("chart".equals(all.get(i).optString("event"))) {
                return all.get(i).optJSONObject("data");
            }
        }
        return null;
    }

    private static void waitForRequest(String key, String value) throws InterruptedException {
        // Waits up to 20 s until the newest chart request carries the value under the key, e.g.
        // chartIntervalType HOUR after the interval change.
        AppRunner.waitFor(() -> lastChartRequest() != null && value.equals(lastChartRequest().optString(key)), 20000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the first shown view (in the newest dialogs first) whose text contains the given text, as a finger: see {@link AppRunner#assertReachable}. */
    private static void clickInDialogsContaining(String text) {
        // Dialogs are searched from the newest shown one back, so a dialog opened on top wins over
        // the one under it.
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View v = findContaining(dialogs.get(i).getWindow().getDecorView(), text);
                if (v != null) {
                    // Climbs from the matched TextView to its nearest clickable ancestor but stops
                    // below an AdapterView, so text inside a list row ends on the row itself.
                    while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
                        v = (View) v.getParent();
                    }
                    AppRunner.assertReachable(v);
                    // A list row is clicked through performItemClick with its position and id,
                    // which is how the list's item click listener is reached.
                    if (v.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    } else {
                        v.performClick();
                    }
                    AppRunner.idle();
                    return;
                }
            }
        }
        throw new AssertionError("no dialog shows " + text + ": " + AppRunner.dialogTexts());
    }

    private static View findContaining(View view, String text) {
        // Matches only shown TextViews, and by substring, so "ETH" finds a label such as
        // "ETH/JPY".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // All events of one gesture share the down time, while the event time is now; the event is
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void drawOnce(View v) {
        // Draws once into an off-screen bitmap of at least 1 by 1 pixel; the chart lays out its
        // plot areas while drawing.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Candles from the chart event, OHLC row, header, bid/ask, updated time; an empty bar list shows M0001. */
    @Test
    public void portraitChartShowsTheBarsOfTheChartEvent() throws Exception {
        SingleChartFragment chart = openChart();
        View root = chart.getView();
        JSONObject first = lastChartRequest();
        // The first load asks for the default order symbol with 600 bars and an empty
        // baseDateTime.
        assertEquals(Property.getDefaultOrderSymbol().getCode(), first.optString("fxProductId"));
        assertEquals(600, first.optInt("numOfBars"));
        assertEquals("", first.optString("baseDateTime"));
        // The OHLC row shows "--" until a bar fills it.
        AppRunner.waitFor(() -> !text(root, R.id.bar_close).equals("--"), 10000);
        TechnicalIndicatorRow last = (TechnicalIndicatorRow) chart.chartView.getTimeDataset().getLastItem();
        assertTrue(chart.chartView.getTimeDataset().getItemCount() > 100);
        // The displayed price has thousands separators, so "9,000,000" becomes 9000000 and is
        // compared with the last bar's close cut to a long.
        assertEquals((long) last.close, Long.parseLong(text(root, R.id.bar_close).replace(",", "")));
        assertEquals((long) last.high, Long.parseLong(text(root, R.id.bar_high).replace(",", "")));
        assertEquals("BTC/JPY", text(root, R.id.sub_ticker_symbol_view));
        assertEquals("BID", text(root, R.id.bid_ask_text_view));
        assertTrue(AppRunner.visibleTexts(root).contains("Updated"));
        // The next polls ask for the difference from the last bar on.
        AppRunner.waitFor(() -> !lastChartRequest().optString("baseDateTime").isEmpty(), 20000);

        // With this server flag set, chart requests get an empty bar list; the bid/ask tap
        // reloads, and the empty result brings up the no-data message.
        server.emptyCharts = true;
        tap(root.findViewById(R.id.bid_ask_text_view));
        AppRunner.waitFor(() -> AppRunner.dialogShows("No chart data is available for this symbol and interval."), 20000);
    }

    /** Symbol, interval and bid/ask each reload the chart with the new request. */
    @Test
    public void changingSymbolIntervalAndBidAskReloads() throws Exception {
        SingleChartFragment chart = openChart();
        View root = chart.getView();
        // The symbol list opens as a dialog, and the first entry containing "ETH" is chosen.
        tap(root.findViewById(R.id.symbol_area_view));
        AppRunner.idle();
        clickInDialogsContaining("ETH");
        // The reload must ask for the code now stored as the default order symbol, which must
        // contain ETH, and the header must follow.
        waitForRequest("fxProductId", Property.getDefaultOrderSymbol().getCode());
        assertTrue(Property.getDefaultOrderSymbol().getCode().contains("ETH"));
        AppRunner.waitFor(() -> text(root, R.id.sub_ticker_symbol_view).equals("ETH/JPY"), 10000);

        tap(root.findViewById(R.id.bar_type_button));
        AppRunner.idle();
        clickInDialogsContaining("HOUR");
        waitForRequest("chartIntervalType", "HOUR");

        tap(root.findViewById(R.id.bid_ask_text_view));
        // One tap switches BID to ASK; the request and the label both change.
        waitForRequest("bidAskType", "ASK");
        assertEquals("ASK", text(root, R.id.bid_ask_text_view));
    }

    /** A drag scrolls, a pinch zooms, a touch on the time axis shows the crosshair and fills the OHLC row. */
    @Test
    public void scrollZoomAndCrosshair() throws Exception {
        SingleChartFragment chart = openChart();
        View root = chart.getView();
        jp.co.alravel.macaron.ark.pharos.AppChartView view = chart.chartView;
        drawOnce(view);
        // Records the time value at a quarter of the width before dragging.
        float w = view.getWidth(), h = view.getHeight();
        double left = view.getDomainValue(w / 4);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, w / 2, h / 3);
        for (int i = 1; i <= 5; i++) {
            // Five moves of 20 px drag right by 100 px in total, drawing after each so the chart
            // applies the scroll.
            touch(view, down, MotionEvent.ACTION_MOVE, w / 2 + i * 20, h / 3);
            drawOnce(view);
        }
        touch(view, down, MotionEvent.ACTION_UP, w / 2 + 100, h / 3);
        drawOnce(view);
        double scrolled = view.getDomainValue(w / 4);
        // Dragging right brings earlier bars in, so the time value at the same x becomes smaller.
        assertTrue(scrolled < left);

        // The visible time span between a quarter and three quarters of the width, measured before
        // the pinch.
        double span = view.getDomainValue(w * 3 / 4) - view.getDomainValue(w / 4);
        down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        for (int step = 0; step < 6; step++) {
            // The two fingers sit d px either side of the middle, with d going 50, 80, 110, 140,
            // 170, 200 over the six steps, so they spread apart.
            float d = 50 + step * 30;
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = w / 2 - d; a.y = h / 3; b.x = w / 2 + d; b.y = h / 3;
            // Step 0 puts one finger down, step 1 puts the second finger down with pointer index 1
            // shifted into the action, and later steps move both.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // The trailing arguments are meta state, button state, x and y precision 1, device id,
            // edge flags, source and flags; the pointer count is 1 on the first step and 2 after.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, step == 0 ? 1 : 2, props,
                    step == 0 ? new MotionEvent.PointerCoords[]{a} : new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
            drawOnce(view);
        }
        double zoomed = view.getDomainValue(w * 3 / 4) - view.getDomainValue(w / 4);
        // Spreading the fingers zooms in, so the same half width covers a shorter time span.
        assertTrue(zoomed < span);

        // The crosshair: a drag along the time axis shows the vertical slider and the OHLC row follows it.
        String lastDate = text(root, R.id.bar_timestamp);
        // Moving the crosshair onto an earlier bar must change the timestamp that the OHLC row
        // shows.
        crosshair(view);
        assertNotEquals(lastDate, text(root, R.id.bar_timestamp));
    }

    /** Touches the time axis a third of the way in and drags a little: the crosshair (vertical slider). */
    private static void crosshair(jp.co.alravel.macaron.ark.pharos.AppChartView view) {
        drawOnce(view); // the plot areas are laid out when drawn
        float w = view.getWidth(), h = view.getHeight(), axisY = -1;
        // Scans up from the bottom edge in 2 px steps until the hit test finds the time axis;
        // axisY stays -1 if it is never found.
        for (float y = h - 1; y > 0 && axisY < 0; y -= 2) {
            if (app.chart.hittest.HitTestPatterns.isDomainAxisRoot(view.hitTest(w / 2, y))) {
                axisY = y;
            }
        }
        long down = SystemClock.uptimeMillis();
        // Down, let the press settle, then move 5 px to the right along the axis.
        touch(view, down, MotionEvent.ACTION_DOWN, w / 3, axisY);
        AppRunner.idle();
        touch(view, down, MotionEvent.ACTION_MOVE, w / 3 + 5, axisY);
        // lets the slider's fade-in run
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        drawOnce(view);
    }

    /** Chart settings (bar presentation, data window, fixed Y axis) saved and applied. */
    @Test
    public void chartSettingsAreSavedAndApplied() throws Exception {
        SingleChartFragment chart = openChart();
        // Opens or reuses the chart settings fragment and returns its view.
        View settings = openChartSettings(chart);
        tap(settings.findViewById(R.id.bar_presentation_type_text));
        AppRunner.idle();
        // The bar presentation choices are in a dialog; "LINE" is picked by its text.
        clickInDialogsContaining("LINE");
        tap(settings.findViewById(R.id.data_window_switch));
        tap(settings.findViewById(R.id.setting_button));
        AppRunner.idle();
        // The settings are saved on the settings button and read back through ChartSetting.
        assertEquals(BarPresentationType.LINE, ChartSetting.get().getBarPresentationType());
        assertTrue(ChartSetting.get().isShowDataWindow());
        // Waits until the bar dataset uses the line renderer and the OHLC row has a bar again.
        AppRunner.waitFor(() -> ((CandlestickDataset) chart.chartView.getTimeDataset()).getRendererType() == RendererType.LINE_RENDERER
                && !text(chart.getView(), R.id.bar_close).equals("--"), 20000);
        // The data window shows the bar under the crosshair, as the OHLC row does.
        crosshair(chart.chartView);
        View window = chart.chartView.findViewById(R.id.pharos_chart_data_window);
        assertTrue(window.isShown());
        // The data window's close label is "C: " followed by the same string the OHLC row shows.
        assertEquals("C: " + text(chart.getView(), R.id.bar_close), text(window, R.id.pharos_close_text));

        // Each call finds the settings fragment if it is still added and only taps the settings
        // button when it is not, so both taps here act on the settings panel.
        tap(openChartSettings(chart).findViewById(R.id.fix_y_axis_switch));
        tap(openChartSettings(chart).findViewById(R.id.setting_button));
        AppRunner.idle();
        assertTrue(ChartSetting.get().isFixYAxis());
    }

    private View openChartSettings(SingleChartFragment chart) throws InterruptedException {
        // Reuses an added settings fragment; otherwise taps the chart's settings button and waits
        // up to 10 s for one.
        ChartSettingFragment shown = find(trade.getSupportFragmentManager(), ChartSettingFragment.class);
        if (shown == null) {
            tap(chart.getView().findViewById(R.id.chart_setting_button));
            shown = waitForFragment(ChartSettingFragment.class);
        }
        return shown.getView();
    }

    /** Indicators selected (at most two sub plots), the parameter editor checked, saved, reset; the screenshot. */
    @Test
    public void indicatorsSelectedEditedAndDrawn() throws Exception {
        SingleChartFragment chart = openChart();
        tap(chart.getView().findViewById(R.id.technical_setting_button));
        TechnicalSettingFragment technical = waitForFragment(TechnicalSettingFragment.class);
        TechnicalTrendFragment trend = waitForFragment(TechnicalTrendFragment.class);
        // Bollinger bands are selected among the trend indicators, then the oscillator tab is
        // opened.
        tap(trend.getView().findViewById(R.id.bollinger_cell));
        tap(technical.getView().findViewById(R.id.oscillator_radio_button));
        AppRunner.idle();
        TechnicalOscillatorFragment osc = waitForFragment(TechnicalOscillatorFragment.class);
        tap(osc.getView().findViewById(R.id.rsi_cell));
        // The second oscillator tap must be refused with the two-oscillator message, which is
        // dismissed with OK.
        tap(osc.getView().findViewById(R.id.dmi_cell));
        AppRunner.idle();
        assertTrue(AppRunner.dialogShows("Up to two oscillators can be selected."));
        AppRunner.clickInDialogs("OK", true);

        // The RSI parameters: an oversold level above the overbought one is refused.
        tap(osc.getView().findViewById(R.id.rsi_button));
        TechnicalDetailFragment detail = waitForFragment(TechnicalDetailFragment.class);
        AppRunner.idle();
        List<TypedNumberPicker> rows = pickers(detail.getView(), new java.util.ArrayList<>());
        // The RSI editor has three number rows; index 1 is the one edited and checked below.
        assertEquals(3, rows.size());
        // A value outside its limits (1 - 200) is refused; the pad stays open.
        View pad = openPad(rows.get(1));
        // 999 is outside 1 to 200, so the range message appears and the pad stays open for the
        // next keys.
        keys(pad, "999");
        assertTrue(AppRunner.dialogShows("Enter a value from 1 to 200."));
        AppRunner.clickInDialogs("OK", true);
        // 80 is within range and is taken by the picker.
        keys(pad, "80");
        assertEquals(80, rows.get(1).getValue().intValue());
        // An oversold level above the overbought one (70) is refused on OK; reset restores the defaults.
        tap(detail.getView().findViewById(R.id.setting_button));
        AppRunner.idle();
        assertTrue(AppRunner.dialogShows("Enter values within the allowed range."));
        AppRunner.clickInDialogs("OK", true);
        tap(detail.getView().findViewById(R.id.reset_button));
        AppRunner.idle();
        rows = pickers(detail.getView(), new java.util.ArrayList<>());
        // Reset brings row 1 back to 30.
        assertEquals(30, rows.get(1).getValue().intValue());
        tap(rows.get(0).findViewById(R.id.incrementBtn));
        // The first row's period is raised by one and recorded, to be compared with the saved
        // value.
        int period = rows.get(0).getValue().intValue();
        tap(detail.getView().findViewById(R.id.setting_button));
        AppRunner.idle();

        tap(technical.getView().findViewById(R.id.setting_button));
        // Saving the indicator settings puts RSI among the sub indicators; the wait allows up to
        // 10 s.
        AppRunner.waitFor(() -> ChartSetting.get().getSubIndicatorTypeList().contains(IndicatorType.RSI), 10000);
        assertTrue(ChartSetting.get().getMainIndicatorTypeList().contains(IndicatorType.BOLLINGER_BANDS));
        assertEquals(2, ChartSetting.get().getSubIndicatorTypeList().size());
        ChartSetting setting = ChartSetting.get();
        // The setting is pointed at Property's chart bar type before the RSI length is read back
        // from it.
        setting.setBarType(Property.getChartBarType());
        assertEquals(period, setting.getTechnicalSettingValue(IndicatorType.RSI, "RSI1_LENGTH"));
        // Waits until the newest bar carries both computed RSI and upper Bollinger values, so both
        // indicators are drawn for the screenshot.
        AppRunner.waitFor(() -> {
            TechnicalIndicatorRow last = (TechnicalIndicatorRow) chart.chartView.getTimeDataset().getLastItem();
            return last != null && last.rsi != null && last.bollingerUpper != null;
        }, 20000);
        AppRunner.waitFor(() -> !text(chart.getView(), R.id.bar_close).equals("--"), 20000);
        File png = new File("target/chart-screen.png");
        AppRunner.idle();
        View decor = trade.getWindow().getDecorView();
        // Draws the whole window into a bitmap the size of the decor view and saves it as
        // target/chart-screen.png.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** MA1's period typed on the number pad: 250 is refused with the range message, 13 is taken; the SMA is then the 13-bar mean. */
    @Test
    public void indicatorPeriodTypedOnTheNumberPad() throws Exception {
        SingleChartFragment chart = openChart();
        tap(chart.getView().findViewById(R.id.technical_setting_button));
        TechnicalSettingFragment technical = waitForFragment(TechnicalSettingFragment.class);
        tap(waitForFragment(TechnicalTrendFragment.class).getView().findViewById(R.id.ma_button));
        TechnicalDetailFragment detail = waitForFragment(TechnicalDetailFragment.class);
        // The first picker of the moving average editor is MA1's period.
        TypedNumberPicker ma1 = pickers(detail.getView(), new java.util.ArrayList<>()).get(0);
        View pad = openPad(ma1);
        // 250 is above 200 and is refused with the range message; after OK the pad stays open for
        // 13.
        keys(pad, "250");
        assertTrue(AppRunner.dialogShows("Enter a value from 1 to 200."));
        AppRunner.clickInDialogs("OK", true);
        keys(pad, "13");
        assertEquals(13, ma1.getValue().intValue());
        tap(detail.getView().findViewById(R.id.setting_button));
        tap(technical.getView().findViewById(R.id.setting_button));
        AppRunner.waitFor(() -> {
            AbstractTimeDataset bars = chart.chartView.getTimeDataset();
            int n = bars.getItemCount();
            double sum = 0;
            // Sums the closes of the last 13 bars; with fewer than 13 bars the loop starts at 0
            // and the check below fails.
            for (int i = Math.max(0, n - 13); i < n; i++) {
                sum += ((TechnicalIndicatorRow) bars.getItemAt(i)).close;
            }
            // The newest bar's SMA must equal that sum divided by 13 within 1e-6; it is treated as
            // absent when fewer than 13 bars exist.
            Double sma = n < 13 ? null : ((TechnicalIndicatorRow) bars.getItemAt(n - 1)).sma;
            return sma != null && Math.abs(sma - sum / 13) < 1e-6;
        }, 20000);
    }

    /** Edit tools shown by taps; a trend line drawn by touch, selected, deleted; a Fibonacci arc (the tools list's last) drawn; delete-all asks first; lines kept per symbol and interval and after Done and reopening. */
    @Test
    public void drawLinesByTouchAndKeptPerSymbolAndInterval() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        SingleChartFragment chart = openChart(main);
        View root = chart.getView();
        jp.co.alravel.macaron.ark.pharos.AppChartView view = chart.chartView;
        drawOnce(view);
        tap(root.findViewById(R.id.edit_chart_button));
        tap(root.findViewById(R.id.draw_line_select_button));
        // The trend line tool is picked from the tools dialog; the two taps then set its endpoints
        // at (0.3w, 0.3h) and (0.6w, 0.2h).
        tap(AppRunner.dialogView().findViewById(R.id.add_trend_line_button));
        float w = view.getWidth(), h = view.getHeight();
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, w * 0.3f, h * 0.3f);
        touch(view, down, MotionEvent.ACTION_UP, w * 0.3f, h * 0.3f);
        down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, w * 0.6f, h * 0.2f);
        touch(view, down, MotionEvent.ACTION_UP, w * 0.6f, h * 0.2f);
        AppRunner.idle();
        assertEquals(1, lines(view).size());
        assertEquals(DrawLineType.TREND_LINE, lines(view).get(0).getDrawLineType());
        String code = Property.getDefaultOrderSymbol().getCode(), interval = Property.getChartBarType().toString();
        // Lines are stored per symbol code and interval; this waits until the stored model for
        // this pair names a trend line.
        AppRunner.waitFor(() -> String.valueOf(Property.getDrawLineModel(code, interval)).contains("TREND_LINE"), 10000);

        // A touch on the line selects it (the delete button is enabled); a drag moves it.
        java.util.Date before = lines(view).get(0).getTimePlotPoints().get(0).date;
        down = SystemClock.uptimeMillis();
        // (0.45w, 0.25h) is the midpoint of the two endpoints, so the touch lands on the line and
        // selects it.
        touch(view, down, MotionEvent.ACTION_DOWN, w * 0.45f, h * 0.25f);
        AppRunner.idle();
        assertTrue(root.findViewById(R.id.remove_draw_line_component_button).isEnabled());
        for (int i = 1; i <= 4; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, w * 0.45f - i * 15, h * 0.25f);
            drawOnce(view);
        }
        touch(view, down, MotionEvent.ACTION_UP, w * 0.45f - 60, h * 0.25f);
        AppRunner.idle();
        // Moving left shifts the first point to an earlier date than before the drag.
        assertTrue(lines(view).get(0).getTimePlotPoints().get(0).date.before(before));

        // The magnet (snapping to the bars' OHLC) is switched on and kept.
        tap(root.findViewById(R.id.toggle_magnet_mode_button));
        // The magnet mode switch is kept in Property.
        assertTrue(Property.isEnableMagnetMode());

        // Delete removes the selected line; delete-all asks first.
        tap(root.findViewById(R.id.remove_draw_line_component_button));
        assertEquals(0, lines(view).size());
        drawLine(view, R.id.add_fibonacci_arc_button);
        assertEquals(1, lines(view).size());
        assertEquals(DrawLineType.FIBONACCI_ARC, lines(view).get(0).getDrawLineType());
        // Delete all asks in a dialog first, and the lines go only after OK.
        tap(root.findViewById(R.id.remove_all_draw_line_component_button));
        assertTrue(AppRunner.dialogShows("Delete all drawn lines?"));
        AppRunner.clickInDialogs("OK", true);
        assertEquals(0, lines(view).size());

        // Lines are kept per symbol and interval: one drawn on this interval is gone on HOUR and back here.
        drawLine(view, R.id.add_trend_line_button);
        tap(root.findViewById(R.id.bar_type_button));
        AppRunner.idle();
        clickInDialogsContaining("HOUR");
        waitForRequest("chartIntervalType", "HOUR");
        // (while the new bars load the chart is empty and its lines have no dates)
        AppRunner.waitFor(() -> view.getTimeDataset().getItemCount() > 0 && lines(view).isEmpty(), 20000);
        tap(root.findViewById(R.id.bar_type_button));
        AppRunner.idle();
        clickInDialogsContaining("MINUTE");
        AppRunner.waitFor(() -> view.getTimeDataset().getItemCount() > 0 && lines(view).size() == 1, 20000);

        // Done leaves the edit tools; the chart opened again shows the line.
        tap(root.findViewById(R.id.edit_chart_stop_button));
        assertTrue(root.findViewById(R.id.edit_chart_button).isShown() && !root.findViewById(R.id.draw_line_select_button).isShown());
        // Finishing the trade activity and opening the chart again from the same main activity
        // must reload the stored line.
        trade.finish();
        AppRunner.idle();
        SingleChartFragment again = openChart(main);
        AppRunner.waitFor(() -> lines(again.chartView).size() == 1, 20000);
    }

    private static List<simplex.macaron.chart.drawline.model.DrawLineComponentModel> lines(simplex.macaron.chart.ChartView view) {
        // The drawn lines live in the chart's draw-line model, reached through its drawLineFacade.
        return view.drawLineFacade.getDrawLineModel().getDrawLineComponentModels();
    }

    /** Taps the tool in the drawing tools list (scrolled into sight), then two points on the chart. */
    private static void drawLine(View view, int tool) {
        float w = view.getWidth(), h = view.getHeight();
        View root = (View) view.getParent();
        // Climbs from the chart view's parent until a view holds the tools button.
        while (root.findViewById(R.id.draw_line_select_button) == null) {
            root = (View) root.getParent();
        }
        tap(root.findViewById(R.id.draw_line_select_button));
        tap(AppRunner.dialogView().findViewById(tool));
        // Two taps set the tool's points at (0.3w, 0.6h) and (0.6w, 0.5h).
        for (float[] p : new float[][]{{0.3f, 0.6f}, {0.6f, 0.5f}}) {
            long down = SystemClock.uptimeMillis();
            touch(view, down, MotionEvent.ACTION_DOWN, w * p[0], h * p[1]);
            touch(view, down, MotionEvent.ACTION_UP, w * p[0], h * p[1]);
        }
        AppRunner.idle();
    }

    /** Turned to landscape, the chart opens in LandscapeChartActivity_; the 4-way chart and its settings (turned to landscape). */
    @Test
    public void landscapeAndQuadCharts() throws Exception {
        openChart();
        android.content.res.Configuration land = new android.content.res.Configuration(trade.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // The landscape configuration is handed straight to the trade activity, which must then
        // start LandscapeChartActivity_.
        trade.onConfigurationChanged(land);
        LandscapeChartActivity_ landscape = AppRunner.open(LandscapeChartActivity_.class, 10000);
        // Robolectric's TabHost does not select the first tab on addTab as a device does.
        ((android.widget.TabHost) landscape.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        AppRunner.waitFor(() -> {
            SingleChartFragment f = find(landscape.getSupportFragmentManager(), SingleChartFragment.class);
            // The landscape chart counts as loaded when its fragment is in landscape mode with
            // more than 100 bars.
            return f != null && f.isLandscape && f.chartView.getTimeDataset() != null && f.chartView.getTimeDataset().getItemCount() > 100;
        }, 20000);
        landscape.finish();
        AppRunner.idle();

        // Clears the recorded requests so that only the quad chart's requests are counted below.
        server.reset();
        tap(trade.findViewById(R.id.navigation_quad_chart));
        QuadChartFragment quad = waitForFragment(QuadChartFragment.class);
        // The quad charts ask for 300 bars each; loading is done when four different symbols have
        // been requested.
        AppRunner.waitFor(() -> chartRequests(300).stream().map(r -> r.optString("fxProductId")).distinct().count() == 4, 20000);
        // chart 2 opened and the 4-way chart again: the custom button's icon is chart 2's, not chart 1's
        int chart1Icon = iconColor();
        tap(quad.getView().findViewById(R.id.shim_to_cover_chart2));
        tap(trade.findViewById(R.id.navigation_quad_chart));
        // The custom button's icon color after opening chart 2 must differ from the one recorded
        // before.
        assertNotEquals(chart1Icon, iconColor());
        // the 4-chart settings on the default screen turned to landscape (470x320 dp)
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        tap(trade.findViewById(R.id.navigation_quad_setting));
        QuadChartSettingsFragment2 settings = waitForFragment(QuadChartSettingsFragment2.class);
        // Each chart its own symbol, one common interval: HOUR for all four.
        tap(settings.getView().findViewById(R.id.common_bar_type_button));
        AppRunner.idle();
        clickInDialogsContaining("HOUR");
        // Cleared again so that only the requests sent after Save are counted.
        server.reset();
        tap(settings.getView().findViewById(R.id.setting_button));
        AppRunner.idle();
        // Done when all four symbols have been requested at the common HOUR interval.
        AppRunner.waitFor(() -> chartRequests(300).stream().filter(r -> r.optString("chartIntervalType").equals("HOUR"))
                .map(r -> r.optString("fxProductId")).distinct().count() == 4, 20000);
    }

    private int iconColor() {
        // The icon's drawable is a GradientDrawable, and its default color identifies the chart it
        // stands for.
        return ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) trade.findViewById(R.id.navigation_custom_icon)).getDrawable()).getColor().getDefaultColor();
    }

    private static List<JSONObject> chartRequests(int bars) {
        List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject r : server.requests()) {
            // Keeps only chart requests with the given bar count, e.g. 300 for the quad charts and
            // not the 600 that the single chart asks for.
            if ("chart".equals(r.optString("event")) && r.optJSONObject("data").optInt("numOfBars") == bars) {
                out.add(r.optJSONObject("data"));
            }
        }
        return out;
    }

    /** The order panel under the chart: quantity by its + button; a Buy and a Sell (agreement first) fill at the stand-in. */
    @Test
    public void orderPanelUnderTheChart() throws Exception {
        SingleChartFragment chart = openChart();
        tap(chart.getView().findViewById(R.id.order_mode_toggle_button));
        AppRunner.waitFor(() -> AppRunner.visibleTexts(chart.getView()).contains("Ask (Buy)"), 20000);
        View panel = chart.orderFragment.getView();
        // One tap on the plus button sets the quantity to 0.011.
        tap(panel.findViewById(R.id.incrementBtn));
        assertEquals("0.011", text(panel, R.id.numberText));
        String btc = text(panel, R.id.sell_amount_text_view);
        // The number of demo orders at the server before trading, so later counts are relative to
        // it.
        int orders = server.orders("demo").size();
        tap(panel.findViewById(R.id.buy_button));
        // The first Buy shows the agreement fragment; after agreeing, Buy is tapped again to place
        // the order.
        tap(waitForFragment(SeldaRexAgreementFragment.class).getView().findViewById(R.id.agree_button));
        tap(panel.findViewById(R.id.buy_button));
        AppRunner.waitFor(() -> server.orders("demo").size() == orders + 1, 20000);
        AppRunner.waitFor(() -> !text(panel, R.id.sell_amount_text_view).equals(btc), 20000);
        // The sell amount must rise by exactly 0.011; compareTo ignores BigDecimal scale, so
        // "0.0110" still matches.
        assertEquals(0, new java.math.BigDecimal(text(panel, R.id.sell_amount_text_view)).subtract(new java.math.BigDecimal(btc)).compareTo(new java.math.BigDecimal("0.011")));
        // a second later (the panel drops taps within 500 ms of an order), the quantity again (an order resets it), Sell
        Thread.sleep(1000);
        tap(panel.findViewById(R.id.incrementBtn));
        tap(panel.findViewById(R.id.sell_button));
        // After the Sell order, two orders are recorded and the sell amount is back to its value
        // before trading.
        AppRunner.waitFor(() -> server.orders("demo").size() == orders + 2 && text(panel, R.id.sell_amount_text_view).equals(btc), 20000);
        for (stubs.server.Account.Order o : server.orders("demo").subList(orders, orders + 2)) {
            // Both new orders must have status 3 and an amount equal to 0.011.
            assertEquals(3, o.status);
            assertEquals(0, o.amount.compareTo(new java.math.BigDecimal("0.011")));
        }
    }

    /** A finger's tap on a view the user sees (see {@link AppRunner#assertReachable}). */
    private static void tap(View v) {
        // Fails unless the view is reachable and enabled, then presses and releases at its center
        // and idles the main looper.
        AppRunner.assertReachable(v);
        assertTrue(v.isEnabled());
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, down, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        AppRunner.idle();
    }

    /** The chart panels in the rate tab and the speed-order tab show bars of the chart event. */
    @Test
    public void chartPanelsInRateAndSpeedTabs() throws Exception {
        openChart();
        int[] tabs = {R.id.tab_rate, R.id.tab_speed_order};
        String[] tags = {"rate_chart_panel_fragment", "speed_order_chart_panel_fragment"};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab is tapped in turn, and its own tagged panel must fill with more than 100
            // bars.
            tap(trade.findViewById(tabs[i]));
            String tag = tags[i];
            // each tab's own panel (a tab left stays added, detached); its first poll fills it
            AppRunner.waitFor(() -> {
                ChartFragment4 panel = findTagged(trade.getSupportFragmentManager(), tag);
                return panel != null && panel.chartPanel != null && panel.chartPanel.chartView.getTimeDataset() != null
                        && panel.chartPanel.chartView.getTimeDataset().getItemCount() > 100;
            }, 20000);
        }
    }

    static ChartFragment4 findTagged(FragmentManager fm, String tag) {
        for (Fragment f : fm.getFragments()) {
            // A detached fragment is skipped, so a tab left behind does not answer for the current
            // one.
            if (f instanceof ChartFragment4 && tag.equals(f.getTag()) && !f.isDetached()) {
                return (ChartFragment4) f;
            }
            // Recurses only into added fragments' child managers.
            ChartFragment4 child = f.isAdded() ? findTagged(f.getChildFragmentManager(), tag) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
