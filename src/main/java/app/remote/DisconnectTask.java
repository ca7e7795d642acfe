/*
 * Finishes a connection attempt for a TradeRateHeaderBase client: success always reports SUCCESS,
 * and failure either falls back locally or is reported.
 */
package app.remote;

import android.os.Bundle;

import app.common.ConnectionStatus;

public final class DisconnectTask extends BaseChartSettingsFragment {
    final TradeRateHeaderBase client;

    public DisconnectTask(TradeRateHeaderBase client, int code, Bundle bundle) {
        super(client, code, null);
        this.client = client;
    }

    @Override // app.remote.BaseChartSettingsFragment
    protected final void deliverError(ConnectionStatus status) {
        // Both the client's own setting and the static check must allow fallback; when they do,
        // the failure is neither reported nor passed to onConnectionFailed.
        if (this.client.allowsLocalFallback() && TradeRateHeaderBase.canFallBackLocally(this.client)) {
            TradeRateHeaderBase.handleFallback(this.client, 16);
            return;
        }
        this.client.progressCallbacks.onReport(status);
        this.client.onConnectionFailed(status);
    }

    @Override // app.remote.BaseChartSettingsFragment
    protected final boolean verifyAndBind() {
        // Reports success with no check and never returns false.
        this.client.progressCallbacks.onReport(ConnectionStatus.SUCCESS);
        return true;
    }
}
