/*
 * Extends HomeFragment with the view plumbing. onCreate registers this fragment with its own
 * OnViewChangedNotifier, and onCreateView keeps or inflates the root view. onViewCreated then
 * fires the notifier, so onViewChanged looks up each view, forwards clicks to HomeFragment's
 * handlers and finally calls initViews. All lookups read rootView, which is the only state here
 * apart from the bound fields, and onDestroyView clears all of them. Instances come from
 * HomeFragmentBuilder, whose build returns this subclass with the builder's arguments attached.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the home layout's views into HomeFragment's fields and wires their click handlers. Lookups
 * go through rootView, so they only work after onCreateView has set it and before onDestroyView clears it.
 */
final public class HomeFragment2 extends HomeFragment 
														implements HasViews, OnViewChangedListener {

	/**
	 * Notifier owned by this fragment. onCreate makes it current while registering, and
	 * onViewCreated fires it so that onViewChanged runs once for each new view hierarchy.
	 */
	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> componentsByType = new HashMap<>();
	/**
	 * Root of the current view hierarchy, set in onCreateView and nulled in onDestroyView.
	 * internalFindViewById searches only under it.
	 */
	private View rootView;
	
	/**
	 * The builder creates HomeFragment2 rather than the base class, so the view binding below
	 * takes effect.
	 */
	public static HomeFragmentBuilder builder() {
		return new HomeFragmentBuilder();
	}
	
	/**
	 * Adds this fragment as a listener of whichever notifier is current, and onCreate makes that
	 * injectionHelper beforehand. The arguments bundle is not read.
	 */
	private void injectMembers(final Bundle arguments) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// super.onViewCreated runs before binding, so while it runs the view fields still hold
		// null.
		super.onViewCreated(view, savedInstanceState);
		
		// The view hierarchy exists now, so the registered views can be bound.
		injectionHelper.notifyViewChanged(this);
	}
	
	/**
	 * Looks up each view by id under rootView, keeps twelve of them in HomeFragment fields and
	 * attaches click listeners that call back into this fragment. A view absent from the layout
	 * comes back null and simply gets no listener.
	 */
	@Override
	public void onViewChanged(final HasViews finder) {
		loggedOutBanner = finder.internalFindViewById(R.id.home_pre_login_area);
		loggedInHeader = finder.internalFindViewById(R.id.home_post_image_view);
		loggedInSummary = finder.internalFindViewById(R.id.home_capacity_button);
		tradeCapacityView = finder.internalFindViewById(R.id.margin_buying_power_value);
		executionPlView = finder.internalFindViewById(R.id.position_execution_total_pl_value);
		netAssetsView = finder.internalFindViewById(R.id.net_asset_no_collateral_value);
		maintenanceRateView = finder.internalFindViewById(R.id.net_asset_rate_value);
		loggedInDetail = finder.internalFindViewById(R.id.enabled_after_login_area);
		loggedInFooter = finder.internalFindViewById(R.id.menu_button_devider);
		coachMarkContainer = finder.internalFindViewById(R.id.container);
		coachMarkAnchor = finder.internalFindViewById(R.id.home_menu_button);
		coachMark = finder.internalFindViewById(R.id.coach_mark_view);
		// These ten views only need listeners, so they stay local and are not cleared in
		// onDestroyView.
		final View rateContainer = finder.internalFindViewById(R.id.home_rate_button);
		final View chartContainer = finder.internalFindViewById(R.id.home_chart_button);
		final View tradeContainer = finder.internalFindViewById(R.id.home_trade_button);
		final View marketContainer = finder.internalFindViewById(R.id.home_market_button);
		final View mypageContainer = finder.internalFindViewById(R.id.home_mypage_button);
		final View transferContainer = finder.internalFindViewById(R.id.home_transfer_button);
		final View loginContainer = finder.internalFindViewById(R.id.home_login_button);
		final View registrar = finder.internalFindViewById(R.id.home_open_account_button);
		final View swapMarginContainer = finder.internalFindViewById(R.id.home_swap_button);
		final View inquiryContainer = finder.internalFindViewById(R.id.home_inquiry_button);
		
		if (rateContainer != null) {
			rateContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onRateClick(v);
						}
					});
		}
		
		// coachMarkAnchor is both kept as a field and made clickable, and a click on it goes to
		// onDrawerClick.
		if (coachMarkAnchor != null) {
			coachMarkAnchor.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onDrawerClick(v);
						}
					});
		}
		
		// Tapping the coach mark itself calls onCoachMarkDismissed, which takes no view argument.
		if (coachMark != null) {
			coachMark.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onCoachMarkDismissed();
						}
					});
		}
		
		if (chartContainer != null) {
			chartContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onChartClick(v);
						}
					});
		}
		
		if (tradeContainer != null) {
			tradeContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onTradeClick(v);
						}
					});
		}
		
		if (marketContainer != null) {
			marketContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onMarketClick(v);
						}
					});
		}
		
		if (mypageContainer != null) {
			mypageContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onDepositClick(v);
						}
					});
		}
		
		if (transferContainer != null) {
			transferContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onDepositMenuClick(v);
						}
					});
		}
		
		if (loginContainer != null) {
			loginContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onMenuClick(v);
						}
					});
		}
		
		if (registrar != null) {
			registrar.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onOpenAccountClick();
						}
					});
		}
		
		// loggedInSummary, like coachMarkAnchor, is a bound field that is also clickable.
		if (loggedInSummary != null) {
			loggedInSummary.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onAccountMarginClick(v);
						}
					});
		}
		
		if (swapMarginContainer != null) {
			swapMarginContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onMarketSwapClick(v);
						}
					});
		}
		
		if (inquiryContainer != null) {
			inquiryContainer.setOnClickListener(
					new View.OnClickListener() {
						public void onClick(android.view.View v) {
							HomeFragment2. this .onSupportClick(v);
						}
					});
		}
		
		// initViews runs last, after every field is bound and every listener is set, so it sees
		// the fields already filled.
		this .initViews();
	}
	
	/**
	 * The cast is unchecked, so a caller assigning the result to the wrong view type gets a
	 * ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Before onCreateView has set rootView, or after onDestroyView has cleared it, every lookup yields null instead
		// of throwing.
		if (this.rootView == null) {
			return null;
		}
		return (T) this.rootView.findViewById(id);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Registration happens while this fragment's notifier is the current one.
		final OnViewChangedNotifier oldRegistry
			= OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
		
		this .injectMembers(savedInstanceState);
		
		// super.onCreate runs while injectionHelper is still current, so any listener registered
		// during it also attaches to this fragment's notifier.
		super.onCreate(savedInstanceState);
		
		// Putting the previous notifier back keeps later registrations made elsewhere from landing
		// on this fragment's helper.
		OnViewChangedNotifier.replaceNotifier(oldRegistry);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// A view returned by HomeFragment.onCreateView takes precedence. The home layout is
		// inflated only when that is null, with attachToRoot false because the fragment manager
		// attaches the returned view.
		this .rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (this .rootView == null) {
			// Inflate the layout containing the subclass' view(s).
			this .rootView = inflater.inflate(R.layout.home_fragment,
					container, false);
		}
		return this .rootView;
	}
	
	@Override
	public void onDestroyView() {
		// References are dropped after super.onDestroyView so the fragment keeps no views of a torn-down
		// hierarchy. internalFindViewById then returns null.
		super.onDestroyView();
		this .rootView = null;
		this .loggedOutBanner = null;
		this .loggedInHeader = null;
		this .loggedInSummary = null;
		this .tradeCapacityView = null;
		this .executionPlView = null;
		this .netAssetsView = null;
		this .maintenanceRateView = null;
		this .loggedInDetail = null;
		this .loggedInFooter = null;
		this .coachMarkContainer = null;
		this .coachMarkAnchor = null;
		this .coachMark = null;
	}
	
	
	
	/**
	 * build hands out HomeFragment2, typed as HomeFragment, carrying the arguments collected by
	 * FragmentBuilder.
	 */
	public static class HomeFragmentBuilder
					extends FragmentBuilder<HomeFragmentBuilder, HomeFragment>
	{
		@Override
		public HomeFragment build() {
			final HomeFragment2 f = new HomeFragment2();
			f.setArguments(args);
			return f;
		}
	}
	
	
}
