package jp.co.alravel.macaron.ark.controllers.order.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceContainer;
import app.order.ticket.BaseTradeViewModel;
import app.order.ticket.OrderEditViewModel;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.models.Symbol;
import stubs.server.StubServer;

/**
 * The close-position and change-order view models (ClosePositionViewModel, OrderEditViewModel)
 * against the stand-in server: the close order carries its target position, a change sends the
 * edited rate, a cancel removes the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloseAndChangeTest {

    private static StubServer server;
    private Symbol btc;
    /** The app holds its container strongly (ServiceContainer keeps only a weak reference). */
    private ServiceContainer container;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        container = TestServerConfig.start(app, server.baseUrl());
        btc = Symbol.findByCode("OTCFX_BTC/JPY");
        Login login = Login.login("demo", "demo1234");
        Session.getInstance().onLogin("demo", login.getAccountId(), ExTradeOnlyType.FX_EX);
    }

    private static SavedStateHandle handle(Bundle args) {
        Map<String, Object> state = new HashMap<>();
        for (String key : args.keySet()) {
            state.put(key, args.get(key));
        }
        return new SavedStateHandle(state);
    }

    private OrderPanelViewModel openPanel(BuySellType side) {
        OrderPanelViewModel panel = new OrderPanelViewModel(handle(BaseTradeViewModel.createArgumentsWithOrderScreens(
                btc, side, Screen.PositionList, Screen.OrderList)));
        panel.setEnabled(true);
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
    public void closingAPositionTargetsItAndRemovesIt() {
        openPanel(BuySellType.BUY).streamingViewModel.buildStreamingOrder().saveAndGetResult();
        List<Position> positions = Position.find(btc, null, 0).getModels();
        Position position = positions.get(0);

        ClosePositionViewModel close = new ClosePositionViewModel(handle(ClosePositionViewModel.createArguments(position)));
        // What the screen's rate poller delivers for the position's symbol.
        close.rate.setValue(Rate.findBySymbols(Arrays.asList(btc)).get(0));
        close.orderPanel.slippage.setValue(new BigDecimal("100000"));
        close.orderPanel.createStreamingOrder().saveAndGetResult();

        JSONObject sent = lastRequest("closeStreamingOrder");
        assertEquals("true", sent.optString("isCloseOrder"));
        // The close is the opposite side of the position, for the position itself.
        assertEquals(String.valueOf(BuySellType.SELL.encode()), sent.optString("buySellType"));
        assertTrue(sent.optJSONArray("targetList").toString().contains(position.getContractId()));
        assertEquals(positions.size() - 1, Position.find(btc, null, 0).getModels().size());
    }

    @Test
    public void closingManyPositionsSendsOnlyThePickedTargets() {
        for (int i = 0; i < 3; i++) {
            openPanel(BuySellType.BUY).streamingViewModel.buildStreamingOrder().saveAndGetResult();
        }
        List<Position> positions = Position.find(btc, BuySellType.BUY, 0).getModels();
        assertTrue(positions.size() >= 3);

        MultiClosePositionViewModel multi = new MultiClosePositionViewModel(
                handle(MultiClosePositionViewModel.createArguments(positions)));
        MultiCloseStreamingViewModel list = multi.listPanel;
        // Every position with an orderable quantity starts picked; the user unpicks all but two.
        assertEquals(positions.size(), list.selectedPositionIds.getValue().size());
        Position first = positions.get(0);
        Position second = positions.get(1);
        list.selectedPositionIds.setValue(Arrays.asList(first.getId(), second.getId()));
        assertEquals(0, first.getOrderableQuantity().add(second.getOrderableQuantity())
                .compareTo(list.orderQuantity.getValue()));

        multi.rate.setValue(Rate.findBySymbols(Arrays.asList(btc)).get(0));
        list.slippage.setValue(new BigDecimal("100000"));
        list.createStreamingOrder().saveAndGetResult();

        String targets = lastRequest("closeStreamingOrder").optJSONArray("targetList").toString();
        assertTrue(targets.contains(first.getContractId()));
        assertTrue(targets.contains(second.getContractId()));
        assertFalse(targets.contains(positions.get(2).getContractId()));
        assertEquals(positions.size() - 2, Position.find(btc, BuySellType.BUY, 0).getModels().size());
    }

    @Test
    public void changingAnOrderSendsTheNewRateAndCancellingRemovesIt() {
        OrderPanelViewModel panel = openPanel(BuySellType.BUY);
        panel.onCompletionScreenSelected(Screen.TradeOpenStreaming, BuySellType.BUY);
        panel.ifdIfoViewModel.executionConditionType.setValue(ExecutionConditionType.LIMIT);
        BigDecimal limit = panel.rateState.getValue().getAsk().subtract(new BigDecimal("100000"));
        panel.ifdIfoViewModel.orderRate.setValue(limit);
        SingleOrder single = panel.ifdIfoViewModel.buildSingleOrder();
        single.confirm();
        single.save();

        Order listed = Order.find(null, null, null, null, 0).getModels().get(0);
        List<Order> set = Order.find(listed.getNo());
        OrderEditViewModel edit = new OrderEditViewModel(handle(OrderEditViewModel.createArguments(listed, set)));
        assertFalse(edit.isChanged());
        BigDecimal newRate = limit.subtract(new BigDecimal("50000"));
        edit.orderRate.setValue(newRate);
        assertTrue(edit.isOrderRateChanged());

        Order changed = edit.createIndefiniteOrder();
        changed.confirmSaving();
        changed.save();
        assertEquals(listed.getNo(), lastRequest("changeOrder.order").optString("cOrderId"));
        assertEquals(0, newRate.compareTo(new BigDecimal(lastRequest("changeOrder.order").optString("orderPrice"))));
        Order updated = Order.find(listed.getNo()).get(0);
        assertEquals(0, newRate.compareTo(updated.getOrderRate()));

        int before = Order.find(null, null, null, null, 0).getModels().size();
        updated.cancel();
        assertEquals(listed.getNo(), lastRequest("cancelOrder").optString("cOrderId"));
        assertEquals(before - 1, Order.find(null, null, null, null, 0).getModels().size());
    }
}
