/*
 * Serializable chart point pairing a date with a y value, where a null date or a NaN y marks that
 * axis as absent.
 */
package simplex.macaron.chart;

import java.io.Serializable;
import java.util.Date;

public class TimePlotPoint implements Serializable {
  private static final long serialVersionUID = 33585327464091069L;
  
  public final Date date;
  public final double y;

  public TimePlotPoint(Date date, double y) {
    this.date = date;
    this.y = y;
  }
  
  public static TimePlotPoint createXTimePlotPoint(Date date) {
    return new TimePlotPoint(date, Double.NaN);
  }
  
  public static TimePlotPoint createYTimePlotPoint(double y) {
    return new TimePlotPoint(null, y);
  }
  
  public boolean hasX() {
    return date != null;
  }
  
  public boolean hasY() {
    return !Double.isNaN(y);
  }
  
  /**
   * True only for date-only points; a point with both values, or with neither, is neither kind.
   */
  public boolean isXPlotPoint() {
    return hasX() && !hasY();
  }
  
  public boolean isYPlotPoint() {
    return !hasX() && hasY();
  }
}
