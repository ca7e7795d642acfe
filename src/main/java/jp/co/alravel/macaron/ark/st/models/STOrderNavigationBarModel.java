/*
 * Holds the state of an order-screen navigation bar: main title, subtitle, icon name, and
 * visibility flags for the back, close and cancel buttons. The setTitleText overloads replace all
 * three text fields at once and clear any that are left out. clone gives an independent copy of
 * the flags while sharing the title and icon objects. equals, hashCode and toString cover all six
 * fields.
 */
package jp.co.alravel.macaron.ark.st.models;

import java.io.Serializable;

public class STOrderNavigationBarModel implements Serializable, Cloneable {
    
    /**
     * Each CharSequence is compared with its own equals. A String never equals a non-String, so a
     * String title against another CharSequence with the same characters makes two models unequal.
     */
    private CharSequence mainTitle;
    private CharSequence subTitle;
    private String iconName;
    
    /**
     * The flags are public, so code can set them directly or through the setters; both paths feed
     * equals and hashCode.
     */
    public boolean isBackButtonVisible;
    public boolean isCloseButtonVisible;
    public boolean isCancelButtonVisible;
    
    protected boolean canEqual(Object other) {
        return other instanceof STOrderNavigationBarModel;
    }

    /**
     * Makes a shallow copy through Object.clone. The booleans are copied, while the mainTitle,
     * subTitle and iconName references are shared, so a mutable title changed after cloning shows
     * in both copies. The class implements Cloneable, so the catch branch only runs if that
     * changes.
     */
    public STOrderNavigationBarModel clone() {
        try {
            final STOrderNavigationBarModel result = (STOrderNavigationBarModel) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Checks the three flags first, then the titles and icon name; a null matches only a null.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof STOrderNavigationBarModel)) return false;
        final STOrderNavigationBarModel other = (STOrderNavigationBarModel) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.isBackButtonVisible() != other.isBackButtonVisible()) return false;
        if (this.isCloseButtonVisible() != other.isCloseButtonVisible()) return false;
        if (this.isCancelButtonVisible() != other.isCancelButtonVisible()) return false;
        final Object this$mainTitle = this.getMainTitle();
        final Object other$mainTitle = other.getMainTitle();
        if (this$mainTitle == null ? other$mainTitle != null : !this$mainTitle.equals(other$mainTitle)) return false;
        final Object this$subTitle = this.getSubTitle();
        final Object other$subTitle = other.getSubTitle();
        if (this$subTitle == null ? other$subTitle != null : !this$subTitle.equals(other$subTitle)) return false;
        final Object this$iconName = this.getIconName();
        final Object other$iconName = other.getIconName();
        if (this$iconName == null ? other$iconName != null : !this$iconName.equals(other$iconName)) return false;
        return true;
    }

    public String getIconName() {
        return this.iconName;
    }

    public CharSequence getMainTitle() {
        return this.mainTitle;
    }

    public CharSequence getSubTitle() {
        return this.subTitle;
    }

    /**
     * Each flag adds 79 when true and 97 when false, and each text field adds its hash or 43 for
     * null, all after multiplying by 59.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + (this.isBackButtonVisible() ? 79 : 97);
        result = result * PRIME + (this.isCloseButtonVisible() ? 79 : 97);
        result = result * PRIME + (this.isCancelButtonVisible() ? 79 : 97);
        final Object $mainTitle = this.getMainTitle();
        result = result * PRIME + ($mainTitle == null ? 43 : $mainTitle.hashCode());
        final Object $subTitle = this.getSubTitle();
        result = result * PRIME + ($subTitle == null ? 43 : $subTitle.hashCode());
        final Object $iconName = this.getIconName();
        result = result * PRIME + ($iconName == null ? 43 : $iconName.hashCode());
        return result;
    }

    public boolean isBackButtonVisible() {
        return this.isBackButtonVisible;
    }

    public boolean isCancelButtonVisible() {
        return this.isCancelButtonVisible;
    }

    public boolean isCloseButtonVisible() {
        return this.isCloseButtonVisible;
    }

    public void setBackButtonVisible(boolean isBackButtonVisible) {
        this.isBackButtonVisible = isBackButtonVisible;
    }

    public void setCancelButtonVisible(boolean isCancelButtonVisible) {
        this.isCancelButtonVisible = isCancelButtonVisible;
    }

    public void setCloseButtonVisible(boolean isCloseButtonVisible) {
        this.isCloseButtonVisible = isCloseButtonVisible;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setMainTitle(CharSequence mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Sets mainTitle and clears subTitle and iconName to null.
     */
    public void setTitleText(CharSequence mainTitle) {
        this.setTitleText(mainTitle, null, null);
    }

    /**
     * Sets both titles and clears iconName to null.
     */
    public void setTitleText(CharSequence mainTitle, CharSequence subTitle) {
        this.setTitleText(mainTitle, subTitle, null);
    }
    
    /**
     * Assigns all three fields as given, nulls included, and leaves the button flags untouched.
     */
    public void setTitleText(CharSequence mainTitle, CharSequence subTitle, String iconName) {
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.iconName = iconName;
    }

    /**
     * Shows the titles through their own toString, so only their characters appear, not any
     * styling a spanned CharSequence carries.
     */
    public String toString() {
        return "STOrderNavigationBarModel(mainTitle=" + this.getMainTitle() + ", subTitle=" + this.getSubTitle() + ", iconName=" + this.getIconName() + ", isBackButtonVisible=" + this.isBackButtonVisible() + ", isCloseButtonVisible=" + this.isCloseButtonVisible() + ", isCancelButtonVisible=" + this.isCancelButtonVisible() + ")";
    }
}
