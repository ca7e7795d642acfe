/*
 * Extends the chart view with touch-driven vertical and horizontal sliders and forwards slider and
 * tap gestures to a ChartGestureListener. On DOWN or MOVE, onTouchEvent posts a shared
 * TouchHandler. That handler hit-tests the touch point and shows and positions the vertical slider
 * when the domain axis area is hit, or the horizontal one when the range axis plot area is hit. On
 * UP or CANCEL, the active flags are cleared and releaseTask is posted to hide the value labels
 * and report the release. The slider views are built in createVSlider and createHSlider, added
 * into the inflated chart_view_root, and report their own press, move, release and double tap
 * through the same listener; visibility changes are mirrored into Property.
 */
package jp.co.alravel.macaron.ark.pharos;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dmm.DMMBitcoin.R;

import app.chart.hittest.HitObjectList;
import app.chart.hittest.HitTestPatterns;
import app.chart.slider.ChartSliderListener;
import app.chart.slider.ChartSliderView;
import app.chart.slider.RateSliderView;

import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.PharosChartView;
import jp.co.alravel.pharos.models.ChartSetting;
import jp.co.alravel.pharos.object.ChartOverlay;
import jp.co.alravel.pharos.object.VerticalSlider;

import chart.ChartGestureAdapter;
import chart.ChartGestureListener;


import simplex.macaron.chart.data.AbstractTimeDataset;

public class AppChartView extends PharosChartView implements GestureDetector.OnDoubleTapListener {

    /**
     * True once TouchHandler starts a vertical slider drag, until UP or CANCEL. While it is set,
     * later moves keep driving the vertical slider wherever the finger is, and onTouchEvent
     * consumes the events.
     */
    private boolean vSliderActive;

    /**
     * Same role as vSliderActive, for the horizontal slider.
     */
    private boolean hSliderActive;
    /**
     * The horizontal slider built by createHSlider; the touch code reads its drawMode, and
     * getHSlider returns it.
     */
    private RateSliderView hSlider2;

    // スライダー
    private ChartSliderView verticalSlider;

    /**
     * When true, moves never start or drag either slider; it is set from outside through
     * setDrawLineSelected and reset to false by initChart.
     */
    private boolean drawLineSelected;
    /**
     * Every call site checks this for null before calling it. initChart replaces it with an
     * adapter, so a listener set before initChart is lost.
     */
    private ChartGestureListener chartGestureListener;

