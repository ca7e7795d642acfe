package app.trade;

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
	 * Called from onCreate while injector is the current registry, so this fragment registers with its
	 * own registry.
	 */
	private void injectMembers(Bundle savedInstanceState) {
		ViewBinderRegistry.registerBinder(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated so bindViews finds views under the root set in onCreateView.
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
		// Null before onCreateView has run and after onDestroyView.
		if (rootView == null) return null;
		return ((T) rootView.findViewById(id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes injector current only around super.onCreate, then puts the previous registry back.
		ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
		injectMembers(savedInstanceState);
		super.onCreate(savedInstanceState);
		ViewBinderRegistry.swapCurrent(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View super_view = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates trade_open_fragment only when the superclass gives no view; false leaves
		// attaching to the container.
		if (super_view == null) {
			super_view = inflater.inflate(com.dmm.DMMBitcoin.R.layout.trade_open_fragment, container, false);
		}
		rootView = super_view;
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references so the destroyed view is not held.
		rootView = null;
		statusBar = null;
	}

	public static class Builder extends FragmentBuilder<Builder, TradeOpenFragment> {
		@Override
		public TradeOpenFragment build() {
			TradeOpenFragment2 fragment = new TradeOpenFragment2();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
