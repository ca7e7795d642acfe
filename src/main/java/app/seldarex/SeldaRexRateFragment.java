package app.seldarex;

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
import jp.co.alravel.macaron.ark.controllers.order.entry.view.BuySellOrderButtonPanel;
import jp.co.alravel.macaron.ark.models.Rate;

/**
 * スピード注文画面のレートパネルFragmentです。
 */
public final class SeldaRexRateFragment extends SeldaRexPanelFragment implements ViewFinder, ViewBindable {
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private final Map<Class<?>, Object> componentMap = new HashMap<>();
	private View rootView;

	public static SeldaRexRateFragmentBuilder builder() {
		return new SeldaRexRateFragmentBuilder();
	}

	/**
	 * Called only from onCreate, while this fragment's own registry is swapped in as current.
	 */
	private void injectAndRestore(Bundle savedInstanceState) {
		ViewBinderRegistry.registerBinder(this);
		restoreState(savedInstanceState);
	}

	/**
	 * A null bundle means nothing was saved, so the fields keep their defaults. These keys must
	 * match the ones written in onSaveInstanceState.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		this.rate = (Rate) savedInstanceState.getSerializable("rate");
		this.orderInProgress = savedInstanceState.getBoolean("isOrderRequesting");
	}

	/**
	 * Keys must stay identical to those read in restoreState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("rate", rate);
		outState.putBoolean("isOrderRequesting", orderInProgress);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding runs after super.onViewCreated. findView yields null until onCreateView has set rootView.
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder viewFinder) {
		// Both views are assigned before initOrderEntry and initRate run.
		orderEntryView = (BuySellOrderButtonPanel) viewFinder.findView(
		R.id.buy_sell_order_button_view);
		chartView = viewFinder.findView(R.id.speed_order_rate_border);
		initOrderEntry();
		initRate();
	}

	@Override
	public <T extends View> T findView(int id) {
		// Null before onCreateView sets rootView and after onDestroyView clears it.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Holds the registry that was current so it can be put back once super.onCreate returns.
		final ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
		{
			injectAndRestore(savedInstanceState);
			super.onCreate(savedInstanceState);
		}
		ViewBinderRegistry.swapCurrent(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view from the superclass wins. Otherwise the panel layout is inflated unattached.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.speed_order_rate_panel_fragment,
					container,
					false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the view references so findView returns null from here on.
		rootView = null;
		orderEntryView = null;
		chartView = null;
	}

	/**
	 * Builder class for {@link SeldaRexRateFragment}
	 */
	public static class SeldaRexRateFragmentBuilder extends
	FragmentBuilder<SeldaRexRateFragmentBuilder, SeldaRexPanelFragment> {
		@Override
		public SeldaRexPanelFragment build() {
			// Declared as BaseRateFragment, but always builds this concrete class.
			SeldaRexRateFragment fragment = new SeldaRexRateFragment();
			fragment.setArguments(args);
			return fragment;
		}

	}
}
