/*
 * Holds two fixed int constants named only by position.
 */
package app.resources;

public final class DrawableResourceIds {
  public static final int firstResId = 2131165319;
  
  public static final int secondResId = 2131165320;
}
