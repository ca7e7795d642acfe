/*
 * A cash balance panel that inflates otcex_trade_cash_balance_list_view into itself and binds six
 * views: a currency label, an amount and a non-settling amount for each of the two sides. Each
 * constructor registers the view in its own ViewBinderRegistry. On the first onFinishInflate, the
 * layout is inflated and bindAll leads to bindViews. bindViews calls disableAutoColor after all
 * six fields are assigned. The build factories call onFinishInflate themselves for views created
 * in code.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import app.trading.widgets.CashBalanceView;

public final class OTCEXTradeCashBalanceListView_ extends CashBalanceView implements ViewFinder, ViewBindable {


	/**
	 * onFinishInflate can be called more than once; this flag makes inflation and binding happen
	 * only once.
	 */
	private boolean inflated = false;

	private final ViewBinderRegistry viewInjector = new ViewBinderRegistry();

	public OTCEXTradeCashBalanceListView_(Context context) {
		super(context);
		inject();
	}

	public OTCEXTradeCashBalanceListView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		inject();
	}

	public OTCEXTradeCashBalanceListView_(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inject();
	}



	/**
	 * Views created in code never get onFinishInflate from the framework, so the factory calls it
	 * before returning.
	 */
	public static CashBalanceView build(Context context) {
		OTCEXTradeCashBalanceListView_ instance = new OTCEXTradeCashBalanceListView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static CashBalanceView build(Context context, AttributeSet attrs) {
		OTCEXTradeCashBalanceListView_ instance = new OTCEXTradeCashBalanceListView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static CashBalanceView build(Context context, AttributeSet attrs,
			int defStyleAttr) {
		OTCEXTradeCashBalanceListView_ instance = new OTCEXTradeCashBalanceListView_(context, attrs, defStyleAttr);
		instance.onFinishInflate();
		return instance;
	}

	private void inject() {
		// Only this view's registration goes into its own registry; the previous registry is
		// restored immediately after.
		final ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(viewInjector);
		ViewBinderRegistry.registerBinder(this);
		ViewBinderRegistry.swapCurrent(previousInjector);
	}

	@Override
	public void bindViews(final ViewFinder finder) {
		// The trade-side fields are bound to the sell_ ids and the settlement-side fields to the
		// buy_ ids. Changing the layout ids without changing this mapping swaps the two sides.
		this.tradeCurrencyLabel = finder.findView(R.id.sell_item_name_text_view);
		this.settlementCurrencyLabel = finder.findView(R.id.buy_item_name_text_view);
		this.tradeAmountView = finder.findView(R.id.sell_amount_text_view);
		this.settlementAmountView = finder.findView(R.id.buy_amount_text_view);
		this.tradeNoSettlingView = finder.findView(R.id.sell_no_settling_amount_text_view);
		this.settlementNoSettlingView = finder.findView(R.id.buy_no_settling_amount_text_view);
		// Runs after all six fields are set. Any id missing from the layout leaves its field null.
		disableAutoColor();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(int id) {
		// Unchecked cast: a mismatched view type only fails at the caller's assignment.
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if(!inflated) {
			inflated = true;
			// Children are added to this view itself, which is what lets the findView lookups
			// succeed.
			View.inflate(getContext(), R.layout.otcex_trade_cash_balance_list_view, this);
			viewInjector.bindAll(this);
		}
		super.onFinishInflate();
	}

}
