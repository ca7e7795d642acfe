/*
 * Concrete row view that inflates swap_margin_cell_view into itself and binds the
 * SwapMarginCellView fields. Each constructor registers the view with its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which runs onViewChanged
 * to look up the seven child views by id. Code that creates a row directly uses build, which calls
 * onFinishInflate itself.
 */
package jp.co.alravel.macaron.ark.controllers.market.swap_margin;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

final public class SwapMarginCellViewImpl extends SwapMarginCellView 
														implements HasViews, OnViewChangedListener {

	/**
	 * Guards onFinishInflate so the layout is added and bound at most once per instance.
	 */
	private boolean isInflated;
	private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();
	
	public SwapMarginCellViewImpl(final Context context) {
		super(context);
		injectMembers();
	}
	
	public SwapMarginCellViewImpl(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		injectMembers();
	}
	
	/**
	 * A view created in code never gets onFinishInflate from the framework, so build calls it to
	 * inflate and bind before returning.
	 */
	public static SwapMarginCellView build(final Context context) {
		SwapMarginCellViewImpl instance = new SwapMarginCellViewImpl(context);
		instance.onFinishInflate();
		return instance;
	}
	
	public static SwapMarginCellView build(final Context context, final AttributeSet attributeSet) {
		SwapMarginCellViewImpl instance = new SwapMarginCellViewImpl(context, attributeSet);
		instance.onFinishInflate();
		return instance;
	}
	
	/**
	 * The view's own notifier is current only during the registration, and then the previous one
	 * is restored, so only bindingHelper holds this view as a listener.
	 */
	private void injectMembers() {
		final OnViewChangedNotifier oldRegistry
			= OnViewChangedNotifier.replaceNotifier(bindingHelper);
		
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		
		OnViewChangedNotifier.replaceNotifier(oldRegistry);
	}
	
	@Override
	public void onViewChanged(final HasViews finder) {
		currencyPairIcon = finder.internalFindViewById(R.id.currency_pair_icon_image_view);
		currencyPairNameText = finder.internalFindViewById(R.id.currency_pair_name_text);
		sellSwapAmountText = finder.internalFindViewById(R.id.sell_swap_amount_text);
		buySwapAmountText = finder.internalFindViewById(R.id.buy_swap_amount_text);
		eventDateText = finder.internalFindViewById(R.id.event_date_text);
		swapAmountUnitText = finder.internalFindViewById(R.id.swap_amount_unit_text);
		requiredOrderAmountText = finder.internalFindViewById(R.id.required_order_amount_text);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Searches this view's own subtree, which holds the inflated cell layout.
		return (T) this.findViewById(id);
	}
	
	@Override
	public void onFinishInflate() {
		if (isInflated == false) {
			isInflated = true;
			
			// Inflate the layout containing the subclass' view(s).
			View.inflate(getContext(), R.layout.swap_margin_cell_view, this);
			// Binding must follow inflation, since internalFindViewById searches this view's own children.
			bindingHelper.notifyViewChanged(this);
		}
		// super.onFinishInflate runs on every call, whether or not the guard let inflation happen.
		super.onFinishInflate();
	}
	
	
	
}
