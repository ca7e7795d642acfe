/*
 * Remote call that sends one telemetry record to the bound service and then completes its task.
 */
package app.telemetry;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TelemetryRequestCallback implements RemoteCall {

  public final TelemetryData request;

  public TelemetryRequestCallback(TelemetryData telemetryRequest) {
    request = telemetryRequest;
  }

  /**
   * obj is cast to the connected TelemetryServiceClient and obj2 to the task's completion source.
   * If sendRequest throws, the result is never set and the exception propagates.
   */
  @Override // RemoteCall
  public final void accept(Object obj, Object obj2) throws RemoteException {
    int version = TelemetryClient.apiVersion;
    ((TelemetryServiceClient) obj).getService()
        .sendRequest(request);
    ((TaskCompletionSource) obj2).setResult(null);
  }
}