    public AppChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One instance is reused for every posted touch. Each prepareTap or prepareMove overwrites its
     * fields, so a queued run uses the latest event's values, and a single
     * removeCallbacks(touchHandler) cancels all pending posts of it.
     */
    TouchHandler touchHandler = new TouchHandler();
    /**
     * Posted on UP or CANCEL. It hides only the value text of a slider that TouchHandler marked as
     * shown, then clears the mark and reports the release, so a release with no prior slider drag
     * reports nothing.
     */
    Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            // 水平線
            if (touchHandler.hSliderShown) {
                ((RateSliderView) hSlider).setRateTextVisible(false);
                touchHandler.hSliderShown = false;
                if (chartGestureListener != null) {
                    chartGestureListener.onHSliderRelease(AppChartView.this);
                }
            }
            // 垂直線
            if (touchHandler.vSliderShown) {
                ((ChartSliderView) vSlider).setValueVisibility(false);
                touchHandler.vSliderShown = false;
                if (chartGestureListener != null) {
                    chartGestureListener.onVSliderRelease(AppChartView.this);
                }
            }
        }
    };

    /**
     * タッチイベント処理用
     *
     */
    private class TouchHandler implements Runnable {

        float touchX;
        float touchY;
        /**
         * Set only by prepareMove; the tap branch of run never reads it.
         */
        int actionType;
        /**
         * Chooses the drag branch or the double-tap branch in run.
         */
        boolean moving;

        /**
         * Set when run shows a slider's value text and cleared by releaseTask, so each release
         * callback follows a press or move.
         */
        public boolean vSliderShown;
        public boolean hSliderShown;

        /**
         * With moving false, run takes the tap branch; actionType keeps whatever value the last
         * move left.
         */
        public TouchHandler prepareTap(MotionEvent e) {
            moving = false;
            touchX = e.getX();
            touchY = e.getY();
            return this;
        }

        /**
         * The masked action lets run tell a press from a move when it picks which listener
         * callback to fire.
         */
        public TouchHandler prepareMove(MotionEvent e) {
            moving = true;
            touchX = e.getX();
            touchY = e.getY();
            actionType = e.getActionMasked();
            return this;
        }

        @Override
        public void run() {
            HitObjectList hits = hitTest(touchX, touchY);
            if (moving) {
                AbstractTimeDataset ds = getTimeDataset();
                // This runs on a later pass of the message queue than the check in onTouchEvent,
                // so the dataset is checked again.
                if (ds == null || ds.getItemCount() == 0) {
                    return;
                }

                if (drawLineSelected) {
                    return;
                }

                // The vertical slider wins when both hit tests would match. Once vSliderActive is
                // set the hit test no longer matters, so dragging off the axis area keeps moving
                // the same slider. A slider whose drawMode is set is skipped here.
                if ((HitTestPatterns.isDomainAxisRoot(hits) || vSliderActive) && !verticalSlider.drawMode) { // 垂直スライダー
                    vSliderActive = true;
                    setVSliderVisible(true, true);
                    setVSliderPosition(touchX, true);
                    ((ChartSliderView) vSlider).setValueVisibility(true);
                    vSliderShown = true;
                    if (chartGestureListener != null) {
                        // Only DOWN and MOVE reach this point, because onTouchEvent posts the
                        // handler for just those two actions.
                        if (actionType == MotionEvent.ACTION_DOWN) {
                            chartGestureListener.onVSliderPress(AppChartView.this);
                        } else if (actionType == MotionEvent.ACTION_MOVE) {
                            chartGestureListener.onVSliderMove(AppChartView.this);
                        }
                    }

                } else if ((HitTestPatterns.isRangeAxisPlotRoot(hits) || hSliderActive) && !hSlider2.drawMode) { // 水平スライダー
                    hSliderActive = true;
                    setHSliderVisible(true);
                    setHSliderPosition(touchY);
                    ((RateSliderView) hSlider).setRateTextVisible(true);
                    hSliderShown = true;
                    if (chartGestureListener != null) {
                        if (actionType == MotionEvent.ACTION_DOWN) {
                            chartGestureListener.onHSliderPress(AppChartView.this);
                        } else if (actionType == MotionEvent.ACTION_MOVE) {
                            chartGestureListener.onHSliderMove(AppChartView.this);
                        }
                    }
                }

            } else { // ダブルタップ
                // ここで、チャートのタッチイベントを判断する
                if (HitTestPatterns.isDomainAxisRoot(hits) || HitTestPatterns.isRangeAxisPlotRoot(hits)) {
                    if (chartGestureListener != null) {
                        chartGestureListener.onChartTap(AppChartView.this);
                    }
                }
            }
        }
    }

    /**
     * Adds the vertical slider as a full-size child at index 0 of chart_view_root, so it is drawn
     * beneath the root's other children; the inflated layout must contain that root. The slider's
     * own press, move and release go to the vertical callbacks, and its double tap is reported as
     * onChartTap.
     */
    @Override
    protected VerticalSlider createVSlider() {
        verticalSlider = new ChartSliderView(getContext());
        verticalSlider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) findViewById(R.id.chart_view_root)).addView(verticalSlider, 0);

        verticalSlider.setIChartSliderListener(new ChartSliderListener() {

            @Override
            public void onSliderPress(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onVSliderPress(AppChartView.this);
                }
            }

            @Override
            public void onSliderMove(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onVSliderMove(AppChartView.this);
                }
            }

            @Override
            public void onSliderRelease(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onVSliderRelease(AppChartView.this);
                }
            }

            @Override
            public void onSliderDoubleTap(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onChartTap(AppChartView.this);
                }
            }
        });
        return verticalSlider;
    }

    /**
     * The inflated layout has to supply chart_view_root, which createVSlider and createHSlider
     * look up.
     */
    @Override
    protected void initView(Context context) {
        inflateLayout(context, R.layout.app_chart_view);
    }

    /**
     * After the base setup, gives the "Main" plot a LastRateLabel range label painter styled from
     * "Main" resources. It also clears drawLineSelected and installs a default listener that hides
     * both sliders on chart tap; call setChartGestureEventListener afterwards to keep a custom
     * listener.
     */
    @Override
    public void initChart(String chartCd, ChartSetting chartSetting) {
        super.initChart(chartCd, chartSetting);
        jp.co.alravel.pharos.LastRateLabel rangeLabelPainter = new jp.co.alravel.pharos.LastRateLabel(getContext());
        rangeLabelPainter.loadStyle("Main", getChartResources());
        getPlot("Main").setRangeLabelPainter(rangeLabelPainter);

        drawLineSelected = false;

        chartGestureListener = new ChartGestureAdapter() {
            @Override
            public void onChartTap(AppChartView chartView) {
                hideSliders();
            }
        };
    }

    /**
     * Puts the horizontal slider line at the vertical centre of the "Main" plot. For example,
     * bounds with top 100 and bottom 500 give y 300.
     */
    @Override
    protected void updateHSliderRate() {
        RectF bounds = getPlotBounds("Main");
        hSlider.setLinePosition(bounds.centerY());
    }

    /**
     * Goes through the overridden setters, so Property also records both sliders as hidden.
     */
    public void hideSliders() {
        setHSliderVisible(false);
        setVSliderVisible(false, false);
    }

    public RateSliderView getHSlider() {
        return hSlider2;
    }

    public ChartSliderView getVSlider() {
        return verticalSlider;
    }

    /**
     * Posts the tap check to run later instead of handling it inline, and returns false so the
     * event is not marked consumed here.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        post(touchHandler.prepareTap(e));
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With no data nothing is posted and false is returned, so the gesture reaches neither the
        // sliders nor super.
        AbstractTimeDataset ds = getTimeDataset();
        if (ds == null || ds.getItemCount() == 0) {
            return false;
        }

        // The action is compared unmasked, so only the four values below are acted on; any other
        // action skips the switch and reaches only the return logic.
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The handler runs later, so the active flags tested below still reflect earlier
                // events; the DOWN that starts a drag is still passed to super.
                post(touchHandler.prepareMove(e));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops queued drag steps so none can show a slider again after the release, and
                // clears the flags before releaseTask runs.
                removeCallbacks(touchHandler);
                vSliderActive = false;
                hSliderActive = false;
                post(releaseTask);
                break;
        }

        // Consuming events while dragging keeps super from also scrolling or zooming the chart.
        if (vSliderActive || hSliderActive) {
            // スライダー操作中は true を返し、上位の実装に処理を渡さない。
            return true;
        } else {
            // スライダー操作中でないときは上位の実装に処理を委譲する。
            return super.onTouchEvent(e);
        }
    }

    /**
     * Replaces the listener outright; passing null silences all callbacks, since every call site
     * checks for null.
     */
    public void setChartGestureEventListener(ChartGestureListener listener) {
        chartGestureListener = listener;
    }

    public void setDrawLineSelected(boolean drawLineSelected) {
        this.drawLineSelected = drawLineSelected;
    }

    /**
     * Records the visibility in Property after the base class applies it.
     */
    @Override
    public void setVSliderVisible(boolean visible, boolean snapToCurrentData) {
        super.setVSliderVisible(visible, snapToCurrentData);
        Property.setShowVSlider(visible);
    }

    @Override
    public void setHSliderVisible(boolean visible) {
        super.setHSliderVisible(visible);
        Property.setShowHSlider(visible);
    }

    @Override
    protected IndicatorManager createChartData() {
        return new IndicatorManager();
    }

    /**
     * Built the same way as the vertical slider, at index 0 of chart_view_root. Its press, move
     * and release go to the horizontal callbacks, and its double tap is reported as onChartTap.
     */
    @Override
    protected ChartOverlay createHSlider() {
        hSlider2 = new RateSliderView(getContext());
        hSlider2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) findViewById(R.id.chart_view_root)).addView(hSlider2, 0);

        hSlider2.setIChartSliderListener(new ChartSliderListener() {

            @Override
            public void onSliderPress(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onHSliderPress(AppChartView.this);
                }
            }

            @Override
            public void onSliderMove(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onHSliderMove(AppChartView.this);
                }
            }

            @Override
            public void onSliderRelease(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onHSliderRelease(AppChartView.this);
                }
            }

            @Override
            public void onSliderDoubleTap(View v) {
                if (chartGestureListener != null) {
                    chartGestureListener.onChartTap(AppChartView.this);
                }
            }
        });
        return hSlider2;
    }
}
