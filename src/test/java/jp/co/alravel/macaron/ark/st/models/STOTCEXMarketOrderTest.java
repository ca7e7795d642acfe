/*
 * Exercises the ST OTC-EX market order model and AmountCalculator against a stub server. Before
 * each test, setUp starts the app's service container on the server's base URL. The order test
 * logs in, builds a buy order from a looked-up symbol and its current rate, then calls confirm
 * followed by saveAndGetResult, and reads back the JSON the server recorded for each step. The
 * second test needs only the symbol's quantity settings and checks the calculator's rounding rules
 * with worked numbers.
 */
package jp.co.alravel.macaron.ark.st.models;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.utils.AmountCalculator;

/** The OTC-EX market order of the ST order flow: confirm, then place, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STOTCEXMarketOrderTest {

    /**
     * Annotated as both a class rule and a test rule, so JUnit applies the same instance around
     * the whole class and around each test.
     */
    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();
    /** The app holds its container strongly (ServiceContainer keeps only a weak reference). */
    private app.core.ServiceContainer container;

    /**
     * Walks the recorded requests from newest to oldest and returns the data object of the first
     * one whose event matches. A repeated event therefore yields its latest payload, and null is
     * returned when no such request was sent.
     */
    private static JSONObject lastRequest(String event) {
        List<JSONObject> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (event.equals(requests.get(i).optString("event"))) return requests.get(i).optJSONObject("data");
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test gets a freshly started container pointed at the server, and the field keeps it
        // reachable for as long as the test runs.
        container = TestServerConfig.start(app, server.baseUrl());
    }

    @Test
    public void confirmThenOrderSendsTheOrderAndReturnsTheExecution() throws Exception {
        Login login = Login.login("spot", "spot1234");
        // Order calls need a logged-in session, and the account id comes from the login response.
        Session.getInstance().onLogin("spot", login.getAccountId(), ExTradeOnlyType.EX_ONLY);

        // As the input screen builds it: a buy of 0.01 at the current ask.
        Symbol symbol = Symbol.findByCode("OTCEX_BTC/JPY");
        Rate rate = Rate.findBySymbols(Collections.singletonList(symbol)).get(0);
        STOTCEXMarketOrder order = new STOTCEXMarketOrder();
        order.setSymbol(symbol);
        order.setBuySellType(BuySellType.BUY);
        order.setExecutionConditionType(ExecutionConditionType.MARKET);
        order.setOrderQuantity(new BigDecimal("0.01"));
        // The rate has to be set before confirm, because for a buy the confirm request carries the
        // ask rate's id as priceId.
        order.setOrderRateInfo(rate);

        order.confirm();
        JSONObject confirm = lastRequest("exMarketOrder.confirm");
        assertNotNull(confirm);
        assertEquals("OTCEX_BTC/JPY", confirm.getString("productId"));
        assertEquals(rate.getAskRateId(), confirm.getString("priceId"));
        // compareTo is used rather than equals so that a value echoed back with a different scale,
        // such as "0.010", still counts as 0.01.
        assertEquals(0, new BigDecimal("0.01").compareTo(new BigDecimal(confirm.getString("orderAmount"))));

        // Places the confirmed order. The test expects a second recorded request and a result that
        // holds an order and a positive exchanged amount.
        STOrder result = order.saveAndGetResult();
        assertNotNull(lastRequest("exMarketOrder.order"));
        assertNotNull(result);
        assertNotNull(result.getOrder());
        assertTrue(result.getExchangeAmount().signum() > 0);
    }

    @Test
    public void orderInputAmountsFollowTheSymbolsUnitsAndRounding() {
        Symbol symbol = Symbol.findByCode("OTCEX_BTC/JPY");
        BigDecimal unit = symbol.getQuantity().getUnit();
        BigDecimal min = symbol.getQuantity().getMin();
        // An amount in yen becomes whole quantity units at the price, rounded down.
        BigDecimal price = new BigDecimal("3000000");
        // Trace: at 3,000,000 yen, an amount worth 3.7 units becomes 3 units. A single yen is
        // worth less than one unit, so it gives zero.
        BigDecimal amount = price.multiply(unit).multiply(new BigDecimal("3.7"));
        assertEquals(0, unit.multiply(new BigDecimal("3")).compareTo(AmountCalculator.INSTANCE.toWholeUnits(symbol, price, amount)));
        assertEquals(0, BigDecimal.ZERO.compareTo(AmountCalculator.INSTANCE.toWholeUnits(symbol, price, BigDecimal.ONE)));
        // The minimum order amount is the minimum quantity at the price, rounded up to whole yen.
        assertEquals(0, min.multiply(new BigDecimal("3000000.5")).setScale(0, java.math.RoundingMode.CEILING)
                .compareTo(AmountCalculator.INSTANCE.minimumOrderAmount(symbol, new BigDecimal("3000000.5"))));
        // The change against the first bar, in percent floored to 2 digits: 101/100 is +1%, 99/100 is -1%.
        assertEquals(new BigDecimal("1.00"), AmountCalculator.INSTANCE.changePercent(new BigDecimal("101"), new BigDecimal("100")));
        // (99 − 100) / 100 × 100 is exactly −1. Because assertEquals on BigDecimal also compares
        // scale, the result must be exactly "-1.00", with two decimals.
        assertEquals(new BigDecimal("-1.00"), AmountCalculator.INSTANCE.changePercent(new BigDecimal("99"), new BigDecimal("100")));
        // Totals round up for a buy and down for a sell.
        assertEquals(new BigDecimal("124"), AmountCalculator.INSTANCE.roundTotalByBuySellType(BuySellType.BUY, new BigDecimal("123.4"), BigDecimal.ONE));
        // With a step of one, 123.4 goes up to 124 for a buy and down to 123 for a sell. Here too
        // assertEquals requires a scale of 0.
        assertEquals(new BigDecimal("123"), AmountCalculator.INSTANCE.roundTotalByBuySellType(BuySellType.SELL, new BigDecimal("123.4"), BigDecimal.ONE));
    }
}
