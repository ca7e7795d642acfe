/*
 * Subclass of STProductDetailFragment that registers itself with its own ViewBinderRegistry while
 * that registry is current during onCreate, and runs the registry's bindAll after onViewCreated.
 * bindViews ignores the finder and only calls initPager, so pager setup comes after the view
 * exists. findView searches the root view, which is kept only between onCreateView and
 * onDestroyView. builder() creates instances carrying the builder's arguments.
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

public final class ProductDetailPageFragment extends STProductDetailFragment
		implements ViewFinder, ViewBindable {

	private View fragmentView;
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private final Map<Class<?>, Object> components = new HashMap<>();

	public static ProductDetailPageBuilder builder() {
		return new ProductDetailPageBuilder();
	}

	/**
	 * The bundle is not read. Registration must happen while this fragment's registry is current,
	 * which onCreate arranges.
	 */
	private void injectMembers(Bundle bundle) {
		ViewBinderRegistry.registerBinder(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder finder) {
		initPager();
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
		// Order matters: swap in, register, run super.onCreate, then put the previous registry
		// back.
		ViewBinderRegistry prev = ViewBinderRegistry.swapCurrent(injector);
		injectMembers(savedInstanceState);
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

	public static class ProductDetailPageBuilder
			extends FragmentBuilder<ProductDetailPageBuilder, STProductDetailFragment> {
		@Override
		public STProductDetailFragment build() {
			// The builder's arguments are attached before the fragment is returned.
			ProductDetailPageFragment fragment = new ProductDetailPageFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
