/*
 * A visitor contract with one method applied to a PlotRenderer; the other visitor interfaces here
 * extend it.
 */
package simplex.macaron.chart;

import plot.PlotRenderer;

public interface PlotElementVisitor {
    void visit(final PlotRenderer plotRenderer);
}
