package plot.data;

import chart.overlay.ChartOverlay;

/**
 * ポイントに関する情報を保持します。
 *
 */
public class PointMark {

    /** ポイントのX軸上の位置 */
    public final float xPosition;

    /** ポイントのY軸上の位置 */
    public final float yPosition;

    /** ポイントが属する軸 */
    public final ChartOverlay axis;

    /**
     * 新しいポイント情報を生成します。
     * @param xPosition X軸上の位置
     * @param yPosition Y軸上の位置
     * @param axis {@link ChartOverlay}
     */
    public PointMark(float xPosition, float yPosition, ChartOverlay axis) {
        // Fields are final, so a point keeps its position and axis for its whole life.
        super();
        this.xPosition = xPosition;
        this.yPosition = yPosition;
        this.axis = axis;
    }

}
