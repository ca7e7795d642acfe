/*
 * Subclass of STOTCEXOpenMarketFragment that links its own ViewBinderRegistry to the fragment
 * lifecycle and looks up views in its root view. onCreate makes that registry current only while
 * super.onCreate runs, then puts the previous registry back. onViewCreated then calls bindAll on
 * it. findView searches the root view, which is kept only between onCreateView and onDestroyView.
 * Instances come from builder(), which attaches the builder's arguments.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class OpenMarketOrderFragment extends STOTCEXOpenMarketFragment
		implements ViewFinder {

	private View fragmentView;
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private final Map<Class<?>, Object> components = new HashMap<>();

	private void applyArguments(Bundle bundle) {
	}

	public static OpenMarketOrderBuilder builder() {
		return new OpenMarketOrderBuilder();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.bindAll(this);
	}

	/**
	 * Returns null before onCreateView and after onDestroyView, because the root view is held only
	 * between them.
	 */
	@Override
	public <T extends View> T findView(int resId) {
		View view = fragmentView;
		return view == null ? null : view.findViewById(resId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the work inside this span sees this fragment's registry as current; the previous
		// one is restored after super.onCreate returns.
		ViewBinderRegistry prev = ViewBinderRegistry.swapCurrent(injector);
		applyArguments(savedInstanceState);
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

	public static class OpenMarketOrderBuilder
			extends FragmentBuilder<OpenMarketOrderBuilder, STOTCEXOpenMarketFragment> {
		@Override
		public STOTCEXOpenMarketFragment build() {
			// The built object is this subclass, although the builder's declared result type is
			// the parent class.
			OpenMarketOrderFragment fragment = new OpenMarketOrderFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
