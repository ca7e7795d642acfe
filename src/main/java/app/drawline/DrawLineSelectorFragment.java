package app.drawline;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.trade.FullScreenWidthDialogFragment;

import jp.co.alravel.macaron.ark.utils.PairUtils;

import simplex.macaron.chart.drawline.DrawLineType;

/**
 * Dialog listing the drawing tools. A tap on a tool button reports its DrawLineType to the
 * listener and then dismisses the dialog, whether or not a listener is set.
 */
public class DrawLineSelectorFragment extends FullScreenWidthDialogFragment {

    public interface OnDrawLineSelectListener {
        void onDrawLineSelected(DrawLineSelectorFragment dialog, DrawLineType type);
    }

    // Button id paired with the line type that button adds
    private static final Pair<Integer, DrawLineType> BUTTON_DRAW_LINE_TYPES[] =
            new Pair[] {
                new Pair<>(R.id.add_trend_line_button , DrawLineType.TREND_LINE),
                new Pair<>(R.id.add_channel_line_button, DrawLineType.CHANNEL_LINE),
                new Pair<>(R.id.add_vertical_line_button, DrawLineType.VERTICAL_LINE),
                new Pair<>(R.id.add_horizontal_line_button, DrawLineType.HORIZONTAL_LINE),
                new Pair<>(R.id.add_rectangle_button, DrawLineType.RECTANGLE),
                new Pair<>(R.id.add_triangle_button, DrawLineType.TRIANGLE),
                new Pair<>(R.id.add_ellipse_button, DrawLineType.ELLIPSE),
                new Pair<>(R.id.add_fibonacci_retracement_button, DrawLineType.FIBONACCI_RETRACEMENT),
                new Pair<>(R.id.add_fibonacci_timezone_button, DrawLineType.FIBONACCI_TIMEZONE),
                new Pair<>(R.id.add_fibonacci_fan_button, DrawLineType.FIBONACCI_FAN),
                new Pair<>(R.id.add_fibonacci_arc_button, DrawLineType.FIBONACCI_ARC),
    };

    /**
     * Package-private so the dialog subclass can fill it from its arguments. Null means no button
     * is highlighted.
     */
    DrawLineType selectedDrawLineType;

    private OnDrawLineSelectListener selectListener;

    public DrawLineType getDrawLineType() {
        return selectedDrawLineType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    /**
     * type.second is read without a null check, so every button routed here needs an entry in
     * BUTTON_DRAW_LINE_TYPES.
     */
    protected void onDrawLineButtonClick(View v) {
        if (selectListener != null) {
            Pair<Integer, DrawLineType> type = PairUtils.findByFirst(BUTTON_DRAW_LINE_TYPES, v.getId());
            selectListener.onDrawLineSelected(this, type.second);
        }
        dismiss();
    }

    protected void onCloseClicked() {
        dismiss();
    }

    /**
     * Does nothing when no type was preselected. Otherwise the preselected type needs a table
     * entry and a matching button under getView(), because neither lookup result is null-checked.
     */
    protected void highlightSelectedButton() {
        if (this.selectedDrawLineType != null) {
            Pair<Integer, DrawLineType> drawLineType = PairUtils.findBySecond(BUTTON_DRAW_LINE_TYPES, this.selectedDrawLineType);
            View button = getView().findViewById(drawLineType.first);
            button.setActivated(true);
        }
    }

    public void setOnDrawLineSelectListener(OnDrawLineSelectListener listener) {
        this.selectListener = listener;
    }
}
