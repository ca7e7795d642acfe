/*
 * A plot renderer visitor that also stores and returns values keyed by integer index.
 */
package simplex.macaron.chart;

import java.util.Map;

public interface IndexedValueVisitor extends PlotElementVisitor {

    void setValues(final Map<Integer, Double> updateMap);
    Map<Integer, Double> getValues();
}
