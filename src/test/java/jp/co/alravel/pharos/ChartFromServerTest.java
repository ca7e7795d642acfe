/*
 * Exercises the chart data path with the server from the class rule: a full load of hourly BID
 * bars, then a diff load from the last bar merged into it. The merged dataset is then drawn into a
 * bitmap by PharosChartView with an SMA overlay. setUp starts the service container against the
 * rule's base URL and copies the chart setting files into the app's files directory, which
 * initChart later reads by path. The drawing half repeats the view setup of PharosChartViewTest,
 * fed with server bars instead of generated ones.
 */
package jp.co.alravel.pharos;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.ServiceContainer;
import app.init.AssetCopyInitializer;
import app.indicator3.TechnicalIndicatorRow;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.ChartData;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.models.ChartSetting;
import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * The chart's data path against the stand-in server: the "chart" event read into bars, the diff
 * poll merged into them, and the bars drawn as candles with the selected indicator.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ChartFromServerTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();
    private FragmentActivity activity;
    private ServiceContainer container;

    @Before
    public void setUp() throws Exception {
        // The activity serves both as the context for the chart view and as the window it is drawn
        // in; its theme is applied before any view is built from it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme_Default);
        // What the app does at start: one service container, the schema scripts and the resource
        // download, then the chart settings copied out of the assets.
        container = TestServerConfig.start(activity.getApplication(), server.baseUrl());
        new AssetCopyInitializer(activity.getApplication(), "chart_settings").run(null);
    }

    @Test
    public void barsFromTheChartEventAreMergedAndDrawn() {
        Symbol btc = Symbol.findByCode("OTCFX_BTC/JPY");
        ChartData chart = ChartData.create(btc, AbstractTimeDataset.Interval.HOUR, 600, BidAskType.BID, null);
        // The full load must be the last call the server recorded, the one named "chart".
        assertEquals("chart", server.events().get(server.events().size() - 1));
        TechnicalIndicatorRow[] bars = chart.getBars();
        assertTrue(bars.length > 50);
        // Oldest first after parsing; every bar is consistent.
        for (int i = 1; i < bars.length; i++) {
            assertTrue(bars[i - 1].date.before(bars[i].date));
            assertTrue(bars[i].low <= Math.min(bars[i].open, bars[i].close));
            assertTrue(bars[i].high >= Math.max(bars[i].open, bars[i].close));
        }

        // The next poll asks from the last bar on and replaces the bars from there.
        ChartData update = ChartData.create(btc, AbstractTimeDataset.Interval.HOUR, 600, BidAskType.BID,
                chart.getLastBarDatetime());
        assertTrue(update.isDiffUpdate());
        int before = chart.getBars().length;
        // The merge may replace bars from the update's start on, but it must not shorten the
        // series and it must end on the update's last bar.
        chart.append(update);
        assertTrue(chart.getBars().length >= before);
        assertEquals(update.getBars()[update.getBars().length - 1].date,
                chart.getBars()[chart.getBars().length - 1].date);

        // ChartSetting holds this DAO statically, so it is set before any setting is built for the
        // view.
        ChartSetting.setTechnicalSettingDao(container.getTechnicalSettingDaoForChart());
        ChartSetting setting = new ChartSetting();
        setting.setBarType(chart.getInterval());
        setting.setMainIndicatorTypeList(Arrays.asList(IndicatorType.SMA));
        setting.setSubIndicatorTypeList(Collections.<IndicatorType>emptyList());
        PharosChartView view = new PharosChartView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(1080, 1200));
        activity.setContentView(root);
        // initChart takes the copied settings directory; setBars and then setChartSetting follow
        // in the same order as in PharosChartViewTest.
        view.initChart(new File(activity.getFilesDir(), "chart_settings/theme_WHITE/port_single").getPath(), setting);
        view.setBars(chart.toDataset());
        view.setChartSetting(setting);
        // EXACTLY specs with the same 1080 by 1200 size as the layout params give the view a
        // definite size without a real window pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int candles = 0;
        // Sampling every second pixel in both directions checks 540 by 600 points, a quarter of
        // the bitmap. Only exact matches of the two candle colours count, so antialiased edges do
        // not.
        for (int y = 0; y < 1200; y += 2) {
            for (int x = 0; x < 1080; x += 2) {
                int c = bitmap.getPixel(x, y);
                if (c == Color.rgb(230, 70, 70) || c == Color.rgb(70, 130, 230)) {
                    candles++;
                }
            }
        }
        assertTrue(candles > 100);
        // The SMA chosen in the setting must have written its value onto the newest bar of the
        // view's dataset.
        assertFalse(((TechnicalIndicatorRow) view.getTimeDataset().getLastItem()).sma == null);
    }
}
