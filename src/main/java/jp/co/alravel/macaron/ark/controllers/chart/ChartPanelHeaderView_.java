package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * バーの値表示部分コントローラ
 *
 * @see BarInfoView
 */
public final class ChartPanelHeaderView_ extends BarInfoView
		implements ViewFinder, ViewBindable {
	private boolean inflated = false;

	/**
	 * Per-instance registry filled by initBinder and consumed by bindAll.
	 */
	private final ViewBinderRegistry binder = new ViewBinderRegistry();

	/**
	 * Constructor for use when constructing the view from code.
	 *
	 * @param context
	 */
	public ChartPanelHeaderView_(Context context) {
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
	public ChartPanelHeaderView_(Context context, AttributeSet attrs) {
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
	public ChartPanelHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initBinder();
	}

	/**
	 * Code-built views get no inflater callback, so build() calls onFinishInflate itself.
	 */
	public static BarInfoView build(Context context) {
		final ChartPanelHeaderView_ view = new ChartPanelHeaderView_(context);
		view.onFinishInflate();
		return view;
	}

	public static BarInfoView build(Context context, AttributeSet attrs) {
		final ChartPanelHeaderView_ view = new ChartPanelHeaderView_(context, attrs);
		view.onFinishInflate();
		return view;
	}

	public static BarInfoView build(Context context, AttributeSet attrs, int defStyleAttr) {
		final ChartPanelHeaderView_ view = new ChartPanelHeaderView_(context, attrs, defStyleAttr);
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
		// Only assigns fields; unlike the other panels there are no listeners and no refresh here.
		dateView = (DateTextView) finder.findView(R.id.bar_timestamp);
		openView = (NumberTextView) finder.findView(R.id.bar_open);
		highView = (NumberTextView) finder.findView(R.id.bar_high);
		lowView = (NumberTextView) finder.findView(R.id.bar_low);
		closeView = (NumberTextView) finder.findView(R.id.bar_close);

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
			View.inflate(getContext(), R.layout.chart_chart_panel_header_view, this);
			binder.bindAll(ChartPanelHeaderView_.this);
		}
		// super runs on every call, including guarded repeats.
		super.onFinishInflate();
	}
}
