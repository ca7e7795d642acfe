/*
 * Holds one style id, assigned in a static block, so it is not a compile-time constant and callers
 * read it at run time.
 */
package resources2;

public final class ResourceIds
{
    public static final int styleId;

    static {
        styleId = 2131951856;
    }
}
