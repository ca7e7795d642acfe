/*
 * GmsClient that binds to the Play services telemetry service and exposes it as a
 * TelemetryServiceProxy. The superclass drives the binding with the descriptor, start action,
 * extra arguments and minimum version given here. It turns the returned binder into a proxy
 * through createServiceInterface, and TelemetryRequestCallback later reaches that proxy via
 * getService.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zad;

public final class TelemetryServiceClient extends GmsClient<TelemetryServiceProxy> {

  /**
   * Options from the constructor, sent as the service request's extra arguments.
   */
  private final TelemetryLoggingOptions settings;

  public TelemetryServiceClient(
      final Context context,
      final Looper looper, final ClientSettings clientSettings,
      final TelemetryLoggingOptions options,
      final ConnectionCallbacks connectionCallbacks,
      final OnConnectionFailedListener connectionFailedListener) {
    // 270 is passed through to GmsClient unchanged; options are kept for getGetServiceRequestExtraArgs.
    super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
    this.settings = options;
  }

  @Override
  protected final String getServiceDescriptor() {
    // Must match the descriptor queried in createServiceInterface. If the two differ, the local-interface
    // lookup always misses.
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  protected final Bundle getGetServiceRequestExtraArgs() {
    // Delegated unchanged to the options object.
    return settings.zaa();
  }

  @Override // GmsClient
  public final int getMinApkVersion() {
    // Minimum APK version reported to GmsClient for this service.
    return 203400000;
  }

  @Override
  protected final TelemetryServiceProxy createServiceInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    } else {
      // A null binder yields a null proxy. queryLocalInterface finds an interface only for a
      // binder in this process registered under this descriptor; otherwise the binder is wrapped
      // in a new proxy.
      IInterface iInterface = iBinder.queryLocalInterface(
          "com.google.android.gms.common.internal.service.IClientTelemetryService");
      return (iInterface instanceof TelemetryServiceProxy)
          ? (TelemetryServiceProxy) iInterface
          : new TelemetryServiceProxy(iBinder);
    }
  }

  @Override
  protected final boolean getUseDynamicLookup() {
    return true;
  }

  @Override
  public final Feature[] getApiFeatures() {
    return zad.zab;
  }
}
