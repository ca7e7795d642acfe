/*
 * Binder interface for reading an advertising identifier and whether ad tracking is limited, with
 * each call able to fail with RemoteException.
 */
package advertisingid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {

    boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException;

    String getId() throws RemoteException;
}
