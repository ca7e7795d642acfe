/*
 * A single shared Boolean LiveData. setFlag uses setValue, so it must be called on the main
 * thread.
 */
package app.livedata;

import androidx.lifecycle.LiveData;

public final class FlagLiveData extends LiveData<Boolean> {

  public static final FlagLiveData instance = new FlagLiveData();

  private FlagLiveData() {
  }

  public void setFlag(boolean flag) {
    setValue(flag);
  }
}
