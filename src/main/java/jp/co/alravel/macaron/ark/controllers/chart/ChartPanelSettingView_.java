package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.form.ValueRadioButton;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;

/**
 * @see IntervalSelectorView
 */
public final class ChartPanelSettingView_ extends IntervalSelectorView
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
	public ChartPanelSettingView_(Context context) {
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
	public ChartPanelSettingView_(Context context, AttributeSet attrs) {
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
	public ChartPanelSettingView_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initBinder();
	}

	/**
	 * Code-built views get no inflater callback, so build() calls onFinishInflate itself.
	 */
	public static IntervalSelectorView build(Context context) {
		final ChartPanelSettingView_ view = new ChartPanelSettingView_(context);
		view.onFinishInflate();
		return view;
	}

	public static IntervalSelectorView build(Context context, AttributeSet attrs) {
		final ChartPanelSettingView_ view = new ChartPanelSettingView_(context, attrs);
		view.onFinishInflate();
		return view;
	}

	public static IntervalSelectorView build(Context context, AttributeSet attrs, int defStyleAttr) {
		final ChartPanelSettingView_ view = new ChartPanelSettingView_(context, attrs, defStyleAttr);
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
		barTypeGroup = (ValueRadioGroup) finder.findView(R.id.bar_type_radio_group);
		tickRadioButton = (ValueRadioButton) finder.findView(R.id.bar_type_tick);
		fifteenMinuteRadioButton = (ValueRadioButton) finder.findView(R.id.bar_type_fifteen_minutes);
		barTypeRadioButton = (ValueRadioButton) finder.findView(R.id.bar_type_others);
		settingButton = (Button) finder.findView(R.id.chart_panel_open_order_button);
		barTypeIcon = (ImageView) finder.findView(R.id.bar_type_others_icon);
		// These views are kept only as local View references, but their click handlers cast them
		// to ValueRadioButton. The layout must use that type, or a click throws
		// ClassCastException.
		View minuteView = finder.findView(R.id.bar_type_minute);
		View fiveMinutesView = finder.findView(R.id.bar_type_five_minutes);
		View hourView = finder.findView(R.id.bar_type_hour);
		View dayView = finder.findView(R.id.bar_type_day);
		View othersIconLayout = finder.findView(R.id.bar_type_others_icon_layout);

		// Every interval handler passes the clicked button itself, so its value decides the
		// interval.
		if (tickRadioButton != null) {
			tickRadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this
							.onIntervalButtonClicked((ValueRadioButton) view);
				}
			});
		}

		if (minuteView != null) {
			minuteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this
							.onIntervalButtonClicked((ValueRadioButton) view);
				}
			});
		}

		if (fiveMinutesView != null) {
			fiveMinutesView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this
							.onIntervalButtonClicked((ValueRadioButton) view);
				}
			});
		}

		if (fifteenMinuteRadioButton != null) {
			fifteenMinuteRadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this
							.onIntervalButtonClicked((ValueRadioButton) view);
				}
			});
		}

		if (hourView != null) {
			hourView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this
							.onIntervalButtonClicked((ValueRadioButton) view);
				}
			});
		}

		if (dayView != null) {
			dayView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this
							.onIntervalButtonClicked((ValueRadioButton) view);
				}
			});
		}

		// The others radio button and its icon layout both open settings, so either tap behaves
		// the same.
		if (barTypeRadioButton != null) {
			barTypeRadioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this.onSettingClick();
				}
			});
		}

		if (othersIconLayout != null) {
			othersIconLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this.onSettingClick();
				}
			});
		}

		// The button bound to chart_panel_open_order_button calls onCancelClick.
		if (settingButton != null) {
			settingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChartPanelSettingView_.this.onCancelClick();
				}
			});
		}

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
			View.inflate(getContext(), R.layout.chart_chart_panel_setting_view, this);
			binder.bindAll(ChartPanelSettingView_.this);
		}
		// super runs on every call, including guarded repeats.
		super.onFinishInflate();
	}
}
