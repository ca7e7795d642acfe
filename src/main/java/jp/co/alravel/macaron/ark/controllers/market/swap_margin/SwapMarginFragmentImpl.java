/*
 * Binds SwapMarginFragment's list, empty message and status bar from the swap_margin_fragment
 * layout. onCreate registers this fragment with its own notifier, and onCreateView keeps or
 * inflates the root view. onViewCreated fires the notifier, so onViewChanged binds the three views
 * and calls setupListView, and onDestroyView clears them. SwapMarginFragmentBuilder creates this
 * subclass with the builder's arguments.
 */
package jp.co.alravel.macaron.ark.controllers.market.swap_margin;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

final public class SwapMarginFragmentImpl extends SwapMarginFragment 
														implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> componentsByType = new HashMap<>();
	/**
	 * Root view set in onCreateView. internalFindViewById searches only under it.
	 */
	private View rootView;
	
	/**
	 * Registers with whichever notifier is current, and onCreate makes that bindingHelper
	 * beforehand. The arguments are not read.
	 */
	private void injectMembers(final Bundle arguments) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}
	
	public static SwapMarginFragmentBuilder builder() {
		return new SwapMarginFragmentBuilder();
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The view hierarchy exists now, so the registered views can be bound.
		bindingHelper.notifyViewChanged(this);
	}
	
	@Override
	public void onViewChanged(final HasViews finder) {
		listView = finder.internalFindViewById(R.id.table_view);
		emptyMessageView = finder.internalFindViewById(R.id.empty_message);
		statusBarView = finder.internalFindViewById(R.id.status_bar_view);
		
		
		// setupListView comes after the lookups because it uses listView and emptyMessageView. A
		// layout without table_view would leave listView null at this point.
		setupListView();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Before onCreateView sets rootView, or after onDestroyView clears it, every lookup yields null.
		if (this.rootView == null) {
			return null;
		}
		return (T) rootView.findViewById(id);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Registration happens while this fragment's notifier is the current one.
		final OnViewChangedNotifier oldRegistry
			= OnViewChangedNotifier.replaceNotifier(bindingHelper);
		
		this .injectMembers(savedInstanceState);
		
		// super.onCreate, which creates the adapter and subscriber, runs while bindingHelper is
		// still current.
		super.onCreate(savedInstanceState);
		
		// The previous notifier is restored so that later registrations made elsewhere do not
		// reach this fragment.
		OnViewChangedNotifier.replaceNotifier(oldRegistry);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// A view from the superclass takes precedence. Otherwise the layout is inflated with
		// attachToRoot false, since the fragment manager attaches the returned view.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			// Inflate the layout containing the subclass' view(s).
			rootView = inflater.inflate(R.layout.swap_margin_fragment,
					container, false);
		}
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These references are dropped after super.onDestroyView. showSwapMargins and showPollingError
		// dereference them, so neither may run after this.
		rootView = null;
		listView = null;
		emptyMessageView = null;
		statusBarView = null;
	}
	
	
	
	/**
	 * build returns this subclass, typed as SwapMarginFragment, carrying the builder's arguments.
	 */
	public static class SwapMarginFragmentBuilder
					extends FragmentBuilder<SwapMarginFragmentBuilder, SwapMarginFragment>
	{
		@Override
		public SwapMarginFragment build() {
			final SwapMarginFragmentImpl f = new SwapMarginFragmentImpl();
			f.setArguments(args);
			return f;
		}
	}
	
	
}
