/*
 * Hosts the speed-order screen, which combines a panel child fragment with a category-specific
 * child fragment tagged "speed_order_child_fragment". The child fragment is rebuilt whenever the
 * default order symbol moves to another category type. onResume registers an app-event receiver,
 * applies the default symbol, shows the agreement dialog until it is accepted, and starts a 500 ms
 * orientation check. onPause undoes the receiver and the check. When the screen turns to landscape
 * while it is the current screen, the child's order settings are copied into a
 * ChartCooperationModel and the landscape chart activity is started. setErrorVisible pauses or
 * resumes both children together, and the subclass in this document starts the panel and dialog
 * through reloadPanelAndDialog.
 */
package app.seldarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmm.DMMBitcoin.R;

import java.util.Date;

import app.appevent.AppEventBroadcaster;
import app.home.tabs.BackPressHandler;
import app.home.tabs.BaseActivity;
import app.home.tabs.ItemFilter;
import app.home.tabs.TabHostListener;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenProvider;
import app.screen.ScreenRouter;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.screen3.ScreenArgumentProvider;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.chart.ChartCooperationModel;
import jp.co.alravel.macaron.ark.controllers.chart.LandscapeChartActivity_;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;
import app.base.BaseFragment;
import app.navigation.DialogHost;

public class SeldaRexFragment2 extends BaseFragment
        implements
            ScreenProvider,
            BackPressHandler,
            SymbolSelectDialog.SymbolSelectListener,
            OrderFailureListener,
            OrderEntryFragment.OrderHost,
            TabHostListener,
            INavigationBarListener,
            ScreenArgumentProvider,
            ItemFilter {

	/**
	 * Set to true by onTabHostReady and reset to false on each onResume.
	 */
	protected boolean tabChanged = false;
	/**
	 * Set to true only when the agreement dialog pushes a kind-zero value. It is cleared by
	 * onTabHostReady and by a switch to landscape, so the next onResume checks the agreement
	 * again.
	 */
	boolean agreed;
	/**
	 * Assigned by showAgreementDialog. showAgreementIfNeeded dereferences it, so
	 * showAgreementDialog must already have run, as reloadPanelAndDialog makes sure.
	 */
	BaseScreenDialog agreementDialog;
	/**
	 * Main-looper handler that drives the repeating orientationChecker.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	SeldaRexView childFragment;
	SeldaRexPanelFragment panelFragment;
	ConnectionStatusView statusBar;
	public boolean isOrderRequesting;
	/**
	 * Last orientation that was acted on. It is captured in onResume and changes afterwards only
	 * when a rotation is accepted.
	 */
	private int orientation;

	@Override
	public void onPause() {
		AppEventBroadcaster.unregisterReceiver(this.eventReceiver);

		// orientationChecker posts itself again on every run, so removing it here is the only
		// thing that stops the loop.
		this.handler.removeCallbacks(this.orientationChecker);
		// While the activity is not ready, orientation is locked back to portrait. This undoes the
		// unlocking done in onResume.
		if (!((BaseActivity) this.getActivity()).isReady()) {
			this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onPause();
	}

	@Override
	public boolean canHandleBack() {
		return false;
	}

	@Override
	public void showOrderResult(Object response) {
		// The child quote and the panel's rate subscription are refreshed first, and then the raw
		// response is forwarded to screen listeners.
		this.childFragment.refreshQuote();
		this.panelFragment.resubscribeRate();
		ScreenEventDispatcher.getInstance().notifyScreenData(Screen.SeldaRex, response);
	}

	/**
	 * ナビゲーションバーの操作
	 *
	 * <p>このメソッドはナビゲーションバーのボタンが押すたびに呼ばれます
	 *
	 * @param navigationBar ナビゲーションバー
	 * @param actionType アクションタイプ
	 * @return 処理結果
	 */
	@Override
	public boolean onNavigationBarAction(NavigationBarView navigationBar, ActionType actionType) {
		// The toggle starts from the panel's actual state, but the value persisted is the
		// requested one. For example, on a phone with the chart hidden, beforeVisible is false, so
		// setChartVisible(true) still shows nothing because it is not a large screen, while the
		// property stores true.
		if (actionType == ActionType.ChartVisibleClick) {
			// チャート表示切替
			boolean beforeVisible = this.isChartVisible();
			setChartVisible(!beforeVisible);
			Property.setVisibleChartPanelOnSeldaRex(!beforeVisible);

			return true;
		} else if (actionType == ActionType.ReloadClick) {
			// リロード
			this.childFragment.reset();

			return true;
		}

		// ここまで来たらfalse
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered on every resume and unregistered in onPause, so events are handled only while
		// the screen is resumed.
		AppEventBroadcaster.registerReceiver(this.eventReceiver);

		// Baseline against which handleOrientationChange detects a rotation.
		this.orientation = this.getResources().getConfiguration().orientation;
		if (!((BaseActivity) this.getActivity()).isReady()) {
			// Orientation is unlocked only while the activity is not ready. orientationChecker
			// acts only while the requested orientation stays unspecified.
			this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		// onSymbolPicked returns early when the panel already holds this symbol, so this call
		// changes something only when the two differ.
		this.onSymbolPicked(Property.getDefaultOrderSymbol());

		if (!this.agreed) {
			this.showAgreementIfNeeded();
		}

		// The first orientation check runs 500 ms after resume.
		this.handler.postDelayed(this.orientationChecker, 500);

		this.tabChanged = false;
		// Chart visibility is restored from the persisted preference, subject to the large-screen
		// rule in setChartVisible.
		this.setChartVisible(Property.isVisibleChartPanelOnSeldaRex());
	}

	/**
	 * レートを更新
	 *
	 * @param rate 更新対象のレート
	 */
	@Override
	public void updateRate(Rate rate) {
		this.childFragment.updateRate(rate);
		this.setUpdatedDatetime(rate.getUpdatedDatetime());
	}

	@Override
	public void onTabHostReady(NavigationTabHost host) {
		// Agreement and chart settings are reset and portrait is forced, so returning to this tab
		// starts from a clean state.
		this.tabChanged = true;
		this.agreed = false;
		// 他の画面へ遷移する時に、チャートの情報をリセットする
		ArkApplication_.getInstance().setChartSetting(null);
		this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** コンポーネントを再描画する */
	protected void reloadPanelAndDialog() {
		// The panel and child must exist before the dialog is created, because the dialog's
		// listener calls setErrorVisible, which uses both.
		this.initPanel();

		// 同意画面の再描画
		this.showAgreementDialog();
	}

	public boolean isChartVisible() {
		return this.panelFragment.isChartVisible();
	}

	/**
	 * チャートの表示または非表示化を設定する。 スマートフォンの場合は表示されない。
	 *
	 * @param visible visible
	 */
	public void setChartVisible(boolean visible) {
		// スマートフォンの場合は表示されない。
		boolean isNextVisible = visible && AppUtils2.isLargeScreenDevice();
		// The panel and the navigation bar button both receive the combined value, so they stay in
		// step.
		this.panelFragment.setChartVisible(isNextVisible);
		this.updateChartButton(isNextVisible);
	}

	/**
	 * 時刻更新日時表示
	 *
	 * @param time time
	 */
	public void setUpdatedDatetime(Date time) {
		// statusBar is bound by the subclass and nulled in onDestroyView, so updates with no view
		// are dropped.
		if (this.statusBar != null) {
			this.statusBar.setUpdatedDatetime(time);
		}
	}

	@Override
	public void onOrderFailed() {
		// ステータスバーを切断状態にする
		this.statusBar.setDisconnected();
	}

	protected void showAgreementIfNeeded() {
		// This reduces to "not agreed, or not yet displayed". For example, agreed true and
		// displayed false gives init true, so the dialog is shown again.
		boolean init = !Property.isSpeedTradeInformationDisplayedIsAgree()
		        || (Property.isSpeedTradeInformationDisplayedIsAgree()
		                && !Property.isSpeedTradeInformationDisplayed());
		// The isRegistered check keeps a second agreement screen from being launched while one is
		// already registered.
		if (init && !this.agreementDialog.isRegistered()) {
			ScreenContainerArgs args = new ScreenContainerArgs(SeldaRexAgreementFragment.class,
			        this.getString(R.string.speed_order_agreement));
			// With the close button hidden here and setCancelable(false) in showAgreementDialog,
			// the dialog can be left only through its own screen result.
			args.getNavigationBarModel().setCloseButtonVisible(false);
			this.showAgreementDialog().launchScreen(args);

			// この画面を利用不可にする
			this.setErrorVisible(true);
		}
	}

	private void updateChartButton(boolean isNextVisible) {
		// If no hosting screen is found, the button update is skipped.
		ScreenHost screenHost = ScreenRouter.findHost(this);
		if (screenHost == null) {
			return;
		}
		NavigationBarView navigationBar = screenHost.getNavigationBar();
		NavigationBarModel model = navigationBar.getNavigationBarModel();
		model.setChartVisibleButtonActivated(isNextVisible);
		// The changed model has to be set back on the bar for the change to take effect.
		navigationBar.setNavigationBarModel(model);
	}

	private void initPanel() {
		// An existing panel is reused when one is found in the placeholder, and otherwise a new
		// one is created from the builder.
		this.panelFragment = (SeldaRexPanelFragment) AppUtils2
		        .findOrCreateFragment(this.getChildFragmentManager(), SeldaRexPanelFragment.class,
		                SeldaRexRateFragment.builder(), R.id.speed_order_panel_fragment_placeholder);
		this.setupChildFragment(Property.getDefaultOrderSymbol().getCategoryType());
	}

	private boolean setupChildFragment(SymbolCategoryType newType) {
		FragmentManager fm = this.getChildFragmentManager();
		// The tag lookup lets a child that survived recreation be reused rather than duplicated.
		this.childFragment = (SeldaRexView) fm.findFragmentByTag("speed_order_child_fragment");
		// Returning false tells onSymbolPicked that the existing child was kept.
		if (!(this.childFragment == null || newType != this.childFragment.getCategoryType())) {
			// 種別が同じならタイトルのみ更新する
			this.updateTitle(newType, false);
			return false;
		}

		if (this.childFragment != null) {
			FragmentTransaction t = this.getChildFragmentManager().beginTransaction();
			t.remove((Fragment) this.childFragment);
			t.commit();
			// Runs the removal immediately, so the old fragment is gone before the new one is
			// added under the same tag.
			this.getChildFragmentManager().executePendingTransactions();
		}

		// The builder used depends on the category: OTCFX and OTCEX each have their own child
		// type.
		if (newType == SymbolCategoryType.OTCFX) {
			this.childFragment = OtcfxSeldaRexFragment.builder().build();
		} else if (newType == SymbolCategoryType.OTCEX) {
			this.childFragment = OtcexSeldaRexFragment.builder().build();
		}
		AppUtils2.addFragmentByTag(fm, (Fragment) this.childFragment, "speed_order_child_fragment",
		        R.id.speed_order_child_fragment, false);

		// The title follows the child's bit-match flag. Returning true tells the caller that the
		// child was replaced.
		this.updateTitle(newType, this.childFragment.isBitMatch());
		return true;
	}

	private void handleOrientationChange(Configuration newConfig) {
		if (this.orientation == newConfig.orientation) {
			// 変わってない時は無視
			return;
		}

		// Records why a rotation was skipped. The accepted path returns before the log line, so
		// only skipped cases are logged.
		String debugReason = null;
		if (!this.isResumed()) {
			debugReason = "skip rotaionr because not resumed";
		} else if (ScreenCooperationManager.hasArguments()) {
			debugReason = "skip rotation because ScreenCooperation isRunning";
		} else {
			Screen current = ScreenRouter.findHost(this).getCurrentScreen();
			if (current != Screen.SeldaRex) {
				debugReason = "skip rotaionr because current screen is "
				        + current;
			} else {
				// The baseline is updated only here, so a rotation that was skipped stays
				// different and is retried by the next 500 ms check.
				this.orientation = newConfig.orientation;
				if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// Clearing the flag makes onResume check the agreement again when the chart
					// activity returns.
					this.agreed = false;

					// The child's current quantity and flags are handed to the landscape chart
					// through the chart setting stored on the application instance.
					ChartCooperationModel model = new ChartCooperationModel();
					model.setChartOrderMode(true);
					model.setChartOrderQuantity(this.childFragment.getQuantity());
					model.setFifoOrder(this.childFragment.isCancelable());
					model.setLossCut(this.childFragment.isChangeable());
					model.setBitMatch(this.childFragment.isBitMatch());
					ArkApplication_.getInstance().setChartSetting(model);

					LandscapeChartActivity_.intent(this).startForResult(0);
				}
				return;
			}
		}
		DebugLog.debug("SeldaRexFragment", debugReason);
	}

	private BaseScreenDialog showAgreementDialog() {
		// Looking the dialog up by the "speedAgreement" tag reuses one restored by the fragment
		// manager. The listener is set again on each call.
		this.agreementDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class,
		        "speedAgreement");
		this.agreementDialog.setCancelable(false);
		this.agreementDialog.setScreenListener(new NoOpScreenListener() {
			// 遷移元から同意時の処理を取得
			@Override
			public void onScreenPushed(ScreenHost source, DialogHost sender, TaggedValue args) {
				// Only a kind-zero result counts as agreement.
				if (args != null && args.isKindZero()) {
					// 同意の時は処理続行
					SeldaRexFragment2.this.agreed = true;
				}

				// The error state is cleared on any pushed result, whether or not the user agreed.
				SeldaRexFragment2.this.setErrorVisible(false);
			}
		});
		return this.agreementDialog;
	}

	/**
	 * タイトルを更新します.
	 *
	 * @param currencyType 通貨種別
	 */
	void updateTitle(SymbolCategoryType currencyType, boolean isBitMatch) {
		// The title combines the category with either the bit-match or the streaming label.
		ScreenHost screenHost = ScreenRouter.findHost(this);
		NavigationBarView navigationBar = screenHost.getNavigationBar();
		NavigationBarModel model = navigationBar.getNavigationBarModel();
		model.setTitleText(this.getActivity(), currencyType, this
		        .getString(isBitMatch ? R.string.title_speed_bit_match : R.string.title_speed_streaming));
		navigationBar.setNavigationBarModel(model);
	}

	@Override
	public Screen getScreen() {
		return Screen.SeldaRex;
	}

	@Override
	public void refresh() {
		this.setErrorVisible(false);
		// The error state is cleared before the child is reset to its defaults.
		this.childFragment.resetToDefault();
	}

	@Override
	public void navigate(Screen screen) {
		ScreenNavigator2.navigateTo(screen);
	}

	public void setErrorVisible(boolean visible) {
		// The child and the panel are always paused or resumed together.
		this.childFragment.setPausedState(visible);
		this.panelFragment.setRatePaused(visible);
	}

	@Override
	public boolean isReady() {
		// Ready only when the child is ready and the panel allows ordering.
		return this.childFragment.isReady() && this.panelFragment.canOrder();
	}

	/**
	 * トレード可能かどうか
	 *
	 * @return true: トレード可, false: トレード不可
	 */
	@Override
	public boolean isTradeable() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes go through the same check as the polling runnable.
		this.handleOrientationChange(newConfig);
	}

	@Override
	public void onSymbolPicked(Symbol symbol) {
		// This reads the panel's rate field directly, which initRate fills with the default symbol
		// when it is absent.
		if (this.panelFragment.rate.getSymbol().equals(symbol)) {
			return;
		}

		// The panel has not changed yet, so the child is given the symbol that was in place before
		// the change.
		this.childFragment.onSymbolUpdated(this.panelFragment.getRate().getSymbol());

		// The property is written first, so setupChildFragment reads the new symbol's category.
		Property.setDefaultOrderSymbol(symbol);
		boolean isCurrencyTypeChanged = this.setupChildFragment(Property.getDefaultOrderSymbol().getCategoryType());

		this.panelFragment.changeSymbol(symbol);
		// A newly built child is not given changeSymbol here; only a child that was kept is
		// updated directly.
		if (!isCurrencyTypeChanged) {
			this.childFragment.changeSymbol(symbol);
		}
	}

	@Override
	public ScreenArgument getScreenArgument() {
		return new ScreenArgument(Screen.SeldaRex);
	}

	private BroadcastReceiver eventReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Event types not listed here are ignored.
			switch (AppEventBroadcaster.getAppEventType(intent)) {
			case groupSettlementLock:
				SeldaRexFragment2.this.childFragment.setSlippageEnabled(false);
				break;
			case showErrorMessage:
				SeldaRexFragment2.this.setErrorVisible(true);
				break;
			case dismissErrorMessage:
				SeldaRexFragment2.this.setErrorVisible(false);
				break;
			default:
				break;
			}
		}
	};

	Runnable orientationChecker = new Runnable() {

		@Override
		public void run() {

			// The check acts only while the orientation is unlocked, meaning it was set to
			// unspecified in onResume.
			if (SeldaRexFragment2.this.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				SeldaRexFragment2.this
				        .handleOrientationChange(SeldaRexFragment2.this.getResources().getConfiguration());
			}
			// The runnable reposts itself every 500 ms, whatever happened on this run, until
			// onPause removes it.
			SeldaRexFragment2.this.handler.postDelayed(SeldaRexFragment2.this.orientationChecker, 500);
		}
	};

	@Override
	public boolean test(Object item) {
		// Accepts the item if any child that is an ItemFilter accepts it. With no such child, the
		// result is false.
		for (Fragment fragment : this.getChildFragmentManager().getFragments()) {
			if (fragment instanceof ItemFilter && ((ItemFilter) fragment).test(item)) {
				return true;
			}
		}
		return false;
	}
}
