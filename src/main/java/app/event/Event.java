/*
 * Holds an immutable event with a code, a payload and a priority. ofPayload builds one with a null
 * code and DEFAULT priority, and a null payload throws NullPointerException in EventData.
 */
package app.event;

import com.google.android.datatransport.Priority;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {
    public abstract Integer getCode();

    public abstract T getPayload();

    public abstract Priority getPriority();

    public static <T> Event<T> ofPayload(T payload) { return new EventData<>(null, payload, Priority.DEFAULT); }

}
