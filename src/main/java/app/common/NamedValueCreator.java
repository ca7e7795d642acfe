/*
 * Parcelable creator that rebuilds a NamedValue from a field-tagged parcel. It reads fields while
 * the parcel position is below successCode. Tags 1, 2 and 3 fill name, type and value, and any
 * other tag is passed to SafeParcelReader.t.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NamedValueCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        // These defaults stand for fields absent from the parcel: value -1, type 0 and a null
        // name.
        long value = -1L;
        int type = 0;
        int successCode = SafeParcelReader.u(in);
        String name = null;
        // Fields may arrive in any order, and a repeated tag overwrites the earlier value.
        while (in.dataPosition() < successCode) {
            int field = SafeParcelReader.n(in);
            switch (SafeParcelReader.i(field)) {
                case 1:
                    name = SafeParcelReader.d(in, field);
                    break;
                case 2:
                    type = SafeParcelReader.p(in, field);
                    break;
                case 3:
                    value = SafeParcelReader.q(in, field);
                    break;
                default:
                    SafeParcelReader.t(in, field);
                    break;
            }
        }
        SafeParcelReader.h(in, successCode);
        return new NamedValue(name, type, value);
    }

    @Override
    public final Object[] newArray(int size) {
        // Gives the framework a typed NamedValue array when it reads an array of this type.
        return new NamedValue[size];
    }
}
