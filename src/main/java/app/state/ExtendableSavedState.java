/*
 * Holds a view's saved state plus a map from string keys to Bundles. writeToParcel writes the
 * parent state first, then the entry count, a string array of keys and a typed Bundle array in the
 * same index order. The private parcel constructor reads these back in exactly that order and
 * pairs keys[i] with bundles[i].
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

  /**
   * The class-loader variant passes the platform's loader on to AbsSavedState; the plain variant
   * passes null.
   */
  public static final Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {
    @Override
    public ExtendableSavedState createFromParcel(Parcel in) {
      return new ExtendableSavedState(in, null);
    }

    @Override
    public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
      return new ExtendableSavedState(in, loader);
    }

    @Override
    public ExtendableSavedState[] newArray(int size) {
      return new ExtendableSavedState[size];
    }
  };

  public final SimpleArrayMap<String, Bundle> states;

  private ExtendableSavedState(Parcel in, ClassLoader loader) {
    super(in, loader);

    // This read order must mirror writeToParcel; count sizes both arrays before readStringArray
    // and readTypedArray fill them.
    int count = in.readInt();
    String[] strings = new String[count];
    in.readStringArray(strings);

    Bundle[] bundles = new Bundle[count];
    in.readTypedArray(bundles, Bundle.CREATOR);

    this.states = new SimpleArrayMap<>(count);
    for (int i = 0; i < count; i += 1) {
      this.states.put(strings[i], bundles[i]);
    }
  }

  public ExtendableSavedState(Parcelable superState) {
    super(superState);

    this.states = new SimpleArrayMap<>();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ExtendableSavedState{");
    sb.append(Integer.toHexString(System.identityHashCode(this)));
    sb.append(" states=");
    sb.append(states);
    sb.append("}");
    return sb.toString();
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);

    int count = states.size();
    out.writeInt(count);

    String[] strings = new String[count];
    Bundle[] bundles = new Bundle[count];

    // Keys and values are copied by index, so strings[i] and bundles[i] always belong to the same
    // map entry.
    for (int i = 0; i < count; i += 1) {
      String key = states.keyAt(i);
      Bundle saved = states.valueAt(i);

      strings[i] = key;
      bundles[i] = saved;
    }

    out.writeStringArray(strings);
    out.writeTypedArray(bundles, 0);
  }

}
