/*
 * Adds a date or time label to the crosshair slider. After each base-class move, snapped move or
 * selection, it finds the item under the line again, falling back to findBarAt, and formats that
 * item's date into the label. Intraday bar types use HH:mm and day, week and month bars use MM/dd.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.widget.TextView;

import app.chart.series.OhlcItem;
import app.indicator3.TechnicalIndicatorRow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.co.alravel.pharos.LayoutIds;
import jp.co.alravel.pharos.ViewIds;

public class DateCrosshairSliderView extends CrosshairSliderView {

    /**
     * Japanese-locale patterns shared by every instance.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm",
        Locale.JAPAN);
    private static final DateFormat dateFormat = new SimpleDateFormat("MM/dd",
        Locale.JAPAN);
    private TextView dateText;

    public DateCrosshairSliderView(Context context) {
        super(context);
    }

    private void updateDateLabel(OhlcItem data) {
        if (data == null) {
            // When no item is found the label is cleared.
            dateText.setText("");
        } else {
            DateFormat format = null;
            TextView target = null;
            switch (chart.getSetting().getBarType()) {
            case TICK:
            case MINUTE:
            case FIVE_MINUTES:
            case FIFTEEN_MINUTES:
            case THIRTY_MINUTES:
            case HOUR:
            case FOUR_HOUR:
            case EIGHT_HOUR:
                format = timeFormat;
                target = dateText;
                break;
            case DAY:
            case WEEK:
            case MONTH:
                format = dateFormat;
                target = dateText;
                break;
            // Other bar types leave the label text as it was; it is not cleared.
            default:
                target = null;
                format = null;
                break;
            }
            if (target != null && format != null) {
                target.setText(format.format(data.date));
            }
        }
    }

    @Override
    public void notifySelection() {
        // The base class updates the data window and listener. It does not return the item, so the
        // item is looked up again here for the label.
        super.notifySelection();

        float position = getLinePosition();
        OhlcItem data = (OhlcItem) chart.getChartView().getDataItemAt(position);

        if (data == null) {
            // 一目均衡表のため、それ以外の項目から取得する.
            data = findBarAt(position);
        }

        updateDateLabel(data);
    }

    /**
     * The base constructor calls this method, so dateText is set before this class's own
     * constructor body runs. It has no field initializer that could reset it afterwards.
     */
    @Override
    protected void initView(Context context) {
        super.inflateLayout(context, LayoutIds.date_crosshair_slider);
        dateText = (TextView) findViewById(ViewIds.slider_label);
    }

    @Override
    protected void moveLine(float x) {
        // The base class moves and clamps the line first, so the lookup below reads the final
        // position.
        super.moveLine(x);

        OhlcItem data = null;
        if (chart.getChartView().getTimeDataset().getItemCount() > 0) {
            float position = getLinePosition();

            data = (TechnicalIndicatorRow) chart.getChartView()
                .getDataItemAt(position);

            if (data == null) {
                data = findBarAt(position);
            }
        }
        updateDateLabel(data);
    }

    @Override
    protected void moveLineSnapped(float x) {
        // The value is captured before the base move so the label update can be skipped under the
        // same unchanged-value rule the base class uses.
        double beforeValue = getXValue();

        super.moveLineSnapped(x);

        if (getXValue() == beforeValue) {
            return;
        }

        OhlcItem data = null;
        if (chart.getChartView().getTimeDataset().getItemCount() > 0) {
            float position = getLinePosition();

            data = (TechnicalIndicatorRow) chart.getChartView()
                .getDataItemAt(position);

            if (data == null) {
                data = findBarAt(position);
            }
        }
        updateDateLabel(data);
    }

}
