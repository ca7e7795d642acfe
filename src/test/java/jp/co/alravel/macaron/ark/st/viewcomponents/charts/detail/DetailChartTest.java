/*
 * Tests the ST product detail charts and the asset chart by giving them built data and drawing
 * them into an offscreen 400×300 bitmap. The bars helper makes synthetic bars from a list of
 * closes. The tests then inspect the data sets the charts create: which entries carry the above or
 * below label flags, and the highlight a long press sets and the end of the gesture clears. For
 * the asset chart they check the entry order and the y-axis tick spacing and labels from
 * LinearYAxisRenderer.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.dmm.DMMBitcoin.R;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.LineDataSet;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.chart.render.LinearYAxisRenderer;
import app.indicator3.TechnicalIndicatorRow;
import java.util.Arrays;
import jp.co.alravel.macaron.ark.models.AssetChartData;
import jp.co.alravel.macaron.ark.st.viewcomponents.charts.asset.AssetChart;
import org.robolectric.Robolectric;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.ExtendedChartBar;

/** The product detail charts: which bars get the high/low labels, drawing, and the long-press highlight. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailChartTest {

    /**
     * Builds one bar per close c, one minute apart from a fixed timestamp, with c+1 and c-1
     * alongside c. The same four values are passed again as BigDecimals.
     */
    private static ChartData bars(double... closes) {
        TechnicalIndicatorRow[] rows = new TechnicalIndicatorRow[closes.length];
        for (int i = 0; i < closes.length; i++) {
            double c = closes[i];
            rows[i] = new ExtendedChartBar(new Date(1_700_000_000_000L + i * 60_000L), c, c + 1, c - 1, c, 2.0,
                    BigDecimal.valueOf(c), BigDecimal.valueOf(c + 1), BigDecimal.valueOf(c - 1), BigDecimal.valueOf(c));
        }
        ChartData data = new ChartData();
        data.setBarArray(rows);
        return data;
    }

    private static void draw(View chart) {
        // Measuring and laying out at an exact 400×300 must come before draw, so the chart has a
        // size when its axes and entry positions are computed. The draw then runs the renderers on
        // the bitmap.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void lowAndHighBarsAreMarkedAndLongPressHighlightsTheTouchedBar() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ST_AppTheme_White);

        DetailLineChart line = new DetailLineChart(context, null);
        // Closes 5, 9, 3, 7: the highest is 9 at index 1 and the lowest is 3 at index 2.
        line.setChartData(bars(5, 9, 3, 7), 1);
        LineDataSet set = (LineDataSet) line.getData().getDataSetByIndex(0);
        // The highest close gets the high label (above the line), the lowest the low one (below it).
        assertTrue(((LineChartEntry) set.getEntryForIndex(1)).getDrawAbove());
        assertTrue(((LineChartEntry) set.getEntryForIndex(2)).getDrawBelow());
        assertFalse(((LineChartEntry) set.getEntryForIndex(0)).getDrawAbove());
        draw(line);

        // A long press highlights the bar under the finger; the end of the gesture clears it.
        long now = SystemClock.uptimeMillis();
        // x = 399 lies at the right edge of the 400-pixel chart, so the bar under the finger is
        // the last one, index 3.
        MotionEvent press = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 399f, 150f, 0);
        line.getOnChartGestureListener().onChartLongPressed(press);
        assertNotNull(line.getHighlighted());
        assertEquals(3f, line.getHighlighted()[0].getX(), 0f);
        // The long press also turns on highlighting per drag.
        assertTrue(line.isHighlightPerDragEnabled());
        line.getOnChartGestureListener().onChartGestureEnd(press, null);
        assertNull(line.getHighlighted());

        // Fewer than two bars clear the chart.
        line.setChartData(bars(5), 0);
        assertNull(line.getData());

        DetailCandleStickChart candle = new DetailCandleStickChart(context, null);
        // The candle chart is given the same four closes and marks the same bars, 9 at index 1 and
        // 3 at index 2.
        candle.setCandleData(bars(5, 9, 3, 7));
        CandleDataSet candles = candle.getData().getDataSetByIndex(0);
        assertTrue(((CandleChartEntry) candles.getEntryForIndex(1)).getDrawAbove());
        assertTrue(((CandleChartEntry) candles.getEntryForIndex(2)).getDrawBelow());
        draw(candle);
    }

    @Test
    public void assetChartPlotsTheNewestDayLastAndLabelsTheAxisInWholeAmounts() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ST_AppTheme_White);
        AssetChart chart = new AssetChart(context, Robolectric.buildAttributeSet().build());
        // The server lists the newest day first; the chart reverses it so that time runs left to right.
        chart.setAssetData(Arrays.asList(
                new AssetChartData(new Date(3), new BigDecimal("130000")),
                new AssetChartData(new Date(2), new BigDecimal("90000")),
                new AssetChartData(new Date(1), new BigDecimal("100000"))));
        LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(0);
        assertEquals(100000f, set.getEntryForIndex(0).getY(), 0f);
        assertEquals(130000f, set.getEntryForIndex(2).getY(), 0f);
        // Drawing computes the axis entries that are read below.
        draw(chart);
        // The y axis step keeps only the leading digit of range / label count: 347.5 gives 300.
        assertEquals(300d, LinearYAxisRenderer.floorToLeadingDigit(347.5), 0d);
        assertEquals(0.5d, LinearYAxisRenderer.floorToLeadingDigit(0.5), 0d);
        float[] ticks = chart.getAxisLeft().mEntries;
        assertTrue(chart.getAxisLeft().mEntryCount > 1);
        // The values span 90000 to 130000, and the test expects adjacent ticks to be spaced by a
        // whole multiple of 1000.
        assertEquals(0f, (ticks[1] - ticks[0]) % 1000f, 0f);

        // A single point gives no line, so the chart's data is cleared.
        chart.setAssetData(Arrays.asList(new AssetChartData(new Date(1), BigDecimal.ONE)));
        assertNull(chart.getData());
    }

    @Test
    public void assetChartOfZerosStillLabelsTheAxis() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ST_AppTheme_White);
        AssetChart chart = new AssetChart(context, Robolectric.buildAttributeSet().build());
        chart.setAssetData(Arrays.asList(
                new AssetChartData(new Date(2), BigDecimal.ZERO),
                new AssetChartData(new Date(1), BigDecimal.ZERO)));
        draw(chart);
        // A flat line at 0 is padded to -1..1; the ticks step by 0.3 from -0.9.
        java.lang.reflect.Field field = com.github.mikephil.charting.charts.BarLineChartBase.class
                .getDeclaredField("mAxisRendererLeft");
        field.setAccessible(true);
        LinearYAxisRenderer renderer = (LinearYAxisRenderer) field.get(chart);
        assertTrue(chart.getAxisLeft().mEntryCount > 1);
        // The first tick label is "-0.9", so a series of only zeros is still labelled, and with
        // one decimal.
        assertEquals("-0.9", renderer.labelAt(0));
    }
}
