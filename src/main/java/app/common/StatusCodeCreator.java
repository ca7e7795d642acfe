/*
 * Parcelable creator that rebuilds a StatusCode from a field-tagged parcel, using the same loop
 * shape as NamedValueCreator. Tags 1 to 4 fill statusCode, connectionStatusCode, resolution and
 * statusString. Any other tag goes to SafeParcelReader.t.
 */
package app.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCodeCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        // Absent fields leave both codes at 0 and resolution and statusString null.
        int statusCode = 0;
        int connectionStatusCode = 0;
        int successCode = SafeParcelReader.u(in);
        PendingIntent resolution = null;
        String statusString = null;
        while (in.dataPosition() < successCode) {
            int field = SafeParcelReader.n(in);
            switch (SafeParcelReader.i(field)) {
                case 1:
                    statusCode = SafeParcelReader.p(in, field);
                    break;
                case 2:
                    connectionStatusCode = SafeParcelReader.p(in, field);
                    break;
                case 3:
                    // The resolution field is read through PendingIntent.CREATOR, so it comes back
                    // as a PendingIntent.
                    resolution = SafeParcelReader.c(in, field, PendingIntent.CREATOR);
                    break;
                case 4:
                    statusString = SafeParcelReader.d(in, field);
                    break;
                default:
                    SafeParcelReader.t(in, field);
                    break;
            }
        }
        SafeParcelReader.h(in, successCode);
        return new StatusCode(statusCode, connectionStatusCode, resolution, statusString);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed StatusCode array for the framework when it reads an array of this type.
        return new StatusCode[size];
    }
}
