package messaging.event;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.messaging.k0_2;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

/**
 * A wrapper holding a {@link MessagingClientEvent} that can be encoded as a protocol buffer.
 */
public final class MessagingEventWrapper {
  /**
   * Fixed at construction. It is null when the wrapper is built without calling setEvent.
   */
  private final MessagingClientEvent event;

  MessagingEventWrapper(MessagingClientEvent event) {
    this.event = event;
  }

  /**
   * The shared instance wraps a null event, because Builder starts with the event unset and build
   * passes it through unchanged.
   */
  private static final MessagingEventWrapper defaultInstance = new MessagingEventWrapper.Builder().build();

  /**
   * Return the wrapped event.
   * @return the wrapped event.
   */
  @Protobuf(tag = 1)
  public MessagingClientEvent getEvent() {
    return this.event;
  }
  
  /**
   * Return the protocol buffer encoding of this model instance.
   * @return the protocol buffer encoding of this model instance.
   */
  public byte[] toByteArray() {
     return k0_2.a(this);
  }

  /**
   * Creates and returns a new Builder instance with default
   * values.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Builder for MessagingEventWrapper instances.
   */
  public static final class Builder {
    private MessagingClientEvent event = null;

     Builder() {}

    /**
     * Build a wrapper with current builder values.
     * @return a wrapper built with current builder values.
     */
    public MessagingEventWrapper build() {
      return new MessagingEventWrapper(this.event);
    }

    /**
     * Returns this builder so calls can be chained. A later call replaces the event from an
     * earlier one.
     */
    public Builder setEvent(MessagingClientEvent event) {
      this.event = event;
      return this;
    }
  }
}
