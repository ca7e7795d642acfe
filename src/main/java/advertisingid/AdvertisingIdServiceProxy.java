/*
 * Client-side proxy that packs each AdvertisingIdService call into a Parcel and sends it through
 * BinderProxyBase to the remote binder.
 */
package advertisingid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxyBase implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
        Parcel data = createRequestParcel();
        // Always sends true, whatever the argument is.
        ParcelUtils.writeBoolean(data, true);
        // Transaction code 2 returns the tracking flag, and transact has already rethrown any
        // remote exception before the reply is read.
        Parcel reply = transact(2, data);
        boolean result = ParcelUtils.readBoolean(reply);
        // transact recycles the request parcel itself, so only the reply is freed here.
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        // Transaction code 1 sends nothing but the interface token, and the reply carries the id
        // string.
        Parcel reply = transact(1, createRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }
}
