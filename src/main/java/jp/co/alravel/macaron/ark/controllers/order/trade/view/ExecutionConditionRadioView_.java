/*
 * An execution-condition selector that inflates trade_order_execution_contidion_group_view into
 * itself and wires the limit and stop radio buttons and their radio group. Each constructor
 * registers the view in its own ViewBinderRegistry. On the first onFinishInflate, the layout is
 * inflated and bindAll leads to bindViews. bindViews assigns the three fields and then calls
 * initViews. The build factories call onFinishInflate explicitly, because views created in code do
 * not receive it.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import app.trading.widgets.ExecutionConditionView;

public final class ExecutionConditionRadioView_ extends ExecutionConditionView implements ViewFinder, ViewBindable {


	/**
	 * Guards against a second inflation when onFinishInflate is called both by build and by XML
	 * inflation.
	 */
	private boolean inflated = false;

	private final ViewBinderRegistry viewInjector = new ViewBinderRegistry();

	public ExecutionConditionRadioView_(Context context) {
		super(context);
		inject();
	}

	public ExecutionConditionRadioView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		inject();
	}

	public ExecutionConditionRadioView_(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inject();
	}

	private void inject() {
		// The previous registry is restored right away, so only this view's registration goes into
		// its own registry.
		final ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(viewInjector);
		ViewBinderRegistry.registerBinder(this);
		ViewBinderRegistry.swapCurrent(previousInjector);
	}



	/**
	 * Calls onFinishInflate so the returned view already has its layout inflated and its fields
	 * bound.
	 */
	public static ExecutionConditionView build(Context context) {
		ExecutionConditionRadioView_ instance = new ExecutionConditionRadioView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static ExecutionConditionView build(Context context, AttributeSet attrs) {
		ExecutionConditionRadioView_ instance = new ExecutionConditionRadioView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static ExecutionConditionView build(Context context, AttributeSet attrs,
			int defStyleAttr) {
		ExecutionConditionRadioView_ instance = new ExecutionConditionRadioView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void bindViews(final ViewFinder finder) {
		// All three fields are assigned before initViews, which runs after them. Any id missing
		// from the layout leaves its field null.
		this.limitRadioButton = finder.findView(R.id.limit_radio_button);
		this.stopRadioButton = finder.findView(R.id.stop_radio_button);
		this.conditionRadioGroup = finder.findView(R.id.execution_condition_radio_group);
		initViews();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(int id) {
		// Unchecked cast: a wrong view type fails with a ClassCastException at the assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if(!inflated) {
			inflated = true;
			// Children are attached directly to this view, so findViewById in findView can reach
			// them.
			View.inflate(getContext(), R.layout.trade_order_execution_contidion_group_view, this);
			viewInjector.bindAll(this);
		}
		// The superclass call runs on every invocation, not only the first.
		super.onFinishInflate();
	}

}
