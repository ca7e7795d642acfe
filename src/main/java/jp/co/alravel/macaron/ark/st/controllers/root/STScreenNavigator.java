/*
 * Implements ScreenNavigator for this product by turning a Screen into a concrete action. A URL is
 * opened with a VIEW intent, and the drawer opens the main activity showing the coach-mark list.
 * Home and Drawer targets are queued as cooperation arguments, and the remaining supported screens
 * are shown as a fragment inside a portrait or landscape container activity. openUri, navigate and
 * navigateFrom also report the transition to ScreenEventDispatcher, while canNavigate and
 * openForActivity reject every call.
 */
package jp.co.alravel.macaron.ark.st.controllers.root;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.webview.AccountCancellationFragment;
import app.agreement.AgreementFragment;
import app.agreement.CustomerSupportFragment;
import app.agreement.CustomerSupportText;
import cashflow.history.CashflowListFragment;
import com.dmm.DMMBitcoin.R;
import app.login.CompulsorilyInformationListScreenFragment;
import app.depositwithdraw.PlainTabFragment;
import app.depositwithdraw.TabPositionArgFragment;
import app.execution.ExecutionHistoryFragment;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerLandActivity_;
import jp.co.alravel.macaron.ark.controllers.ScreenContainerPortActivity_;
import jp.co.alravel.macaron.ark.controllers.common.WebViewFragment;
import jp.co.alravel.macaron.ark.controllers.container.ScreenContainerType;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationArgumentSet;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.st.controllers.STMainActivity_;
import jp.co.alravel.macaron.ark.st.controllers.order.OpenMarketOrderFragment;
import jp.co.alravel.macaron.ark.st.controllers.settings.SettingMenuFragment;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import app.login.LoginFragment;
import app.navigator.ScreenEventDispatcher;
import app.screen2.ScreenContainerArgs;
import app.systeminformation.InformationListFragment;
import app.theme.ResourceUtils;
import app.tradereport.TradeReportFragment;

public class STScreenNavigator implements ScreenNavigator {

    /**
     * Both this method and openForActivity throw UnsupportedOperationException on every call.
     */
    @Override
    public boolean canNavigate(Screen screen) {
        throw new UnsupportedOperationException("goTradeTradeRoot");
    }

    @Override
    public void openForActivity(Activity context) {
        throw new UnsupportedOperationException("goTradeTradeRoot");
    }

    @Override
    public void openWithUrl(Context context, Screen screen, String url) {
        // Uri.parse does not reject malformed text, so whatever string is passed becomes the VIEW
        // intent's data.
        openUri(context, screen, Uri.parse(url));
    }

    private void openUri(Context context, Screen screen, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The transition is reported after the start call, with no parameters.
        AppUtils2.startContextActivitySafely(context, intent);
        ScreenEventDispatcher.getInstance().dispatchTransition(screen, null);
    }

