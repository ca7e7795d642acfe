package simplex.macaron.chart;

/**
 * Tick mark placement choices for an axis, NONE included.
 */
public enum IAxis$TickMarkType {
  NONE, INSIDE, OUTSIDE, EACHSIDE
}
