/*
 * Base class for the chart drawers. It holds one Paint that subclasses configure through the
 * setters and draw with. The same Paint is handed to a ShapePainter, which renders Brush fills for
 * circles, ovals, paths and rectangles. Subclasses wrap their stroke and fill steps in a
 * DrawAction and pass it to drawWithStyle, which runs them according to the paint's current style.
 * Because the Paint is shared, a color-brush fill leaves its color on the paint, so stroke steps
 * set their own color before drawing.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import simplex.macaron.chart.drawline.model.Brush;

public abstract class BaseDrawer {
	/**
	 * The stroke and fill steps of one shape, supplied by a subclass so drawWithStyle can decide
	 * which of them run and in what order.
	 */
	protected interface DrawAction {
		public void drawStroke(Canvas canvas);
		public void drawFill(Canvas canvas);
	}

	protected final Paint paint;
	private final ShapePainter shapePainter;
	BaseDrawer() {
		this(new Paint());
	}
	/**
	 * Any Paint subclass can be passed here; TextDrawer passes a TextPaint, so that same object
	 * also backs every Brush fill.
	 */
	BaseDrawer(final Paint paint) {
		this.paint = paint;
		this.shapePainter = new ShapePainter(paint);
	}

	/**
	 * Brush（グラデーション等）で円を描画する。
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 */
	public void drawCircle(final Canvas canvas,
			final Brush brush, final float cx, final float cy, final float r) {
		this.shapePainter.drawCircle(canvas, brush, cx, cy, r);
	}
	/**
	 * For FILL_AND_STROKE, the fill runs before the stroke, so the outline is painted over the
	 * fill, and each runs under its single style. The style is then put back so the caller's
	 * setting survives. Example: with FILL, only drawFill runs.
	 */
	protected void drawWithStyle(Canvas canvas, DrawAction action) {
		switch (this.paint.getStyle()) {
		case FILL:
			action.drawFill(canvas); break;
		case STROKE:
			action.drawStroke(canvas); break;
		case FILL_AND_STROKE:
			this.paint.setStyle(Paint.Style.FILL);
			action.drawFill(canvas);
			this.paint.setStyle(Paint.Style.STROKE);
			action.drawStroke(canvas);
			this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
			break;
		}
	}
	/**
	 * Brush（グラデーション等）で楕円を描画する。
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 */
	public void drawOval(Canvas canvas, Brush brush, RectF rect) {
		this.shapePainter.drawOval(canvas, brush, rect);
	}
	/**
	 * Brush（グラデーション等）で描画する。
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 */
	public void drawPath(Canvas canvas, Brush brush, Path path) {
		this.shapePainter.drawPath(canvas, brush, path);
	}
	/**
	 * Brush（グラデーション等）で四角形を描画する。
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 */
	public void drawRect(Canvas canvas, Brush brush, RectF r) {
		this.shapePainter.drawRect(canvas, brush, r);
	}
	/**
	 * アンチエイリアスを適用する
	 * @param aa アンチエイリアスを適用する場合はtrue
	 */
	public void setAntiAlias(boolean aa) {
		this.paint.setAntiAlias(aa);
	}
	public PathEffect setPathEffect(PathEffect effect) {
		return this.paint.setPathEffect(effect);
	}
	public void setStrokeWidth(float width) {
		this.paint.setStrokeWidth(width);
	}
	public void setStyle(Paint.Style style) {
		this.paint.setStyle(style);
	}
	public void setTextSize(float textSize) {
		this.paint.setTextSize(textSize);
	}
}
