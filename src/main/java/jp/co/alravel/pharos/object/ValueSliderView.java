/*
 * Vertical value slider that shows the rate in its own slider label, while the base class's rate
 * label stays hidden except during a touch. redraw, updateRateLabel and setRate all write the same
 * formatted rate to this label, and dragging follows the base class's raw-y delta scheme.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import jp.co.alravel.pharos.ValueFormatter;
import jp.co.alravel.pharos.ViewIds;

public class ValueSliderView extends VerticalSliderView {

    private TextView valueText;

    public ValueSliderView(Context context) {
        super(context);
    }

    @Override
    public void redraw() {
        // The rate is read back from the line's current y, so the label shows what the chart maps
        // at the line.
        double rate = getRate();
        int digit = chart.getSetting().getDisplayDigit();
        String rateStr = ValueFormatter.formatDecimal(rate, digit);

        valueText.setText(rateStr);
    }

    @Override
    protected void inflateLayout(Context context, int layoutId) {
        super.inflateLayout(context, layoutId);
        valueText = (TextView) findViewById(ViewIds.slider_label);
        // super.inflateLayout has already found rateText; it is hidden until a touch begins.
        rateText.setVisibility(GONE);
    }

    @Override
    protected void updateRateLabel() {
        String rateStr;
        if (chart.getChartView().getTimeDataset().getItemCount() > 0) {
            rateStr = ValueFormatter.formatDecimal(getRate(), chart
                .getSetting().getDisplayDigit());
        } else {
            rateStr = "";
        }
        // The base label is written only while it is shown; the slider label is always written.
        if (rateText.getVisibility() == View.VISIBLE) {
            rateText.setText(rateStr);
        }
        valueText.setText(rateStr);
    }

    // -----------------------------------------------------
    // Listener系実装
    // -----------------------------------------------------
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        if (view.equals(touchArea)) {
            // タッチ領域上の場合
            float y = event.getRawY();

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The baseline is set to y before moveLine, so the delta is zero. A down event
                // does not shift the line, but it applies the plot clamping and refreshes the
                // labels.
                touchY = y;
                rateText.setVisibility(VISIBLE);
                touchY = moveLine(y);
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // An event with no vertical change is skipped.
                if (touchY != y) {
                    touchY = moveLine(y);
                }
                result = true;
                break;
            case MotionEvent.ACTION_UP:
                rateText.setVisibility(GONE);
                // Up applies the last position once more after hiding the base label.
                touchY = moveLine(y);
                result = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel hides the label without moving the line.
                rateText.setVisibility(GONE);
                result = true;
                break;
            case MotionEvent.ACTION_OUTSIDE:
            default:
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void setRate(double rate) {
        // super places the line and writes rateText, then the slider label is given the same text.
        super.setRate(rate);

        // ラベルのテキスト更新
        int digit = chart.getSetting().getDisplayDigit();
        String rateStr = ValueFormatter.formatDecimal(rate, digit);
        valueText.setText(rateStr);
    }

}
