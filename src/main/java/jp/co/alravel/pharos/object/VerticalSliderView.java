/*
 * Horizontal line that the user drags up and down over the chart's main plot to pick a range value
 * (rate). Each move shifts the line by the change in raw screen y since the last event and keeps
 * its center between the plot's top and bottom. The label is then updated from the range value at
 * the center. setRate works the other way: it maps a rate to y and places the line there. touchY
 * keeps the previous raw y, and moveLine returns the value to store in it next.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.LayoutIds;
import jp.co.alravel.pharos.ValueFormatter;
import jp.co.alravel.pharos.ViewIds;

public class VerticalSliderView extends FrameLayout
        implements ChartOverlay, View.OnTouchListener {

    protected IndicatorManager chart;

    protected FrameLayout touchArea;
    protected ViewGroup line;
    protected TextView rateText;
    /**
     * Raw screen y of the previous touch event; the next move uses it as the baseline for its
     * delta.
     */
    protected float touchY;

    public VerticalSliderView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void setChart(IndicatorManager chart) {
        this.chart = chart;
    }

    @Override
    public float getLinePosition() {
        // Center of the line in this view's coordinates; half the height uses integer division.
        return line.getTop() + getLineLocalPosition();
    }

    // -----------------------------------------------------
    // 画面の表示/非表示
    // -----------------------------------------------------
    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    // -----------------------------------------------------
    // 表示
    // -----------------------------------------------------
    @Override
    public void setRate(double rate) {
        // The line's center is put at the rate's y, with no plot clamping. Example: y 240 and
        // height 20 give top 230.
        int top = (int) (rateToY(rate) - getLineLocalPosition());
        line.layout(line.getLeft(), top, line.getRight(), line.getHeight() + top);

        // ラベルのテキスト更新
        int digit = chart.getSetting().getDisplayDigit();
        String rateStr = ValueFormatter.formatDecimal(rate, digit);
        rateText.setText(rateStr);
    }

    @Override
    public void setLinePosition(float y) {
        int left = line.getLeft();
        int top = (int) (y - getLineLocalPosition());
        int right = line.getRight();
        int bottom = top + line.getHeight();
        line.layout(left, top, right, bottom);

        // redraw reads the rate back from the new position, so the label shows the chart's mapping
        // rather than the y passed in.
        redraw();
    }

    @Override
    public void redraw() {
        double rate = getRate();
        int digit = chart.getSetting().getDisplayDigit();
        String rateStr = ValueFormatter.formatDecimal(rate, digit);

        rateText.setText(rateStr);
    }

    // -----------------------------------------------------
    // Viewの初期化/レイアウト定義
    // -----------------------------------------------------
    protected void initView(Context context) {
        inflateLayout(context, LayoutIds.vertical_slider);
    }

    protected void inflateLayout(Context context, int layoutId) {
        LayoutInflater.from(context).inflate(layoutId, this);

        line = (ViewGroup) findViewById(ViewIds.slider_line);
        touchArea = (FrameLayout) findViewById(ViewIds.touch_area);
        touchArea.setOnTouchListener(this);

        rateText = (TextView) findViewById(ViewIds.rate_label);
    }

    @Override
    public void reset() {
        // The label text is parsed back with commas removed and the line is placed again at that
        // rate. Example: "1,234.5" becomes 1234.5. An empty label leaves the line where it is.
        String str = rateText.getText().toString().replaceAll(",", "");
        if (!TextUtils.isEmpty(str)) {
            double rate = Double.parseDouble(str);
            setRate(rate);
        }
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
                // Down only records the baseline; the line does not move.
                touchY = y;
                result = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchY != y) {
                    touchY = moveLine(y);
                }
                result = true;
                break;
            // Up, outside and other actions fall through and are only consumed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {

        // The line's bounds are saved before super.onLayout resets children from their layout
        // params.
        int l = line.getLeft();
        int t = line.getTop();
        int r = line.getRight();
        int b = line.getBottom();

        super.onLayout(changed, left, top, right, bottom);

        // After the first layout the line keeps its vertical position and is stretched across the
        // full width of this view.
        if (l != 0 || t != 0 || r != 0 || b != 0) {
            // 元々のlineの位置指定を保持
            line.layout(0, t, right - left, b);
        }
    }

    protected float moveLine(float y) {
        int left = line.getLeft();
        // The line shifts by the finger's movement. Example: top 100, touchY 500 and raw y 530
        // give top 130.
        int top = (int) (line.getTop() + (y - touchY));
        int right = line.getRight();
        int bottom = top + line.getHeight();

        // プロットエリア外の場合の処理
        float p;
        RectF bounds = chart.getChartView().getPlotBounds("Main");
        int plotTop = (int) bounds.top;
        int plotBottom = (int) bounds.bottom;
        // The chart's visible rect is moved by the root view's screen location so the clamped
        // values below can be compared with getRawY.
        Rect rect = new Rect();
        chart.getChartView().getGlobalVisibleRect(rect);
        int[] origin = new int[2];
        chart.getChartView().getRootView().getLocationOnScreen(origin);
        rect.offset(origin[0], origin[1]);
        if ((plotTop - getLineLocalPosition()) > top) {
            // 上部にプロット
            p = rect.top + plotTop;
            top = plotTop - (int) getLineLocalPosition();
            bottom = top + line.getHeight();
        } else if ((plotBottom + getLineLocalPosition()) < bottom) {
            // 下部にプロット
            p = rect.top + plotBottom;
            bottom = plotBottom + (int) getLineLocalPosition();
            top = bottom - line.getHeight();
        } else {
            // With no clamping the raw y itself becomes the next baseline.
            p = y;
        }

        line.layout(left, top, right, bottom);

        // ラベル更新
        updateRateLabel();

        // The chart is invalidated so that it redraws for the new line position.
        chart.getChartView().invalidate();

        return p;
    }

    protected void updateRateLabel() {
        String rateStr;
        // With an empty dataset the label is blanked instead of showing a value.
        if (chart.getChartView().getTimeDataset().getItemCount() > 0) {
            rateStr = ValueFormatter.formatDecimal(getRate(), chart
                .getSetting().getDisplayDigit());
        } else {
            rateStr = "";
        }
        rateText.setText(rateStr);
    }

    private float getLineLocalPosition() {
        // Integer division makes the rounding a no-op; a height of 21 gives 10.
        return Math.round(line.getHeight() / 2);
    }

    @Override
    public double getRate() {
        // Range value of the main plot at the line's center.
        return chart.getChartView()
                .getRangeValueForPlot(getLinePosition(), "Main");
    }

    private double rateToY(double rate) {
        return chart.getChartView().getYForRange(rate, "Main");
    }

}
