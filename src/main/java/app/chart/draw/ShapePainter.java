package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import chart.geometry.RectGeometry;
import simplex.macaron.chart.drawline.model.Brush;

/**
 * Fills shapes with a Brush, writing colors into the Paint handed in, which the owning drawer also
 * uses.
 */
class ShapePainter {
	private final Paint paint;

	ShapePainter(Paint paint) {this.paint = paint;}

	/**
	 * Brush（グラデーション等）で円を描画する。
	 * @param c canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 */
	public void drawCircle(final Canvas c,
			final Brush brush, final float cx, final float cy, final float r) {
		// The circle's bounding square is the drawable's area; e.g. cx=10, cy=10, r=5 gives (5, 5,
		// 15, 15).
		drawCirclePath(c, brush, cx, cy, r,
				new RectF(cx - r, cy - r, cx + r, cy + r));
	}
	/**
	 * Brush（グラデーション等）で円を描画する。
	 * @param canvas canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 * @param path 描画範囲
	 */
	public
	void drawCirclePath(final Canvas canvas,
			final Brush brush,
			final float cx, final float cy, final float r,
			RectF path) {
		Path p = new Path();
		p.addCircle(cx, cy, r, Path.Direction.CW);
		fillPath(canvas, brush, p, path);
	}
	/**
	 * Brush（グラデーション等）で楕円を描画する。
	 * @param canvas canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 */
	public void drawOval(Canvas canvas, Brush brush, RectF rect) {
		// The shape and the drawable area are the same rectangle.
		drawOvalPath(canvas, brush, rect, rect);
	}
	/**
	 * Brush（グラデーション等）で楕円を描画する。
	 * @param canvas canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 * @param roval 楕円の範囲
	 * @param rpath 描画範囲
	 */
	public
	void drawOvalPath(Canvas canvas, Brush brush, RectF roval, RectF rpath) {
		Path oval = new Path();
		oval.addOval(roval, Path.Direction.CW);
		fillPath(canvas, brush, oval, rpath);
	}
	/**
	 * Brush（グラデーション等）で描画する。
	 * @param canvas canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 */
	public void drawPath(Canvas canvas, Brush brush, Path path) {
		RectF r = new RectF();
		// With exact=false the bounds include curve control points, so on curved paths the
		// drawable can reach past the visible shape.
		path.computeBounds(r, false);
		fillPath(canvas, brush, path, r);
	}
	/**
	 * Brush（グラデーション等）でパスを描画する。
	 * @param c canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 * @param r 描画領域
	 * @param rdraw 描画範囲
	 */
	public void fillPath(Canvas c, Brush brush, Path r, RectF rdraw) {
		// A plain color is drawn with the shared paint in its current style, and the paint keeps
		// this color afterwards. brush must not be null.
		if (brush.getBrushType() == Brush.BrushType.COLOR_INT) {
			this.paint.setColor(brush.getColor());
			c.drawPath(r, this.paint);
		}
		else
			try{
				// The drawable is stretched to rdraw and clipped to the shape. The restore in
				// finally drops the clip even if drawing throws.
				c.save();
				c.clipPath(r);
				brush.getDrawable().setBounds(RectGeometry.normalize(RectGeometry.toRect(rdraw)));
				brush.getDrawable().draw(c);
			}
			finally{
				c.restore();
			}
	}
	/**
	 * Brush（グラデーション等）で四角形を描画する。
	 * @param canvas canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる
	 * @param r 描画範囲
	 */
	public void drawRect(Canvas canvas, Brush brush, RectF r) {
		drawRectPath(canvas, brush, r, r);
	}
	/**
	 * Brush（グラデーション等）で四角形を描画する。
	 * @param canvas canvas
	 * @param brush plain色から d&d グラフィックまで使える。
	 *        d&d グラフィックはクリップされる。
	 * @param rrect 四角形の範囲
	 * @param r 描画範囲
	 */
	public void drawRectPath(Canvas canvas, Brush brush, RectF rrect, RectF r) {
		Path p = new Path();
		p.addRect(rrect, Path.Direction.CW);
		fillPath(canvas, brush, p, r);
	}
}
