/*
 * Base for chart plots. It holds a name, a background paint, title-label settings and two
 * four-element padding arrays, and gives subclasses label drawing and layout arithmetic. drawLabel
 * paints the title on one side of an area and returns the rest of the area. computeLabelArea
 * returns the same rest without drawing, so a layout can be measured before painting. On every
 * side the label band is the text height plus labelPadding[1] and labelPadding[3]. visit stores
 * the renderer handed over through the visitor interface.
 */
package plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.PlotElementVisitor;
import simplex.macaron.chart.util.TextUtility;

/**
 * チャート全体に乗せるPlotの基底クラスです。
 */
public abstract class AbstractPlot implements PlotElementVisitor {

    /** プロットの名前 */
    public final String name;

    /** プロットの背景色 */
    protected Paint backgroundPaint;

    /** タイトルラベルの有無 */
    protected boolean hasLabel;

    /** タイトルラベル */
    protected String labelText;

    /** タイトルラベルの配置先（1:左, 2:上, 3:右, それ以外:下） */
    protected short labelPosition;

    /** タイトルラベルの色・フォント */
    protected Paint labelPaint;

    /** プロットに対しての余白 */
    protected float[] padding;

    /** タイトルラベルに対しての余白 */
    protected float[] labelPadding;

    /**
     * Set by visit; null until visit has been called.
     */
    protected PlotRenderer renderer;

    /**
     * Create an instance.
     *
     * @param name the plot name.
     */
    public AbstractPlot(String name) {
        this.name = name;

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(Color.BLACK);
        this.hasLabel = false;
        this.labelText = null;
        // Defaults are a label at the top (2) that stays hidden until hasLabel is set, a black
        // background, white anti-aliased label text, and 5 of padding on each side.
        this.labelPosition = 2;
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint.setColor(Color.WHITE);
        // Order is left, top, right, bottom, the same order setPadding writes.
        this.padding = new float[]{5f,5f,5f,5f};
        this.labelPadding = new float[]{5f, 5f, 5f, 5f};
    }

    @Override
    public void visit(PlotRenderer renderer) {
        this.renderer = renderer;
    }


    /**
     * タイトルラベルを描画します。
     * @param g2d キャンバス
     * @param dataArea データ表示領域
     * @return ラベル部分を除外した領域
     */
    protected RectF drawLabel(Canvas g2d, RectF dataArea) {
        // Text height is the band thickness on all sides, because left and right labels are drawn
        // rotated by 90 degrees. Example: height 12 with padding 5 and 5 gives labelSize 22 and
        // halfSize 11.
        float width = TextUtility.getTextHeight(labelText, labelPaint);
        float labelSize = width + labelPadding[1] + labelPadding[3];
        float halfSize = labelSize * 0.5f;

        if (labelPosition == 1) {
            // 左
            RectF remaining = new RectF(
                    dataArea.left + labelSize,
                    dataArea.top,
                    dataArea.right,
                    dataArea.bottom);
            // A left label is centred halfSize in from the left edge and vertically on the area,
            // rotated -90.
            TextUtility.drawRotatedText(g2d, labelText, dataArea.left + halfSize, dataArea.centerY(), -90, labelPaint);
            return remaining;
        } else if (labelPosition == 2) {
            // 上
            RectF remaining = new RectF(
                    dataArea.left,
                    dataArea.top + labelSize,
                    dataArea.right,
                    dataArea.bottom);
            // A top label is drawn at the horizontal centre, labelPadding[1] below the top edge.
            TextUtility.drawText(g2d, labelText, dataArea.centerX(), dataArea.top + labelPadding[1], (short) 5, labelPaint);
            return remaining;
        } else if (labelPosition == 3) {
            // 右
            RectF remaining = new RectF(
                    dataArea.left,
                    dataArea.top,
                    dataArea.right - labelSize,
                    dataArea.bottom);
            TextUtility.drawRotatedText(g2d, labelText, dataArea.right - halfSize, dataArea.centerY(), 90, labelPaint);
            return remaining;
        } else{
            // 下
            RectF remaining = new RectF(
                    dataArea.left,
                    dataArea.top,
                    dataArea.right,
                    dataArea.bottom - labelSize);
            // Any labelPosition other than 1, 2 or 3 ends here: the label sits labelPadding[3]
            // above the bottom edge.
            TextUtility.drawText(g2d, labelText, dataArea.centerX(), dataArea.bottom - labelPadding[3], (short) 8, labelPaint);
            return remaining;
        }
    }


    /**
     * プロットに対しての余白を返します。
     *
     * @return プロットに対しての余白
     */
    public float[] getPadding() {
        // Returns a copy, so changes to the returned array do not reach this plot.
        return padding.clone();
    }


    /**
     * タイトルラベルを除いた領域を返します。
     * @param dataArea データ表示領域
     * @return ラベル部分を除外した領域
     */
    protected RectF computeLabelArea(RectF dataArea) {
        // Must derive labelSize exactly as drawLabel does, so that a measured layout matches the
        // one that is drawn later.
        float width = TextUtility.getTextHeight(labelText, labelPaint);
        float labelSize = width + labelPadding[1] + labelPadding[3];
        if (labelPosition == 1) {
            RectF remaining = new RectF(
                    dataArea.left + labelSize,
                    dataArea.top,
                    dataArea.right,
                    dataArea.bottom);
            return remaining;
        } else if (labelPosition == 2) {
            RectF remaining = new RectF(
                    dataArea.left,
                    dataArea.top + labelSize,
                    dataArea.right,
                    dataArea.bottom);
            return remaining;
        } else if (labelPosition == 3) {
            RectF remaining = new RectF(
                    dataArea.left,
                    dataArea.top,
                    dataArea.right - labelSize,
                    dataArea.bottom);
            return remaining;
        } else{
            RectF remaining = new RectF(
                    dataArea.left,
                    dataArea.top,
                    dataArea.right,
                    dataArea.bottom - labelSize);
            return remaining;
        }
    }


    /**
     * 背景色を変更します。
     *
     * @param color 背景色
     */
    public void setBackgroundColor(int color) {
        this.backgroundPaint.setColor(color);
    }


    /**
     * プロットに対しての余白を変更します。
     *
     * @param left 余白
     * @param top 余白
     * @param right 余白
     * @param bottom 余白
     * @throws IllegalArgumentException if 'left', 'top', 'right' or 'bottom' is negative, or NaN.
     */
    public void setPadding(float left, float top, float right, float bottom) {

        // NaN fails every comparison, so it needs its own isNaN checks. If any value is rejected,
        // none of the four is stored.
        if (left < 0.0 || top < 0.0 || right < 0.0 || bottom < 0.0 || Float.isNaN(left) || Float.isNaN(top)
                || Float.isNaN(right) || Float.isNaN(bottom)) {
            throw new IllegalArgumentException("'less than 0 or NaN' is not permitted.");
        }

        this.padding[0] = left;
        this.padding[1] = top;
        this.padding[2] = right;
        this.padding[3] = bottom;
    }
}
