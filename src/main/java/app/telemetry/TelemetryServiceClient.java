package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.api.ConnectionCallbacks;
import app.api.ConnectionFailedListener;
import app.common.Feature;
import app.features.TelemetryFeatures;
import app.remote.BaseServiceClient;
import app.remote.ClientSettings;
import app.remote.TelemetryOptions;

public final class TelemetryServiceClient extends BaseServiceClient {

  private final TelemetryOptions settings;

  public TelemetryServiceClient(
      final Context context,
      final Looper looper, final ClientSettings clientSettings,
      final TelemetryOptions options,
      final ConnectionCallbacks connectionCallbacks,
      final ConnectionFailedListener connectionFailedListener) {
    // 270 is passed through to BaseServiceClient unchanged; options are kept for getExtras.
    super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.settings = options;
  }

  @Override
  protected final String getServiceDescriptor() {
    // Must match the descriptor queried in asInterface. If the two differ, the local-interface
    // lookup always misses.
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  protected final Bundle getExtras() {
    // Options reach the service as a Bundle through the base client's extras.
    return settings.toBundle();
  }

  @Override // BaseServiceClient
  public final int getMinApkVersion() {
    // Minimum APK version reported to BaseServiceClient for this service.
    return 203400000;
  }

  @Override
  protected final IInterface asInterface(IBinder iBinder) {
    // A null binder yields null. A same-process binder returns its own proxy, and any other binder
    // is wrapped in a new TelemetryServiceProxy.
    if (iBinder == null) {
      return null;
    } else {
      IInterface iInterface = iBinder.queryLocalInterface(
          "com.google.android.gms.common.internal.service.IClientTelemetryService");
      return (iInterface instanceof TelemetryServiceProxy)
          ? (TelemetryServiceProxy) iInterface
          : new TelemetryServiceProxy(iBinder);
    }
  }

  @Override
  protected final boolean requiresAuth() {
    return true;
  }

  @Override
  public final Feature[] getRequiredFeatures() {
    return TelemetryFeatures.ALL_FEATURES;
  }
}
