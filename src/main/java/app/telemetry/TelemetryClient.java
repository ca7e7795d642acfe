package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;

import app.features.TelemetryFeatures;
import app.remote.TelemetryApi;
import app.remote.TelemetryOptions;
import app.remote.TelemetryRequest;
import app.tasks.Task;

public final class TelemetryClient extends GoogleApi implements TelemetryApi {

  private static final Api.ClientKey clientKey;
  private static final Api.AbstractClientBuilder callbacks;
  private static final Api api;
  public static final int apiVersion;

  static {
    apiVersion = 0;

    clientKey = new Api.ClientKey<>();
    callbacks = new TelemetryClientBuilder();
    api = new Api<>("ClientTelemetry.API", callbacks, clientKey);

  }

  public TelemetryClient(Context context, TelemetryOptions options) {
    super(context, api, options, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override // app.remote.TelemetryApi
  public final Task<Void> sendData(final TelemetryRequest request) {
    // Missing features are not auto-resolved. The returned task carries any failure of the
    // best-effort write.
    TaskApiCall.Builder builder = TaskApiCall.builder();
    builder.setFeatures(TelemetryFeatures.TELEMETRY_FEATURE);
    builder.setAutoResolveMissingFeatures(false);
    builder.run(new TelemetryRequestCallback(request));

    return doBestEffortWrite(builder.build());
  }
}
