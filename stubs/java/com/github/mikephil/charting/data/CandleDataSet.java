// Stand-in for MPAndroidChart (not served by the registry): only what the ST charts call, drawing on a Canvas.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    /**
     * Green and red here, whereas MPAndroidChart leaves both unset by default and then draws
     * candles in the data set's own color.
     */
    private int mIncreasingColor = Color.GREEN;
    private int mDecreasingColor = Color.RED;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;
    private boolean mShadowColorSameAsCandle = false;
    private float mShadowWidth = 3f;
    private float mBarSpace = 0.1f;

    @SuppressWarnings("unchecked")
    public CandleDataSet(List<? extends CandleEntry> entries, String label) {
        super((List<CandleEntry>) entries, label);
    }

    @Override
    protected void calcMinMax(CandleEntry e) {
        mXMin = Math.min(mXMin, e.getX());
        mXMax = Math.max(mXMax, e.getX());
        mYMin = Math.min(mYMin, e.getLow());
        mYMax = Math.max(mYMax, e.getHigh());
    }

    public void setIncreasingColor(int color) { mIncreasingColor = color; }
    public int getIncreasingColor() { return mIncreasingColor; }
    public void setDecreasingColor(int color) { mDecreasingColor = color; }
    public int getDecreasingColor() { return mDecreasingColor; }
    public void setIncreasingPaintStyle(Paint.Style style) { mIncreasingPaintStyle = style; }
    public Paint.Style getIncreasingPaintStyle() { return mIncreasingPaintStyle; }
    public void setDecreasingPaintStyle(Paint.Style style) { mDecreasingPaintStyle = style; }
    public Paint.Style getDecreasingPaintStyle() { return mDecreasingPaintStyle; }
    public void setShadowColorSameAsCandle(boolean same) { mShadowColorSameAsCandle = same; }
    public boolean getShadowColorSameAsCandle() { return mShadowColorSameAsCandle; }
    /**
     * Stored as given, whereas MPAndroidChart converts the width from dp to pixels.
     */
    public void setShadowWidth(float width) { mShadowWidth = width; }
    public float getShadowWidth() { return mShadowWidth; }
    public float getBarSpace() { return mBarSpace; }
}
