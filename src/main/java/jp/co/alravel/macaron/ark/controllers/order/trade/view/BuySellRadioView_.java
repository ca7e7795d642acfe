/*
 * A buy/sell selector that inflates trade_order_buy_sell_radio_view into itself and then runs
 * BuySellView's initViews. Each constructor registers the view as a binder in its own
 * ViewBinderRegistry. onFinishInflate inflates the layout the first time it is called and then
 * calls bindAll, which reaches bindViews. The build factories call onFinishInflate themselves for
 * views created in code.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import app.trading.widgets.BuySellView;

public final class BuySellRadioView_ extends BuySellView implements ViewFinder, ViewBindable {


	/**
	 * onFinishInflate can be called both by the build factory and by XML inflation. This flag
	 * keeps the layout from being inflated and bound twice.
	 */
	private boolean inflated = false;

	private final ViewBinderRegistry viewInjector = new ViewBinderRegistry();

	public BuySellRadioView_(Context context) {
		super(context);
		inject();
	}

	public BuySellRadioView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		inject();
	}

	public BuySellRadioView_(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inject();
	}



	/**
	 * A view created in code does not receive onFinishInflate, so the factory calls it to inflate
	 * and bind before returning.
	 */
	public static BuySellView build(Context context) {
		BuySellRadioView_ instance = new BuySellRadioView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static BuySellView build(Context context, AttributeSet attrs) {
		BuySellRadioView_ instance = new BuySellRadioView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static BuySellView build(Context context, AttributeSet attrs,
			int defStyleAttr) {
		BuySellRadioView_ instance = new BuySellRadioView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	private void inject() {
		// Swapping in this view's own registry means registerBinder records this view there rather
		// than in whatever registry is current; the previous one is then restored.
		final ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(viewInjector);
		ViewBinderRegistry.registerBinder(this);
		ViewBinderRegistry.swapCurrent(previousInjector);
	}

	@Override
	public void bindViews(final ViewFinder finder) {
		// No child views are looked up here; initViews runs once the layout has been inflated.
		initViews();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(int id) {
		// Unchecked cast: a mismatched type surfaces as a ClassCastException where the result is
		// assigned.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if(!inflated) {
			inflated = true;
			// Inflates with this view as the root, so the layout's children are added directly to
			// it before bindAll runs.
			View.inflate(getContext(), R.layout.trade_order_buy_sell_radio_view, this);
			viewInjector.bindAll(this);
		}
		super.onFinishInflate();
	}

}
