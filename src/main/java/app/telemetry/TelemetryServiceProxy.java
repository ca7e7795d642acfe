package app.telemetry;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

import app.remote2.RemoteInterfaceBase;

/**
 * Binder proxy of the client telemetry service that TelemetryServiceClient connects to.
 */
final class TelemetryServiceProxy extends RemoteInterfaceBase {

  TelemetryServiceProxy(IBinder remote) {
    super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
  }

  /** Writes the data as a present parcelable after the interface token and sends it. */
  void sendRequest(TelemetryData data) throws RemoteException {
    Parcel parcel = newRequestParcel();
    parcel.writeInt(1);
    data.writeToParcel(parcel, 0);
    transactAndReadException(parcel).recycle();
  }
}
