/*
 * Hands one built send request, together with its completion callback, to the component that
 * schedules it.
 */
package transport;

import event.EventCallback;

interface TransportDispatcher {
    void dispatch(OrderPanelFragment OrderPanel,EventCallback callback);
}
