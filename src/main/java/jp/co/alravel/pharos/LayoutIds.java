/*
 * Copies the chart library's layout resource ids from the app's R class into named constants. The
 * private constructor keeps the class from being instantiated.
 */
package jp.co.alravel.pharos;

import com.dmm.DMMBitcoin.R;

/**
 * Layouts of the chart library.
 */
public final class LayoutIds {
    public static final int pharosChartView = R.layout.pharos_chart_view;
    public static final int chartDataWindow = R.layout.pharos_chart_data_window;
    public static final int chartDataWindowRow = R.layout.pharos_chart_data_window_row;
    public static final int vertical_slider = R.layout.pharos_vertical_slider;
    public static final int crosshair_slider = R.layout.pharos_crosshair_slider;
    public static final int date_crosshair_slider = R.layout.pharos_date_crosshair_slider;

    private LayoutIds() {
    }
}
