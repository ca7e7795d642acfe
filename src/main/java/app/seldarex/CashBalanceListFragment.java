/*
 * Adds view binding, state save and restore, and a builder to the cash balance list screen
 * inherited through CashBalanceListBaseFragment. In onCreate, this fragment's own
 * ViewBinderRegistry is made current while it registers itself and restores saved fields, and then
 * the previous registry is put back. After onCreateView stores the root view, onViewCreated runs
 * bindAll, and findView resolves ids against that root. onDestroyView drops the root and the bound
 * view, so findView returns null until a new view is created.
 */
package app.seldarex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.CashBalanceListSearchCondition;
import org.androidannotations.api.builder.FragmentBuilder;

public final class CashBalanceListFragment extends CashBalanceListBaseFragment implements ViewFinder, ViewBindable {

	/**
	 * Registry that is swapped in as current only for the duration of onCreate, and whose bindAll
	 * runs in onViewCreated.
	 */
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	/**
	 * Set in onCreateView and cleared in onDestroyView; findView returns null whenever it is null.
	 */
	private View rootView;
	private final Map<Class<?>, Object> componentMap = new HashMap<>();

	private void inject(Bundle savedInstanceState) {
		ViewBinderRegistry.registerBinder(this);
		// Runs before super.onCreate, so the parent's onCreate already sees the restored balances,
		// condition and flag.
		restoreState(savedInstanceState);
	}

	/**
	 * Save current states to the argument.
	 *
	 * @param outState a bundle to save states.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each field is stored under a fixed key that restoreState reads back: settlementBalance
		// under "sellCashBalanceList", tradeBalance under "buyCashBalanceList", searchCondition
		// under "cashBalanceListParam", and enabled under "isOrderRequesting".
		outState.putSerializable("sellCashBalanceList", this.settlementBalance);
		outState.putSerializable("buyCashBalanceList", this.tradeBalance);
		outState.putSerializable("cashBalanceListParam", this.searchCondition);
		outState.putBoolean("isOrderRequesting", this.enabled);
	}

	/**
	 * Restore previous states from the argument.
	 *
	 * @param savedState a bundle which has saved states.
	 */
	private void restoreState(Bundle savedState) {
		// A first creation has no bundle, so the fields keep their initial values. A missing
		// serializable key reads back as null, and a missing boolean reads back as false.
		if (savedState == null) {
			return;
		}
		this.settlementBalance = (CashBalanceList) savedState.getSerializable("sellCashBalanceList");
		this.tradeBalance = (CashBalanceList) savedState.getSerializable("buyCashBalanceList");
		this.searchCondition = (CashBalanceListSearchCondition) savedState.getSerializable("cashBalanceListParam");
		this.enabled = savedState.getBoolean("isOrderRequesting");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, when rootView is already set, so lookups through
		// findView can succeed.
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder finder) {
		// balanceAdapter receives the view found under cash_balance_list_view, and initView runs
		// only after that assignment.
		balanceAdapter = finder.findView(R.id.cash_balance_list_view);
		initView();
	}

	@Override
	public <T extends View> T findView(int id) {
		if (null == rootView) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// swapCurrent returns the registry that was current before the swap, so it can be restored
		// after super.onCreate.
		ViewBinderRegistry rootBinder = ViewBinderRegistry.swapCurrent(injector);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		ViewBinderRegistry.swapCurrent(rootBinder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (null == rootView) {
			// The fragment's own layout is inflated only when the parent returns no view. It is
			// not attached to the container, and the fragment manager adds it.
			rootView = inflater.inflate(R.layout.speed_order_cash_balance_list_fragment, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these references keeps findView from reaching a destroyed hierarchy after the
		// view is gone.
		rootView = null;
		balanceAdapter = null;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends FragmentBuilder<Builder, CashBalanceListBaseFragment> {

		@Override
		public CashBalanceListBaseFragment build() {
			// The builder returns the concrete subclass typed as the base fragment, with the
			// builder's arguments set on it.
			CashBalanceListFragment fragment_ = new CashBalanceListFragment();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
