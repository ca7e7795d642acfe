/*
 * Exposes one fixed integer constant for other code to read.
 */
package app.theme;

public final class ContentIds {
    public static final int contentLayout = 2131558658;
}
