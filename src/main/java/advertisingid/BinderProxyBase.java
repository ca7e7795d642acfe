/*
 * Shared plumbing for binder proxies: it holds the remote IBinder, stamps each request with the
 * interface token, and runs a blocking transaction whose reply is checked for a remote exception.
 * A subclass calls createRequestParcel, writes its arguments, then passes the parcel to transact,
 * which takes ownership of it.
 */
package advertisingid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxyBase implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected BinderProxyBase(IBinder iBinder, String str) {
        this.remote = iBinder;
        // The descriptor is fixed; the passed one is not used.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * The request parcel is recycled on every path, while a returned reply belongs to the caller,
     * who must recycle it. Flag 0 makes the call wait for the reply instead of being one-way.
     */
    protected final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }

    }
}
