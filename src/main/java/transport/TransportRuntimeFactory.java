/*
 * Provider that builds a TransportRuntime from five injected providers. Each get call asks every
 * provider for its current value and constructs a new runtime, so nothing is cached here.
 * createInstance can also be called directly when the dependencies are already at hand.
 */
package transport;

import app.inject.ScopedProvider;
import jobs.SchedulerConfig;
import jobs.TransportConfig;
import provider.Provider;
import scheduling.EventStore;
import time.Clock;

public final class TransportRuntimeFactory implements ScopedProvider<TransportRuntime> {


    private final Provider<Clock> uptimeClockProvider;
    private final Provider<Clock> wallClockProvider;
    private final Provider<EventStore> eventStoreProvider;
    private final Provider<SchedulerConfig> configProvider;
    private final Provider<TransportConfig> transportConfigProvider;

    public TransportRuntimeFactory(
            Provider<Clock> uptimeClockProvider,
            Provider<Clock> wallClockProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SchedulerConfig> configProvider,
            Provider<TransportConfig> transportConfigProvider
    ) {

        this.uptimeClockProvider = uptimeClockProvider;
        this.wallClockProvider = wallClockProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.configProvider = configProvider;
        this.transportConfigProvider = transportConfigProvider;
    }

    /**
     * Static equivalent of the public constructor, taking the providers in the same order.
     */
    public static TransportRuntimeFactory create(
            Provider<Clock> uptimeClockProvider,
            Provider<Clock> wallClockProvider,
            Provider<EventStore> eventStoreProvider,
            Provider<SchedulerConfig> configProvider,
            Provider<TransportConfig> transportConfigProvider
    ) {
        return new TransportRuntimeFactory(
                uptimeClockProvider,
                wallClockProvider,
                eventStoreProvider,
                configProvider,
                transportConfigProvider
        );
    }

    /**
     * Argument order matters: both clocks have the same type, so swapping the uptime and wall
     * clocks compiles but swaps the two timestamps on every job.
     */
    public static TransportRuntime createInstance(
            Clock uptimeClock, Clock wallClock,
            EventStore eventStore,
            SchedulerConfig config,
            TransportConfig transportConfig
    ) {
        return new TransportRuntime(
                uptimeClock,
                wallClock,
                eventStore,
                config,
                transportConfig
        );
    }

    @Override
    public TransportRuntime get() {
        // Each call builds a new TransportRuntime, and its constructor initializes the
        // TransportConfig again.
        return createInstance(
                uptimeClockProvider.get(),
                wallClockProvider.get(),
                eventStoreProvider.get(),
                configProvider.get(),
                transportConfigProvider.get()
        );
    }
}
