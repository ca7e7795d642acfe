/*
 * Draws a draggable vertical line over a chart and keeps a data window and date labels in step
 * with the bar under it. Touches on the touch area move the line through moveSliderTo(), which
 * clamps it to the main plot, moves the data window via updateIndex(), records the snapped domain
 * value and notifies the slide listener. dragSliderTo() and refreshSnapPosition() move it without
 * clamping after the chart itself shifts. A daemon timer counts idle seconds and hides the data
 * window through the main-thread handler. setChart() must be called before any method that reaches
 * the chart.
 */
package app.chart.slider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.chart.series.MultiSeriesPlot;
import app.chart.series.OhlcItem;

import com.dmm.DMMBitcoin.R;

import app.indicator2.Ichimoku;
import app.indicator3.TechnicalIndicatorRow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.object.ChartDataWindow;
import jp.co.alravel.pharos.object.VerticalSlider;

import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class ChartSliderView extends FrameLayout implements VerticalSlider, View.OnTouchListener {

    /**
     * Supplies the chart view, data window, settings and indicators; null until setChart(), so
     * every chart-reading method needs it set first.
     */
    protected IndicatorManager controller;

    protected TextView valueView;

    /**
     * Bound to the main looper so the timer thread can hand the hide back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ViewGroup dragTarget;
    private FrameLayout touchArea;
    private GestureDetector gestureDetector;
    private TextView pointerView;

    private ChartSliderListener sliderListener;

    private VerticalSlider.SlideListener slideListener;



    /**
     * Non-null while the idle timer runs; startTickTimer() does nothing while one exists.
     */
    private Timer timer = null;

    /**
     * Idle seconds since the last show(), move or hide; the timer thread increments it under this
     * object's lock.
     */
    private int tickCount = 0;

    /**
     * While true, onTouch() ignores the touch area so touches pass through to other views.
     */
    public boolean drawMode;

    /**
     * Snapped domain value under the line, or NaN when there is no data or snapping is off; refreshSnapPosition()
     * uses it to put the line back.
     */
    private double lastXValue = Double.NaN;

    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.JAPAN);
    private static final DateFormat dayFormat = new SimpleDateFormat("MM/dd", Locale.JAPAN);
    private static final DateFormat monthFormat = new SimpleDateFormat("yy/MM", Locale.JAPAN);

    public ChartSliderView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Half the container width by integer division, so a 41 px container gives 20; it is both the
     * line's offset inside the container and the clamp margin in moveSliderTo().
     */
    private float getLineLocalPosition() {
        return Math.round(dragTarget.getWidth() / 2);
    }

    /**
     * Returns a whole domain value only when snapping is on; otherwise NaN, which also makes refreshSnapPosition()
     * do nothing.
     */
    private double getXValue() {
        ChartView chartView = controller.getChartView();

        AbstractTimeDataset dataset = chartView.getTimeDataset();
        if (dataset == null || dataset.getItemCount() == 0) {
            return Double.NaN;
        } else if (controller.getSetting().isSliderSnapValue()) {
            float linePosition = getLinePosition();
            // Rounding turns a position such as 41.6 into the whole value 42, so small drags
            // within one value leave it unchanged.
            return Math.round(chartView.getDomainValueForPlot(linePosition, "Main"));
        } else {
            return Double.NaN;
        }
    }

    private int getClampedLinePosition() {
        // 親要素の場所を取得
        Rect g = new Rect();
        controller.getChartView().getGlobalVisibleRect(g);
        // Keeps the data window inside the plot: with plot right 1000 and window width 200, a line
        // at 900 gives 800 so the window ends at 1000; negative positions become 0.
        int offsetX = (int)getLinePosition();
        //はみ出し防止
        if (offsetX < 0)
            offsetX  = 0;
        else {

            int ofr = controller.getDataWindow().getWidth();
            int h = (int) controller.getChartView().getPlotBounds("Main").right;
            if (offsetX + ofr > h)
                offsetX = h - ofr;
        }

        return offsetX;
    }

    /**
     * Fades a view in or out over 400 ms, returning early when it is already in the requested
     * state; the new state is applied at once and the fade plays over it, and data windows switch
     * through setWindowVisible() rather than plain visibility.
     */
    private void setViewVisibleAnimated(boolean show, View v) {
        if (v.getVisibility() == View.VISIBLE) {
            if (show) {
                return;
            } else {
                // no operation
            }
        } else {
            if (show) {
                // no operation
            } else {
                return;
            }
        }

        float fromAlpha = 0.0f;
        float toAlpha = 1.0f;
        if (!show) {
            fromAlpha = 1.0f;
            toAlpha = 0.0f;
        }

        AlphaAnimation fadeAnimetion = new AlphaAnimation(fromAlpha, toAlpha);
        fadeAnimetion.setInterpolator(new LinearInterpolator());
        fadeAnimetion.setDuration(400);

        if (v instanceof ChartDataWindow) {
            ChartDataWindow window = (ChartDataWindow) v;
            window.setWindowVisible(show);
        } else {
            int newState = show ? View.VISIBLE : View.INVISIBLE;
            v.setVisibility(newState);
        }

        v.startAnimation(fadeAnimetion);
    }

    // Ticks once a second; after more than three idle ticks the data window is hidden
    private synchronized void startTickTimer() {
        // Only one timer runs at a time; a repeated show() merely resets the count.
        if (timer != null)
            return;

        final TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Runs at 0, 1, 2, 3 and 4 s after a reset, so the hide is posted on the fifth
                // run, about 4 s later; posting keeps hideDataWindow() on the main thread.
                int count;
                synchronized (ChartSliderView.this) {
                    count = tickCount++;
                }
                if (count > 3) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideDataWindow();
                        }
                    });
                }
            }
        };

        // Daemon thread, first run immediately, then once a second.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    private synchronized void resetTickCount() {
        tickCount = 0;
    }

    /**
     * Cancelling stops further runs; clearing the field lets the next startTickTimer() create a
     * new timer.
     */
    private void stopTickTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public void setVisible(boolean visible) {
        // Hiding the slider also hides the data window at once, without the fade.
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
            setDataWindowVisible(false);
        }
    }

    @Override
    public void setChart(IndicatorManager chart) {
        controller = chart;
    }

    @Override
    public void setDataWindowVisible(boolean visible) {
        ChartDataWindow dataWindow = controller.getDataWindow();
        dataWindow.setWindowVisible(visible);
    }

    /**
     * Stops the timer before fading out, so the next show() can start a fresh one.
     */
    @Override
    public void hideDataWindow() {
        resetTickCount();
        stopTickTimer();
        setViewVisibleAnimated(false, controller.getDataWindow());
    }

    @Override
    public void notifySelection() {
        float linePosition = getLinePosition();
        OhlcItem item = (OhlcItem) controller.getChartView().getDataItemAt(linePosition);
        // With no bar under the line, the Ichimoku extension row (if any) still feeds the data
        // window, but the labels and slide listener get null so they show nothing.
        boolean nullItem = false;

        if (item == null) {
            nullItem = true;
            item = getIndicatorAt(linePosition);
        }

        controller.getDataWindow().updateData(item, linePosition);
        updateValueText(nullItem ? null : item);
        lastXValue = getXValue();
        if (slideListener != null) {
            slideListener.onSlide(nullItem ? null : item);
        }
    }

    @Override
    public void refresh() {
        controller.getDataWindow().refresh();
    }

    @Override
    public void moveLineTo(float positionX, boolean setVisible) {
        // show() runs only when this view is already visible and setVisible is true; a hidden
        // slider moves without showing the window.
        if (getVisibility() == View.VISIBLE) {
            if (setVisible)
                show();
        }

        // moveSliderTo() takes an offset from the container's current left edge, so subtracting it
        // turns the absolute x into that offset.
        float shiftX = positionX - dragTarget.getLeft();
        moveSliderTo(shiftX);
    }

    @Override
    public float getLinePosition() {
        // Absolute x of the line: container left plus half its width, e.g. left 100 and width 40
        // give 120.
        return ((float) dragTarget.getLeft() + getLineLocalPosition());
    }

    @Override
    public void updateIndex() {
        int offsetX = getClampedLinePosition();
        controller.getDataWindow().setPositionX(offsetX);
    }

    @Override
    public void refreshSnapPosition() {
        if (Double.isNaN(lastXValue)) {
            return;
        }
        ChartView chartView = controller.getChartView();
        // After the chart scrolls or zooms the same domain value maps to a new x; a NaN result
        // leaves the line where it is.
        float newPosition = chartView.getXForDomain(lastXValue, "Main");

        if (Float.isNaN(newPosition)) {
            return;
        }

        // dragSliderTo() skips plot clamping and notifies only if the snapped value changes.
        dragSliderTo(newPosition - dragTarget.getLeft());
    }

    @Override
    public boolean isVisible() {
        return (getVisibility() == View.VISIBLE);
    }

    @Override
    public void show() {
        // Resetting first grants a full idle period even when the timer is already running; the
        // window appears only if the setting allows it, but the timer starts regardless.
        resetTickCount();

        if (controller.getSetting().isShowDataWindow())
            setViewVisibleAnimated(true, controller.getDataWindow());

        startTickTimer();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container's bounds are read before super.onLayout(), which would put it back at its
        // default place, then reapplied with this view's top and bottom so the dragged line keeps
        // its x; all-zero bounds mean it was never laid out, so the default placement stands.
        int left = dragTarget.getLeft();
        int top = dragTarget.getTop();
        int right = dragTarget.getRight();
        int bottom = dragTarget.getBottom();

        super.onLayout(changed, l, t, r, b);

        if (left != 0 || top != 0 || right != 0 || bottom != 0)
            dragTarget.layout(left, t, right, b);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the touch area is handled; returning false in draw mode or for other views lets the
        // touch go elsewhere.
        if (v.equals(touchArea)) {
            if (drawMode){ return false; }
            float positionX = event.getX();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    valueView.setVisibility(View.VISIBLE);

                    show();
                    moveSliderTo(positionX);

                    if (sliderListener != null)
                        sliderListener.onSliderPress(this);
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveSliderTo(positionX);
                    // Dragging counts as activity, so the data window stays while the finger
                    // moves.
                    resetTickCount();

                    if (sliderListener != null) {
                        sliderListener.onSliderMove(this);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release hides only the value label; the data window stays until the timer
                    // hides it.
                    valueView.setVisibility(View.INVISIBLE);

                    if (sliderListener != null)
                        sliderListener.onSliderRelease(this);
                    break;

                default:
                    break;
            }

            // Every event feeds the gesture detector so double taps are recognised; returning true
            // keeps move and up events coming.
            gestureDetector.onTouchEvent(event);
            return true;
        }

        return false;
    }

    protected void init(Context context) {
        inflateLayout(context, R.layout.app_chart_slider_v);
    }

    protected void inflateLayout(Context context, int layoutId) {
        // Inflates into this view itself, so the ids below are its children; the value label stays
        // hidden until a touch.
        LayoutInflater.from(context).inflate(layoutId, this);

        dragTarget = (ViewGroup) findViewById(R.id.drag_target);

        touchArea = (FrameLayout) findViewById(R.id.slider_touch_area);
        touchArea.setOnTouchListener(this);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (sliderListener != null)
                    sliderListener.onSliderDoubleTap(ChartSliderView.this);

                // Returning false leaves the double tap unconsumed.
                return false;
            }
        });

        pointerView = (TextView) findViewById(R.id.slider_pointer);
        valueView = (TextView) findViewById(R.id.slider_value);
        valueView.setVisibility(View.INVISIBLE);
    }

    // Past the last bar only the Ichimoku extension (up to 25 bars ahead) has values
    protected OhlcItem getIndicatorAt(float positionX) {
        List<IndicatorType> types = controller.getSetting().getMainIndicatorTypeList();
        AbstractTimeDataset dataset = controller.getChartView().getTimeDataset();
        // last is the item count, so last - 1 is the final bar's domain value.
        int last = dataset.getItemCount();

        if (last == 0)
            return null;

        double domain = controller.getChartView().getDomainValueForPlot(positionX, "Main");

        // Beyond the final bar there is nothing to show unless Ichimoku is on.
        if ((domain >= (last - 1)) && (!types.contains(IndicatorType.ICHIMOKU))) {
            return null;
        }

        TechnicalIndicatorRow indicator = null;

        if (types.contains(IndicatorType.ICHIMOKU)) {
            MultiSeriesPlot serieses = controller.getIndicator(IndicatorType.ICHIMOKU);

            if ((domain < (last - 1)) || (domain >= (last + 25))) {
                return indicator;
            }

            // For last 100 and domain 102.3, round(2.3) picks extension row 2; domain 124.7 rounds
            // to 25 and is clamped to 24; domain 99.2 rounds to -1 and the bounds check below
            // yields null.
            int valuePosition = (int) Math.round(domain - last);

            if (valuePosition >= 25) {
                valuePosition = 24;
            }

            Ichimoku ichimoku = (Ichimoku) serieses;
            TechnicalIndicatorRow[] data = ichimoku.getExtendedData();

            if (data != null && (valuePosition >= 0) && (valuePosition < data.length)) {
                indicator = data[valuePosition];
            }
        }

        return indicator;
    }

    protected void moveSliderTo(float positionX) {
        int lineWidth = dragTarget.getWidth();
        // positionX is an offset from the current left edge: with left 100, width 40 and positionX
        // 30 the new left is 110 and the line sits at 130.
        int left = (int) (dragTarget.getLeft() + (positionX - (lineWidth / 2)));

        int right = left + dragTarget.getWidth();
        RectF plotBounds = controller.getChartView().getPlotBounds("Main");
        int actualLeft = (int) plotBounds.left;
        int actualRight = (int) plotBounds.right;
        int margin = (int) getLineLocalPosition();

        // The line may reach but not pass each plot edge: with plot left 0 and width 40, left
        // stops at -20, putting the line at 0.
        if (actualLeft - margin > left) {
            left = actualLeft - margin;
        } else if (actualRight + margin < right) {
            left = actualRight + margin - dragTarget.getWidth();
        }

        dragTarget.layout(left, dragTarget.getTop(), left + dragTarget.getWidth(), dragTarget.getBottom());
        // The window move and the recorded value follow the new layout because both read the line
        // position.
        updateIndex();
        lastXValue = getXValue();
        AbstractTimeDataset dataset = controller.getChartView().getTimeDataset();

        OhlcItem item = null;

        // With no data the slide listener is still called, with null.
        if (dataset.getItemCount() > 0) {
            float linePosition = getLinePosition();
            boolean nullItem = false;
            item = (TechnicalIndicatorRow) controller.getChartView().getDataItemAt(linePosition);

            if (item == null) {
                nullItem = true;
                item = getIndicatorAt(linePosition);
            }

            controller.getDataWindow().updateData(item, linePosition);
            item = nullItem ? null : item;
            updateValueText(item);
        }

        if (slideListener != null)
            slideListener.onSlide(item);
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    public void setIChartSliderListener(ChartSliderListener listener) {
        sliderListener = listener;
    }

    @Override
    public void setOnVerticalSliderSlideListener(VerticalSlider.SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    protected void dragSliderTo(float positionX) {
        double xValue = getXValue();
        int lineWidth = dragTarget.getWidth();
        int left = (int) (dragTarget.getLeft() + (positionX - (lineWidth / 2)));
        dragTarget.layout(left, dragTarget.getTop(), left + dragTarget.getWidth(), dragTarget.getBottom());
        updateIndex();

        // Moves within one snapped value refresh nothing; with snapping off both values are NaN,
        // which never compare equal, so every move refreshes and notifies.
        if (getXValue() != xValue) {

            AbstractTimeDataset dataset = controller.getChartView().getTimeDataset();

            OhlcItem item = null;

            if (dataset.getItemCount() > 0) {
                float linePosition = getLinePosition();
                boolean nullItem = false;
                item = (TechnicalIndicatorRow) controller.getChartView().getDataItemAt(linePosition);

                if (item == null) {
                    nullItem = true;
                    item = getIndicatorAt(linePosition);
                }

                controller.getDataWindow().updateData(item, linePosition);
                item = nullItem ? null : item;
                updateValueText(item);
            }

            if (slideListener != null)
                slideListener.onSlide(item);
        }

    }

    public void setValueVisibility(boolean visible) {
        valueView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    protected void updateValueText(OhlcItem row) {
        String value = null;

        if (row != null) {
            // format date

            DateFormat format = null;

            // Intraday bar types show hours and minutes, day and week bars month/day, month bars
            // year/month; any other bar type throws.
            switch (controller.getSetting().getBarType()) {
                case TICK:
                case MINUTE:
                case FIVE_MINUTES:
                case FIFTEEN_MINUTES:
                case THIRTY_MINUTES:
                case HOUR:
                case FOUR_HOUR:
                case EIGHT_HOUR:
                    format = timeFormat;
                    break;
                case DAY:
                case WEEK:
                    format = dayFormat;
                    break;
                case MONTH:
                    format = monthFormat;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            value = format.format(row.date);
        } else {
            // A null row clears both the pointer and value labels.
            value = "";
        }

        pointerView.setText(value);
        valueView.setText(value);

    }

}
