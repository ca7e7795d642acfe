/*
 * Implements Event as a value. The constructor rejects a null payload or priority, while the code
 * may be null. equals accepts any Event and compares all three getters. hashCode mixes the same
 * three fields with the 1000003 multiplier, so equal events hash alike.
 */
package app.event;

import com.google.android.datatransport.Priority;

final class EventData<T> extends Event<T> {
    private final Integer code;
    private final T payload;
    private final Priority priority;

    EventData(Integer code, T payload, Priority priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override // app.event.Event
    public Integer getCode() {
        return this.code;
    }

    @Override // app.event.Event
    public T getPayload() {
        return this.payload;
    }

    @Override // app.event.Event
    public Priority getPriority() {
        return this.priority;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event) {
            Event event = (Event) obj;
            Integer num = this.code;
            // The code is compared null-safely because it is the only field allowed to be null.
            if ((num == null ? event.getCode() == null : num.equals(event.getCode())) && this.payload.equals(event.getPayload()) && this.priority.equals(event.getPriority())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        Integer num = this.code;
        // A null code contributes 0 before the mixing.
        return (((((num == null ? 0 : num.hashCode()) ^ 1000003) * 1000003) ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
