/*
 * Holds two fixed integer resource IDs, assigned once in a static initializer.
 */
package resources;

public final class ResourceIds {
    public static final int primaryResId;
    public static final int secondaryResId;

    static {
        primaryResId = 2131427339;
        secondaryResId = 2131427360;
    }
}
