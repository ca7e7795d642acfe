/*
 * Process-wide runtime that turns send requests into scheduled jobs. dispatch stamps each request
 * with uptime and wall-clock times, wraps its encoding and payload, and hands it to the EventStore
 * at the event's priority. A single holder is created lazily by initialize and read by
 * getInstance, so initialize must run before any getInstance call. newScheduler builds a
 * TransportScheduler for a Plot and passes this runtime to it as its dispatcher.
 */
package transport;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import event.Encoding;
import event.EventCallback;
import event.Scheduler;
import jobs.SchedulerConfig;
import jobs.TransportConfig;
import scheduling.EventStore;
import time.Clock;

public class TransportRuntime implements TransportDispatcher {
    private final SchedulerConfig config;
    private final Clock uptimeClock;
    private final Clock wallClock;
    private final EventStore eventStore;
    /**
     * Volatile so that the double-checked initialize publishes the fully built holder to other
     * threads.
     */
    private static volatile CurrencyPairSelectorArgs instance = null;

    TransportRuntime(
            Clock uptimeClock,
            Clock wallClock,
            EventStore eventStore,
            SchedulerConfig config,
            TransportConfig transportConfig
    ) {
        this.uptimeClock = uptimeClock;
        this.wallClock = wallClock;
        this.eventStore = eventStore;
        this.config = config;

        // Building a runtime also initializes the transport configuration, as a side effect.
        transportConfig.initialize();
    }

    /**
     * Both clocks are read at call time, so each job records when it was dispatched. The event
     * code is copied from the request's event.
     */
    private ChartEventListener createJobInfo(OrderPanelFragment jobInfo) {
        return ChartEventListener.builder()
                .setUptimeMillis(uptimeClock.getTime())
                .setEventMillis(wallClock.getTime())
                .setBackendName(jobInfo.getBackendName())
                .setPayload(new EventPayload(
                        jobInfo.getEncoding(),
                        jobInfo.getPayload()
                ))
                .setCode(jobInfo.getEvent().getCode())
                .build();
    }

    /**
     * Throws IllegalStateException until initialize has run. The runtime comes from the holder,
     * not from a field of this class.
     */
    public static TransportRuntime getInstance() {
        CurrencyPairSelectorArgs current = instance;
        if (current == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return current.getTransportRuntime();
    }

    /**
     * A plot that is an IfoOrderDialog supplies its own encodings, wrapped read-only. Any other
     * plot supports only the "proto" encoding.
     */
    private static Set<Encoding> getSupportedEncodings(Plot plot) {
        if (plot instanceof IfoOrderDialog) {
            return Collections.unmodifiableSet(((IfoOrderDialog) plot).getEncodings());
        } else {
            return Collections.singleton(Encoding.of("proto"));
        }
    }

    /**
     * Double-checked locking: the outer check keeps later calls cheap, and the inner check inside
     * the lock stops two threads from both building a holder. Calls after the first do nothing,
     * even with a different context.
     */
    public static void initialize(Context applicationContext) {
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    instance = ChartResources.builder()
                            .setApplicationContext(applicationContext)
                            .build();
                }
            }
        }
    }

    @Override
    public void dispatch(OrderPanelFragment OrderPanel, EventCallback callback) {
        // The request's factory is given the event's priority before scheduling, and the callback
        // is passed through unchanged.
        eventStore.schedule(
                OrderPanel.getFactory().withPriority(OrderPanel.getEvent().getPriority()),
                createJobInfo(OrderPanel),
                callback
        );
    }

    public SchedulerConfig getConfig() {
        return config;
    }

    public Scheduler newScheduler(Plot plot) {
        return new TransportScheduler(
                getSupportedEncodings(plot),
                LotNumberPicker.builder()
                        .setBackendName(plot.getName())
                        .setExtras(plot.getExtras())
                        .build(),
                this);
    }
}
