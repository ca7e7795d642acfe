/*
 * Declares the single legend-building method the indicators implement.
 */
package app.indicator2;

public interface IndicatorDefinition {
    Legend describe();
}
