/*
 * Draws circles whose outline and fill come from a privately held ColorSet. drawModelCircle gives
 * BaseDrawer.drawWithStyle a stroke action and a fill action, and the paint's style picks one or
 * both.
 */
package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.PointF;

import simplex.macaron.chart.drawline.model.ColorSet;

/** 円を描画する */
public class CircleDrawer extends BaseDrawer {

	private final ColorSet model = new ColorSet();

	public void drawModelCircle(Canvas canvas, float cx, float cy, float r) {
		super.drawWithStyle(canvas, new DrawAction() {
			@Override
			public void drawStroke(Canvas canvas) {
				paint.setColor(model.getStrokeColor());
				canvas.drawCircle(cx, cy, r, paint);
			}
			@Override
			public void drawFill(Canvas canvas) {
				// With no fill brush set, the fill pass draws nothing, so FILL style alone yields
				// no visible circle.
				if (model.getFillBrush() != null) {
					drawCircle(canvas, model.getFillBrush(), cx, cy, r);
				}
			}
		});
	}
	/** 中心点を指定して円を描画 */
	public void drawCircleAt(Canvas canvas, PointF p, float r) {
		drawModelCircle(canvas, p.x, p.y, r);
	}

	/**
	 * set the color model
	 * @param model the model to set to
	 */
	public void setModel(ColorSet model) {
		this.model.copyFrom(model);
	}
}
