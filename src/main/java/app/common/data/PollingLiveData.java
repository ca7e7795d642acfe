/*
 * Wraps a PollingHolder as LiveData: data received for a key becomes the value, connection changes
 * go to results, and errors go to errors. Polling follows the observers. It subscribes when an
 * observer becomes active and unsubscribes when none is left, and parameter changes can optionally
 * restart the subscription.
 */
package app.common.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.stream.PollingHolder;

import java.util.Arrays;
import java.util.List;

import jp.co.alravel.macaron.ark.lifecycle.SessionLifecycleOwner;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;

public class PollingLiveData<P, T> extends LiveData<T> {
    private final PollingHolder<P, T> source;

    public final MutableLiveData<Outcome> errors = new MutableLiveData<>();

    public final MutableLiveData<Outcome> results = new MutableLiveData<>();

    public PollingLiveData(PollingHolder<P, T> source) {
        this.source = source;
        // setValue must run on the main thread, so the holder has to call these callbacks there.
        // Only keyed deliveries update the value; onReceived ignores its data.
        this.source.setListener(new PollingSubscriber.KeyedListener<P, T>() {
            @Override
            public void onReceivedForKey(P key, T data) {

                PollingLiveData.this.setValue(data);
            }

            @Override
            public void onReceived(T data) {
            }

            @Override
            public void onConnectionStateChanged(boolean connected, Exception error) {
                results.setValue(new Outcome(connected, error));
            }

            @Override
            public void onError(Exception e) {
                errors.setValue(new Outcome(e));
            }
        });
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // When the source needs login, an owner that is not already a SessionLifecycleOwner is
        // wrapped in one before observing.
        super.observe(source.isLoginRequired() && !(owner instanceof SessionLifecycleOwner)
                        ? new SessionLifecycleOwner(owner)
                        : owner,
                observer);
    }

    @Override
    protected void onActive() {
        super.onActive();
        startPolling();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        stopPolling();
    }

    /**
     * Sets null as the value, so active observers see a cleared value until new data arrives.
     */
    public void refresh() {
        setValue(null);
    }

    public <W extends PollingHolder<P, T>> W getSource() {
        return (W) source;
    }

    /**
     * Sets only one item
     */
    public void updateItem(P item, boolean restart) {
        replaceItems(Arrays.asList(item), restart);
    }

    /**
     * All items that desired to subscription have to be set
     */
    public void replaceItems(List<P> items, boolean restart) {
        // With restart, the old subscription stops before the params change, and polling resumes
        // only if observers are still active. Without restart, only the params change and the
        // subscription is left as it is.
        if (restart) {
            stopPolling();
            source.updateParams(items);
            startPolling();
        } else {
            source.updateParams(items);
        }
    }

    public void startPolling() {
        // Subscribes only when hasActiveObservers() returns true; otherwise nothing happens.
        if (!hasActiveObservers()) {
            return;
        }
        source.subscribe();
    }

    public void stopPolling() {
        // Unlike startPolling, this does not check for active observers.
        source.unsubscribe();
    }

}
