/*
 * Converts configuration strings and attribute sets into Android drawing types and chart enums for
 * drawn chart shapes. All methods are static and share no state. Methods that read sizes take the
 * context's overlay PointConverter and turn dp values into pixels before building the Paint or
 * geometry object. String matching is exact and case-sensitive. Unknown values throw a
 * ChartResourceException wrapping an IllegalArgumentException, except for path effects, which
 * throw a plain RuntimeException naming the bad type.
 */
package chart.geometry;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;

import simplex.macaron.chart.ChartResourceException;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.drawline.MagneticPosition;
import simplex.macaron.chart.drawline.ShapeType;
import simplex.macaron.chart.util.TextUtility;
import app.chart.drawline.ChartContext;
import app.config.ConfigSource;

public class ChartAttributeParser {

    /**
     * Only the dash intervals go through the converter. The phase is read as an integer, defaults
     * to 0 and is passed to DashPathEffect unconverted.
     */
    private static DashPathEffect createDashPathEffect(ChartContext ctx, ConfigSource attributes)
    {
        PointConverter converter = ctx.getOverlay();
        float[] dimens = attributes.getFloatArray("intervals");
        float[] intervals = converter.convertDpArray(dimens, true);
        int phase = attributes.getIntOrDefault("phase", 0);
        return new DashPathEffect(intervals, phase);
    }

    /**
     * A null value makes the string switch throw NullPointerException before any case is tried,
     * and "Center" fails just like an unknown word.
     */
    public static TextUtility.HorizontalAlignment parseHorizontalAlignment(String alignVal)
    {
        switch (alignVal) {
            case "center":
                return TextUtility.HorizontalAlignment.CENTER;
            case "right":
                return TextUtility.HorizontalAlignment.RIGHT;
            case "left":
                return TextUtility.HorizontalAlignment.LEFT;
            default:
                throw new ChartResourceException(new IllegalArgumentException());
        }
    }

    /**
     * Each missing edge defaults to 0 dp before conversion. The four values are used as given, so
     * the rectangle is not sorted.
     */
    public static RectF parseRect(ChartContext ctx, ConfigSource attrs)
    {
        PointConverter converter =  ctx.getOverlay();

        return new RectF(
                converter.dpToPixels(attrs.getFloatOrDefault("left", 0)),
                converter.dpToPixels(attrs.getFloatOrDefault("top", 0)),
                converter.dpToPixels(attrs.getFloatOrDefault("right", 0)),
                converter.dpToPixels(attrs.getFloatOrDefault("bottom", 0))
        );
    }

    /**
     * Only the two values "highLow" and "ohlc" are accepted.
     */
    public static MagneticPosition parseMagneticPosition(String posVal)
    {
        switch (posVal) {
            case "highLow":
                return MagneticPosition.HIGH_LOW;
            case "ohlc":
                return MagneticPosition.OHLC;
            default:
                throw new ChartResourceException(new IllegalArgumentException());
        }
    }

    /**
     * There is no default branch, so any unmatched value falls out of the switch to the throw
     * below.
     */
    public static Paint.Style parsePaintStyle(String paintStyle)
    {
        switch(paintStyle)
        {
            case "fill":
                return Paint.Style.FILL;
            case "stroke":
                return Paint.Style.STROKE;
            case "fillStroke":
                return Paint.Style.FILL_AND_STROKE;
        }
        throw new ChartResourceException(new IllegalArgumentException());
    }

    /**
     * "dash" is the only supported type, and its intervals and phase are read from the same
     * attribute set.
     */
    public static PathEffect parsePathEffect(ChartContext ctx, ConfigSource attrs)
    {
        String pathEffectType = attrs.getString("pathEffectType");
        if (pathEffectType.equals("dash")) {
            return createDashPathEffect(ctx, attrs);
        } else {
            throw new RuntimeException(String.format("Unknown pathEffectType='%s'", pathEffectType) );
        }
    }

    /**
     * The raw data values are copied without passing through any PointConverter, so the point
     * stays in data space rather than pixels.
     */
    public static PointF toPointF(DataPoint dataPoint)
    {
        return new PointF((float)dataPoint.valueX, (float)dataPoint.valueY);
    }

    /**
     * Only "ellipse" and "rectangle" are recognised. Anything else falls through to the throw.
     */
    public static ShapeType parseShapeType(String shape)
    {
        switch(shape)
        {
            case "ellipse":
                return ShapeType.ELLIPSE;
            case "rectangle":
                return ShapeType.RECTANGLE;
        }
        throw new ChartResourceException(new IllegalArgumentException());
    }

    public static TextUtility.VerticalAlignment parseVerticalAlignment(String alignVal)
    {
        switch (alignVal) {
            case "center":
                return TextUtility.VerticalAlignment.CENTER;
            case "bottom":
                return TextUtility.VerticalAlignment.BOTTOM;
            case "top":
                return TextUtility.VerticalAlignment.TOP;
            default:
                throw new ChartResourceException(new IllegalArgumentException());
        }
    }
}
