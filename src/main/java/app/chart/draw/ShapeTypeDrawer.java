package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.RectF;

import simplex.macaron.chart.drawline.ShapeType;
import simplex.macaron.chart.drawline.model.Brush;
import simplex.macaron.chart.drawline.model.ColorSet;

/** 四角形、楕円を描画する */
public class ShapeTypeDrawer extends BaseDrawer {

	private final ColorSet model = new ColorSet();

	private ShapeType shapeType;

	/** ShapeType未指定でインスタンスを取得(shapeTypeをセットすると使える) */
	public ShapeTypeDrawer() {}

	/** @param shapeType ShapeType 四角 or 楕円 */
	public ShapeTypeDrawer(ShapeType shapeType) {
		setShapeType(shapeType);
	}

	/**
	 * 四角形 or 楕円の描画
	 * @param c canvas
	 * @param r 描画範囲
	 */
	public void drawShape(Canvas c, RectF r) {
		DrawAction action;
		// After the no-argument constructor, shapeType stays null until set, and switching on null
		// throws NullPointerException. Types other than RECTANGLE and ELLIPSE draw nothing.
		switch (shapeType) {
		case RECTANGLE:
			action = new RectAction(r);
			break;

		case ELLIPSE:
			action = new OvalAction(r);
			break;

		default:
			return;
		}
		super.drawWithStyle(c, action);
	}

	/**
	 * @return 塗潰しの Brush を取得。null なら未設定
	 */
	public Brush getBrush() {
		return getModel().getFillBrush();
	}

	/** @return ColorSet 色設定 */
	public ColorSet getModel() {
		// Returns the internal instance, so edits made through it apply to the next draw. setModel
		// copies into this instance instead.
		return this.model;
	}

	/** @return shapeType ShapeType 四角 or 楕円 can be null when you get */
	public ShapeType getShapeType() {
		return this.shapeType;
	}

	/**
	 * 色設定をセット
	 * @param model ColorSet
	 */
	public void setModel(ColorSet model) {
		this.model.copyFrom(model);
	}

	/**
	 * 四角形or楕円をセットする
	 * @param shapeType ShapeType 四角 or 楕円
	 */
	public void setShapeType(ShapeType shapeType) {
		this.shapeType = shapeType;
	}

	/**
	 * The stroke draws the outline with the shared paint. The fill goes through the Brush and is
	 * skipped when there is no fill brush.
	 */
	private class OvalAction implements DrawAction {
		private final RectF r;

		/**
		 * 楕円描画用 DrawAction
		 * @param r 描画範囲
		 */
		OvalAction(RectF r) {
			this.r = r;
		}
		@Override
		public void drawStroke(Canvas c) {
			paint.setColor(model.getStrokeColor());
			c.drawOval(this.r, paint);
		}
		@Override public void drawFill(Canvas c) {
			if (model.getFillBrush() != null) {
				ShapeTypeDrawer.this.drawOval(c, model.getFillBrush(), this.r);
			}
		}
	}

	private class RectAction implements DrawAction {
		RectF r;
		RectAction(RectF r) {
			this.r = r;
		}
		@Override
		public void drawStroke(Canvas c) {
			paint.setColor(model.getStrokeColor());
			c.drawRect(this.r, paint);
		}
		@Override
		public void drawFill(Canvas c) {
			if (model.getFillBrush() != null) {
				ShapeTypeDrawer.this.drawRect(c, model.getFillBrush(), this.r);
			}
		}
	}

}
