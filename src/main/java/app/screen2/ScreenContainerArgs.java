/*
 * Parcelable value holding what a container screen needs to host a child: container type, child
 * class and arguments, a navigation bar model, optional window animations and an optional
 * cancelable flag. The public constructors set the type, child and title, and setCancelable ties
 * the flag to the close button. writeToParcel and the Parcel constructor move all six fields in
 * one fixed order, and equals, hashCode and toString cover the same six fields.
 */
package app.screen2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.container.ScreenContainerType;

public class ScreenContainerArgs implements Parcelable {
  /**
   * The framework uses this creator to rebuild instances from a parcel and to allocate arrays of
   * them.
   */
  public static final Parcelable.Creator<ScreenContainerArgs> CREATOR = new Parcelable.Creator<ScreenContainerArgs>() {
      @Override
      public ScreenContainerArgs createFromParcel(Parcel source) {
        return new ScreenContainerArgs(source);
      }
      
      @Override
      public ScreenContainerArgs[] newArray(int size) {
        return new ScreenContainerArgs[size];
      }
    };
  
  private Bundle childArgs;
  
  private Class<? extends DialogHost> childClass;
  
  /**
   * Boxed so null can mean not set; it stays null until setCancelable runs or a parcel supplies a
   * value.
   */
  private Boolean cancelable;
  
  /**
   * Created eagerly so the constructors can set the title right away; the Parcel constructor
   * replaces it with the parcelled instance.
   */
  NavigationBarModel navigationBarModel = new NavigationBarModel();
  
  private ScreenContainerType screenContainerType;
  
  /**
   * Boxed like cancelable; within this class it gets a value only from a parcel.
   */
  private Integer windowAnimations;
  
  /**
   * Reads must follow writeToParcel's order exactly: type, child class, child args, navigation bar
   * model, window animations, cancelable. Any mismatch makes a cast or read fail, or fills the
   * wrong field. Null boxed values written by writeSerializable come back as null.
   */
  protected ScreenContainerArgs(Parcel source) {
    this.screenContainerType = (ScreenContainerType)source.readSerializable();
    this.childClass = (Class<? extends DialogHost>)source.readSerializable();
    this.childArgs = source.readBundle();
    this.navigationBarModel = (NavigationBarModel)source.readSerializable();
    this.windowAnimations = (Integer)source.readSerializable();
    this.cancelable = (Boolean)source.readSerializable();
  }
  
  public ScreenContainerArgs(Class<? extends DialogHost> childClass, CharSequence mainTitle) {
    // Defaults the container type to TAB_HOST.
    this(ScreenContainerType.TAB_HOST, childClass, mainTitle);
  }
  
  public ScreenContainerArgs(ScreenContainerType screenContainerType, Class<? extends DialogHost> childClass, CharSequence mainTitle) {
    this.screenContainerType = screenContainerType;
    this.childClass = childClass;
    this.navigationBarModel.setMainTitle(mainTitle);
  }
  
  /**
   * equals calls this on the other object, so a subclass that overrides it can refuse equality
   * with a plain instance and keep equals symmetric.
   */
  protected boolean canEqual(Object other) {
    return other instanceof ScreenContainerArgs;
  }
  
  public Bundle getChildArgs() {
    return this.childArgs;
  }
  
  public Class<? extends DialogHost> getChildClass() {
    return this.childClass;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  public Boolean getCancelable() {
    return this.cancelable;
  }
  
  @Override
  public boolean equals(Object other) {
    if (other == this)
      return true; 
    if (!(other instanceof ScreenContainerArgs))
      return false; 
    ScreenContainerArgs screenContainerArgs = (ScreenContainerArgs)other;
    if (!screenContainerArgs.canEqual(this))
      return false; 
    // Each field pair is equal when both are null or equals holds. childArgs uses Bundle.equals,
    // inherited from Object, so only the same bundle instance matches.
    if ((getWindowAnimations() == null) ? (screenContainerArgs.getWindowAnimations() != null) : !getWindowAnimations().equals(screenContainerArgs.getWindowAnimations()))
      return false; 
    if ((getCancelable() == null) ? (screenContainerArgs.getCancelable() != null) : !getCancelable().equals(screenContainerArgs.getCancelable()))
      return false; 
    if ((getScreenContainerType() == null) ? (screenContainerArgs.getScreenContainerType() != null) : !getScreenContainerType().equals(screenContainerArgs.getScreenContainerType()))
      return false; 
    if ((getChildClass() == null) ? (screenContainerArgs.getChildClass() != null) : !getChildClass().equals(screenContainerArgs.getChildClass()))
      return false; 
    if ((getChildArgs() == null) ? (screenContainerArgs.getChildArgs() != null) : !getChildArgs().equals(screenContainerArgs.getChildArgs()))
      return false; 
    if ((getNavigationBarModel() == null) ? (screenContainerArgs.getNavigationBarModel() != null) : !getNavigationBarModel().equals(screenContainerArgs.getNavigationBarModel()))
      return false; 
    return true;
  }
  
  public NavigationBarModel getNavigationBarModel() {
    return this.navigationBarModel;
  }
  
  public ScreenContainerType getScreenContainerType() {
    return this.screenContainerType;
  }
  
  @Override
  public int hashCode() {
    Integer windowAnimations = getWindowAnimations();
    // Starts from 59, then multiplies by 59 for each further field and adds 43 for a null.
    // Example: with windowAnimations and cancelable both null, 59 + 43 = 102, then 102 * 59 + 43 =
    // 6061.
    int result = 59 + ((windowAnimations == null) ? 43 : windowAnimations.hashCode());
    Boolean cancelable = getCancelable();
    result = result * 59 + ((cancelable == null) ? 43 : cancelable.hashCode());
    ScreenContainerType screenContainerType = getScreenContainerType();
    result = result * 59 + ((screenContainerType == null) ? 43 : screenContainerType.hashCode());
    Class<? extends DialogHost> childClass = getChildClass();
    result = result * 59 + ((childClass == null) ? 43 : childClass.hashCode());
    Bundle childArgs = getChildArgs();
    result = result * 59 + ((childArgs == null) ? 43 : childArgs.hashCode());
    NavigationBarModel navigationBarModel = getNavigationBarModel();
    return result * 59 + ((navigationBarModel == null) ? 43 : navigationBarModel.hashCode());
  }
  
  public Integer getWindowAnimations() {
    return this.windowAnimations;
  }
  
  public void setCancelable(boolean cancelable) {
    // Also shows or hides the navigation bar's close button, so this setter always changes both
    // together.
    this.cancelable = Boolean.valueOf(cancelable);
    this.navigationBarModel.setCloseButtonVisible(cancelable);
  }
  
  public void setChildArgs(Bundle childArgs) {
    this.childArgs = childArgs;
  }
  
  @Override
  public String toString() {
    return "ScreenContainerArgs(screenContainerType=" + getScreenContainerType() + ", childClass=" + getChildClass() + ", childArgs=" + getChildArgs() + ", navigationBarModel=" + getNavigationBarModel() + ", windowAnimations=" + getWindowAnimations() + ", isCancelable=" + getCancelable() + ")";
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order defines the parcel layout that the Parcel constructor reads back. The
    // serializable fields go through Java serialization, while the child arguments use Bundle's
    // own format.
    dest.writeSerializable(this.screenContainerType);
    dest.writeSerializable(this.childClass);
    dest.writeBundle(this.childArgs);
    dest.writeSerializable(this.navigationBarModel);
    dest.writeSerializable(this.windowAnimations);
    dest.writeSerializable(this.cancelable);
  }
}
