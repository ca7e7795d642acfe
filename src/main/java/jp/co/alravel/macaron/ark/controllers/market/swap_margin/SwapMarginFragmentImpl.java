package jp.co.alravel.macaron.ark.controllers.market.swap_margin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

final public class SwapMarginFragmentImpl extends SwapMarginFragment 
														implements y9.a_2, y9.b_2 {

	private final y9.c_2 bindingHelper = new y9.c_2();
	private final Map<Class<?>, Object> componentsByType = new HashMap<>();
	private View rootView;
	
	private void injectMembers(final Bundle arguments) {
		y9.c_2.b(this);
	}
	
	public static SwapMarginFragmentBuilder builder() {
		return new SwapMarginFragmentBuilder();
	}
	
	@Override
	public void L2(final View view, Bundle savedInstanceState) {
		super.L2(view, savedInstanceState);
		
		// The view hierarchy exists now, so the registered views can be bound.
		bindingHelper.a(this);
	}
	
	@Override
	public void P0(final y9.a_2 finder) {
		listView = finder.e0(R.id.table_view);
		emptyMessageView = finder.e0(R.id.empty_message);
		statusBarView = finder.e0(R.id.status_bar_view);
		
		
		// setupListView uses listView and emptyMessageView, so it must run after they are assigned
		// above.
		setupListView();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T e0(final int id) {
		// Before q2 sets rootView, or after t2 clears it, every lookup yields null.
		if (this.rootView == null) {
			return null;
		}
		return (T) rootView.findViewById(id);
	}
	
	@Override
	public void m2(final Bundle savedInstanceState) {
		// Registration happens while this fragment's notifier is the current one.
		final y9.c_2 oldRegistry
			= y9.c_2.c(bindingHelper);
		
		this .injectMembers(savedInstanceState);
		
		super.m2(savedInstanceState);
		
		y9.c_2.c(oldRegistry);
	}
	
	@Override
	public View q2(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// A superclass layout takes precedence. swap_margin_fragment is inflated, unattached, only
		// when none is returned.
		rootView = super.q2(inflater, container, savedInstanceState);
		if (rootView == null) {
			// Inflate the layout containing the subclass' view(s).
			rootView = inflater.inflate(R.layout.swap_margin_fragment,
					container, false);
		}
		return rootView;
	}
	
	@Override
	public void t2() {
		super.t2();
		// These references are dropped after super.t2. showSwapMargins and showPollingError
		// dereference them, so neither may run after this.
		rootView = null;
		listView = null;
		emptyMessageView = null;
		statusBarView = null;
	}
	
	
	
	public static class SwapMarginFragmentBuilder
					extends x9.c_2<SwapMarginFragmentBuilder, SwapMarginFragment>
	{
		@Override
		public SwapMarginFragment c() {
			// This creates the Impl so that the view bindings and setupListView above take effect.
			final SwapMarginFragmentImpl f = new SwapMarginFragmentImpl();
			f.x3(a);
			return f;
		}
	}
	
	
}
