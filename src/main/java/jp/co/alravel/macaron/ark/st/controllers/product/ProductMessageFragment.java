/*
 * Subclass of MarketStatisticsInfoDialogFragment that fills its title, imageId, mainMessage and
 * subMessage fields from the fragment arguments and wires a close button. During onCreate, with
 * its own ViewBinderRegistry current, it registers itself and copies the arguments before
 * super.onCreate runs. After onViewCreated, bindAll is run with this fragment as the ViewFinder.
 * bindViews attaches a dismiss handler to close_button and then calls bindLabels.
 */
package jp.co.alravel.macaron.ark.st.controllers.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

public final class ProductMessageFragment extends MarketStatisticsInfoDialogFragment
		implements ViewFinder, ViewBindable {

	private View fragmentView;
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private final Map<Class<?>, Object> components = new HashMap<>();

	@Override
	public void bindViews(ViewFinder finder) {
		// A layout without close_button gets no handler, but bindLabels still runs.
		View closeButton = finder.findView(R.id.close_button);
		if (closeButton != null) closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductMessageFragment.this.dismissDialog();
			}
		}
		);
		bindLabels();
	}

	public static ProductMessageBuilder builder() {
		return new ProductMessageBuilder();
	}

	/**
	 * The saved-state bundle is ignored. Values come from getArguments, so a recreated dialog
	 * reads the same values as on first creation.
	 */
	private void injectArguments(Bundle bundle) {
		ViewBinderRegistry.registerBinder(this);
		readArguments();
	}

	/**
	 * Each key is optional: an absent key leaves its field unchanged, and missing arguments leave
	 * all four fields untouched.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle == null) return;
		if (bundle.containsKey("title")) title = bundle.getString("title");
		// The stored value must be an Integer put as a Serializable; a value of any other type
		// fails the cast with ClassCastException.
		if (bundle.containsKey("imageId")) imageId = (Integer) bundle.getSerializable("imageId");
		if (bundle.containsKey("mainMessage")) mainMessage = bundle.getString("mainMessage");
		if (bundle.containsKey("subMessage")) subMessage = bundle.getString("subMessage");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.bindAll(this);
	}

	@Override
	public <T extends View> T findView(int resId) {
		View view = fragmentView;
		return view == null ? null : view.findViewById(resId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration and argument copying happen before super.onCreate, and the previous
		// registry is restored after it.
		ViewBinderRegistry prev = ViewBinderRegistry.swapCurrent(injector);
		injectArguments(savedInstanceState);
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

	public static class ProductMessageBuilder
			extends FragmentBuilder<ProductMessageBuilder, MarketStatisticsInfoDialogFragment> {
		@Override
		public MarketStatisticsInfoDialogFragment build() {
			// The builder's arguments are attached before the fragment is returned.
			ProductMessageFragment fragment = new ProductMessageFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}
}
