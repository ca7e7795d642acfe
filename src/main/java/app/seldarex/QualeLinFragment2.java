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
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.subscriber.QualeLinSubscriberParam;
import telderia.AbstractQualeLinView;

public final class QualeLinFragment2 extends QualeLinBaseFragment implements ViewFinder, ViewBindable {
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private final Map<Class<?>, Object> componentMap = new HashMap<>();
	private View rootView;

	/**
	 * Called only from onCreate, while this fragment's own registry is current.
	 */
	private void injectAndRestore(Bundle savedInstanceState) {
		ViewBinderRegistry.registerBinder(this);
		restoreState(savedInstanceState);
	}

	/**
	 * A null bundle leaves all four fields at their defaults. Keys must match those written in onSaveInstanceState.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		this.buySummary = (QualeLin) savedInstanceState.getSerializable("buyQualeLin");
		this.sellSummary = (QualeLin) savedInstanceState.getSerializable("sellQualeLin");
		this.subscriberParam = (QualeLinSubscriberParam) savedInstanceState.getSerializable(
				"qualeLinParam");
		// orderPending is stored under the key "isOrderRequesting".
		this.orderPending = savedInstanceState.getBoolean("isOrderRequesting");
	}

	public static QualeLinFragmentBuilder builder() {
		return new QualeLinFragmentBuilder();
	}

	/**
	 * Each key here must match its read in restoreState, or the value comes back null or false.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("buyQualeLin", buySummary);
		outState.putSerializable("sellQualeLin", sellSummary);
		outState.putSerializable("qualeLinParam", subscriberParam);
		outState.putBoolean("isOrderRequesting", orderPending);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, once onCreateView has set rootView for findView.
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder viewFinder) {
		// summaryView is assigned before initSummaryViews runs.
		summaryView = (AbstractQualeLinView) viewFinder.findView(R.id.position_view);
		initSummaryViews();
	}

	@Override
	public <T extends View> T findView(int id) {
		// Null before onCreateView sets rootView and after onDestroyView clears it.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's registry stays current only until super.onCreate returns. Then the previous
		// one is put back.
		final ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
		{
			injectAndRestore(savedInstanceState);
			super.onCreate(savedInstanceState);
		}
		ViewBinderRegistry.swapCurrent(previous);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view from the superclass wins. Otherwise the summary layout is inflated unattached.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.speed_order_position_summary_fragment,
					container,
					false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Views are released here. bindViews assigns summaryView again on the next bind.
		rootView = null;
		summaryView = null;
	}

	/**
	 * Builder class for {@link QualeLinFragment2}
	 */
	public static class QualeLinFragmentBuilder extends
	FragmentBuilder<QualeLinFragmentBuilder, QualeLinBaseFragment> {
		@Override
		public QualeLinBaseFragment build() {
			// Declared as QualeLinBaseFragment, but always builds this concrete class.
			QualeLinFragment2 fragment = new QualeLinFragment2();
			fragment.setArguments(args);
			return fragment;
		}

	}
}
