/*
 * Order-entry panel for the speed-order screen that embeds a chart child fragment and keeps it in
 * step with the panel. The chart is created in initOrderEntry, and its listener locks the panel
 * while chart dialogs are open and unlocks it when they close. Symbol changes, rate changes and
 * locks are forwarded to the chart. A visibility request made before the chart exists is stored in
 * chartVisible and applied once the chart is created.
 */
package app.seldarex;

import android.view.View;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.controllers.chart.ChartFragment4;
import jp.co.alravel.macaron.ark.controllers.chart.ChartPanelFragment2;
import jp.co.alravel.macaron.ark.controllers.chart.EmptyChartEventListener;
import jp.co.alravel.macaron.ark.controllers.order.trade.view.TradePanelHeaderView;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.FragmentUtils;

public class SeldaRexPanelFragment extends OrderEntryFragment {

	protected View chartView;
	ChartFragment4 chartFragment;
	/**
	 * Holds a visibility request made before chartFragment exists. It defaults to visible.
	 */
	private boolean chartVisible = true;

	/** チャートインナーフラグメントを準備 */
	private void initChartFragment() {
		// チャートインナーフラグメントを作成・設定
		this.chartFragment = FragmentUtils.findOrAddFragment(this.getChildFragmentManager(),
		        R.id.speed_order_chart_panel_fragment_placeholder,
		        "speed_order_chart_panel_fragment", SeldaRexPanelFragment::createChartFragment);
		// Forces the add to happen now, so the chart fragment is attached before the listener is
		// set and before it is used.
		this.getChildFragmentManager().executePendingTransactions();

		// チャート上でのイベントを監視
		this.chartFragment.setChartListener(new EmptyChartEventListener() {
			@Override
			public void onDefaultSymbolChanged(Symbol newSymbol) {
				// 通貨ペア更新、一括決済ロックをし、ロック解除する.
				SeldaRexPanelFragment.this.onSymbolChanged(newSymbol);
				// After a symbol change from the chart, group settlement is locked and the panel
				// is then unlocked.
				SeldaRexPanelFragment.this.lockGroupSettlement();
				SeldaRexPanelFragment.this.setLocked(false);
			}

			// チャートのダイアログ表示中はロックする.
			@Override
			public void onSymbolSelectRequested() {
				SeldaRexPanelFragment.this.setLocked(true);
			}

			@Override
			public void onChartSettingRequested() {
				SeldaRexPanelFragment.this.setLocked(true);
			}

			@Override
			public void onSymbolDialogDismissed() {
				SeldaRexPanelFragment.this.setLocked(false);
			}

			@Override
			public void onChartSettingDismissed() {
				SeldaRexPanelFragment.this.setLocked(false);
			}

			@Override
			public void onOrderSettingChanged() {
				// オーダーパネルを閉じる.
				SeldaRexPanelFragment.this.closeOrderPanel();
			}
		});
	}

	private static ChartFragment4 createChartFragment() {
		return ChartPanelFragment2
		        .builder()
		        .withViewType(TradePanelHeaderView.ViewType.RATE_WITH_ORDER)
		        .build();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requires initOrderEntry to have created chartFragment, because the reference is not
		// null-checked here.
		this.chartFragment.updateSymbol(Property.getDefaultOrderSymbol());
	}

	@Override
	protected void initOrderEntry() {
		super.initOrderEntry();
		// The chart is created after the parent's order entry setup.
		this.initChartFragment();
		// Applies a hide request recorded before the chart existed. A visible request needs no
		// action.
		if (!this.chartVisible) {
			this.setChartVisible(false);
		}
	}

	@Override
	protected boolean isOrderRestricted() {
		// Before the chart exists nothing restricts ordering. After that, ordering is restricted
		// while the chart's symbol dialog is registered.
		if (this.chartFragment == null) {
			return false;
		}

		return this.chartFragment.isSymbolDialogRegistered();
	}

	@Override
	protected void setLocked(boolean lock) {
		super.setLocked(lock);
		// The chart is paused for as long as the panel is locked.
		this.chartFragment.setChartPaused(lock);
	}

	@Override
	public void changeSymbol(Symbol newSymbol) {
		super.changeSymbol(newSymbol);
		// The chart follows every symbol change the panel applies.
		this.chartFragment.updateSymbol(newSymbol);
	}

	/**
	 * レートの初期化
	 *
	 * <p>デフォルト通貨ペアを利用します。
	 */
	protected void initRate() {
		// An existing rate is kept, and only a missing one is created for the default order
		// symbol.
		if (this.rate == null) {
			this.rate = new Rate();
			this.rate.setSymbol(Property.getDefaultOrderSymbol());
		}
	}

	public boolean isChartVisible() {
		// Visibility comes from the chart's own hidden state, not from chartVisible.
		return !this.chartFragment.isChartPanelHidden();
	}

	@Override
	public void onRateChanged(Rate rate) {
		// Rates that arrive before the chart is created are dropped.
		if (this.chartFragment != null) {
			this.chartFragment.setRate(rate);
		}
	}

	/**
	 * チャートの表示または非表示化を設定する。
	 *
	 * @param visible visible
	 */
	public void setChartVisible(boolean visible) {
		// Before the chart exists, the request is only remembered for initOrderEntry.
		if (this.chartFragment == null) {
			this.chartVisible = visible;
			return;
		}
		this.chartFragment.setChartPanelVisible(visible);
		// chartView may be null, in which case only the chart fragment's panel is toggled.
		if (this.chartView != null) {
			this.chartView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	protected void setTradeEnabled(boolean enabled) {
		// The value is stored in the inherited fifoOrder field.
		this.fifoOrder = enabled;
	}

	protected void setOrderEnabled(boolean enabled) {
		// The value is stored in the inherited lossCutOrder field.
		this.lossCutOrder = enabled;
	}

	protected void setThreshold(BigDecimal threshold) {
		// The value is stored in the inherited orderQuantity field.
		this.orderQuantity = threshold;
	}
}
