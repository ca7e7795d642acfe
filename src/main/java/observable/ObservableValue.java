package observable;

import java.util.ArrayList;
import java.util.List;

/**
 * A value holder that tells its listeners when a new value is set (also used as the chart's
 * plot point).
 */
public class ObservableValue<T> {

    public interface ValueListener<T> {
        void onValueChanged(ObservableValue<T> observableValue, T value);
    }

    private T value;
    private final List<ValueListener<T>> listeners = new ArrayList<>();

    public ObservableValue() {
    }

    public ObservableValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        for (ValueListener<T> listener : new ArrayList<>(listeners)) {
            listener.onValueChanged(this, value);
        }
    }

    public void addListener(ValueListener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ValueListener<T> listener) {
        listeners.remove(listener);
    }
}
