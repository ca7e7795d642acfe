package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.models.Property;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import stubs.server.StubServer;

/** The rate tab of the trade activity (home > Rate) and its rate-list setting. */
@RunWith(RobolectricTestRunner.class)
public class RateJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("ark.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        server.reset();
    }

    private static long count(String event) {
        return server.events().stream().filter(event::equals).count();
    }

    private static TradeActivity_ openRateTab() throws Exception {
        MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        AppRunner.clickText(main.getWindow().getDecorView(), "Rate");
        TradeActivity_ trade = AppRunner.open(TradeActivity_.class, 10000);
        // Robolectric's TabHost stand-in selects no tab by itself: the user taps the Rate tab
        trade.findViewById(R.id.tab_rate).performClick();
        return trade;
    }

    /** The rate list of the page shown. */
    private static ListView shownList(TradeActivity_ trade) {
        ViewPager pager = trade.findViewById(R.id.pager);
        return findShown(pager, ListView.class);
    }

    /** The first view of the type that is on screen (the pagers keep their other pages beside it). */
    static <T extends View> T findShown(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T found = findShown(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void touch(View target, int action, float x, float y) {
        target.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        AppRunner.idle();
    }

    /** Drags a row by its Move handle onto the place of another row, in steps as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.drag_item);
        int[] rv = new int[2];
        int[] h = new int[2];
        list.getLocationInWindow(rv);
        handle.getLocationInWindow(h);
        float x = h[0] - rv[0] + handle.getWidth() / 2f;
        float y = h[1] - rv[1] + handle.getHeight() / 2f;
        float dy = list.getChildAt(to).getTop() - list.getChildAt(from).getTop();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + dy);
    }

    private static List<String> visibleCodes() {
        List<String> codes = new java.util.ArrayList<>();
        for (jp.co.alravel.macaron.ark.models.Symbol s : jp.co.alravel.macaron.ark.models.SymbolList.findByIsVisible()) codes.add(s.getCode());
        return codes;
    }

    @Test
    public void probe() throws Exception {
        TradeActivity_ t = openRateTab();
        AppRunner.waitFor(() -> count("priceFeedList") > 1, 5000);
        System.out.println("BEFORE " + visibleCodes());
        t.findViewById(R.id.navigation_setting).performClick();
        RatesApp.settle();
        View setting = RatesApp.dialogWith("Rate list settings");
        RecyclerView rv = findShown(setting, RecyclerView.class);
        rv.getChildAt(2).findViewById(R.id.symbol_delete_item).performClick();
        AppRunner.clickInDialogs("+ Add symbol");
        AppRunner.clickInDialogs("XRP/Japanese Yen (XRP/JPY)");
        AppRunner.clickInDialogs("Settings");
        RatesApp.settle();
        drag(rv, 1, 0);
        RatesApp.settle();
        System.out.println("SET " + AppRunner.visibleTexts(setting));
        AppRunner.clickInDialogs("Save");
        RatesApp.settle();
        System.out.println("AFTER " + visibleCodes() + " " + AppRunner.visibleTexts(t.getWindow().getDecorView()));
    }
}
