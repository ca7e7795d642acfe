/*
 * Drives the home tab by switching between a logged-out banner and logged-in account panels,
 * filling those panels from a polling account-margin subscription, and sending taps on to other
 * screens or dialogs. Each time the tab is shown, onVisible reads the session to pick the state,
 * registers the login and screen-cooperation receivers, handles a pending deep link, and may start
 * the walkthrough and the coach mark. onInvisible removes the registrations and the subscription.
 * While the tab is shown, login and logout broadcasts flip the state. All tap handlers share one
 * 500 ms lock. initViews must run before onVisible, because the state methods use the subscriber
 * that initViews creates.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import app.appevent.AppEventBroadcaster;
import app.backpress.ScreenNavigator;
import deposit.dialog.DepositMenuBaseDialog;
import deposit.dialog.DepositMenuDialog;
import app.navigation.DialogHost;
import app.navigation.ErrorListener;
import app.theme.ResourceUtils;
import app.fragments.NavigationTabFragment;
import app.home.tabs.BaseActivity;
import app.home.tabs.DeepLinkHandler;
import app.dialog.MessageDialogFragment;
import app.navigator.ScreenEventDispatcher;
import app.screen2.TaggedValue;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.walkthrough2.WalkthroughFragment;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.models.AccountMargin;
import jp.co.alravel.macaron.ark.models.DepositMenus;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.subscriber.AccountMarginSubscriber;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.utils.AppModeUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.ark.viewcomponents.coachmark.CoachMarkView;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class HomeFragment extends NavigationTabFragment {

    /**
     * The coach mark stays visible until the tutorial is complete. The container and anchor place
     * it once the first layout has run.
     */
    protected FrameLayout coachMarkContainer;
    protected View coachMarkAnchor;
    protected CoachMarkView coachMark;

    /**
     * Visible only when logged out. The next four views are visible only when logged in.
     */
    View loggedOutBanner;
    View loggedInHeader;
    View loggedInSummary;
    View loggedInDetail;
    View loggedInFooter;
    /**
     * Set by accountMarginListener each time a poll result arrives.
     */
    NumberTextView tradeCapacityView;
    NumberTextView executionPlView;
    NumberTextView netAssetsView;
    NumberTextView maintenanceRateView;

    /**
     * Reused login prompt. Its result callback opens the login screen.
     */
    private LoginRequiredDialogFragment loginDialog;
    /**
     * Holds the container most recently fetched by showDrawerDialog. cooperationReceiver closes it
     * when an argument for Home arrives.
     */
    private BaseScreenDialog drawerDialog;

    /**
     * Non-null while taps are held off. tryAcquireTap sets it, and a runnable posted to the
     * accepted view clears it.
     */
    private Object tapLockView;

    /**
     * Created in initViews. It is subscribed only while the tab is visible and the user is logged
     * in.
     */
    private AccountMarginSubscriber accountMarginSubscriber;

    /**
     * Registered only while the tab is visible. Event types other than Login and Logout are
     * ignored.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (AppEventBroadcaster.getAppEventType(intent)) {
            case Login:
                showLoggedInState();
                break;
            case Logout:
                showLoggedOutState();
                break;
            default:
                break;
            }

        }
    };

    /**
     * Reacts only when a Home argument is waiting in the cooperation queue.
     */
    private final BroadcastReceiver cooperationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ScreenCooperationManager.takeArgument(Screen.Home) != null) { //引数がない時は閉じない

                // Homeのドローワーが開いている時は、ドローワを閉じる
                if (drawerDialog != null && drawerDialog.isRegistered()) {
                    drawerDialog.closeCurrent();
                }
                // Called only after an argument was taken, so a broadcast with nothing for Home
                // leaves the queue where it is.
                ScreenCooperationManager.advanceQueue();
            }
        }
    };

    /**
     * Pushes each account-margin result into the four number views.
     */
    private final PollingSubscriber.Listener<AccountMargin> accountMarginListener =
            new PollingSubscriber.Listener<AccountMargin>() {

                @Override
                public void onConnectionStateChanged(boolean connected, Exception error) {
                    // Reports when the connection drops, or on a session timeout even while
                    // connected. The object returned by getActivity() must implement ErrorHandler, or the
                    // cast throws ClassCastException.
                    if (!connected || AppUtils2.isSessionTimeout(error)) {
                        ((ErrorListener) getActivity()).onError(error);
                    }
                }

                @Override
                public void onReceived(AccountMargin data) {
                    tradeCapacityView.setValue(data.getTradeCapacity());
                    // Execution P/L is cleared to null when the position required deposit compares
                    // equal to zero. compareTo ignores scale, so 0.00 also counts as zero. Any
                    // other value, such as 1500, shows the evaluated P/L.
                    executionPlView.setValue(BigDecimal.ZERO.compareTo(data.getPositionRequiredDepositMoney()) == 0 ? null : data
                            .getExecutionEvaluatedPl());
                    netAssetsView.setValue(data.getNetAssetsNoCollateral());
                    maintenanceRateView.setValue(data.getDepositMoneyMaintenanceRate());
                }

                // Left empty. Failures reach the activity only through onConnectionStateChanged.
                @Override
                public void onError(Exception error) {}
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resumed event is dispatched only on a fresh creation, not when the fragment is
        // restored from saved state.
        if (savedInstanceState == null) {
            ScreenEventDispatcher.getInstance().dispatchResumed();
        }
    }

    protected void initViews() {
        // Sets up the login dialog, the margin subscriber, both dialog containers with the
        // walkthrough listener, and the coach mark text.
        loginDialog = DialogFactory.getOrCreateByFragment(this, LoginRequiredDialogFragment.class);
        loginDialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle dialogResult) {
                ScreenNavigator2.showLogin(getActivity());
            }
        });

        accountMarginSubscriber = new AccountMarginSubscriber(30);

        // Fetched here so drawerDialog is set before cooperationReceiver can try to close it.
        showDrawerDialog();
        showWalkThroughDialog();

        setupCoachMark();
    }

    protected void onAccountMarginClick(View view) {
        // Each navigating handler dispatches the transition event before it navigates.
        if (tryAcquireTap(view)) {
            ScreenEventDispatcher.getInstance().dispatchTransition(Screen.AccountMargin, null);
            ScreenNavigator2.navigateTo(Screen.AccountMargin);
        }
    }

    protected void onCoachMarkDismissed() {
        // Marking the tutorial complete stops later onVisible calls from starting the walkthrough
        // or showing the coach mark. A host that is not a BaseActivity only gets the coach mark
        // hidden.
        Property.setCompleteTutorial(true);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showTutorialOrHome();
        }
        setCoachMarkVisibility(View.GONE);
    }

    protected void onChartClick(View view) {
        if (tryAcquireTap(view)) {
            ScreenEventDispatcher.getInstance().dispatchTransition(Screen.Chart, null);
            ScreenNavigator2.navigateTo(Screen.Chart);
        }
    }

    protected void onDepositClick(View view) {
        if (tryAcquireTap(view)) {
            // Logged-in users get the deposit menu, shown only if it is not already showing.
            // Everyone else gets the login prompt with a message.
            if (Session.getInstance().isLogin()) {
                createDepositMenuDialog().showIfNotShowing(Bundle.EMPTY);
            } else {
                loginDialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
            }
        }
    }

    protected void onMarketClick(View view) {
        if (tryAcquireTap(view)) {
            ScreenEventDispatcher.getInstance().dispatchTransition(Screen.Market, null);
            ScreenNavigator2.showScreen(getActivity(), Screen.Market, null);
        }
    }

    protected void onDrawerClick(View view) {
        if (tryAcquireTap(view)) {
            showDrawerDialog().startScreenWithTitle(DrawerMenuFragment.class, "");
            // Opening the drawer also counts as dismissing the coach mark, which completes the
            // tutorial.
            onCoachMarkDismissed();
        }
    }

    protected void onRateClick(View view) {
        if (tryAcquireTap(view)) {
            ScreenEventDispatcher.getInstance().dispatchTransition(Screen.Rate, null);
            ScreenNavigator2.navigateTo(Screen.Rate);
        }
    }

    protected void onTradeClick(View view) {
        if (tryAcquireTap(view)) {
            ScreenEventDispatcher.getInstance().dispatchTransition(Screen.Trade, null);
            ScreenNavigator2.navigateTo(Screen.Trade);
        }
    }

    protected void onDepositMenuClick(View view) {
        if (tryAcquireTap(view)) {
            // Uses the same login gate as onDepositClick.
            if (Session.getInstance().isLogin()) {
                SsoWalletLauncher.launchSsoWallet(getActivity(), DepositMenus.findById("8").getSsoKey());
            } else {
                loginDialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
            }
        }
    }

    protected void onOpenAccountClick() {
        // Unlike the other handlers, this one is not behind the tap lock.
        ScreenEventDispatcher.getInstance().dispatchTransition(Screen.OpenAccount, null);
        ScreenNavigator2.openScreenWithTag(getActivity(), Screen.OpenAccount,
                UrlUtils.getUrlForCurrentTheme(getActivity(), "open_account_from_login"));
    }

    protected void onSupportClick(View view) {
        if (tryAcquireTap(view)) {
            // Opens the support URL for the current theme through an ACTION_VIEW intent.
            String url = UrlUtils.getUrlForCurrentTheme(getActivity(), "support_inquiry");
            AppUtils2.startFragmentActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    protected void onMenuClick(View view) {
        if (tryAcquireTap(view)) {
            ScreenNavigator2.showLogin(getActivity());
        }
    }

    protected void onMarketSwapClick(View view) {
        if (tryAcquireTap(view)) {
            ScreenNavigator2.showScreen(getActivity(), Screen.MarketSwap, null);
        }
    }

    // Ignores further taps until 500 ms after the accepted one.
    private boolean tryAcquireTap(View view) {
        // The lock is shared across views, so while one tap holds it, taps on every other handler
        // are refused as well. Example: a tap at 0 ms is accepted, a tap at 300 ms returns false,
        // and a tap at 600 ms is accepted.
        if (tapLockView != null) {
            return false;
        }
        tapLockView = view;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                tapLockView = null;
            }
        }, 500);
        return true;
    }

    private DepositMenuBaseDialog createDepositMenuDialog() {
         // Looked up by the fragment tag "depositMenuDialog" on each call.
         return DialogFactory.getOrCreateByFragmentTag(this, DepositMenuDialog.class, "depositMenuDialog");
    }

    private BaseScreenDialog showDrawerDialog() {
        // Only fetches the container and records it in drawerDialog. Nothing is shown until a
        // caller starts a screen on it.
        drawerDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "drawer_dialog");
        return drawerDialog;
    }

    private BaseScreenDialog showWalkThroughDialog() {
        BaseScreenDialog wtDialog = DialogFactory.getOrCreateByFragmentTag(this, ScreenContainerDialog.class, "walk_though_dialog");
        // Each call attaches the screen listener again.
        wtDialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost currentScreen, DialogHost dialogHost, TaggedValue arg) {
                // When a pushed screen's argument is of kind zero and holds 2, the host activity
                // switches to the alternate app mode. The activity must implement ScreenNavigator,
                // or the cast throws ClassCastException.
                if (arg.isKindZero() && (Integer) arg.getValue() == 2) {
                    ((ScreenNavigator) getActivity()).navigate(AppModeUtils.getAlternateAppMode(),
                            null);
                }
            }
        });
        return wtDialog;
    }

    private void setupCoachMark() {
        SpannableString coachMarkSpn = new SpannableString(StringUtils.getResourceString(R.string.M0402));
        int color = ContextCompat.getColor(requireContext(),
                ResourceUtils.getResourceIdFromAttr(requireContext(), R.attr.coachMarkTextCaptionColor));
        String emphasis = getString(R.string.home_coach_mark_emphasis_string);
        // The caption must contain the emphasis string. Otherwise indexOf returns -1 and setSpan
        // throws.
        int startPos = coachMarkSpn.toString().indexOf(emphasis);
        coachMarkSpn.setSpan(new ForegroundColorSpan(color), startPos, startPos
                + emphasis.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coachMark.setText(coachMarkSpn);
        // Attaching waits for a global layout so the container and anchor have been measured. The
        // listener then removes itself so the attach happens only once.
        coachMarkContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                coachMark.attach(coachMarkContainer, coachMarkAnchor);
                coachMarkContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void showLoggedOutState() {
        loggedOutBanner.setVisibility(View.VISIBLE);
        loggedInHeader.setVisibility(View.GONE);
        loggedInSummary.setVisibility(View.GONE);
        loggedInDetail.setVisibility(View.GONE);
        loggedInFooter.setVisibility(View.GONE);
        // Stops margin polling while logged out.
        accountMarginSubscriber.unsubscribe("AccountMargin", accountMarginListener);
    }

    private void showLoggedInState() {
        loggedOutBanner.setVisibility(View.GONE);
        loggedInHeader.setVisibility(View.VISIBLE);
        loggedInSummary.setVisibility(View.VISIBLE);
        loggedInDetail.setVisibility(View.VISIBLE);
        loggedInFooter.setVisibility(View.VISIBLE);
        // Polling updates start arriving at accountMarginListener.
        accountMarginSubscriber.subscribe("AccountMargin", accountMarginListener);
    }

    private void setCoachMarkVisibility(int visibility) {
        coachMark.setVisibility(visibility);
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        DebugLog.debug("ARK", "Home:onPageSelected");

        // The state is recomputed from the session on every show, because login changes made while
        // hidden were not received.
        if (Session.getInstance().isLogin()) {
            showLoggedInState();
        } else {
            showLoggedOutState();
        }

        AppEventBroadcaster.registerReceiver(loginReceiver);
        ScreenCooperationManager.registerReceiver(cooperationReceiver);

        Uri deepLink = ArkApplication_.getInstance().takePendingUri();
        if (deepLink != null) {
            // The link is handled while the tab becomes visible, using the host activity.
            DeepLinkHandler.handle(getActivity(), deepLink);
        }

        // The application flag is set once the walkthrough starts, so coming back to the tab does
        // not start it again while the tutorial is still incomplete.
        if (!Property.isCompleteTutorial() && !ArkApplication_.getInstance().getFlag()) {
            postTask(new Runnable() {
                @Override
                public void run() {
                    showWalkThroughDialog().startScreen(WalkthroughFragment.class);
                    ArkApplication_.getInstance().setFlag(true);
                }
            });
        }

        // Unlike the walkthrough, the coach mark reappears on every visit until the tutorial is
        // completed.
        if (!Property.isCompleteTutorial()) {
            setCoachMarkVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

        DebugLog.debug("ARK", "Home:onPageUnselected");

        // Mirrors onVisible, so no receiver or poll stays active after the tab is hidden.
        AppEventBroadcaster.unregisterReceiver(loginReceiver);
        accountMarginSubscriber.unsubscribe("AccountMargin", accountMarginListener);
        ScreenCooperationManager.unregisterReceiver(cooperationReceiver);
    }
}
