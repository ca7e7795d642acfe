/*
 * Subclass of STProductDetailContentFragment that keeps one boolean of header state across
 * recreation and calls initialize once views are bound. onCreate makes its own ViewBinderRegistry
 * current, restores the flag, registers the fragment, runs super.onCreate and then puts the
 * previous registry back. onViewCreated calls bindAll, and bindViews calls initialize. Saving
 * writes the inverse of getHeaderVisible and reading inverts it again, so visibility survives
 * unchanged.
 */
package jp.co.alravel.macaron.ark.st.controllers.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * Keeps the header's hidden state (!headerVisible) across recreation under the key "headerScrollTop".
 */
public final class ProductHeaderScrollFragment extends STProductDetailContentFragment
		implements ViewFinder, ViewBindable {

	private View fragmentView;
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private final Map<Class<?>, Object> components = new HashMap<>();

	/**
	 * Restoring header state comes before super.onCreate, so the superclass already sees the
	 * restored value during its own onCreate.
	 */
	private void setupArguments(Bundle bundle) {
		readHeaderScrollTop(bundle);
		ViewBinderRegistry.registerBinder(this);
	}

	private void readHeaderScrollTop(Bundle bundle) {
		// First creation passes null and keeps the field's current value. A bundle lacking the key
		// yields false (header not hidden).
		if (bundle == null) return;
		// Worked case: a header saved while hidden is stored as true, and setHeaderVisible(!true)
		// makes it hidden again.
		setHeaderVisible(!bundle.getBoolean("headerScrollTop"));
	}

	public static ProductHeaderScrollBuilder builder() {
		return new ProductHeaderScrollBuilder();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Written after the superclass has stored its entries; for example, getHeaderVisible()
		// true stores false.
		bundle.putBoolean("headerScrollTop", !getHeaderVisible());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder finder) {
		initialize();
	}

	/**
	 * Returns null outside the span from onCreateView to onDestroyView.
	 */
	@Override
	public <T extends View> T findView(int resId) {
		View view = fragmentView;
		return view == null ? null : view.findViewById(resId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ViewBinderRegistry prev = ViewBinderRegistry.swapCurrent(injector);
		setupArguments(savedInstanceState);
		super.onCreate(savedInstanceState);
		ViewBinderRegistry.swapCurrent(prev);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = super.onCreateView(inflater, container, savedInstanceState);
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		fragmentView = null;
	}

	public static class ProductHeaderScrollBuilder
			extends FragmentBuilder<ProductHeaderScrollBuilder, STProductDetailContentFragment> {
		@Override
		public STProductDetailContentFragment build() {
			// The builder's arguments are attached before the fragment is returned.
			ProductHeaderScrollFragment fragment = new ProductHeaderScrollFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
