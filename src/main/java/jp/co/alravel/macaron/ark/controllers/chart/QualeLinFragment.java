/*
 * Supplies view binding and state saving for a chart position-summary fragment built on
 * BaseChartFragment2. onCreate registers the fragment as a view-change listener and restores the
 * buy and sell QualeLin summaries, the subscriber parameter and the pending-order flag from saved
 * state. onSaveInstanceState writes the same four keys back. Once the view exists, onViewCreated
 * fires the notifier, which calls onViewChanged to look up the summary view and initialise it.
 * onDestroyView drops the view references again.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import telderia.AbstractQualeLinView;
import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.subscriber.QualeLinSubscriberParam;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QualeLinFragment extends BaseChartFragment2 implements HasViews, OnViewChangedListener {

	/**
	 * Must run while binder is the current notifier, as arranged in onCreate, so the registration
	 * lands on this fragment's own notifier and not on another one.
	 */
	private void setUpFromBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.restorePositionState(savedInstanceState);
	}

	/**
	 * Keys must match those written in onSaveInstanceState. On a first launch the bundle is null
	 * and all four fields keep their existing values.
	 */
	private void restorePositionState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			this.buySummary = (QualeLin)savedInstanceState.getSerializable("buyQualeLin");
			this.sellSummary = (QualeLin)savedInstanceState.getSerializable("sellQualeLin");
			this.subscriberParam = (QualeLinSubscriberParam)savedInstanceState.getSerializable("qualeLinParam");
			this.orderPending = savedInstanceState.getBoolean("isOrderRequesting");
		}

	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("buyQualeLin", this.buySummary);
		outState.putSerializable("sellQualeLin", this.sellSummary);
		outState.putSerializable("qualeLinParam", this.subscriberParam);
		outState.putBoolean("isOrderRequesting", this.orderPending);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.binder.notifyViewChanged(this);
	}

	private View rootView;
	private final OnViewChangedNotifier binder = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> componentMap = new HashMap<>();

	@Override
	public <T extends View> T internalFindViewById(int target) {
		// rootView is null before onCreateView and after onDestroyView, so a lookup at those times
		// returns null instead of throwing.
		View v = this.rootView;
		return v == null ? null:v.findViewById(target);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		// The id must name an AbstractQualeLinView in the inflated layout, or the cast throws
		// ClassCastException. initSummaryViews runs only after this field is assigned.
		this.summaryView = (AbstractQualeLinView)finder.internalFindViewById(R.id.position_view);
		this.initSummaryViews();
	}

	public static class Builder extends FragmentBuilder<Builder, BaseChartFragment2> {

		@Override
		public BaseChartFragment2 build() {
			QualeLinFragment f = new QualeLinFragment();
			f.setArguments(this.args);
			return f;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Make this fragment's notifier current while registering, then restore the previous one
		OnViewChangedNotifier savedRegistry = OnViewChangedNotifier.replaceNotifier(this.binder);
		// Restoring before super.onCreate means the base class's onCreate already sees the saved
		// summaries, parameter and order flag.
		this.setUpFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(savedRegistry);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class may supply its own view. The fragment's layout is inflated only when it
		// returns null, and it is not attached to the container here because the fragment
		// framework adds the returned view itself.
		this.rootView = super.onCreateView(inflater, container, savedInstanceState);
		if(this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.chart_order_position_summary_fragment, container, false);
		}

		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.rootView = null;
		// summaryView is cleared with rootView, so the fragment keeps no reference into the
		// destroyed hierarchy.
		this.summaryView = null;
	}
}
