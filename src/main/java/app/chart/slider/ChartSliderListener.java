/*
 * Callbacks a chart slider view fires when its line is pressed, dragged, released or
 * double-tapped.
 */
package app.chart.slider;

import android.view.View;

public interface ChartSliderListener {
	
	public void onSliderPress(View slider);
	
	public void onSliderMove(View slider);
	
	public void onSliderRelease(View slider);
	
	public void onSliderDoubleTap(View slider);
}
