/*
 * A single callback that hands a DomainAxisFormatter to the listener when a change is notified.
 */
package simplex.macaron.chart;

import formatter.DomainAxisFormatter;

public interface ChartUpdateListener {
    void notifyChange(final DomainAxisFormatter domainAxisFormatter);
}
