package simplex.macaron.chart;

import chart.geometry.HashCodeBuilder;

/**
 * It is a data class ; <br>
 * an interlinked value of x · y.<br>
 *
 */
public class DataPoint {
    /**
     * Double.NaN marks a missing coordinate; the factories and the has* checks rely on this.
     */
    public final double valueX;
    public final double valueY;

    /**
     * Creating a Instance
     * @param valueX double
     * @param valueY double
     */
    public DataPoint(double valueX, double valueY) {
        this.valueX = valueX;
        this.valueY = valueY;
    }
    /**
     * Returns the DataPoint object from Y value.  <br>
     * <br>
     * <dl><dt>Remarks:</dt>
     * <dd>In the case of Y values only, <br>
     * <code>valueX</code> is <code>Double.NaN</code> .</dd></dl>
     *
     * @param valueY Y value
     * @return generate datapoint object
     */
    public static DataPoint ofY(double valueY) {
        return new DataPoint(Double.NaN, valueY);
    }

    /**
     * Returns the DataPoint object from X value.  <br>
     * <br>
     * <dl><dt>Remarks:</dt>
     * <dd>In the case of X values only, <br>
     * <code>valueY</code> is <code>Double.NaN</code>.</dd></dl>
     *
     * @param valueX X value
     * @return Generated datapoint object
     */
    public static DataPoint ofX(double valueX) {
        return new DataPoint(valueX, Double.NaN);
    }

    /**
     * Returns <code>true</code> if this <code>DataPoint</code> is null,
     * or <code>valueX</code> and <code>valueY</code>
     * are both <code>Double.NaN</code>.
     *
     * @param point generate datapoint object
     * @return <code>true</code> if this DataPoint is null,
     * or <code>valueX</code> and <code>valueY</code> are both <code>Double.NaN</code>
     */
    public static boolean isEmptyPoint(DataPoint point) {
        // && binds tighter than ||, so the point counts as empty when it is null or when both
        // coordinates are NaN.
        return point == null || Double.isNaN(point.valueX) && Double.isNaN(point.valueY);
    }

    /**
     * Subtract each valueX and valueY.
     * @param point generate datapoint object
     * @return difference of previous datapoint
     */
    public DataPoint subtract(DataPoint point){

        double valueX;
        double valueY;
        // When neither point has X, the result's X is 0 rather than NaN. When only one has X, NaN
        // carries into the result. Example: (NaN,5) minus (NaN,2) gives (0,3).
        if(hasX() || point.hasX())
            valueX = this.valueX - point.valueX;
        else
            valueX = 0;
        if(hasY() || point.hasY())
            valueY = this.valueY - point.valueY;
        else
            valueY = 0;
        return new DataPoint(valueX, valueY);
    }

    /**
     * Returns <code>true</code> if this <code>DataPoint</code> has a valid <code>valueX</code>.
     *
     * @return <code>true</code> if this <code>DataPoint</code> has a valid <code>valueX</code>.
     */
    public boolean hasX() {
        return !Double.isNaN(valueX);
    }

    /**
     * Returns <code>true</code> if this <code>DataPoint</code> has a valid <code>valueY</code>.
     *
     * @return <code>true</code> if this <code>DataPoint</code> has a valid <code>valueY</code>.
     */
    public boolean hasY() {
        return !Double.isNaN(valueY);
    }

    /*
     * (non-Javadoc)  @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Identity shortcut; this also makes an empty point equal to itself.
        if (super.equals(obj)) return true;
        if(!(obj instanceof DataPoint)) return false;
        DataPoint obj2 = (DataPoint) obj;
        // NaN == NaN is false, so without these branches two equal single-coordinate points would
        // compare unequal. Two distinct empty points are never equal.
        if(this.isXOnly() && obj2.isXOnly())
            return this.valueX == obj2.valueX;
        else if(this.isYOnly() && obj2.isYOnly())
            return this.valueY == obj2.valueY;

        return this.valueX == obj2.valueX && this.valueY == obj2.valueY;
    }

    /**
     * Returns <code>true</code> if this <code>DataPoint</code> has only the value of X.
     *
     * @return <code>true</code> if this <code>DataPoint</code> has only the value of X.
     */
    public boolean isXOnly()
    {
        return hasX() && !hasY();
    }

    /**
     * Returns <code>true</code> if this <code>DataPoint</code> has the values of X and Y.
     *
     * @return <code>true</code> if this <code>DataPoint</code> has the values of X and Y.
     */
    public boolean isComplete()
    {
        return hasX() && hasY();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendDouble(valueX).appendDouble(valueY).toHashCode();
    }

    /**
     * Returns <code>true</code> if this <code>DataPoint</code> has only the value of Y.
     *
     * @return <code>true</code> if this <code>DataPoint</code> has only the value of Y.
     */
    public boolean isYOnly()
    {
        return !hasX() && hasY();
    }

    /**
     * Returns a <code>DataPoint</code> with round to the nearest int value of <code>valueX</code>.
     *
     * @return a <code>DataPoint</code> with round to the nearest int value of <code>valueX</code>.
     */
    public DataPoint roundX() {
        // Math.round rounds halves up and returns a long, which is widened back to double.
        // Example: 2.5 becomes 3 and -2.5 becomes -2.
        return new DataPoint(hasX() ? Math.round(valueX) : valueX, valueY);
    }

    /**
     * Returns a DataPoint which is a point translated by the given amount (dx, dy).
     * @param dx amount to move Point.x
     * @param dy amount to move Point.y
     * @return a translated copy of this point
     */
    public DataPoint offset(double dx, double dy) {
        // An empty point is returned as the same instance, not as a copy.
        if(isEmptyPoint(this)) {
            return this;
        }
        // A missing coordinate stays NaN instead of becoming dx or dy.
        return new DataPoint(hasX() ? valueX + dx : valueX, hasY() ? valueY + dy : valueY );
    }

}
