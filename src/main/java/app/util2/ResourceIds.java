/*
 * Holds two fixed resource identifiers as compile-time constants.
 */
package app.util2;

public final class ResourceIds {
   public static final int firstId = 2131362580;
   public static final int secondId = 2131362964;
}
