package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceContainer;
import app.order.ticket.BaseTradeViewModel;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;
import jp.co.alravel.macaron.ark.exceptions.BusinessException;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * The new-order tickets of the order screens (OrderPanelViewModel and its children) against the
 * stand-in server: what they send, at which rate, and what the lists show afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderTicketTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();
    private Symbol btc;
    /** The app holds its container strongly (ServiceContainer keeps only a weak reference). */
    private ServiceContainer container;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        container = TestServerConfig.start(app, server.baseUrl());
        btc = Symbol.findByCode("OTCFX_BTC/JPY");
        Login login = Login.login("demo", "demo1234");
        Session.getInstance().onLogin("demo", login.getAccountId(), ExTradeOnlyType.FX_EX);
    }

    /** The new-order screen's view model, made from the arguments the trade tab passes. */
    private OrderPanelViewModel openPanel(BuySellType side) {
        Bundle args = BaseTradeViewModel.createArgumentsWithOrderScreens(btc, side, Screen.PositionList,
                Screen.OrderList);
        Map<String, Object> state = new HashMap<>();
        for (String key : args.keySet()) {
            state.put(key, args.get(key));
        }
        OrderPanelViewModel panel = new OrderPanelViewModel(new SavedStateHandle(state));
        panel.setEnabled(true);
        // What the screen's rate poller delivers.
        panel.rateState.setValue(Rate.findBySymbols(Arrays.asList(btc)).get(0));
        // The stand-in's rate keeps moving: the user allows some slippage for market orders.
        panel.streamingViewModel.slippage.setValue(new BigDecimal("100000"));
        return panel;
    }

    private JSONObject lastRequest(String event) {
        List<JSONObject> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (event.equals(requests.get(i).optString("event"))) {
                return requests.get(i).optJSONObject("data");
            }
        }
        fail("no " + event);
        return null;
    }

    @Test
    public void marketOrderIsPlacedAtTheLiveRateAndOpensAPosition() {
        int before = Position.find(btc, null, 0).getModels().size();
        OrderPanelViewModel panel = openPanel(BuySellType.BUY);
        Rate rate = panel.rateState.getValue();

        StreamingOrder order = panel.streamingViewModel.buildStreamingOrder();
        order.saveAndGetResult();

        JSONObject sent = lastRequest("newStreamingOrder");
        assertEquals("OTCFX_BTC/JPY", sent.optString("productId"));
        // A buy is placed at the ask price with the ask's price id.
        assertEquals(0, rate.getAsk().compareTo(new BigDecimal(sent.optString("orderPrice"))));
        assertEquals(rate.getAskRateId(), sent.optString("priceId"));
        // The quantity is the user's setting for the symbol.
        assertEquals(0, panel.streamingViewModel.orderQuantity.getValue()
                .compareTo(new BigDecimal(sent.optString("orderAmount"))));
        assertEquals(before + 1, Position.find(btc, null, 0).getModels().size());
    }

    @Test
    public void marketOrderBeyondTheSlippageIsRefused() {
        OrderPanelViewModel panel = openPanel(BuySellType.SELL);
        panel.onBuySellTypeChanged(BuySellType.SELL);
        panel.streamingViewModel.slippage.setValue(BigDecimal.ONE);
        int before = Position.find(btc, null, 0).getModels().size();
        // The market falls after the screen showed its rate: a sell now gets less.
        server.setPrice("BTC", panel.rateState.getValue().getBid().multiply(new BigDecimal("0.999")).toPlainString());
        try {
            panel.streamingViewModel.buildStreamingOrder().saveAndGetResult();
            fail();
        } catch (BusinessException e) {
            assertEquals("SA-12300", e.getCode());
        }
        assertEquals(before, Position.find(btc, null, 0).getModels().size());
    }
}
