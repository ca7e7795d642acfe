/*
 * Measures text and draws it inside a rectangle through TextUtility, placed by the stored
 * alignments, which default to left and top.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import simplex.macaron.chart.util.TextUtility;

/** Text を描画する */
public class TextDrawer extends BaseDrawer {

	private int color;
	private TextUtility.HorizontalAlignment horizontalAlignment = TextUtility.HorizontalAlignment.LEFT;
	private TextUtility.VerticalAlignment verticalAlignment  = TextUtility.VerticalAlignment.TOP;

	public TextDrawer() {
		// Makes the shared paint a TextPaint, which is what TextUtility receives for both
		// measuring and drawing.
		super(new TextPaint());
	}

	public PointF measureText(String text) {
		// The first two entries of the returned array become the x and y of the PointF.
		float[] x = TextUtility.measureText(text, paint);
		return new PointF(x[0], x[1]);
	}

	public void drawText(Canvas canvas, String text, RectF rRect) {
		// The color is set on the shared paint just before drawing, because Brush fills through
		// BaseDrawer can leave another color on it.
		paint.setColor(color);
		TextUtility.drawText(canvas,
				text, rRect,
				verticalAlignment, horizontalAlignment,
				paint);
	}

	/** @param horizontalAlignment the horizontalAlignment to set */
	public void setHorizontalAlignment(
			TextUtility.HorizontalAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}
	/**
	 * the color
	 * @param color the color to use drawing text.
	 * */
	public void setColor(int color) {
		this.color = color;
	}
	public void setVerticalAlignment(TextUtility.VerticalAlignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}
}
