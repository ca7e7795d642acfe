/*
 * Puts a draggable horizontal line over a chart and shows the price at that line on the "Main"
 * plot in two text views. Touches on the touch area go to onTouch, which calls dragTo to move the
 * drag target by the change in raw screen Y. dragTo keeps the line inside the plot, refreshes the
 * text and redraws the chart. setRate and setLinePosition place the line from code, and onLayout
 * keeps a placed line from being reset by the parent's layout. setChart must be called before any
 * drag or rate lookup, since those calls read chartHolder without a null check.
 */
package app.chart.slider;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.pharos.IndicatorManager;
import jp.co.alravel.pharos.ValueFormatter;
import jp.co.alravel.pharos.object.ChartOverlay;
import simplex.macaron.chart.ChartView;
import simplex.macaron.chart.data.AbstractTimeDataset;

public class RateSliderView extends FrameLayout implements ChartOverlay, View.OnTouchListener {

	protected IndicatorManager chartHolder;
	/**
	 * Last raw screen Y returned by dragTo. The next drag moves the target by the difference
	 * between the new raw Y and this value.
	 */
	protected float touchOffset;
	protected ViewGroup dragTarget;
	protected FrameLayout touchArea;
	protected TextView rateText;

	/**
	 * drawMode: true -> Drawingがオン。 trueの場合、スライダーのタッチイベントを無視する。 false -> Drawingがオフ
	 */
	public boolean drawMode;

	/**
	 * スライダーのタッチイベントの監視
	 */
	private ChartSliderListener listener;
	private GestureDetector gestureDetector;
	private TextView pointerText;

	public RateSliderView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Viewの準備
	 *
	 * @param context
	 *            コンテキスト
	 */
	protected void initView(final Context context) {
		// Inflates the horizontal slider layout. It is protected, so a subclass can override it to
		// pass a different layout to inflateLayout.
		inflateLayout(context, R.layout.app_chart_slider_h);
	}