    @Override
    public void openDrawer(Context context, boolean clearTask) {
        STMainActivity_.MainActivityIntentBuilder intentBuilder = STMainActivity_.intent(context);
        // CLEAR_TOP closes any activities above an existing main activity instance instead of
        // stacking another copy on top of them.
        if (clearTask) {
            intentBuilder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        Intent intent = intentBuilder.get();

        // The main activity receives these arguments under screenContainerArgs and shows
        // CoachMarkListFragment in a plain container with an empty title.
        final ScreenContainerArgs args =
                new ScreenContainerArgs(ScreenContainerType.PLANE, CoachMarkListFragment.class, "");
        intent.setClass(context, STMainActivity_.class);
        intent.putExtra("screenContainerArgs", args);
        context.startActivity(intent);
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        // Reuses the Home argument set with no bundle; loggedIn only sets its animation flag, and
        // no transition event is dispatched.
        ScreenCooperationArgumentSet args = buildArguments(Screen.Home, null);
        args.setAnimation(loggedIn);
        ScreenCooperationManager.enqueueArguments(args);
    }

    @Override
    public void navigate(Screen screen, Bundle param) {
        ScreenCooperationArgumentSet args = buildArguments(screen, param);
        // buildArguments has already run, so an unsupported screen throws before anything is
        // dispatched or queued; for supported screens the dispatcher is notified before the
        // arguments are queued.
        ScreenEventDispatcher.getInstance().dispatchTransition(screen, param);
        ScreenCooperationManager.enqueueArguments(args);
    }

    /**
     * Only Home and Drawer are accepted, and any other screen throws IllegalArgumentException. For
     * a bundle b, Home yields two entries, Root pointing at Home and Home holding b, while Drawer
     * yields one Root entry carrying both Drawer and b.
     */
    private static ScreenCooperationArgumentSet buildArguments(Screen screen,
                                                               Bundle args) {
        ScreenCooperationArgumentSet arguments = new ScreenCooperationArgumentSet();
        switch (screen) {
            case Home:
                putHomeArguments(arguments, args);
                break;
            case Drawer:
                putDrawerArguments(arguments, args);
                break;
            default:
                throw new IllegalArgumentException("invalid goScren(" + screen.name() + ")");
        }

        return arguments;
    }

    private static void putHomeArguments(ScreenCooperationArgumentSet arguments, Bundle args) {
        // Root names Home as the target, and the caller's bundle, which may be null, is stored
        // separately under the Home key.
        arguments.put(Screen.Root, new ScreenArgument(Screen.Home));
        arguments.put(Screen.Home, new ScreenArgument(args));
    }

    private static void putDrawerArguments(ScreenCooperationArgumentSet arguments, Bundle args) {
        // Unlike Home, the bundle travels inside the Root entry and no Drawer key is added.
        arguments.put(Screen.Root, new ScreenArgument(Screen.Drawer, args));
    }

    @Override
    public void navigateFrom(Activity context, Screen screen, Bundle args,
                             boolean isPortrait) {
        // The dispatch happens before the switch, so an unsupported screen is reported first and
        // only then rejected by the default branch.
        ScreenEventDispatcher.getInstance().dispatchTransition(screen, args);

        final ScreenContainerArgs containerArgs;
        // Each case picks the hosted fragment, its arguments and its title. Most pass the caller's
        // args through, some build their own bundle, and only ST_TRADE_OPEN_MARKET builds its
        // container directly.
        switch (screen) {
            case Login:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(LoginFragment.class, args, "");
                break;
            case SystemInformation:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(InformationListFragment.class, args,
                                context.getString(R.string.drawer_information));
                break;
            case AgreementService:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(AgreementFragment.class, new Bundle(),
                                context.getString(R.string.agreement_service));
                break;
            case AgreementNotes:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(CustomerSupportFragment.class, new Bundle(),
                                context.getString(R.string.agreement_notes));
                break;
            case AgreementAbout: {
                final Bundle p = new Bundle();
                // The customer-support HTML is generated up front and handed to a generic web
                // view, together with the theme's window background colour.
                p.putString("data", CustomerSupportText.customerSupportHtml(context));
                p.putInt("backgroundColor",
                        (Integer) ResourceUtils.getColorObjectFromAttr(context, R.attr.mainWindowBackground));
                containerArgs =
                        ScreenNavigator2.createScreenContainer(WebViewFragment.class, p,
                                context.getString(R.string.agreement_customer_support));
                break;
            }
            case AccountCancellation: {
                final Bundle p = new Bundle();
                // Both URLs are resolved against the current theme from named keys, so the pages
                // loaded depend on which theme is active.
                p.putString("url",
                        UrlUtils.getUrlForCurrentTheme(context, "account_cancellation_url"));
                p.putString("helpUrl",
                        UrlUtils.getUrlForCurrentTheme(context, "account_cancellation_help_url"));
                p.putInt("backgroundColor",
                        (Integer) ResourceUtils.getColorObjectFromAttr(context, R.attr.mainWindowBackground));

                containerArgs =
                        ScreenNavigator2.createScreenContainer(AccountCancellationFragment.class, p, "");
                break;
            }
            case CompulsorilyInformation: {
                containerArgs = ScreenNavigator2.createScreenContainer(
                        CompulsorilyInformationListScreenFragment.class,
                        args, context.getString(R.string.compulsorily_information_title));
                // CompulsorilyInformation is the only case that turns on the navigation bar's
                // reload button.
                containerArgs.getNavigationBarModel().setReloadButtonVisible(true);
                break;
            }
            case ST_TRADE_OPEN_MARKET:
                // Built without createScreenContainer, giving a PLANE container with no title; the
                // caller's args become child arguments only when they are non-null.
                containerArgs = new ScreenContainerArgs(ScreenContainerType.PLANE, OpenMarketOrderFragment.class, "");
                if (args != null) {
                    containerArgs.setChildArgs(args);
                }
                break;
            case ST_EXECUTION_LIST:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(ExecutionHistoryFragment.class, args,
                                context.getString(R.string.st_execution_list_execution_history));
                break;
            case ST_CASHFLOW_LIST:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(CashflowListFragment.class, args,
                                context.getString(R.string.st_cashflow_list_cashflow_history));
                break;
            case MyPageTradeReport:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(TradeReportFragment.class, args,
                                context.getString(R.string.mypage_trade_report_title));
                break;
            case ST_GenericSetting:
                containerArgs = ScreenNavigator2.createScreenContainer(SettingMenuFragment.class, args,
                        context.getString(R.string.st_generic_setting_title));
                break;
            case ST_DEPOSIT:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(TabPositionArgFragment.class, args,
                                context.getString(R.string.st_deposit_withdraw_deposit));
                break;
            case ST_WITHDRAW:
                containerArgs =
                        ScreenNavigator2.createScreenContainer(PlainTabFragment.class, args,
                                context.getString(R.string.st_deposit_withdraw_withdraw));
                break;
            default:
                throw new IllegalArgumentException();
        }

        Intent intent = new Intent();
        // isPortrait picks the portrait or landscape container activity, and both receive the same
        // screenContainerArgs extra.
        Class<?> activityClass =
                (isPortrait) ? ScreenContainerPortActivity_.class : ScreenContainerLandActivity_.class;
        intent.setClass(context, activityClass);
        intent.putExtra("screenContainerArgs", containerArgs);
        // Request code 0 routes the container's result back to the calling activity. The animation
        // override follows the start call directly so that it applies to this transition, sliding
        // the container up from the bottom.
        context.startActivityForResult(intent, 0);
        context.overridePendingTransition(R.anim.slide_in_from_bottom_animation, R.anim.no_animation);
    }
}
