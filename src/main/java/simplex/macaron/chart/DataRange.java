package simplex.macaron.chart;

import lombok.EqualsAndHashCode;

/**
 * DataRange class has a minimum and maximum DataPoint used by the scale.  <br>
 *
 */
@EqualsAndHashCode
public class DataRange {
    public final DataPoint start;
    public final DataPoint end;

    /**
     * Both points are stored as given. The getters dereference them, so a null start or end throws
     * when read.
     */
    public DataRange(final DataPoint start, final DataPoint end) {
        this.start = start;
        this.end = end;
    }

    public double getEndY(){
        return end.valueY;
    }

    public double getStartX(){
        return start.valueX;
    }

    public double getEndX(){
        return end.valueX;
    }

    public double getStartY(){
        return start.valueY;
    }

}
