/*
 * View type that takes all behaviour from AbstractCashBalanceView and adds only the three standard
 * view constructors, so it can be created from code or inflated from XML with attributes and a
 * default style.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;

import telderia.AbstractCashBalanceView;

public class ChartLegendView extends AbstractCashBalanceView {

    public ChartLegendView(Context context) {
        super(context);
    }

    public ChartLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartLegendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
