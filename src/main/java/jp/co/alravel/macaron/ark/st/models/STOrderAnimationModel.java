/*
 * Takes a snapshot of a TextView's window position, size and text size through
 * createSTOrderAnimationModel. The snapshot is kept as a Serializable value that holds no View
 * reference. Fields are public and also have setters, so either path can change a snapshot after
 * it is taken.
 */
package jp.co.alravel.macaron.ark.st.models;

import android.widget.TextView;

import java.io.Serializable;

public class STOrderAnimationModel implements Serializable {
    public int x;
    public int y;
    public int width;
    public int height;
    public float textSize;
    
    /**
     * x and y come from getLocationInWindow, so they are relative to the window, not the screen;
     * width, height and textSize are in pixels. If called before the view has been laid out, width
     * and height are 0. textView must be non-null.
     */
    public static STOrderAnimationModel createSTOrderAnimationModel(TextView textView) {
        STOrderAnimationModel model = new STOrderAnimationModel();
        // getLocationInWindow writes x into index 0 and y into index 1 of this two-element array.
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        model.x = location[0];
        model.y = location[1];
        model.width = textView.getWidth();
        model.height = textView.getHeight();
        model.textSize = textView.getTextSize();
        return model;
    }

    protected boolean canEqual(Object other) {
        return other instanceof STOrderAnimationModel;
    }

    /**
     * Compares the ints directly and textSize with Float.compare, so NaN equals NaN while 0.0f and
     * -0.0f differ. This matches the floatToIntBits step in hashCode.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof STOrderAnimationModel)) return false;
        final STOrderAnimationModel other = (STOrderAnimationModel) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getX() != other.getX()) return false;
        if (this.getY() != other.getY()) return false;
        if (this.getWidth() != other.getWidth()) return false;
        if (this.getHeight() != other.getHeight()) return false;
        if (Float.compare(this.getTextSize(), other.getTextSize()) != 0) return false;
        return true;
    }

    public int getHeight() {
        return this.height;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public int getWidth() {
        return this.width;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * Adds the raw int fields and the bit pattern of textSize, each after multiplying the running
     * result by 59.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getX();
        result = result * PRIME + this.getY();
        result = result * PRIME + this.getWidth();
        result = result * PRIME + this.getHeight();
        result = result * PRIME + Float.floatToIntBits(this.getTextSize());
        return result;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String toString() {
        return "STOrderAnimationModel(x=" + this.getX() + ", y=" + this.getY() + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ", textSize=" + this.getTextSize() + ")";
    }
}
