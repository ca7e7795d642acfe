/*
 * Builds a DataRange from two corner points, normalised so the first holds the smaller x and
 * larger y; the private constructor limits creation to these factories.
 */
package simplex.macaron.chart;

public class BoundsPair extends DataRange {
  private BoundsPair(DataPoint p1, DataPoint p2) {
    super(p1, p2);
  }
  
  /**
   * Reads only the first two entries of each array, so both arrays must hold at least two values.
   */
  public static BoundsPair ofArrays(double[] x, double[] y) {
    DataPoint p1 = new DataPoint(Math.min(x[0], x[1]), Math.max(y[0], y[1]));
    DataPoint p2 = new DataPoint(Math.max(x[0], x[1]), Math.min(y[0], y[1]));
    return ofRanges(p1, p2);
  }
  
  public static BoundsPair ofRanges(DataPoint p1, DataPoint p2) {
    if (!p1.isComplete() || !p2.isComplete()) {
      return null;
    }
    
    // normalize so that p1 holds the smaller x and larger y
    if (p1.valueX > p2.valueX || p1.valueY < p2.valueY) {
      DataPoint np1 = new DataPoint(Math.min(p1.valueX, p2.valueX),
          Math.max(p1.valueY, p2.valueY));
      DataPoint np2 = new DataPoint(Math.max(p1.valueX, p2.valueX),
          Math.min(p1.valueY, p2.valueY));
      p1 = np1;
      p2 = np2;
    }
    
    return new BoundsPair(p1, p2);
  }
}
