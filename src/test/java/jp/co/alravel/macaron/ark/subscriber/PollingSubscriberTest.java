/*
 * Drives the rate poller end to end against the server from the class rule. A subscription must
 * deliver rates on the main looper and mark a price jump against the previous rate. It must switch
 * to disconnected while the price feed fails and back once it replies. Listener callbacks only
 * append to the four lists, and the test reads those lists after await has run the main looper
 * until the expected entry shows up. Each test starts the service container from the rule's base
 * URL before subscribing.
 */
package jp.co.alravel.macaron.ark.subscriber;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ServiceContainer;
import app.core.TestServerConfig;
import jp.co.alravel.macaron.ark.controllers.StubServerRule;
import jp.co.alravel.macaron.ark.enums.RateStatus;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

/**
 * A poller calls its DAO off the main thread at its interval and delivers on the main looper;
 * failures switch it to the disconnected state until a reply gets through again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PollingSubscriberTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();
    private ServiceContainer container;
    /**
     * Filled only by the listener, in callback order, so the checks below can index them; onMain
     * gets one entry per received rate.
     */
    private final List<Rate> received = new ArrayList<>();
    private final List<Boolean> states = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private final List<Boolean> onMain = new ArrayList<>();

    private final PollingSubscriber.Listener<Rate> listener = new PollingSubscriber.Listener<Rate>() {
        @Override
        public void onReceived(Rate rate) {
            // Records whether this delivery ran on the main looper; a single false fails the later
            // check that no rate arrived off it.
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
            received.add(rate);
        }

        @Override
        public void onError(Exception e) {
            errors.add(e);
        }

        @Override
        public void onConnectionStateChanged(boolean connected, Exception e) {
            states.add(connected);
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        container = TestServerConfig.start(app, server.baseUrl());
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each sleep, so a condition that never holds fails with
        // "timed out" after about 10 s instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Idling the main looper runs whatever callbacks the poller has posted to it, which is
            // the only way the listener lists can grow between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void ratesArriveOnTheMainLooperAtTheIntervalAndFailuresSwitchTheState() throws Exception {
        Symbol btc = Symbol.findByCode("OTCFX_BTC/JPY");
        RateSubscriber subscriber = new RateSubscriber(1);
        subscriber.subscribe(btc, listener);
        await(() -> received.size() >= 1);
        // Sets the BTC price to 1.5 times its current rate, a jump large enough that a later
        // poll's mid status has to come out UP.
        server.setPrice("BTC", server.rate("OTCFX_BTC/JPY", true).multiply(new java.math.BigDecimal("1.5")).toPlainString());
        // The status is worked out against the previous poll's rate.
        await(() -> received.stream().anyMatch(r -> r.getMidStatus() == RateStatus.UP));
        assertSame(btc, received.get(1).getSymbol());
        assertFalse(onMain.contains(false));
        assertTrue(subscriber.isResumed());

        // Every priceFeedList call now answers HTTP 500, so the next poll must raise onError and a
        // connection state change.
        server.failAlways("priceFeedList", 500, "text/plain", "down");
        await(() -> !errors.isEmpty());
        // The first state recorded is the disconnect, so a healthy start reports no state change
        // at all.
        assertEquals(Boolean.FALSE, states.get(0));
        server.reset();
        // Polled every 3 s while disconnected; the next good reply reconnects.
        int before = received.size();
        await(() -> received.size() > before);
        assertEquals(Boolean.TRUE, states.get(states.size() - 1));

        // With the only listener for the symbol removed, the poller must no longer report itself
        // resumed.
        subscriber.unsubscribe(btc, listener);
        assertFalse(subscriber.isResumed());
    }
}
