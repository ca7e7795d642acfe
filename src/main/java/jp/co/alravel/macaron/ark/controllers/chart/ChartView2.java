package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;

import telderia.AbstractQualeLinView;

/**
 * Adds no behavior. Each constructor only forwards to the matching AbstractQualeLinView
 * constructor.
 */
public class ChartView2 extends AbstractQualeLinView {
    public ChartView2(Context context) {
        super(context);
    }

    public ChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
