/*
 * Adds view binding, argument handling and state saving to the chart screen that
 * ChartScreenFragment implements. The Builder stores the chart mode, a landscape flag and the
 * initial order-panel visibility as arguments. onCreate reads these back, then restores the exit
 * state written by onSaveInstanceState, so a saved chart mode overrides the argument. After the
 * view is created, the notifier calls onViewChanged. That method looks up the screen's views,
 * attaches click handlers that forward to the base class's dialog and toggle methods, and finally
 * calls initChartScreen. onDestroyView nulls the bound view references again.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.pharos.AppChartView;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import simplex.macaron.chart.ChartMode;
import simplex.macaron.chart.MagnifyingGlassView;
import simplex.macaron.chart.data.AbstractTimeDataset;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingleChartFragment extends ChartScreenFragment implements HasViews, OnViewChangedListener {

	/** The layout around the chart (R.id.chart_layout). */
	private View chartLayout2;

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * The order matters: readArguments runs before restoreExitState, so whatever saved state
	 * restores, chiefly chartMode, replaces the value that came from the arguments.
	 */
	private void setUpFromBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.readArguments();
		this.restoreExitState(savedInstanceState);
	}

	/**
	 * Each key is applied only when present, so a builder that never called the matching setter
	 * leaves the field at its default. The initial order-panel flag goes to
	 * savedOrderPanelVisible, a different field from the orderPanelVisible that restoreExitState
	 * sets.
	 */
	private void readArguments() {
		Bundle args = this.getArguments();
		if(args != null) {
			if(args.containsKey("isLandscape")) {
				this.isLandscape = Boolean.valueOf(args.getBoolean("isLandscape")).booleanValue();
			}

			if(args.containsKey("isShowChartOrderInitially")) {
				this.savedOrderPanelVisible = Boolean.valueOf(args.getBoolean("isShowChartOrderInitially")).booleanValue();
			}

			if(args.containsKey("chartMode")) {
				this.chartMode = (ChartMode)args.getSerializable("chartMode");
			}
		}

	}

	/**
	 * After a recreation the bundle is non-null and every field is assigned unconditionally,
	 * chartMode included, even if the stored value is null. For example, if the arguments carry
	 * mode A and the saved state holds mode B, the fragment ends up with B. savedHSliderValue
	 * comes back as a boxed Double and savedPlotValues as a raw HashMap.
	 */
	private void restoreExitState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			this.savedOrientation = savedInstanceState.getInt("initialOrientation");
			this.savedSymbol = (Symbol)savedInstanceState.getSerializable("symbolOnExit");
			this.savedInterval = (AbstractTimeDataset.Interval)savedInstanceState.getSerializable("intervalOnExit");
			this.savedHSliderValue = (Double)savedInstanceState.getSerializable("hSliderValueOnExit");
			this.savedPlotValues = (HashMap)savedInstanceState.getSerializable("subPlotWeights");
			this.orderPanelVisible = savedInstanceState.getBoolean("orderMode");
			this.chartMode = (ChartMode)savedInstanceState.getSerializable("chartMode");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes exactly the seven keys that restoreExitState reads, so renaming one here means
		// renaming it there too. Saving chartMode lets the current mode survive recreation instead
		// of reverting to the builder argument.
		super.onSaveInstanceState(outState);
		outState.putInt("initialOrientation", this.savedOrientation);
		outState.putSerializable("symbolOnExit", this.savedSymbol);
		outState.putSerializable("intervalOnExit", this.savedInterval);
		outState.putSerializable("hSliderValueOnExit", this.savedHSliderValue);
		outState.putSerializable("subPlotWeights", this.savedPlotValues);
		outState.putBoolean("orderMode", this.orderPanelVisible);
		outState.putSerializable("chartMode", this.chartMode);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This fires onViewChanged now that rootView is set and internalFindViewById can resolve
		// ids.
		this.binder.notifyViewChanged(this);
	}

	private View rootView;
	private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> componentMap = new HashMap<>();

	@Override
	public <T extends View> T internalFindViewById(int target) {
		// Returns null whenever no view hierarchy exists, before onCreateView or after
		// onDestroyView.
		View v = this.rootView;
		return v == null ? null:v.findViewById(target);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		// Each lookup yields null when its id is absent from the layout, and each typed cast
		// throws ClassCastException if the id names a different widget class. chartLayout takes
		// the navigation bar view, while the chart layout itself goes to chartLayout2.
		this.chartLayout = (LinearLayout)finder.internalFindViewById(R.id.navigation_bar);
		this.chartView = (AppChartView)finder.internalFindViewById(R.id.chart);
		this.symbolHeaderView = (SymbolNameView)finder.internalFindViewById(R.id.symbol_view);
		this.currencyPairText = (TextView)finder.internalFindViewById(R.id.sub_ticker_symbol_view);
		this.intervalButton = (Button)finder.internalFindViewById(R.id.bar_type_button);
		this.settingsButton = (Button)finder.internalFindViewById(R.id.chart_setting_button);
		this.fullScreenButton = (Button)finder.internalFindViewById(R.id.order_mode_toggle_button);
		this.dateText = (DateTextView)finder.internalFindViewById(R.id.bar_timestamp);
		this.openPriceText = (NumberTextView)finder.internalFindViewById(R.id.bar_open);
		this.highPriceText = (NumberTextView)finder.internalFindViewById(R.id.bar_high);
		this.lowPriceText = (NumberTextView)finder.internalFindViewById(R.id.bar_low);
		this.closePriceText = (NumberTextView)finder.internalFindViewById(R.id.bar_close);
		this.bidAskText = (TextView)finder.internalFindViewById(R.id.bid_ask_text_view);
		this.updatedTimeView = (ConnectionStatusView)finder.internalFindViewById(R.id.status_bar_view);
		this.leftSpacer = (Space)finder.internalFindViewById(R.id.chart_order_bottom_margin);
		this.rightSpacer = (Space)finder.internalFindViewById(R.id.chart_order_right_margin);
		// These fields are plain View, so they take internalFindViewById's generic return without
		// a cast.
		this.tickButton = finder.internalFindViewById(R.id.technical_setting_button);
		this.chartContainer = finder.internalFindViewById(R.id.chart_group);
		this.toolbarPanel = finder.internalFindViewById(R.id.chart_tool_bar_group);
		this.toolbarToggleButton = finder.internalFindViewById(R.id.chart_toolbar_toggle_image_view);
		this.editButton = finder.internalFindViewById(R.id.edit_chart_button);
		this.editStartButton = finder.internalFindViewById(R.id.edit_chart_start_button);
		this.normalControls = finder.internalFindViewById(R.id.vert_chart_tool_bar);
		this.editControls = finder.internalFindViewById(R.id.edit_tool_bar);
		this.drawLineButton = (Button)finder.internalFindViewById(R.id.draw_line_select_button);
		this.removeDrawLineButton = (Button)finder.internalFindViewById(R.id.remove_draw_line_component_button);
		this.indicatorButton = (Button)finder.internalFindViewById(R.id.remove_all_draw_line_component_button);
		this.magnetButton = (Button)finder.internalFindViewById(R.id.toggle_magnet_mode_button);
		this.magnifyingGlassView = (MagnifyingGlassView)finder.internalFindViewById(R.id.magnifying_glass_view);
		this.chartLayout2 = finder.internalFindViewById(R.id.chart_layout);
		// Apart from toolbarToggleView, these views are kept only as locals because they are
		// needed just to attach the listeners below.
		View symbol = finder.internalFindViewById(R.id.symbol_area_view);
		View intervalIcon = finder.internalFindViewById(R.id.bar_type_icon_layout);
		this.toolbarToggleView = finder.internalFindViewById(R.id.chart_toolbar_toggle_view);
		View editStop = finder.internalFindViewById(R.id.edit_chart_stop_button);
		View orderSetting = finder.internalFindViewById(R.id.setting_button);
		View orderStart = finder.internalFindViewById(R.id.chart_open_order_button);
		// Every listener is attached only when its view was found, so a layout lacking any of
		// these ids still binds without a NullPointerException.
		if(symbol != null) {
			symbol.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSymbolDialog();
				}
			});
		}

		if(this.bidAskText != null) {
			this.bidAskText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleBidAskType();
				}
			});
		}

		if(this.intervalButton != null) {
			this.intervalButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showIntervalDialog();
				}
			});
		}

		// The interval icon shares the interval button's handler, so tapping either one opens the
		// same dialog.
		if(intervalIcon != null) {
			intervalIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showIntervalDialog();
				}
			});
		}

		if(this.settingsButton != null) {
			this.settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showChartSettingDialog();
				}
			});
		}

		if(this.tickButton != null) {
			this.tickButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTechnicalDialog();
				}
			});
		}

		if(toolbarToggleView != null) {
			toolbarToggleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleToolbar();
				}
			});
		}

		if(this.fullScreenButton != null) {
			this.fullScreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleOrderPanel();
				}
			});
		}

		// The start, stop and edit controls all pass the tapped view to onEditModeClick, which
		// receives which control was pressed.
		if(this.editStartButton != null) {
			this.editStartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onEditModeClick(view);
				}
			});
		}

		if(editStop != null) {
			editStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onEditModeClick(view);
				}
			});
		}

		if(this.editButton != null) {
			this.editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onEditModeClick(view);
				}
			});
		}

		if(this.drawLineButton != null) {
			this.drawLineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDrawLineDialog();
				}
			});
		}

		if(this.removeDrawLineButton != null) {
			this.removeDrawLineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					removeSelectedDrawLine();
				}
			});
		}

		// indicatorButton is bound to the remove-all draw-line id and opens showRemoveAllDialog.
		if(this.indicatorButton != null) {
			this.indicatorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showRemoveAllDialog();
				}
			});
		}

		if(this.magnetButton != null) {
			this.magnetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleMagnetMode();
				}
			});
		}

		if(orderSetting != null) {
			orderSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showOrderSettingDialog();
				}
			});
		}

		if(orderStart != null) {
			orderStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openNewOrderScreen2();
				}
			});
		}

		// The magnifying glass view also serves as its own container. Both references are set
		// before initChartScreen, which runs last so that it finds every field bound and every
		// listener attached.
		this.magnifyingGlassContainer = this.magnifyingGlassView;
		this.initChartScreen();
	}

	/**
	 * Each setter writes the key that readArguments checks, and build attaches these arguments to
	 * a new SingleChartFragment returned as ChartScreenFragment.
	 */
	public static class Builder extends FragmentBuilder<Builder, ChartScreenFragment> {

		@Override
		public ChartScreenFragment build() {
			SingleChartFragment f = new SingleChartFragment();
			f.setArguments(this.args);
			return f;
		}

		public Builder setChartMode(ChartMode chartMode) {
			this.args.putSerializable("chartMode", chartMode);
			return this;
		}

		public Builder setLandscape(boolean landscape) {
			this.args.putBoolean("isLandscape", landscape);
			return this;
		}

		public Builder setShowChartOrderInitially(boolean showOrderPanel) {
			this.args.putBoolean("isShowChartOrderInitially", showOrderPanel);
			return this;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Make this fragment's notifier current while registering, then restore the previous one
		OnViewChangedNotifier savedRegistry = OnViewChangedNotifier.replaceNotifier(this.binder);
		this.setUpFromBundle(savedInstanceState);
		// super.onCreate runs after setUpFromBundle, so ChartScreenFragment's onCreate already
		// sees the argument and saved-state fields. The previous notifier is put back only
		// afterwards.
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(savedRegistry);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only when the base class returns no view, and it is not attached
		// to the container because the framework adds the returned view.
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if(this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.chart_single_chart_fragment, container, false);
		}

		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		// After super.onDestroyView, each view reference bound in onViewChanged is cleared,
		// including magnifyingGlassContainer, which points at the same view as
		// magnifyingGlassView. The next view pass rebinds them all through onViewChanged, so any
		// view field added there must also be cleared here.
		super.onDestroyView();
		this.rootView = null;
		this.chartLayout = null;
		this.chartView = null;
		this.symbolHeaderView = null;
		this.currencyPairText = null;
		this.intervalButton = null;
		this.settingsButton = null;
		this.fullScreenButton = null;
		this.dateText = null;
		this.openPriceText = null;
		this.highPriceText = null;
		this.lowPriceText = null;
		this.closePriceText = null;
		this.bidAskText = null;
		this.updatedTimeView = null;
		this.leftSpacer = null;
		this.rightSpacer = null;
		this.tickButton = null;
		this.chartContainer = null;
		this.toolbarPanel = null;
		this.toolbarToggleButton = null;
		this.editButton = null;
		this.editStartButton = null;
		this.normalControls = null;
		this.editControls = null;
		this.drawLineButton = null;
		this.removeDrawLineButton = null;
		this.indicatorButton = null;
		this.magnetButton = null;
		this.magnifyingGlassView = null;
		this.magnifyingGlassContainer = null;
		this.chartLayout2 = null;
		this.toolbarToggleView = null;
	}
}