	/**
	 * indicatorのlayoutの設定
	 *
	 * @param context
	 *            コンテキスト
	 * @param id
	 *            indicatorのレイアウトID
	 */
	protected void inflateLayout(final Context context, final int id) {
		// The layout must contain drag_target, slider_touch_area, slider_rate and slider_pointer.
		// If drag_target or slider_touch_area is absent, setting the touch listener fails at once.
		LayoutInflater.from(context).inflate(id, this);
		dragTarget = (ViewGroup) findViewById(R.id.drag_target);
		touchArea = (FrameLayout) findViewById(R.id.slider_touch_area);
		touchArea.setOnTouchListener(this);

		// onTouch feeds every handled touch-area event to this detector, so a double tap reaches
		// the listener on top of the press and release callbacks.
		this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (RateSliderView.this.listener != null) {
					RateSliderView.this.listener.onSliderDoubleTap(RateSliderView.this);
				}
				return false;
			}
		});

		rateText = (TextView) findViewById(R.id.slider_rate);
		pointerText = (TextView) findViewById(R.id.slider_pointer);
		// The rate label stays hidden until a touch goes down, and updateRateText writes to it
		// only while it is shown.
		rateText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setChart(IndicatorManager chartHolder) {
		this.chartHolder = chartHolder;
	}

	@Override
	public double getRate() {
		ChartView chartView = chartHolder.getChartView();
		AbstractTimeDataset dataset = chartView.getTimeDataset();
		// NaN stands for "no data", and updateRateText and redraw then leave both labels
		// unchanged.
		if (dataset == null || dataset.getItemCount() == 0) {
			return Double.NaN;
		}

		double rate = chartView.getRangeValueForPlot(getLinePosition(), "Main");

		return rate;
	}

	@Override
	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public void setVisible(boolean b) {
		setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}

	private float getLineLocalPosition() {
		// Half the target height, using integer division, so a height of 31 gives 15.
		return Math.round(dragTarget.getHeight() / 2);
	}

	@Override
	public float getLinePosition() {
		// The line's Y is the target's top plus half its height. For example, top 100 and height
		// 30 give 115.
		return dragTarget.getTop() + getLineLocalPosition();
	}

	@Override
	public void reset() {
		// Commas are stripped so the shown text parses as a number. "1,234.5" becomes 1234.5 and
		// the line moves back to that price. Empty text does nothing, and non-numeric text makes
		// parseFloat throw.
		String rateStr = rateText.getText().toString().replaceAll(",", "");
		if (!TextUtils.isEmpty(rateStr)) {
			float i = Float.parseFloat(rateStr);
			setRate(i);
		}
	}

	protected float dragTo(float top) {
		int left = dragTarget.getLeft();
		int right = dragTarget.getRight();

		// Shifts the current top by the drag distance. With top 200, touchOffset 500 and raw Y
		// 520, top2 becomes 220.
		int top2 = (int) (dragTarget.getTop() + (top - touchOffset));
		int bottom = top2 + dragTarget.getHeight();

		ChartView view = chartHolder.getChartView();
		RectF rect = view.getPlotBounds("Main");
		int topRec = (int) rect.top;
		int lowRec = (int) rect.bottom;
		// rectZon is the chart's visible rect, offset by the root view's screen location. Its top
		// plus a plot edge becomes the returned value when the line is clamped.
		Rect rectZon = new Rect();
		view.getGlobalVisibleRect(rectZon);
		int[] origin = new int[2];
		view.getRootView().getLocationOnScreen(origin);
		rectZon.offset(origin[0], origin[1]);
		// keep the slider line inside the main plot area
		if (topRec - getLineLocalPosition() > top2) {
			top2 = topRec - (int) getLineLocalPosition();
			bottom = top2 + dragTarget.getHeight();
			top = rectZon.top + topRec;
		} else if (lowRec + getLineLocalPosition() < bottom) {
			bottom = lowRec + (int) getLineLocalPosition();
			top2 = bottom - dragTarget.getHeight();
			top = rectZon.top + lowRec;
		}

		// Positions the target directly, outside normal layout. onLayout restores these bounds
		// after the parent lays out again.
		dragTarget.layout(left, top2, right, bottom);
		updateRateText();
		ChartView chartView = chartHolder.getChartView();
		chartView.invalidate();
		return top;
	}

	protected void updateRateText() {
		double rate = getRate();
		if (Double.isNaN(rate)) {
			return;
		}
		String s = formatRate(rate);
		// The rate label changes only during a touch, while the pointer label always follows the
		// line.
		if (rateText.getVisibility() == VISIBLE) {
			rateText.setText(s);
		}
		pointerText.setText(s);
	}

	public void setRateTextVisible(boolean visible) {
		rateText.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounds are read before super.onLayout, which would otherwise move the target back to its
		// layout position. If all four are zero, the target has not yet been laid out, and the
		// normal layout is kept.
		int offsetLeft = dragTarget.getLeft();
		int offsetTop = dragTarget.getTop();
		int offsetRight = dragTarget.getRight();
		int offsetBottom = dragTarget.getBottom();
		super.onLayout(changed, l, t, r, b);

		if (offsetLeft != 0 || offsetTop != 0 || offsetRight != 0 || offsetBottom != 0) {
			dragTarget.layout(offsetLeft, offsetTop, offsetRight, offsetBottom);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// In draw mode the event is not consumed (false), so drawing gets the touches.
		if (v.equals(touchArea) && !drawMode) {
			float top = e.getRawY();
			int action = e.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// touchOffset is first set to the touch Y so the drag distance is zero. The value
				// dragTo returns then replaces it, which differs only when the line is clamped.
				touchOffset = top;
				rateText.setVisibility(View.VISIBLE);
				touchOffset = dragTo(top);

				if (this.listener != null) {
					this.listener.onSliderPress(RateSliderView.this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A move with no change in Y skips the drag, but the listener is still told about
				// it.
				if (touchOffset != top) {
					touchOffset = dragTo(top);
				}
				if (this.listener != null) {
					this.listener.onSliderMove(RateSliderView.this);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The label is hidden before the final drag, so only the pointer text takes the
				// release value.
				rateText.setVisibility(View.INVISIBLE);
				touchOffset = dragTo(top);

				if (this.listener != null) {
					this.listener.onSliderRelease(RateSliderView.this);
				}
				break;
			}

			// Every handled event also goes to the detector, and returning true consumes it.
			this.gestureDetector.onTouchEvent(e);
			return true;
		}

		return false;
	}

	public void setDrawMode(boolean drawMode) {
		this.drawMode = drawMode;
	}

	public void setIChartSliderListener(ChartSliderListener listener) {
		this.listener = listener;
	}

	@Override
	public void setLinePosition(float y) {
		int left = dragTarget.getLeft();
		int bottom = dragTarget.getRight();
		// Y is the wanted line position, so the top sits half a target height above it.
		int top2 = (int) (y - getLineLocalPosition());
		int bottom2 = top2 + dragTarget.getHeight();

		dragTarget.layout(left, top2, bottom, bottom2);
		redraw();
	}

	@Override
	public void redraw() {
		// Unlike updateRateText, this writes the rate label whether it is shown or not.
		double rate = getRate();
		if (Double.isNaN(rate)) {
			return;
		}

		String rateStr = formatRate(rate);
		rateText.setText(rateStr);
		pointerText.setText(rateStr);
	}

	private String formatRate(double rate) {
		// The number of decimal places comes from the chart settings. Commas are removed so reset
		// can parse the text again.
		int digits = chartHolder.getSetting().getDisplayDigit();
		return ValueFormatter.formatDecimal(rate, digits).replaceAll(",", "");
	}

	@Override
	public void setRate(double rate) {
		// With no chart data the line stays where it is and the labels are unchanged.
		Float linePosition = findChartRate(rate);
		if (linePosition == null) {
			return;
		}
		int top = (int) (linePosition - getLineLocalPosition());
		int bottom = top + dragTarget.getHeight();
		dragTarget.layout(dragTarget.getLeft(), top, dragTarget.getRight(), bottom);

		String rateStr = formatRate(rate);
		rateText.setText(rateStr);
		pointerText.setText(rateStr);
	}

	private Float findChartRate(double rate) {
		ChartView chartView = chartHolder.getChartView();
		AbstractTimeDataset dataset = chartView.getTimeDataset();
		if (dataset == null || dataset.getItemCount() == 0) {
			return null;
		}

		return chartView.getYForRange(rate, "Main");
	}
}
