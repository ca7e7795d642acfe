/*
 * Holds one component's style for one status: visibility, stroke width and paint style. loadStyle
 * overwrites only the values whose key is present, so calling it with two sections layers the
 * second over the first. loadColors applies the same present-key rule to a ColorSet passed in by
 * the caller.
 */
package app.chart;

import android.graphics.Paint;

import app.chart.drawline.ChartContext;
import app.config.ConfigSource;
import chart.geometry.ChartAttributeParser;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.Brush;
import simplex.macaron.chart.drawline.model.ColorSet;

public class StyleAttributes {

    /**
     * Visible defaults to true until a section sets it to false, while strokeWidth and paintStyle
     * stay at 0 and null until a section supplies them.
     */
    private boolean visible = true;
    private float strokeWidth;
    private Paint.Style paintStyle;

    /**
     * @return the paintStyle
     */
    public Paint.Style getPaintStyle() {
        return paintStyle;
    }

    /**
     * @return the strokeWidth
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * @return the visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Each of the four keys is handled independently, and a missing key leaves the ColorSet's
     * existing value in place.
     */
    protected void loadColors(ChartContext context, ConfigSource source, DrawComponentStatus status,
        ColorSet colorSet) {
        if (source.hasKey("color")) {
            colorSet.setColor(source.getColor("color"));
        }
        if (source.hasKey("strokeColor")) {
            colorSet.setStrokeColor(source.getColor("strokeColor"));
        }
        if (source.hasKey("fillColor")) {
            colorSet.setFillColor(source.getColor("fillColor"));
        }
        if (source.hasKey("fillResource")) {
            // The fill brush is built by Brush.fromAttrName from the fillResource string, with the
            // chart context.
            colorSet.setFillBrush(Brush.fromAttrName(context, source.getString("fillResource")));
        }
    }

    protected void loadStyle(ChartContext context, ConfigSource source, DrawComponentStatus status) {
        PointConverter converter = context.getOverlay();
        if (source.hasKey("visible")) {
            setVisible(source.getBoolean("visible"));
        }
        if (source.hasKey("strokeWidth")) {
            // The configured value goes through the overlay's toPixelsInt before it is stored, so
            // config values and stored widths are in different units.
            setStrokeWidth(converter.toPixelsInt(source.getFloat("strokeWidth")));
        }
        if (source.hasKey("paintStyle")) {
            // ChartAttributeParser turns the configured string into a Paint.Style.
            setPaintStyle(ChartAttributeParser.parsePaintStyle(source.getString("paintStyle")));
        }
    }

    /**
     * @param paintStyle the paintStyle to set
     */
    public void setPaintStyle(Paint.Style paintStyle) {
        this.paintStyle = paintStyle;
    }

    /**
     * @param strokeWidth the strokeWidth to set
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * @param visible the visible to set
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
