/*
 * Draws straight lines in one stored color. The constructor sets the paint to STROKE. drawSegment
 * and drawLine both reduce to drawLineCoords, which builds a two-point Path.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import simplex.macaron.chart.drawline.model.BoundsRect;

/** 線を描画する */
public class LineDrawer extends BaseDrawer{

	private int color;

	/** 線の描画に ストロークスタイルをセットする */
	public LineDrawer() {
		// The line is drawn with Canvas.drawPath, and a two-point path encloses no area, so under
		// FILL style it would show nothing.
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 線を引く
	 */
	public void drawLineCoords(Canvas c, float x1, float y1, float x2, float y2) {
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		paint.setColor(color);
		c.drawPath(path, paint);
	}

	/**
	 * 線を引く
	 */
	public void drawLine(Canvas c, PointF p1, PointF p2) {
		drawLineCoords(c, p1.x, p1.y, p2.x, p2.y);
	}

	/**
	 * 線を引く
	 */
	public void drawSegment(Canvas canvas, BoundsRect segment) {
		drawLine(canvas, segment.getTopLeft(), segment.getBottomRight());
	}

	/** @param color the color to set */
	public void setColor(int color) {
		this.color = color;
	}
}
