/*
 * Builds chart drawing objects from type keys: drawing components from a DrawLineType, style
 * groups from a style name, and drawstyle elements from the elementType in a config source. Each
 * lookup is a fixed table. An unmatched enum constant or element type throws, while an unmatched
 * style name falls back to a generic ChartElements.
 */
package app.chart.drawline;

import drawline.DrawComponent;
import drawline.ChannelLineComponent;
import drawline.EllipseLineComponent;
import drawline.FibonacciArc;
import drawline.FibonacciFan;
import drawline.FibonacciRetracement;
import drawline.FibonacciTimezone;
import drawline.HorizontalLine;
import drawline.Icon;
import drawline.PixelIcon;
import drawline.Rectangle;
import drawline.TrendLine;
import drawline.TriangleLine;
import drawline.VerticalLine;
import drawline.style.ChannelGroup;
import drawline.style.FibonacciStyle;

import app.chart.ChartElements;
import app.chart.drawstyle.CircleComponent;
import app.chart.drawstyle.ColorComponent;
import app.chart.drawstyle.ExtendedLineComponent;
import app.chart.drawstyle.LabelComponent;
import app.chart.drawstyle.PathComponent;
import app.chart.drawstyle.PathEffectComponent;
import app.chart.drawstyle.RectComponent;
import app.chart.drawstyle.ShapeComponent;
import app.chart.drawstyle.TextComponent;
import app.config.ConfigSource;

import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.model.ComponentStyle;

public class DrawComponentFactory {
    /**
     * Each enum constant maps to exactly one component class, built with the same context and
     * style argument.
     */
    public static DrawComponent createComponent(ChartContext context, DrawLineType drawLineType, ComponentStyle argument) {
        switch(drawLineType) {
            case TREND_LINE: return new TrendLine(context, argument);
            case CHANNEL_LINE: return new ChannelLineComponent(context, argument);
            case HORIZONTAL_LINE: return new HorizontalLine(context, argument);
            case VERTICAL_LINE: return new VerticalLine(context, argument);
            case TRIANGLE: return new TriangleLine(context, argument);
            case RECTANGLE: return new Rectangle(context, argument);
            case ELLIPSE: return new EllipseLineComponent(context, argument);
            case FIBONACCI_RETRACEMENT: return new FibonacciRetracement(context, argument);
            case FIBONACCI_TIMEZONE: return new FibonacciTimezone(context, argument);
            case FIBONACCI_FAN: return new FibonacciFan(context, argument);
            case FIBONACCI_ARC: return new FibonacciArc(context, argument);
            case ICON: return new Icon(context, argument);
            case PIXEL_ICON: return new PixelIcon(context, argument);
        }

        // Reached by any constant that has no case above; the exception message is the constant's
        // name.
        throw new IllegalArgumentException(drawLineType.name());
    }

    /**
     * The exact name "channelLine" is checked first, then the "fibonacci" prefix. For example,
     * "fibonacciFan" gets a FibonacciStyle and "trendLine" gets a plain ChartElements. A null type
     * throws NullPointerException from the string switch.
     */
    public static ChartElements createComponentStyle(ChartContext context, String type, ConfigSource source) {
        switch (type) {
            case "channelLine": return new ChannelGroup(context, source);
        }

        if (type.startsWith("fibonacci")) {
            return new FibonacciStyle(context, source);
        }

        return new ChartElements(context, source);
    }

    /**
     * The bound spells out app.chart.DrawComponent in full because the simple name DrawComponent
     * in this file means the imported drawline type. The cast to T is unchecked, so a caller
     * expecting a different class fails with ClassCastException where it uses the result.
     */
    public static <T extends app.chart.DrawComponent> T createElement(ChartContext context, ConfigSource source) {
        String type = source.getString("elementType");

        // Keys match exactly and each builds the class on its own line; the keys are not class
        // names, for instance "icon" builds a RectComponent.
        switch (type) {
            case "shape": return (T) new ShapeComponent().load(context, source);
            case "path": return (T) new PathComponent().load(context, source);
            case "text": return (T) new TextComponent().load(context, source);

            case "circle": return (T) new CircleComponent().load(context, source);
            case "icon": return (T) new RectComponent().load(context, source);
            case "arc": return (T) new ColorComponent().load(context, source);
            case "axisMarker": return (T) new LabelComponent().load(context, source);
            case "axisLine": return (T) new PathEffectComponent().load(context, source);
            case "segmentedLine": return (T) new ExtendedLineComponent().load(context, source);
        }

        // Any other key, including a missing one that reads as an unlisted string, throws; for
        // example "triangle" gives Unknown elementType='triangle'.
        throw new RuntimeException(String.format("Unknown elementType='%s'", type));
    }
}
