/*
 * Exposes one current chart value, as point and rectangle series do.
 */
package app.chart.annotation;

import simplex.macaron.chart.DataPoint;

public interface ValueSource {
    DataPoint getValue();
}
