/*
 * Copies the view ids used in the chart library's layouts from the app's R class into named
 * constants. The private constructor keeps the class from being instantiated.
 */
package jp.co.alravel.pharos;

import com.dmm.DMMBitcoin.R;

/**
 * View ids of the chart library's layouts.
 */
public final class ViewIds {
    public static final int sliderContainer = R.id.pharos_slider_container;
    public static final int chartDataWindow = R.id.pharos_chart_data_window;
    public static final int dateText = R.id.pharos_date_text;
    public static final int openText = R.id.pharos_open_text;
    public static final int highText = R.id.pharos_high_text;
    public static final int lowText = R.id.pharos_low_text;
    public static final int closeText = R.id.pharos_close_text;
    public static final int indicatorLayout = R.id.pharos_indicator_layout;
    public static final int lineName = R.id.pharos_line_name;
    public static final int lineValue = R.id.pharos_line_value;
    public static final int firstMarker = R.id.pharos_first_marker;
    /**
     * These slider ids keep the snake_case names of their resources, unlike the camelCase entries
     * above.
     */
    public static final int slider_line = R.id.pharos_slider_line;
    public static final int touch_area = R.id.pharos_touch_area;
    public static final int cursor = R.id.pharos_cursor;
    public static final int rate_label = R.id.pharos_rate_label;
    public static final int slider_label = R.id.pharos_slider_label;

    private ViewIds() {
    }
}
