/*
 * Draws a vertical crosshair line over the chart that the user drags sideways to pick a bar. Each
 * move keeps the line inside the main plot's horizontal bounds, finds the data item under the line
 * and passes it to the chart's data window and to the optional slide listener. show() fades the
 * cursor in and starts a one-second daemon timer that counts ticks in tickCount. After about four
 * idle seconds the timer posts refresh() to the main thread, which fades everything out and stops
 * the timer; touch moves reset the count. When snapping is enabled, snapValue keeps the rounded
 * domain value so refreshSnapPosition can put the line back after the chart's scale changes.
 */
package jp.co.alravel.pharos.object;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;
import app.indicator2.Ichimoku;
import app.indicator3.TechnicalIndicatorRow;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.LayoutIds;
import jp.co.alravel.pharos.ViewIds;
import jp.co.alravel.pharos.enums.IndicatorType;

public class CrosshairSliderView extends FrameLayout
        implements VerticalSlider, View.OnTouchListener {

    protected IndicatorManager chart;

    /** スライダー用ライン */
    private ViewGroup line;
    /** スライダー用カーソル */
    private View cursor;
    /** タッチ領域 */
    private FrameLayout touchArea;
    /** ハンドラ */
    private Handler handler = new Handler(Looper.getMainLooper());
    /** タイマー */
    private Timer timer = null;
    /** タイマーのループカウント */
    private int tickCount = 0;

    /**
     * NaN means no snapped position is kept, and refreshSnapPosition then does nothing. It is
     * rewritten from getXValue after every move or selection, so it also becomes NaN whenever
     * snapping is turned off.
     */
    private double snapValue = Double.NaN;

    private SlideListener listener;

    public CrosshairSliderView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void setChart(IndicatorManager chart) {
        this.chart = chart;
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
        // The cursor is switched directly here, without a fade, so a later moveLineTo or
        // touch-down that finds it visible will not call show().
        cursor.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setDataWindowVisible(boolean visible) {
        chart.getDataWindow().setWindowVisible(visible);
    }

    @Override
    public void refresh() {
        // The count is reset and the timer stopped before fading out. animateVisibility returns
        // early for views that are already hidden, so calling this again has no further effect.
        resetTickCount();
        stopTimer();
        animateVisibility(false, cursor);
        animateVisibility(false, chart.getDataWindow());
    }

    @Override
    public void notifySelection() {
        // Unlike moveLine there is no findBarAt fallback here, so data can be null past the last
        // bar and is passed on as is.
        float position = getLinePosition();
        OhlcItem data = (OhlcItem) chart.getChartView().getDataItemAt(position);
        chart.getDataWindow().updateData(data, position);
        snapValue = getXValue();
        if (listener != null) {
            listener.onSlide(data);
        }
    }

    @Override
    public void hideDataWindow() {
        chart.getDataWindow().refresh();
    }

    @Override
    public void moveLineTo(float x, boolean animate) {
        // The fade-in happens only when the whole view is visible, an animation is requested and
        // the cursor is still hidden.
        if (getVisibility() == VISIBLE && animate
                && cursor.getVisibility() != VISIBLE) {
            show();
        }
        // moveLine treats its argument as an offset from the line's current left edge, so
        // subtracting getLeft centers the line on the absolute x. Example: left 100, width 20, x
        // 300 gives moveLine(200), new left 100 + 200 - 10 = 290, center 300.
        moveLine(x - line.getLeft());
    }

    @Override
    public float getLinePosition() {
        // Center of the line in this view's coordinates.
        return line.getLeft() + getLineLocalPosition();
    }

    protected double getXValue() {
        if (chart.getSetting().isSliderSnapValue()) {
            // The domain value is rounded to a whole number, so 41.6 snaps to 42. Small moves
            // inside one unit give the same value, and moveLineSnapped uses this to skip updates.
            return Math.round(chart.getChartView()
                    .getDomainValueForPlot(getLinePosition(), "Main"));
        } else {
            return Double.NaN;
        }
    }

    @Override
    public void updateIndex() {
        int left = getClampedLeft();

        chart.getDataWindow().setPositionX(left);
    }

    @Override
    public void refreshSnapPosition() {

        if (Double.isNaN(snapValue)) {
            return;
        }

        float pixel = chart.getChartView()
                .getXForDomain(snapValue, "Main");

        // A NaN pixel means the snapped value cannot be mapped on the current axis, so the line is
        // left where it is.
        if (!Float.isNaN(pixel)) {
            // The absolute pixel becomes an offset from the line's left edge, the same conversion
            // moveLineTo uses.
            float x = pixel - line.getLeft();
            moveLineSnapped(x);
        }
    }

    /**
     * データウィンドウに表示するX軸位置の取得.
     * 
     * @return データウィンドウに表示するX軸位置
     */
    private int getClampedLeft() {
        Rect rect = new Rect();
        chart.getChartView().getGlobalVisibleRect(rect);

        // The window's left edge follows the line but is clamped. A negative position becomes 0;
        // otherwise the window is shifted left so its right edge meets the plot's right edge.
        // Example: line at 700, window width 150, plot right 800 gives 650.
        int left = (int) getLinePosition();
        if (left < 0) {
            left = 0;
        } else {
            int width = chart.getDataWindow().getWidth();
            int right = (int) chart.getChartView()
                    .getPlotBounds("Main").right;
            if (left + width > right) {
                left = right - width;
            }
        }
        return left;
    }

    @Override
    public void show() {
        // The count is reset first so the idle timeout restarts even when the timer is already
        // running; startTimer returns early in that case.
        resetTickCount();

        animateVisibility(true, cursor);
        if (chart.getSetting().isShowDataWindow()) {
            animateVisibility(true, chart.getDataWindow());
        }
        startTimer();
    }

    // -----------------------------------------------------
    // Viewの初期化/レイアウト定義
    // -----------------------------------------------------
    protected void initView(Context context) {
        inflateLayout(context, LayoutIds.crosshair_slider);
    }

    protected void inflateLayout(Context context, int layoutId) {
        LayoutInflater.from(context).inflate(layoutId, this);

        line = (ViewGroup) findViewById(ViewIds.slider_line);
        touchArea = (FrameLayout) findViewById(ViewIds.touch_area);
        // The touch area is the only view routed to onTouch; events on other children are not
        // handled here.
        touchArea.setOnTouchListener(this);

        // カーソル
        cursor = (View) findViewById(ViewIds.cursor);
        // The cursor starts hidden, so the first touch-down goes through show() and starts the
        // idle timer.
        cursor.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {

        // The line's bounds are read before super.onLayout lays children out again from their
        // layout params, which would undo the position set by moveLine.
        int l = line.getLeft();
        int t = line.getTop();
        int r = line.getRight();
        int b = line.getBottom();

        super.onLayout(changed, left, top, right, bottom);

        // All zeros means the line has never been laid out, so the default layout is kept.
        // Otherwise the saved left and right are restored and the line is stretched between the
        // top and bottom passed in.
        if (l != 0 || t != 0 || r != 0 || b != 0) {
            // 元々のlineのLeft/Right位置指定を保持
            line.layout(l, top, r, bottom);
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
            float x = event.getX();

            // Only down and move are handled; up and cancel leave the timer counting, so the
            // cursor fades about four seconds after the finger lifts. A touch-down on an already
            // visible cursor does not reset the count.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cursor.getVisibility() != View.VISIBLE) {
                    show();
                }
                moveLine(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveLine(x);
                resetTickCount();
                break;
            default:
                break;
            }
            // Events on the touch area are always consumed so that the move events of the gesture
            // keep arriving.
            result = true;
        }
        return result;
    }

    @Override
    public void setOnVerticalSliderSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    private synchronized void startTimer() {
        // Only one timer runs at a time; stopTimer clears the field so show() can start a new one.
        if (timer != null) {
            return;
        }
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                int count;
                // tickCount is shared with the main thread, which resets it under the same monitor
                // through resetTickCount.
                synchronized (CrosshairSliderView.this) {
                    count = tickCount++;
                }
                // The task runs right away and then every second. The post-increment returns 0, 1,
                // 2, 3 and then 4, so refresh is first posted about four seconds after the last
                // reset.
                if (count > 3) {
                    // Views may only be changed on the main thread, so refresh is posted to the
                    // main-looper handler rather than called from the timer thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            CrosshairSliderView.this.refresh();
                        }
                    });
                }
            }
        };
        // The timer thread is a daemon, so it does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    private synchronized void resetTickCount() {
        tickCount = 0;
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * This is a fallback for positions with no dataset item, such as to the right of the last bar.
     */
    protected OhlcItem findBarAt(float x) {
        List<IndicatorType> types = chart.getSetting()
                .getMainIndicatorTypeList();

        // index is the item count, one past the last valid bar index.
        int index = chart.getChartView().getTimeDataset().getItemCount();
        double xValue = chart.getChartView()
                .getDomainValueForPlot(x, "Main");

        if (types.contains(IndicatorType.ICHIMOKU)) {
            MultiSeriesPlot indi = chart.getIndicator(IndicatorType.ICHIMOKU);
            // With Ichimoku shown, x values from the last bar up to 25 units past the end map to
            // the indicator's extended rows. Example: count 100 and xValue 103.4 give row 3.
            // xValue 99.4 rounds to -1 and returns null.
            if (xValue >= (index - 1) && xValue < index + 25) {
                int i = (int) Math.round((xValue - index));
                if (i >= 25) {
                    i = 24;
                }

                TechnicalIndicatorRow[] rows = ((Ichimoku) indi)
                        .getExtendedData();

                return rows != null && i >= 0 && i < rows.length ? rows[i]
                        : null;
            }
        } else {
            // Without Ichimoku, any x at or past the last bar returns the last bar itself.
            if (xValue >= index - 1) {
                return (OhlcItem) chart.getChartView().getTimeDataset()
                        .getItemAt(index - 1);
            }
        }

        return null;
    }

    private float getLineLocalPosition() {
        // line.getWidth() / 2 is integer division, so the rounding changes nothing. A width of 21
        // gives 10.
        return Math.round(line.getWidth() / 2);
    }

    protected void moveLine(float x) {
        // The new left edge puts the line's center at the line's current left plus x.
        int left = (int) (line.getLeft() + (x - line.getWidth() / 2));
        int right = left + line.getWidth();

        // プロットエリア外の場合の処理
        RectF bounds = chart.getChartView().getPlotBounds("Main");
        int plotLeft = (int) bounds.left;
        int plotRight = (int) bounds.right;

        // The clamp stops the line's center from going left of the plot's left edge or right of
        // its right edge. Example: plotLeft 50 and width 20 make the smallest left 40.
        if ((plotLeft - getLineLocalPosition()) > left) {
            left = plotLeft - (int) getLineLocalPosition();
        } else if ((plotRight + getLineLocalPosition()) < right) {
            right = plotRight + (int) getLineLocalPosition();
            left = right - line.getWidth();
        }

        int t = line.getTop();
        int b = line.getBottom();
        line.layout(left, t, left + line.getWidth(), b);

        // The line must be laid out first, because updateIndex and getXValue read its new
        // position.
        updateIndex();

        snapValue = getXValue();

        OhlcItem data = null;
        // With an empty dataset the data window is not updated, but the listener is still called
        // with null.
        if (chart.getChartView().getTimeDataset().getItemCount() > 0) {
            float position = getLinePosition();

            data = (TechnicalIndicatorRow) chart.getChartView()
                    .getDataItemAt(position);

            if (data == null) {
                // An empty slot under the line, for example past the last bar, falls back to
                // findBarAt.
                data = findBarAt(position);
            }

            chart.getDataWindow().updateData(data, position);
        }
        if (listener != null) {
            listener.onSlide(data);
        }
    }

    protected void moveLineSnapped(float x) {
        // There is no plot clamping here, unlike moveLine. snapValue is not rewritten, so it stays
        // at the snapped target.
        double beforeValue = getXValue();

        int left = (int) (line.getLeft() + (x - line.getWidth() / 2));
        int right = left + line.getWidth();

        int t = line.getTop();
        int b = line.getBottom();
        line.layout(left, t, right, b);

        updateIndex();

        // An unchanged rounded value skips the data window and listener updates. If either value
        // is NaN the comparison is false, so with snapping off the update always runs.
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

            chart.getDataWindow().updateData(data, position);
        }
        if (listener != null) {
            listener.onSlide(data);
        }
    }

    // -----------------------------------------------------
    // アニメーション
    // -----------------------------------------------------
    private void animateVisibility(boolean visible, View view) {
        // The call does nothing when the view is already in the requested state, so no second fade
        // starts.
        if (view.getVisibility() == VISIBLE) {
            if (visible) {
                return;
            }
        } else {
            if (!visible) {
                return;
            }
        }
        float after = visible ? 1.0f : 0.0f;
        float before = visible ? 0.0f : 1.0f;
        Animation animation = new AlphaAnimation(before, after);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        // The view gets its final visibility before a 400 ms linear alpha fade. The data window is
        // switched through its own setWindowVisible instead of setVisibility.
        animation.setDuration(400);
        if (view instanceof ChartDataWindow) {
            ((ChartDataWindow) view).setWindowVisible(visible);
        } else {
            view.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        view.startAnimation(animation);
    }

}
