/*
 * Holds three fixed int constants named only by position.
 */
package app.resources;

public final class LayoutResourceIds {
  public static final int firstResId = 2130968793;
  
  public static final int secondResId = 2130969598;
  
  public static final int thirdResId = 2130969872;
}
