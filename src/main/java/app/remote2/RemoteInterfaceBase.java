/*
 * Base for Binder client proxies. It keeps the remote binder and a descriptor, builds request
 * parcels headed by that descriptor token, and sends them as transaction 1. It returns the reply
 * after rethrowing any exception the remote side wrote into it.
 */
package app.remote2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteInterfaceBase implements IInterface {
  private final IBinder remote;
  
  private final String descriptor;
  
  protected RemoteInterfaceBase(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }
  
  @Override
  public final IBinder asBinder() {
    return this.remote;
  }
  
  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(this.descriptor);
    return parcel;
  }
  
  /**
   * The request parcel is always recycled, so callers must not touch it afterwards. The caller
   * owns the returned reply and must recycle it.
   */
  protected final Parcel transactAndReadException(Parcel parcel) throws RemoteException {
    Parcel parcel1 = Parcel.obtain();
    try {
      this.remote.transact(1, parcel, parcel1, 0);
      parcel1.readException();
      return parcel1;
    } catch (RuntimeException runtimeException) {
      parcel1.recycle();
      throw runtimeException;
    } finally {
      parcel.recycle();
    } 
  }
}
