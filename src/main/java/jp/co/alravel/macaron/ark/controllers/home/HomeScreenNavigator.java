/*
 * Maps Screen values to navigation actions. navigate and setLoggedIn build a cooperation argument
 * set that describes the path from Root down to the target, then enqueue it. navigateFrom instead
 * starts a container activity holding the matching fragment and title. Each builder writes one
 * entry per level, keyed by the parent screen and naming the child, and attaches the caller's
 * bundle under the target's own key. The remaining methods open the trade activity, an external
 * URL, or the main activity with a home container. canNavigate returns true only for the five
 * trade screens in tabScreens.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dmm.DMMBitcoin.R;

import app.account.AccountMarginFragmentImpl;
import app.webview.AccountCancellationFragment;
import app.agreement.AgreementFragment;
import app.agreement.CustomerSupportFragment;
import app.agreement.CustomerSupportText;
import app.cashflow.ui.CashflowListFragment2;
import app.history.TickHistoryViewSelectFragment;
import app.login.CompulsorilyInformationListScreenFragment;
import app.login.LoginFragment;
import app.market.MarketFragment;
import app.navigator.ScreenEventDispatcher;
import app.orderhistory.OrderHistoryListFragment;
import app.screen2.ScreenContainerArgs;
import app.settings.NotificationSettingsFragment;
import app.systeminformation.InformationListFragment;
import app.theme.ResourceUtils;
import app.trade.TradeChangeFragment;
import app.trade.TradeCloseFragment;
import app.trade.TradeMultiCloseFragment;
import app.trade.TradeOpenFragment2;
import traderesult.TradeResultFragment;
import app.tradereport.TradeReportFragment;

import java.util.Arrays;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.MainActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerLandActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.TradeActivity_;
import jp.co.alravel.macaron.ark.controllers.chart.ChartSettingFragment;
import jp.co.alravel.macaron.ark.controllers.common.WebViewFragment;
import jp.co.alravel.macaron.ark.controllers.container.ScreenContainerType;
import jp.co.alravel.macaron.ark.controllers.market.swap_margin.SwapMarginFragmentImpl;
import jp.co.alravel.macaron.ark.controllers.settings.order_setting.OrderSettingFragment;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationArgumentSet;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.UrlUtils;

public class HomeScreenNavigator implements ScreenNavigator {

	/**
	 * Trade and its order screens. canNavigate answers from this list alone.
	 */
	private final List<Screen> tabScreens = Arrays.asList(Screen.Trade, Screen.TradeNewOrder, Screen.TradeCloseOrder,
			Screen.TradeChangeOrder, Screen.TradeMultiCloseOrder);

	private static void openUrlInBrowser(Context context, Screen screen, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AppUtils2.startContextActivitySafely(context, intent);
		// Dispatched after the start attempt without checking its outcome.
		ScreenEventDispatcher.getInstance().dispatchTransition(screen, null);
	}
	/**
	 * Chart sub-screens sit one level deeper. For Chart1 with bundle b, Root names TradeRoot,
	 * TradeRoot names Chart, Chart names Chart1, and Chart1 holds b.
	 */
	private static void buildChartArguments(ScreenCooperationArgumentSet args, Screen goToScreen, Bundle bundle) {
		buildTradeRootArguments(args, Screen.Chart, null);
		args.put(Screen.Chart, new ScreenArgument(goToScreen));

		if (bundle != null) {
			args.put(goToScreen, new ScreenArgument(bundle));
		}
	}

	private static void buildDrawerArguments(ScreenCooperationArgumentSet args, Bundle bundle) {
		// Unlike the other builders, Drawer carries the bundle in the same entry as the child
		// screen, not under its own key.
		args.put(Screen.Root, new ScreenArgument(Screen.Drawer, bundle));
	}

	private static void buildHomeArguments(ScreenCooperationArgumentSet args, Bundle bundle) {
		// Home is a direct child of Root. Its own entry always carries the bundle, including null
		// from setLoggedIn.
		args.put(Screen.Root, new ScreenArgument(Screen.Home));
		args.put(Screen.Home, new ScreenArgument(bundle));
	}

	/**
	 * Same shape as the Chart path, with Market as the middle level.
	 */
	private static void buildMarketArguments(ScreenCooperationArgumentSet args, Screen goToScreen, Bundle bundle) {
		buildTradeRootArguments(args, Screen.Market, null);
		args.put(Screen.Market, new ScreenArgument(goToScreen));

		if (bundle != null) {
			args.put(goToScreen, new ScreenArgument(bundle));
		}
	}

	private static ScreenCooperationArgumentSet buildArguments(Screen goToScreen, Bundle bundle) {
		ScreenCooperationArgumentSet args = new ScreenCooperationArgumentSet();

		// Any screen not listed throws IllegalArgumentException, so navigate and setLoggedIn
		// accept only these screens.
		switch (goToScreen) {
			case Home:
				buildHomeArguments(args, bundle);
				break;
			case Drawer:
				buildDrawerArguments(args, bundle);
				break;
			case Trade:
			case SeldaRex:
			case Rate:
			case Chart:
			case Market:
			case AccountMargin:
				// Direct children of TradeRoot. The bundle, if any, goes to the target itself.
				buildTradeRootArguments(args, goToScreen, bundle);
				break;
			case CashBalanceList:
			case QualeLin:
			case PositionList:
			case OrderList:
			case ExecutionList:
				// For PositionList, Root names TradeRoot, TradeRoot names Trade, and Trade names
				// PositionList.
				buildTradeArguments(args, goToScreen, bundle);
				break;
			case MarketEconomic:
			case MarketSwap:
				buildMarketArguments(args, goToScreen, bundle);
				break;
			case Chart1:
			case Chart4:
				buildChartArguments(args, goToScreen, bundle);
				break;
			default:
				throw new IllegalArgumentException("invalid goScren(" + goToScreen.name() + ")");
		}
		return args;
	}

	private static void buildTradeArguments(ScreenCooperationArgumentSet args, Screen goToScreen, Bundle bundle) {
		buildTradeRootArguments(args, Screen.Trade, null);
		args.put(Screen.Trade, new ScreenArgument(goToScreen));

		if (bundle != null) {
			args.put(goToScreen, new ScreenArgument(bundle));
		}
	}

	/**
	 * Base of every trade-tree path. Nested builders call it with a null bundle, so only the final
	 * target receives the caller's bundle.
	 */
	private static void buildTradeRootArguments(ScreenCooperationArgumentSet args, Screen goToScreen, Bundle bundle) {
		args.put(Screen.Root, new ScreenArgument(Screen.TradeRoot));
		args.put(Screen.TradeRoot, new ScreenArgument(goToScreen));

		if (bundle != null) {
			args.put(goToScreen, new ScreenArgument(bundle));
		}
	}

	@Override
	public void navigate(Screen screen, Bundle bundle) {
		// Built before the transition is dispatched, so an unsupported screen throws before
		// anything is dispatched or enqueued.
		ScreenCooperationArgumentSet args = buildArguments(screen, bundle);
		ScreenEventDispatcher.getInstance().dispatchTransition(screen, bundle);
		ScreenCooperationManager.enqueueArguments(args);
	}

	@Override
	public void openForActivity(Activity activity) {
		Intent intent = new Intent();
		// Starts the trade activity with request code 0 and passes the exit animation as an extra.
		// Both transition animations are set to no_animation.
		intent.setClass(activity, TradeActivity_.class);
		intent.putExtra("exitAnimation", R.anim.no_animation);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
	}

	@Override
	public void openWithUrl(Context context, Screen screen, String url) {
		final Uri uri = Uri.parse(url);
		openUrlInBrowser(context, screen, uri);
	}

	@Override
	public void openDrawer(Context context, boolean notSingleTop) {
		MainActivity_.MainActivityIntentBuilder builder = MainActivity_.intent(context);
		// notSingleTop adds FLAG_ACTIVITY_CLEAR_TOP. The intent carries a PLANE container for
		// HomeFragment2 with an empty title.
		if (notSingleTop) {
			builder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		Intent intent = builder.get();
		ScreenContainerArgs scArgs = new ScreenContainerArgs(ScreenContainerType.PLANE, HomeFragment2.class, "");

		intent.setClass(context, MainActivity_.class);
		intent.putExtra("screenContainerArgs", scArgs);
		context.startActivity(intent);
	}

	@Override
	public void setLoggedIn(boolean shouldAnimate) {
		// Enqueues the Home path with no bundle and dispatches no transition event. The animation
		// choice is stored on the argument set.
		ScreenCooperationArgumentSet args = buildArguments(Screen.Home, null);
		args.setAnimation(shouldAnimate);
		ScreenCooperationManager.enqueueArguments(args);
	}

	@Override
	public void navigateFrom(Activity activity, Screen screen, Bundle bundle, boolean isPortraitMode) {
		// Dispatched before the switch, so an unsupported screen still sends the transition event
		// and then throws IllegalArgumentException.
		ScreenEventDispatcher.getInstance().dispatchTransition(screen, bundle);
		ScreenContainerArgs scArgs;

		switch (screen) {
			case MarketSwap:
				scArgs = ScreenNavigator2.createScreenContainer(SwapMarginFragmentImpl.class, bundle, activity.getString(R.string.home_title_swap));
				break;
			case Login:
				scArgs = ScreenNavigator2.createScreenContainer(LoginFragment.class, bundle, activity.getString(R.string.login));
				break;
			case Market:
				scArgs = ScreenNavigator2.createScreenContainer(MarketFragment.class, bundle, activity.getString(R.string.drawer_market));
				break;
			case SystemInformation:
				scArgs = ScreenNavigator2.createScreenContainer(InformationListFragment.class, bundle, activity.getString(R.string.drawer_information));
				break;
			case CompulsorilyInformation:
				scArgs = ScreenNavigator2.createScreenContainer(CompulsorilyInformationListScreenFragment.class, bundle, activity.getString(R.string.compulsorily_information_title));
				// Only this screen enables the reload button in its navigation bar.
				scArgs.getNavigationBarModel().setReloadButtonVisible(true);
				break;
			case AccountMargin:
				scArgs = ScreenNavigator2.createScreenContainer(AccountMarginFragmentImpl.class, bundle, activity.getString(R.string.account_inquiry));
				break;
			case MyPageTradeReport:
				scArgs = ScreenNavigator2.createScreenContainer(TradeReportFragment.class, bundle, activity.getString(R.string.mypage_trade_report_title));
				break;
			case MyPageTradeResult:
				scArgs = ScreenNavigator2.createScreenContainer(TradeResultFragment.class, bundle, activity.getString(R.string.mypage_trade_result_title));
				break;
			case GenericSetting:
				scArgs = ScreenNavigator2.createScreenContainer(NotificationSettingsFragment.class, bundle, activity.getString(R.string.generic_setting_title));
				break;
			case OrderSetting:
				scArgs = ScreenNavigator2.createScreenContainer(OrderSettingFragment.class, bundle, activity.getString(R.string.order_setting_title));
				break;
			case ChartSetting:
				scArgs = ScreenNavigator2.createScreenContainer(ChartSettingFragment.class, bundle, activity.getString(R.string.chart_setting_title));
				break;
			case AccountCancellation:
				// Ignores the caller's bundle. It builds its own with the cancellation and help
				// URLs for the current theme and the window background colour.
				Bundle accaountCancellationBdl = new Bundle();
				accaountCancellationBdl.putString("url", UrlUtils.getUrlForCurrentTheme(activity, "account_cancellation_url"));
				accaountCancellationBdl.putString("helpUrl", UrlUtils.getUrlForCurrentTheme(activity, "account_cancellation_help_url"));
				accaountCancellationBdl.putInt("backgroundColor", (Integer) ResourceUtils.getColorObjectFromAttr(activity, R.attr.mainWindowBackground));
				scArgs = ScreenNavigator2.createScreenContainer(AccountCancellationFragment.class, accaountCancellationBdl, "");
				break;
			case HistoryTick:
				scArgs = ScreenNavigator2.createScreenContainer(TickHistoryViewSelectFragment.class, bundle, activity.getString(R.string.history_tick));
				break;
			case CashflowList:
				scArgs = ScreenNavigator2.createScreenContainer(CashflowListFragment2.class, bundle, activity.getString(R.string.cashflow_history));
				break;
			case OrderHistory:
				scArgs = ScreenNavigator2.createScreenContainer(OrderHistoryListFragment.class, bundle, activity.getString(R.string.order_history));
				break;
			case TradeNewOrder:
				scArgs = ScreenNavigator2.createScreenContainer(TradeOpenFragment2.class, bundle, activity.getString(R.string.tab_bar_trade));
				break;
			case TradeCloseOrder:
				scArgs = ScreenNavigator2.createScreenContainer(TradeCloseFragment.class, bundle, activity.getString(R.string.tab_bar_trade));
				break;
			case TradeMultiCloseOrder:
				scArgs = ScreenNavigator2.createScreenContainer(TradeMultiCloseFragment.class, bundle, activity.getString(R.string.tab_bar_trade));
				break;
			case TradeChangeOrder:
				scArgs = ScreenNavigator2.createScreenContainer(TradeChangeFragment.class, bundle, activity.getString(R.string.tab_bar_trade));
				break;
			case AgreementService:
				// The agreement screens also ignore the caller's bundle.
				scArgs = ScreenNavigator2.createScreenContainer(AgreementFragment.class, new Bundle(), activity.getString(R.string.agreement_service));
				break;
			case AgreementNotes:
				scArgs = ScreenNavigator2.createScreenContainer(CustomerSupportFragment.class, new Bundle(), activity.getString(R.string.agreement_notes));
				break;
			case AgreementAbout:
				Bundle bdl = new Bundle();
				// Passes the generated customer-support HTML and the background colour to the web
				// view.
				bdl.putString("data", CustomerSupportText.customerSupportHtml(activity));
				bdl.putInt("backgroundColor", (Integer) ResourceUtils.getColorObjectFromAttr(activity, R.attr.mainWindowBackground));
				scArgs = ScreenNavigator2.createScreenContainer(WebViewFragment.class, bdl, activity.getString(R.string.agreement_customer_support));
				break;
			default:
				throw new IllegalArgumentException();
		}

		Intent intent = new Intent();
		// The container activity depends on orientation. Both get the same args and slide in from
		// the bottom with request code 0.
		Class<?> clazz = isPortraitMode ? ScreenContainerPortActivity_.class : ScreenContainerLandActivity_.class;
		intent.setClass(activity, clazz);
		intent.putExtra("screenContainerArgs", scArgs);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.slide_in_from_bottom_animation, R.anim.no_animation);
	}

    @Override
    public boolean canNavigate(Screen screen) {
        // Relies on Screen's equals through List.contains.
        return tabScreens.contains(screen);
    }
}
