package app.chart.draw;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/** 円弧を描画する */
public class ArcDrawer extends BaseDrawer {

	private int color;

	/**
	 * 円弧を描画
	 * @param canvas キャンバス
	 * @param center 中心
	 * @param radius 半径
	 * @param startAngle 開始角度（反時計回り。3時方向=0°）
	 * @param endAngle 終了角度（反時計回り。3時方向=0°）
	 */
	public void drawArc(Canvas canvas, PointF center, float radius, float startAngle, float endAngle) {
		RectF rect = new RectF(
				center.x - radius,
				center.y - radius,
				center.x + radius,
				center.y + radius);

		// Canvas#drawArc の角度（時計回り。3時方向=0°）に変換
		startAngle = 360 - startAngle;
		// Mapping 0° to 360 and back to 0 keeps both angles in the range 0..360.
		if (startAngle == 360) {
			startAngle = 0;
		}
		endAngle = 360 - endAngle;
		if (endAngle == 360) {
			endAngle = 0;
		}
		// The sweep runs clockwise from endAngle to startAngle. For example, start 0 and end 90
		// become 0 and 270, then start becomes 360, giving drawArc(270, 90). Equal angles give a
		// full 360° sweep.
		if (startAngle <= endAngle) {
			startAngle += 360; // drawArc() は時計回りのみ
		}

		paint.setColor(color);
		canvas.drawArc(rect,
				endAngle,
				Math.abs(startAngle - endAngle),
				false/*中心を線でつながない*/,
				paint);
	}

	/** @param color the color to set */
	public void setColor(int color) {
		this.color = color;
	}
}
