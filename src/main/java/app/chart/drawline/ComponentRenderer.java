package app.chart.drawline;

import android.graphics.Canvas;

import drawline.DrawComponent;
import app.config.ConfigSource;

/**
 * Call prepare before draw; it returns the renderer so the calls can be chained.
 */
public interface ComponentRenderer {
    ComponentRenderer prepare(ChartContext facade, ConfigSource detailSource);

    void draw(Canvas canvas, ChartContext facade, DrawComponent component);
}
