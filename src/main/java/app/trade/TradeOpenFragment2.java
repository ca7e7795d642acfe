package app.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import fragment.FragmentArgumentsBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;

/**
 * Subclass of TradeOpenFragment that inflates its layout and binds its views.
 */
public final class TradeOpenFragment2 extends TradeOpenFragment implements ViewFinder, ViewBindable {
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();
	private View rootView;

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Called from m2 while injector is the current registry, so this fragment registers with its
	 * own registry.
	 */
	private void injectMembers(Bundle savedInstanceState) {
		ViewBinderRegistry.registerBinder(this);
	}

	@Override
	public void L2(View view, Bundle savedInstanceState) {
		super.L2(view, savedInstanceState);
		// Runs after super.L2 so bindViews finds views under the root set in q2.
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder source) {
		statusBar = ((ConnectionStatusView) source.findView(com.dmm.DMMBitcoin.R.id.status_bar_view));
		// Runs after statusBar is assigned, so initViews can use it.
		initViews();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(int id) {
		// Null before q2 has run and after t2.
		if (rootView == null) return null;
		return ((T) rootView.findViewById(id));
	}

	@Override
	public void m2(Bundle savedInstanceState) {
		// Makes injector current only around super.m2, then puts the previous registry back.
		ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
		injectMembers(savedInstanceState);
		super.m2(savedInstanceState);
		ViewBinderRegistry.swapCurrent(previous);
	}

	@Override
	public View q2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View super_view = super.q2(inflater, container, savedInstanceState);
		// Inflates trade_open_fragment only when the superclass gives no view; false leaves
		// attaching to the container.
		if (super_view == null) {
			super_view = inflater.inflate(com.dmm.DMMBitcoin.R.layout.trade_open_fragment, container, false);
		}
		rootView = super_view;
		return rootView;
	}

	@Override
	public void t2() {
		super.t2();
		// Drops the view references so the destroyed view is not held.
		rootView = null;
		statusBar = null;
	}

	public static class Builder extends FragmentArgumentsBuilder<Builder, TradeOpenFragment> {
		@Override
		public TradeOpenFragment build() {
			TradeOpenFragment2 fragment = new TradeOpenFragment2();
			fragment.x3(arguments);
			return fragment;
		}
	}
}
