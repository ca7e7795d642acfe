// Stand-in for MPAndroidChart (not served by the registry): only what the ST charts call, drawing on a Canvas.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a candle (body and shadow) per entry, coloured by rise or fall. */
public class CandleStickChartRenderer extends DataRenderer {
    protected final CandleStickChart mChart;

    public CandleStickChartRenderer(CandleStickChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        CandleData data = mChart.getData();
        if (data == null) return;
        // Always uses the left-axis transformer, where MPAndroidChart uses each data set's own
        // axis dependency.
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        for (CandleDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            float halfWidth = Math.abs(trans.pixelX(1f) - trans.pixelX(0f)) * (0.5f - set.getBarSpace());
            for (int i = 0; i < count; i++) {
                CandleEntry e = set.getEntryForIndex(i);
                // Equal open and close counts as rising here, while MPAndroidChart gives that case
                // the data set's neutral colour.
                boolean rising = e.getClose() >= e.getOpen();
                int color = rising ? set.getIncreasingColor() : set.getDecreasingColor();
                float x = trans.pixelX(e.getX());
                mRenderPaint.setColor(color);
                mRenderPaint.setStrokeWidth(set.getShadowWidth());
                c.drawLine(x, trans.pixelY(e.getHigh()), x, trans.pixelY(e.getLow()), mRenderPaint);
                mRenderPaint.setStyle(rising ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
                float top = trans.pixelY(Math.max(e.getOpen(), e.getClose()));
                float bottom = trans.pixelY(Math.min(e.getOpen(), e.getClose()));
                c.drawRect(x - halfWidth, top, x + halfWidth, Math.max(bottom, top + 1f), mRenderPaint);
                mRenderPaint.setStyle(Paint.Style.FILL);
            }
        }
    }

    /**
     * Draws nothing, unlike MPAndroidChart, which writes candle labels when values are enabled.
     */
    @Override
    public void drawValues(Canvas c) {}

    @Override
    public void drawExtras(Canvas c) {}

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        CandleData data = mChart.getData();
        if (data == null || indices == null) return;
        Transformer trans = mChart.getTransformer(YAxis.AxisDependency.LEFT);
        for (Highlight h : indices) {
            CandleDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) continue;
            float x = trans.pixelX(h.getX());
            float y = trans.pixelY(h.getY());
            h.setDraw(x, y);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
            }
        }
    }
}
