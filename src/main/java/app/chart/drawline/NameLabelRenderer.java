/*
 * Draws the active item's name as a text label in the top-right corner of the plot bounds. prepare
 * must run first: it loads a text component from the config source and builds the label painter
 * from that component's attributes and idle style. draw then reuses the painter for each
 * component.
 */
package app.chart.drawline;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import app.chart.annotation.Series;
import app.chart.annotation.TextAnnotation;
import drawline.DrawComponent;
import app.config.ConfigSource;
import app.chart.drawstyle.TextComponent;

import simplex.macaron.chart.drawline.component.DrawComponentStatus;

public class NameLabelRenderer implements ComponentRenderer {
    /**
     * Null until prepare runs; draw uses it without a check.
     */
    private TextAnnotation labelPainter;

    @Override
    public void draw(Canvas canvas, ChartContext facade, DrawComponent component) {
        Series item = component.getActiveItem();
        String name = item != null ? item.getName() : null;
        // No label is drawn when there is no active item or when its name is null or empty.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        labelPainter.setText(name);
        RectF plotBounds = facade.getPlotBounds().getBounds();
        RectF bounds = labelPainter.computeBounds(new PointF(plotBounds.right, plotBounds.top));
        // With plot right 500 and top 20, a label 80 wide and 30 high, and margins of 4, the
        // position is (500-40-4, 20+15+4) = (456, 39): half the label size plus the margin,
        // measured in from the top-right corner.
        labelPainter.setPosition(new PointF(plotBounds.right - bounds.width() / 2 - labelPainter.getMargin().right,
                plotBounds.top + bounds.height() / 2 + labelPainter.getMargin().top));
        labelPainter.draw(facade, canvas);
    }

    @Override
    public ComponentRenderer prepare(ChartContext facade, ConfigSource detailSource) {
        // The label always takes the IDLE status style, whatever the component's current status.
        app.chart.DrawComponent textComponent = (TextComponent) new TextComponent().load(facade, detailSource);
        labelPainter = new TextAnnotation(facade)
                .applyBuilder((TextComponent.TextModel) textComponent.getAttributes())
                .applyOptions((TextComponent.TextStyle) textComponent.getStyle(DrawComponentStatus.IDLE));
        return this;
    }
}
