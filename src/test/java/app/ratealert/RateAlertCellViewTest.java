/*
 * Builds rate-alert rows with RateAlertCellLayout.build on a themed context, feeds them
 * TriggerMailPrice values made by alert, and reads back the side label, the formatted rate and
 * what the delete listener receives.
 */
package app.ratealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceContainer;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.models.RateAlert.TriggerMailPrice;
import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * A rate-alert row: the server's buy prices are the ask side and its sell prices the bid side,
 * each numbered from 1; the delete button hands back the row's own alert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateAlertCellViewTest {

    private Context context;

    /** Held here as the Application holds it: the container keeps itself only weakly. */
    private ServiceContainer container;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds the service container against a test server schema and keeps it in the field, so
        // it lives beyond setUp.
        container = TestServerConfig.schema(app, "http://127.0.0.1:9/app/");
        // Wraps the application in the app's default theme, so the row's layout can resolve its
        // theme attributes.
        context = new ContextThemeWrapper(app, R.style.AppTheme_Default);
    }

    /**
     * Every alert is on OTCFX_BTC/JPY; only the side, the zero-based index and the trigger rate
     * vary between cases.
     */
    private static TriggerMailPrice alert(BuySellType side, int index, String rate) {
        TriggerMailPrice t = new TriggerMailPrice();
        t.setSymbol(Symbol.findByCode("OTCFX_BTC/JPY"));
        t.setBuySellType(side);
        t.setIndex(index);
        t.setTriggerRate(new BigDecimal(rate));
        return t;
    }

    @Test
    public void rowShowsSideAndNumberAndDeleteHandsBackItsAlert() {
        RateAlertCellView buyRow = RateAlertCellLayout.build(context);
        TriggerMailPrice buy = alert(BuySellType.BUY, 1, "5000000");
        buyRow.setTriggerMailPrice(buy);
        // BUY with index 1 shows Ask 2: the buy side is labelled Ask and the index is shown plus
        // one.
        assertEquals("Ask 2", ((TextView) buyRow.findViewById(R.id.rate_alert_bid_ask_text)).getText().toString());

        RateAlertCellView sellRow = RateAlertCellLayout.build(context);
        sellRow.setTriggerMailPrice(alert(BuySellType.SELL, 0, "4800000"));
        // SELL with index 0 shows Bid 1.
        assertEquals("Bid 1", ((TextView) sellRow.findViewById(R.id.rate_alert_bid_ask_text)).getText().toString());
        String shown = ((TextView) sellRow.findViewById(R.id.rate_alert_rate_text)).getText().toString();
        // Removes the grouping commas and parses the text back; BigDecimal equality also compares
        // scale, so 4,800,000 must be shown without decimals to equal 4800000.
        assertEquals(new BigDecimal("4800000"), new BigDecimal(shown.replace(",", "")));

        List<TriggerMailPrice> deleted = new ArrayList<>();
        buyRow.setOnClickDeleteButtonListener(deleted::add);
        buyRow.findViewById(R.id.rate_alert_delete_button).performClick();
        assertEquals(1, deleted.size());
        // assertSame checks that the listener receives the very instance set on the row, not an
        // equal copy.
        assertSame(buy, deleted.get(0));
    }
}
