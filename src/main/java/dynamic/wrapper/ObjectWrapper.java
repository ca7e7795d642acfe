/*
 * Binder interface for a wrapped object. asInterface returns null for a null binder. It returns
 * the local object when the binder's local interface for the descriptor is an ObjectWrapper, and
 * otherwise wraps the binder in ObjectWrapperProxy. The Stub constructor registers the same
 * descriptor string, which the local lookup depends on.
 */
package dynamic.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import binder.BinderStub;

public interface ObjectWrapper extends IInterface {
    abstract class Stub extends BinderStub implements ObjectWrapper {
        public static ObjectWrapper asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }
    }
}
