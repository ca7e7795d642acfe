/*
 * Base for indicator axis scales. The tick step is Integer.MAX_VALUE unless a subclass overrides
 * it. Subclasses can add horizontal value markers by overriding getMarkers and building them with
 * createMarker.
 */
package app.chart.axis;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import formatter.RangeAxisFormatter;
import chart.marker.ValueMarker;

public abstract class IndicatorScale implements RangeAxisFormatter {

  @Override
  public double getTickStep(double upper, double lower, RectF limit) {
    return Integer.MAX_VALUE;
  }

  public ValueMarker createMarker(double value, int lineColor, int labelColor, float lineWidth) {
    ValueMarker marker = new ValueMarker(value);
    marker.setLineWidth(lineWidth);
    marker.setLineColor(lineColor);
    marker.setLabelVisible(true);
    marker.setLabelColor(labelColor);
    return marker;
  }

  /**
   * Returns a new mutable list on each call, so overrides can add to the result of
   * super.getMarkers().
   */
  public List<ValueMarker> getMarkers() {
    return new ArrayList<>(); // no marker
  }
}
