package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import simplex.macaron.chart.drawline.model.ColorSet;

/** Path を描画する */
public class PathDrawer extends BaseDrawer {

	private final ColorSet model = new ColorSet();

	/**
	 * points needs at least one entry, and an empty array throws ArrayIndexOutOfBoundsException. A
	 * closed path is closed by a line back to points[0], not by close().
	 */
	private static Path toPath(PointF[] points, boolean closed) {
		Path path = new Path();
		PointF p = points[0];
		path.moveTo(p.x, p.y);
		for (int i = 1; i < points.length; ++i) {
			p = points[i];
			path.lineTo(p.x, p.y);
		}
		if (closed) { // 最後と最初を繋ぐ
			p = points[0];
			path.lineTo(p.x, p.y);
		}
		return path;
	}
	/**
	 * Draws a path according to the paint style. The path is filled with the fill brush
	 * of the model and outlined with the stroke color of the model.
	 * @param canvas the canvas to use
	 * @param path the path to draw
	 */
	public void drawPathShape(Canvas canvas, final Path path) {
		super.drawWithStyle(canvas, new DrawAction() {
			@Override
			public void drawStroke(Canvas canvas) {
				paint.setColor(model.getStrokeColor());
				canvas.drawPath(path, paint);
			}
			@Override
			public void drawFill(Canvas canvas) {
				// With no fill brush the fill step is skipped, so FILL style draws nothing.
				if (model.getFillBrush() != null) {
					drawPath(canvas, model.getFillBrush(), path);
				}
			}
		});
	}
	/**
	 * 頂点を結ぶ折れ線を描画。closed=true なら多角形となる
	 * @param closed 閉曲線の場合 true
	 */
	public void drawPolyline(Canvas canvas, PointF[] points, boolean closed) {
		drawPathShape(canvas, toPath(points, closed));
	}

	/**
	 * set the color model
	 * @param model the model to set to
	 */
	public void setModel(ColorSet model) {
		// Fills this drawer's own ColorSet through copyFrom instead of keeping the caller's
		// instance.
		this.model.copyFrom(model);
	}
}
