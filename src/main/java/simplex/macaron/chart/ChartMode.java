/*
 * Two chart interaction modes: normal viewing and editing.
 */
package simplex.macaron.chart;

public enum ChartMode {
  NORMAL, EDIT
}
