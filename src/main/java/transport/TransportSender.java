/*
 * Sender bound to one backend, encoding and transformer. Each event is packed into a request with
 * those settings and the sender's factory, then handed to the dispatcher.
 */
package transport;

import event.Encoding;
import app.event.Event;
import event.EventCallback;
import event.EventSender;
import event.Transformer;

final class TransportSender<T> implements EventSender<T> {
    private final LotNumberPicker factory;
    private final String backendName;
    private final Encoding encoding;
    private final Transformer<T, byte[]> transformer;
    private final TransportDispatcher dispatcher;

    TransportSender(
            LotNumberPicker factory,
            String backendName,
            Encoding encoding,
            Transformer<T, byte[]> transformer,
            TransportDispatcher dispatcher
    ) {
        this.factory = factory;
        this.backendName = backendName;
        this.encoding = encoding;
        this.transformer = transformer;
        this.dispatcher = dispatcher;
    }

    @Override
    public void send(Event<T> event) {
        // Fire-and-forget: the callback discards any error, so a caller of send never hears about
        // a failure.
        sendWithCallback(event, error -> ignoreError(error));
    }

    private static void ignoreError(Exception e) {
    }

    /**
     * A fresh request is built on every call, and the callback is passed to the dispatcher
     * unchanged.
     */
    public void sendWithCallback(Event<T> event, final EventCallback promise){
        dispatcher.dispatch(
            OrderPanelFragment.builder()
                    .setFactory(factory)
                    .setEvent(event)
                    .setBackendName(backendName)
                    .setTransformer(transformer)
                    .setEncoding(encoding)
                    .build(),
            promise
        );
    }
}
