/*
 * Finishes binding a remote service for a TradeRateHeaderBase client through two hooks of
 * BaseChartSettingsFragment. verifyAndBind checks that the binder's interface descriptor matches
 * the one the client expects, builds the service interface, moves the client's state to 4 and
 * notifies the connected callbacks. Each failing check returns false. deliverError informs the
 * optional failed listener first and then the client.
 */
package app.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.common.ConnectionStatus;

public final class ServiceConnectTask extends BaseChartSettingsFragment {
    public final IBinder binder;
    final TradeRateHeaderBase client;

    public ServiceConnectTask(TradeRateHeaderBase client, int code, IBinder binder, Bundle bundle) {
        super(client, code, bundle);
        this.client = client;
        this.binder = binder;
    }

    @Override // app.remote.BaseChartSettingsFragment
    protected final void deliverError(ConnectionStatus status) {
        if (TradeRateHeaderBase.getFailedListener(this.client) != null) {
            TradeRateHeaderBase.getFailedListener(this.client).onConnectionFailed(status);
        }
        this.client.onConnectionFailed(status);
    }

    @Override // app.remote.BaseChartSettingsFragment
    protected final boolean verifyAndBind() {
        String descriptor;
        try {
            IBinder binder = this.binder;
            ArgChecks.checkNotNull(binder);
            descriptor = binder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            return false;
        }
        // A null descriptor also counts as a mismatch, since equals on the expected string returns
        // false for null.
        if (!this.client.getServiceDescriptor().equals(descriptor)) {
            String expected = this.client.getServiceDescriptor();
            // the mismatch message is built but never logged
            new StringBuilder().append("service descriptor mismatch: ").append(expected).append(" vs. ")
                    .append(descriptor);
            return false;
        }
        IInterface service = this.client.createServiceInterface(this.binder);
        // The move to state 4 succeeds only from state 2 or 3; a null interface or any other
        // current state rejects the binding.
        if (service == null || (!TradeRateHeaderBase.compareAndSetState(this.client, 2, 4, service) && !TradeRateHeaderBase.compareAndSetState(this.client, 3, 4, service))) {
            return false;
        }
        // The last result is cleared only after the state move succeeds, just before the connected
        // callbacks receive the client's connection hint.
        TradeRateHeaderBase.setLastResult(this.client, null);
        Bundle connectionHint = this.client.getConnectionHint();
        if (TradeRateHeaderBase.getConnectedCallbacks(this.client) != null) {
            TradeRateHeaderBase.getConnectedCallbacks(this.client).onConnected(connectionHint);
        }
        return true;
    }
}
