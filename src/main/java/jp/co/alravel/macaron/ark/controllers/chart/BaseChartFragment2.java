package jp.co.alravel.macaron.ark.controllers.chart;

import app.seldarex.QualeLinFragment;

/**
 * Declares no members and behaves exactly as QualeLinFragment.
 */
public class BaseChartFragment2 extends QualeLinFragment {
}
