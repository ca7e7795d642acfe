/*
 * Walks a logged-in demo user through the drawer's order settings and checks the stored defaults
 * first. It then turns FIFO on, raises the FX BTC/JPY quantity by one step and checks that both
 * are stored in Property and SymbolSetting. Finally it goes from the trade tab's rate panel to the
 * new-order screen and waits for that screen to show the saved quantity.
 */
package jp.co.alravel.macaron.ark.controllers.settings.order_setting;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.AppRunner;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;

import static app.orderhistory.HistoryJobsTest.fromDrawer;

/** Order settings from the drawer: saved to the local store the order screens read. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettingJobTest {
    /**
     * Annotated as both class rule and test rule, so one stub server instance wraps the whole
     * class and also each test.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    @Test
    public void orderQuantityAndFifoAreSavedAndUsedByTheOrderScreen() throws Exception {
        jp.co.alravel.macaron.ark.controllers.MainActivity_ main = AppRunner.startLoggedIn("demo", "demo1234");
        View root = fromDrawer(main, "Dealings", "Settings", "Order settings").getWindow().getDecorView();
        Symbol btc = Symbol.findByCode("OTCFX_BTC/JPY");
        // compareTo ignores scale, where BigDecimal.equals would not: 0.010 and 0.01 compare as 0
        // but are not equal.
        assertEquals(0, new BigDecimal("0.010").compareTo(SymbolSetting.find(btc).getUserQuantity(false)));
        assertFalse(Property.isFifoOrder());

        // FIFO on; FX BTC/JPY (the first row) one step up: 0.010 -> 0.011.
        AppRunner.clickText(root, "OFF", true);
        AppRunner.clickText(root, "Order quantity", true);
        AppRunner.clickText(app.rate.RatesApp.dialogWith("FX"), "FX", true);
        // A single press of + moves 0.010 to 0.011, a step of 0.001 here.
        app.orderhistory.HistoryJobsTest.press(app.orderhistory.HistoryJobsTest.find(AppRunner.dialogView(), "+"));
        assertTrue(AppRunner.dialogTexts().toString(), AppRunner.dialogTexts().contains("0.011"));
        // The dialog's own Save closes it; the screen's Save on the next line comes before the
        // stored values are checked.
        AppRunner.clickText(app.rate.RatesApp.dialogWith("0.011"), "Save", true);
        AppRunner.clickText(root, "Save", true);
        assertTrue(Property.isFifoOrder());
        assertEquals(0, new BigDecimal("0.011").compareTo(SymbolSetting.find(btc).getUserQuantity(false)));

        // The trade tab's rate panel: Buy opens the new-order screen with that quantity.
        AppRunner.clickText(main.getWindow().getDecorView(), "Trade");
        jp.co.alravel.macaron.ark.controllers.TradeActivity_ t = AppRunner.open(jp.co.alravel.macaron.ark.controllers.TradeActivity_.class, 10000);
        AppRunner.tap(t.findViewById(com.dmm.DMMBitcoin.R.id.tab_trade));
        AppRunner.waitFor(() -> AppRunner.dialogShows("Agree"), 10000);
        // The trade tab's agreement dialog must be accepted before the rate panel is used.
        AppRunner.clickInDialogs("Agree", true);
        // Makes BTC the panel's symbol, so Buy orders the quantity changed above.
        Property.setDefaultOrderSymbol(btc);
        // Waits for a bid rate, so the panel has a price before Buy is tapped.
        AppRunner.waitFor(() -> ((android.widget.TextView) t.findViewById(com.dmm.DMMBitcoin.R.id.bid_rate_text_view)).length() > 0, 10000);
        AppRunner.tap(t.findViewById(com.dmm.DMMBitcoin.R.id.buy_check_box));
        View order = AppRunner.open(jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_.class, 10000).getWindow().getDecorView();
        AppRunner.waitFor(() -> AppRunner.visibleTexts(order).contains("0.011"), 10000);
    }
}
