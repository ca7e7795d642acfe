/*
 * Names the two closed shape outlines, rectangle and ellipse.
 */
package simplex.macaron.chart.drawline;

public enum ShapeType {

    RECTANGLE,
    ELLIPSE,
}
