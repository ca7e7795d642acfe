package app.telemetry;

import app.api.RemoteCall;
import app.remote.TelemetryRequest;
import app.tasks.TaskCompletionSource;

public final class TelemetryRequestCallback implements RemoteCall {

  public final TelemetryRequest request;

  public TelemetryRequestCallback(TelemetryRequest telemetryRequest) {
    request = telemetryRequest;
  }

  /**
   * obj is the connected TelemetryServiceClient and obj2 the task's completion source. The task
   * gets a null result right after sendRequest returns.
   */
  @Override // app.api.RemoteCall
  public final void accept(Object obj, Object obj2) {
    int version = TelemetryClient.apiVersion;
    ((TelemetryServiceProxy) ((TelemetryServiceClient) obj).getService())
        .sendRequest(request);
    ((TaskCompletionSource) obj2).setResult(null);
  }
}
