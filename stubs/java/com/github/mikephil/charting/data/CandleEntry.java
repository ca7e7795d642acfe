// Stand-in for MPAndroidChart (not served by the registry): only what the ST charts call, drawing on a Canvas.
package com.github.mikephil.charting.data;

/**
 * Unlike MPAndroidChart's CandleEntry, this stub has no copy() and no body or shadow range
 * helpers.
 */
public class CandleEntry extends Entry {
    private float mShadowHigh, mShadowLow, mOpen, mClose;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        this(x, shadowH, shadowL, open, close, null);
    }

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, Object data) {
        super(x, (shadowH + shadowL) / 2f, data);
        mShadowHigh = shadowH;
        mShadowLow = shadowL;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() { return mShadowHigh; }
    public float getLow() { return mShadowLow; }
    public float getOpen() { return mOpen; }
    public float getClose() { return mClose; }
    public void setHigh(float v) { mShadowHigh = v; }
    public void setLow(float v) { mShadowLow = v; }
    public void setOpen(float v) { mOpen = v; }
    public void setClose(float v) { mClose = v; }
}
