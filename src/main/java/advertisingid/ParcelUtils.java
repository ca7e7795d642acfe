package advertisingid;

import android.os.Parcel;

/**
 * Booleans in binder parcels, written as an int (1 or 0) the way the advertising-id service reads them.
 */
final class ParcelUtils {
    private ParcelUtils() {
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
