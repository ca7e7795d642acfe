/*
 * Base for remote-comparable objects defined by a 25-byte array. The hash of the constructor's
 * bytes is computed once and serves as both getHash and hashCode. toWrapper wraps whatever
 * getBytes returns, and equals checks another RemoteWrapper's hash first and then its unwrapped
 * bytes.
 */
package app.common;

import android.os.RemoteException;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.remote.ObjectChecks;
import app.remote.RemoteStub;
import app.remote.RemoteWrapper;
import dynamic.wrapper.ObjectWrapper;
import dynamic.wrapper.WrapperUtils;

abstract class FixedBytesWrapper extends RemoteStub {

    private final int hash;

    protected FixedBytesWrapper(byte[] bytes) {
        // Any length other than 25 is rejected before the hash is computed.
        ObjectChecks.checkArgument(bytes.length == 25);
        this.hash = Arrays.hashCode(bytes);
    }

    protected static byte[] toLatin1Bytes(String str) {
        try {
            // ISO-8859-1 is a charset every Java platform must support, so the catch cannot be
            // reached and would surface as an AssertionError.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] getBytes();

    @Override
    public final int getHash() {
        return this.hash;
    }

    @Override
    public final ObjectWrapper toWrapper() {
        return WrapperUtils.wrap(getBytes());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof RemoteWrapper)) {
            try {
                RemoteWrapper remoteObject = (RemoteWrapper) obj;
                // The hash check runs before the remote toWrapper call and ends early when the
                // hashes differ.
                if (remoteObject.getHash() != this.hash) {
                    return false;
                }
                ObjectWrapper wrapper = remoteObject.toWrapper();
                // A null wrapper, like a RemoteException below, counts as not equal, so equals
                // returns false instead of throwing in these cases.
                if (wrapper == null) {
                    return false;
                }

                byte[] wrappedData = (byte[]) WrapperUtils.unwrap(wrapper);
                // The current getBytes is compared element by element with the other side's bytes,
                // because different arrays can share a hash.
                return Arrays.equals(this.getBytes(), wrappedData);
            } catch (RemoteException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
