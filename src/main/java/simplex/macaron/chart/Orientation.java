/*
 * Two orientation values, horizontal and vertical.
 */
package simplex.macaron.chart;

public enum Orientation {
  HORIZONTAL, VERTICAL
}
