package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.viewcomponents.format.AppNumberTextView2;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * ポジションパネル
 */
public final class ChartOrderPositionView_ extends ChartView2
		implements ViewFinder, ViewBindable {
	private boolean inflated = false;

	/**
	 * Per-instance registry filled by initBinder and consumed by bindAll in onFinishInflate.
	 */
	private final ViewBinderRegistry binder = new ViewBinderRegistry();

	/**
	 * Constructor for use when constructing the view from code.
	 *
	 * @param context
	 */
	public ChartOrderPositionView_(Context context) {
		super(context);
		this.initBinder();
	}

	/**
	 * Constructor for use when constructing the view from a layout file. Tries to construct using the style defined by
	 * the style attribute, and then the theme.
	 *
	 * @param context
	 *                    The context the view is running in, through which it can access the current theme, resources,
	 *                    etc.
	 * @param attrs
	 *                    The parameters with which the view should be configured.
	 */
	public ChartOrderPositionView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initBinder();
	}

	/**
	 * Constructor for use when constructing the view from a layout file. Tries to construct using the style defined by
	 * the style attribute, and then the theme.
	 *
	 * @param context
	 *                         The context the view is running in, through which it can access the current theme,
	 *                         resources, etc.
	 * @param attrs
	 *                         The parameters with which the view should be configured.
	 * @param defStyleAttr
	 *                         The default style attribute to apply to this view. If 0, no style will be applied (beyond
	 *                         what is included in the theme). This may either be an attribute resource, whose value
	 *                         will be retrieved from the current theme, or an explicit style resource.
	 */
	public ChartOrderPositionView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initBinder();
	}

	/**
	 * Code-built views get no inflater callback, so build() calls onFinishInflate to inflate and
	 * bind.
	 */
	public static ChartView2 build(Context context) {
		final ChartOrderPositionView_ view = new ChartOrderPositionView_(context);
		view.onFinishInflate();
		return view;
	}

	public static ChartView2 build(Context context, AttributeSet attrs) {
		final ChartOrderPositionView_ view = new ChartOrderPositionView_(context, attrs);
		view.onFinishInflate();
		return view;
	}

	public static ChartView2 build(Context context, AttributeSet attrs, int defStyleAttr) {
		final ChartOrderPositionView_ view = new ChartOrderPositionView_(context, attrs, defStyleAttr);
		view.onFinishInflate();
		return view;
	}

	private void initBinder() {
		// Register into this view's registry, then restore the previously current one.
		ViewBinderRegistry binder = ViewBinderRegistry.swapCurrent(this.binder);
		ViewBinderRegistry.registerBinder(this);
		ViewBinderRegistry.swapCurrent(binder);
	}

	@Override
	public void bindViews(ViewFinder finder) {
		// Quantities are cast to AppNumberTextView2; the layout must declare that type or binding
		// throws ClassCastException.
		leftQuantityView = (AppNumberTextView2) finder.findView(R.id.sell_position_quantity_text_view);
		rightQuantityView = (AppNumberTextView2) finder.findView(R.id.buy_position_quantity_text_view);
		leftAverageRateView = (NumberTextView) finder
				.findView(R.id.sell_position_average_execution_rate_text_view);
		rightAverageRateView = (NumberTextView) finder
				.findView(R.id.buy_position_average_execution_rate_text_view);
		leftPlView = (NumberTextView) finder.findView(R.id.sell_position_pl_yen_text_view);
		rightPlView = (NumberTextView) finder.findView(R.id.buy_position_pl_yen_text_view);

		// disableAutoColor follows the assignments so it sees the freshly bound views.
		this.disableAutoColor();
	}

	@Override
	public <T extends View> T findView(int viewId) {
		// noinspection unchecked
		return (T) super.findViewById(viewId);
	}

	@Override
	public void onFinishInflate() {
		// Inflation and binding happen once even if onFinishInflate runs again.
		if (!inflated) {
			inflated = true;
			View.inflate(getContext(), R.layout.chart_chart_order_position_view, this);
			binder.bindAll(ChartOrderPositionView_.this);
		}
		// super runs on every call, including guarded repeats.
		super.onFinishInflate();
	}
}
