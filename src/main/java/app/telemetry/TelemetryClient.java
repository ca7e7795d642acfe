/*
 * Google Play services client for sending telemetry records. A static Api is built once from a
 * client key and TelemetryClientBuilder, and log wraps each record in a TelemetryRequestCallback
 * run as a best-effort write. apiVersion is the constant 0, read by that callback.
 */
package app.telemetry;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zad;
import com.google.android.gms.tasks.Task;

public final class TelemetryClient extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {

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

  public TelemetryClient(Context context, TelemetryLoggingOptions options) {
    super(context, api, options, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override // TelemetryLoggingClient
  public final Task<Void> log(final TelemetryData request) {
    TaskApiCall.Builder builder = TaskApiCall.builder();
    builder.setFeatures(zad.zaa);
    builder.setAutoResolveMissingFeatures(false);
    builder.run(new TelemetryRequestCallback(request));

    // The returned Task completes when the callback sets its result.
    return doBestEffortWrite(builder.build());
  }
}
