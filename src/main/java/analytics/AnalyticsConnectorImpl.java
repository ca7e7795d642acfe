/*
 * Wraps a measurement bridge in a process-wide singleton that forwards user properties and events
 * only after they pass the checks in b_2. getInstance builds the single instance lazily under the
 * class lock. When app.t() is true, it also subscribes to b_2 payload events so that later flag
 * changes reach setDataCollectionEnabled, and it seeds the bundle's dataCollectionDefaultEnabled
 * from app.s(). The bridge comes from t2_2.t(...).q() with that bundle. Both logging methods
 * return silently when a check fails.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.t2_2;
import com.google.firebase.analytics.connector.internal.b_2;
import com.google.firebase.e_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.remote.Preconditions;

import events.EventSubscriber;

import measurement.MeasurementBridge;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Declared volatile so that the unlocked first null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile AnalyticsConnector instance;
    final MeasurementBridge analytics;

    final Map listeners;

    AnalyticsConnectorImpl(final MeasurementBridge analytics) {
        Preconditions.requireNonNull(analytics);
        this.analytics = analytics;
        this.listeners = new ConcurrentHashMap();
    }

    public static AnalyticsConnector getInstance(final e_2 app, final Context context, final EventSubscriber subscriber) {
        Preconditions.requireNonNull(app);
        Preconditions.requireNonNull(context);
        Preconditions.requireNonNull(subscriber);
        Preconditions.requireNonNull(context.getApplicationContext());
        // Double-checked locking: the outer check skips the lock once the instance is built, and
        // the inner check stops two racing threads from each creating one.
        if (AnalyticsConnectorImpl.instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (AnalyticsConnectorImpl.instance == null) {
                    final Bundle bundle = new Bundle(1);
                    if (app.t()) {
                        // Forward later changes of the data collection flag to the measurement instance
                        subscriber.subscribe(com.google.firebase.b_2.class, Runnable::run, event -> {
                            final boolean enabled = ((com.google.firebase.b_2) event.getPayload()).a;
                            // Takes the same class lock used during creation before it reads the
                            // instance.
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) Preconditions.requireNonNull(AnalyticsConnectorImpl.instance)).analytics.setDataCollectionEnabled(enabled);
                            }
                        });
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.s());
                    }
                    AnalyticsConnectorImpl.instance = new AnalyticsConnectorImpl(t2_2.t(context, null, null, null, bundle).q());
                }
            }
        }
        return AnalyticsConnectorImpl.instance;
    }

    @Override
    public void setUserProperty(final String origin, final String name, final Object value) {
        if (!b_2.c(origin)) {
            return;
        }
        if (!b_2.d(origin, name)) {
            return;
        }
        this.analytics.setUserProperty(origin, name, value);
    }

    @Override
    public void logEvent(final String origin, final String name, Bundle params) {
        Bundle eventParams = params;
        // A null params is replaced by an empty Bundle, so the checks and the _r flag below always
        // have a Bundle to work on.
        if (params == null) {
            eventParams = new Bundle();
        }
        if (!b_2.c(origin)) {
            return;
        }
        if (!b_2.b(name, eventParams)) {
            return;
        }
    // Execution gets past this labeled block only when b_2.a accepts the origin, name and params;
    // any other result returns without logging.
    validation:
        {
            if (b_2.a(origin, name, eventParams)) {
                break validation;
            }
            return;
        }
        // For origin clx and event _ae, _r is set to 1 in the params, which changes the caller's
        // Bundle when one was passed in.
        if ("clx".equals(origin) && "_ae".equals(name)) {
            eventParams.putLong("_r", 1L);
        }
        this.analytics.logEvent(origin, name, eventParams);
    }
}
