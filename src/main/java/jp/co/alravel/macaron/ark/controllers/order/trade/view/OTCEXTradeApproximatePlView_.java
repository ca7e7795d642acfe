/*
 * An amount display that inflates otcex_trade_approximate_pl_view into itself, binds its amount
 * text view, and then calls disableAutoColor. Each constructor registers the view in its own
 * ViewBinderRegistry. On the first onFinishInflate, the layout is inflated and bindAll leads to
 * bindViews. The build factories trigger this explicitly for views created in code.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import app.trading.widgets.OrderAmountView;

public final class OTCEXTradeApproximatePlView_ extends OrderAmountView implements ViewFinder, ViewBindable {


	/**
	 * Set on the first onFinishInflate, so a later call from XML inflation does not inflate the
	 * layout twice.
	 */
	private boolean inflated = false;

	private final ViewBinderRegistry viewInjector = new ViewBinderRegistry();

	public OTCEXTradeApproximatePlView_(Context context) {
		super(context);
		inject();
	}

	public OTCEXTradeApproximatePlView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		inject();
	}

	public OTCEXTradeApproximatePlView_(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inject();
	}



	/**
	 * Calls onFinishInflate itself, because views built in code are never inflated from XML.
	 */
	public static OrderAmountView build(Context context) {
		OTCEXTradeApproximatePlView_ instance = new OTCEXTradeApproximatePlView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static OrderAmountView build(Context context, AttributeSet attrs) {
		OTCEXTradeApproximatePlView_ instance = new OTCEXTradeApproximatePlView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static OrderAmountView build(Context context, AttributeSet attrs,
			int defStyleAttr) {
		OTCEXTradeApproximatePlView_ instance = new OTCEXTradeApproximatePlView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	private void inject() {
		// Registers this view only in its own registry, then puts the caller's registry back.
		final ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(viewInjector);
		ViewBinderRegistry.registerBinder(this);
		ViewBinderRegistry.swapCurrent(previousInjector);
	}

	@Override
	public void bindViews(final ViewFinder finder) {
		// amountView is assigned before disableAutoColor runs. If the id is absent from the
		// layout, amountView stays null.
		this.amountView = finder.findView(R.id.approximate_text_view);
		disableAutoColor();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(int id) {
		// Unchecked cast: the caller's expected type is not verified here.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if(!inflated) {
			inflated = true;
			// Inflates into this view, so approximate_text_view becomes one of its children before
			// binding.
			View.inflate(getContext(), R.layout.otcex_trade_approximate_pl_view, this);
			viewInjector.bindAll(this);
		}
		super.onFinishInflate();
	}

}
