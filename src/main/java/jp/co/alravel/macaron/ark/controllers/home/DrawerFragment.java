/*
 * Builds a navigation drawer: a tree of menu descriptors is assembled once in onCreate, then
 * buildMenuCells turns each top-level entry into a cell view inside menuContainer, picking the
 * cell class from its MenuItem. Clicks reach CellListener actions. Screen-opening actions first
 * offer the screen to the screen host through trackAndCheck, then pass through
 * confirmBeforeAction, which either runs the follow-up at once or parks it in pendingConfirm
 * behind a login-required dialog until a Login event or a theme-dialog screen push runs it. The
 * cellStates map, rootMenu, menuContainer, the dialogs and modeTabBarView are shared by the build,
 * refresh and click paths. Login and Logout app events trigger a full rebuild, and each full
 * rebuild reloads the banner.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import app.fragments.NavigationTabFragment;
import app.navigation.DialogHost;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.common.LoginRequiredDialogFragment;
import jp.co.alravel.macaron.ark.enums.SsoWalletLoginForwardKey;
import jp.co.alravel.macaron.ark.models.BannerInfo;
import jp.co.alravel.macaron.ark.models.DepositMenus;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.AppModeUtils;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.UrlUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import app.backpress.ScreenNavigator;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;

import static jp.co.alravel.macaron.ark.controllers.home.DrawerMenuCellView.DividerType.BOTTOM_SHORT;
import static jp.co.alravel.macaron.ark.controllers.home.DrawerMenuCellView.DividerType.TOP_LONG_BOTTOM_SHORT;
import static jp.co.alravel.macaron.ark.controllers.home.DrawerMenuCellView.DividerType.TOP_SHORT_BOTTOM_SHORT;

public class DrawerFragment extends NavigationTabFragment {

    /**
     * Mutable holder sent to the screen host inside a TaggedValue by trackAndCheck. The host may
     * set handled during the push, which makes the drawer skip its own navigation for that screen.
     */
    public static class ScreenResult {
        boolean handled;
        Screen screen;

        public Screen getScreen() {
            return screen;
        }

        public boolean isHandled() {
            return handled;
        }

        public void setHandled(boolean handled) {
            this.handled = handled;
        }

        public void setScreen(Screen screen) {
            this.screen = screen;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ScreenResult that = (ScreenResult) o;
            // Two results are equal only when the flags match and both refer to the same Screen
            // instance, because screen is compared by reference.
            return handled == that.handled &&
                    screen == that.screen;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal results produce equal
            // hashes.
            return Objects.hash(handled, screen);
        }
    }

    /**
     * Each constant carries the string resource used as its default title. A value of 0 makes
     * DrawerMenuBuilder.setItem leave the title unset. The constants also serve as keys into
     * cellStates.
     */
    public enum MenuItem {
        /**
         * Used for every deposit entry generated at build time; those entries get their title from
         * setTitle with the deposit label instead of from a resource.
         */
        RUNTIME_ELEMENT(0), // 埋め込み要素用
        MODE_SELECT(0), // モード選択
        LOGIN(R.string.drawer_login), // ログイン
        OPEN_ACCOUNT(R.string.drawer_open_account), // 口座開設
        LEVERAGE_RESTRICTION_CANCELLATION(R.string.drawer_leverage_restriction_cancellation),
        HOME(R.string.drawer_home), // ホーム
        MY_PAGE_CATEGORY(R.string.drawer_mypage), // マイページ
        DEPOSIT_CATEGORY(R.string.drawer_deposit_withdrawal), // 入出金
        ACCOUNT_SUMMARY(R.string.drawer_account_summary), // 口座サマリ
        CUSTOMER_INFO(R.string.drawer_customer_info), // お客様情報
        DEALINGS_CATEGORY(R.string.drawer_dealings), // 取引
        TRADE_RESULT(R.string.drawer_trade_result), // 売買損益
        HISTORY_CATEGORY(R.string.drawer_history), // 注文・約定/履歴
        ORDER_HISTORY(R.string.drawer_history_order), // 注文履歴
        CONTRACT_HISTORY(R.string.drawer_history_contract), // 約定履歴
        TICK_HISTORY(R.string.drawer_history_tick), // 提示レート履歴
        CASHFLOW_HISTORY(R.string.drawer_history_cashflow), // 資金移動履歴
        TRADE_REPORT(R.string.drawer_trade_report), // 取引・損益レポート
        INFORMATION(R.string.drawer_information), // お知らせ
        SETTING_CATEGORY(R.string.drawer_setting), // 設定
        GENERIC_SETTING(R.string.drawer_setting_generic), // 共通設定
        ORDER_SETTING(R.string.drawer_setting_order), // 注文設定
        CHART_SETTING(R.string.drawer_setting_chart), // チャート設定
        THEME_SELECT(R.string.drawer_theme_select), // テーマ選択
        REFERENCE_PRICE(R.string.drawer_reference_price), // 参考レート
        HELP_CATEGORY(R.string.drawer_help), // ヘルプ/カスタマーサポート
        CUSTOMER_SUPPORT(R.string.drawer_customer_support), // カスタマーサポート
        FIRST_GUIDE(R.string.drawer_first_guide), // はじめてガイド
        MANUAL(R.string.drawer_manual), // マニュアル
        OTHER_CATEGORY(R.string.drawer_other), // その他
        AGREEMENT_CATEGORY(R.string.drawer_agreemnt), // 契約/規約
        SERVICE_AGREEMENT(R.string.drawer_agreemnt_service), // サービス内容・契約について
        AGREEMENT_NOTES(R.string.drawer_agreemnt_notes), // 注意事項・リスク説明
        SECURITY_AGREEMENT(R.string.drawer_agreemnt_security), // セキュリティ契約
        LICENCE(R.string.drawer_licence), // ライセンス
        ACCOUNT_CANCELLATION(R.string.drawer_account_cancellation), // 口座解約
        ABOUT_COMPANY(R.string.drawer_about_company), // 会社概要
        LOGOUT(R.string.drawer_logout), // ログアウト
        CAMPAIGN_BANNER(R.string.drawer_campaign); // キャンペーンバナー

        private final int title;

        MenuItem(int title) {
            this.title = title;
        }

        public int getTitle() {
            return title;
        }
    }

    // カテゴリの開閉
    private final DrawerMenuCellView.CellListener menuCellToggleAction = new DrawerMenuCellView.CellListener() {
        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            // addChildren installs this listener on every category entry. Nothing happens before
            // cellStates exists, or when the item has no state entry in the map.
            if (cellStates == null) {
                return;
            }

            DrawerMenuCellView.State state = cellStates.get(cellView.getMenuInfo().getItem());
            if (state == null) {
                return;
            }
            // Mutates the State object held in cellStates itself, so the open or closed choice
            // survives buildMenuCells(false), which keeps the map, but not a full rebuild, which
            // discards it.
            state.toggleOpened();

            // refreshCell creates the child cells lazily on the first open, then reapplies
            // login-dependent states to them.
            refreshCell(cellView);
        }
    };

    // ホーム
    private final DrawerMenuCellView.CellListener homeAction = new DrawerMenuCellView.CellListener() {
        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            goHome();
        }
    };
    // ログイン
    protected final DrawerMenuCellView.CellListener loginAction = new DrawerMenuCellView.CellListener() {
        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            goLogin();
        }
    };
    // ログアウト
    protected final DrawerMenuCellView.CellListener logoutAction = new DrawerMenuCellView.CellListener() {
        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            confirmLogout();
        }
    };
    // テーマ選択
    protected final DrawerMenuCellView.CellListener themeSelectAction = new DrawerMenuCellView.CellListener() {
        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            showThemeSelect();
        }
    };

    // アカウントモード切替
    protected final DrawerMenuCellView.CellListener modeSelectAction = new DrawerMenuCellView.ExpandableCellListener() {
        // A click either runs the reverse animation on the tab bar or asks for confirmation first
        // (see showModeSelect). Only the expand callback actually changes the app mode.
        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            showModeSelect();
        }

        // The cast requires the host activity to implement ScreenNavigator; otherwise it throws
        // ClassCastException. Navigates to whichever mode AppModeUtils reports as the alternate of
        // the current one.
        @Override
        public void onCellExpand() {
            ((ScreenNavigator) getActivity()).navigate(AppModeUtils.getAlternateAppMode(), null);
        }
    };

    // バナー
    protected final DrawerMenuCellView.CellListener bannerAction = new DrawerMenuCellView.CellListener() {
        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            // Opens the URL only when the clicked cell is a banner cell that has a URL.
            openBannerUrl(cellView);
        }
    };

    /**
     * Per-MenuItem cell state, copied from rootMenu's state map on the first build and again after
     * every full rebuild. Null means no build has happened yet, so click and refresh paths must
     * handle it.
     */
    protected HashMap<MenuItem, DrawerMenuCellView.State> cellStates;
    /**
     * Root of the descriptor tree built once by buildMenuItems. Only its direct children become
     * cells in buildMenuCells.
     */
    protected DrawerMenuCellView.MenuInfo rootMenu;
    /**
     * Holds the top-level cells. The refresh and banner loops scan only its direct children, so
     * nested cells are updated through their parent cell.
     */
    protected LinearLayout menuContainer;
    /**
     * Registered in onCreate and unregistered in onDestroy. It must be the same instance in both
     * calls.
     */
    protected BroadcastReceiver appEventReceiver;
    /**
     * Holds at most one deferred action. A second requireLoginThen replaces any action still
     * waiting, and runPendingConfirm clears the field after running it.
     */
    protected OnSuccessConfirm pendingConfirm;
    /**
     * Closes whatever screen the host found for this fragment currently shows.
     */
    private final View.OnClickListener dialogCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScreenRouter.findHost(DrawerFragment.this).closeCurrent();
        }
    };

    /**
     * The most recent banner fetch. Each loadBanner call replaces the reference, so onInvisible
     * can cancel only the latest one.
     */
    private CancelableTask<Void, BannerInfo> bannerLoadTask;
    private LoginRequiredDialogFragment messageDialog;
    /**
     * Three-button dialog shown before switching mode. Its button listener is set in
     * createDialogs.
     */
    private jp.co.alravel.macaron.ark.controllers.home.MessageDialogFragment modeTransitionDialog;
    /**
     * Assigned when the MODE_SELECT cell is built and replaced on each rebuild. showModeSelect and
     * the mode dialog listener dereference it, so a build must happen before either runs.
     */
    private DrawerMenuCellModeTabBarView modeTabBarView;
    private jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment confirmDialog;

    /**
     * Passes this fragment to the parked action, then clears the field, so the action runs at most
     * once. If the action throws, the field is not cleared.
     */
    private void runPendingConfirm() {
        if (pendingConfirm == null) {
            return;
        }

        pendingConfirm.onSuccessConfirm(this);
        pendingConfirm = null;
    }

    /**
     * Joins the two resource messages with a blank line between them. The three button labels it
     * passes are matched to behaviour by the listener installed in createDialogs.
     */
    private void showModeTransitionDialog() {
        String message1 = StringUtils.getResourceString(R.string.M0382);
        String message2 = StringUtils.getResourceString(R.string.M0424);
        String message = message1 + "\n\n" + message2;

        modeTransitionDialog.putDialogArguments(message,
                R.string.drawer_menu_exec_st_mode_transition,
                R.string.drawer_menu_exec_st_mode_transition_no_alert_next,
                R.string.drawer_menu_stay_ex_mode,
                new Bundle());
    }

    /**
     * Reads the login and ex-only flags once, then applies them to every direct child that is a
     * DrawerMenuCellView. Other view types in the container are skipped. The trailing flags differ
     * from those passed by buildMenuCells.
     */
    private void refreshMenuCellStates() {
        boolean login = Session.getInstance().isLogin();
        boolean onlyEx = Session.getInstance().isExTradeOnly();

        int cellCount = menuContainer.getChildCount();
        for (int ii = 0; ii < cellCount; ++ ii) {
            View view = menuContainer.getChildAt(ii);
            if (view instanceof DrawerMenuCellView) {
                DrawerMenuCellView cell = (DrawerMenuCellView) view;
                cell.updateMenuStates(cellStates, login, onlyEx, true, false);
            }
        }
    }

    /**
     * A null result, as from a failed fetch, leaves every cell untouched.
     */
    private void showBannerInfo(BannerInfo bannerInfo) {
        if (bannerInfo == null) {
            return;
        }
        int cellCount = menuContainer.getChildCount();
        // The labelled break stops at the first banner cell, so at most one cell receives the
        // banner even if several are present.
        bannerLoop:
        for (int ii = 0; ii < cellCount; ++ ii) {
            View view = menuContainer.getChildAt(ii);
            if (view instanceof DrawerMenuBannerCellView) {
                DrawerMenuBannerCellView bannerCell = (DrawerMenuBannerCellView) view;
                bannerCell.bindBanner(bannerInfo);
                break bannerLoop;
            }
        }
        // Runs whether or not a banner cell was found. A cell that was bound must already have
        // taken what it needs from bannerInfo before this call.
        bannerInfo.clearBannerImage();
    }

    /**
     * Ensures the child menu exists before states are applied; without it a newly opened category
     * would have no children to update.
     */
    private void refreshCell(DrawerMenuCellView cellView) {
        cellView.createChildMenuIfNeeded();

        boolean loggedin = Session.getInstance().isLogin();
        boolean exOnly = Session.getInstance().isExTradeOnly();
        cellView.updateMenuStates(cellStates, loggedin, exOnly, true, false);
    }

    /**
     * With rebuild true, the state map and all views are discarded, so categories return to
     * rootMenu's defaults. With rebuild false, existing views stay, new cells are appended after
     * them, and only the map is reused.
     */
    private void buildMenuCells(boolean rebuild) {
        if (rebuild) {
            cellStates = null;
            menuContainer.removeAllViews();
        }

        // 既存の状態を引き継ぐ場合のみ refresh 扱いにする
        boolean refresh;
        // Example: the first build after onCreate finds cellStates null, copies the defaults and
        // passes refresh false. A later rebuildMenu call keeps the map and passes refresh true.
        if (cellStates == null) {
            // The copy means keys added or removed here do not touch the map returned by rootMenu.
            // The State values are shared, because the HashMap copy constructor is shallow.
            cellStates = new HashMap<>(rootMenu.getStateMap());
            refresh = false;
        } else {
            refresh = true;
        }

        boolean isLogin = Session.getInstance().isLogin();
        boolean isExOnly = Session.getInstance().isExTradeOnly();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Nested entries are not built here; each category cell creates them itself through
        // createChildMenuIfNeeded.
        for (DrawerMenuCellView.MenuInfo menuInfo : rootMenu.getChildren()) {

            final DrawerMenuCellView cellView;
            // Items with their own layouts get dedicated cell classes. Every other entry becomes
            // an expandable cell when it has children, and a single cell otherwise.
            switch (menuInfo.getItem()) {
            case LOGIN:
                cellView = LoginMenuCell.build(getActivity());
                DebugLog.debug("Drawer", "build DrawerMenuCellLoginView_");
                break;
            case LOGOUT:
                cellView = LogoutMenuCell.build(getActivity());
                DebugLog.debug("Drawer", "build DrawerMenuCellLogoutView_");
                break;
            case OPEN_ACCOUNT:
                cellView = OpenAccountMenuCell.build(getActivity());
                DebugLog.debug("Drawer", "build DrawerMenuCellOpenAccountView_");
                break;
            case LEVERAGE_RESTRICTION_CANCELLATION:
                cellView = LeverageRestrictionMenuCell.build(getActivity());
                DebugLog.debug("Drawer", "build DrawerMenuCellLeverageRestrictionCancellationView_");
                break;
            case MODE_SELECT:
                DrawerMenuCellModeTabBarView modeTabBar = ModeTabBarMenuCell.build(getActivity());
                cellView = modeTabBar;
                // Keeps a direct reference to the tab bar for the mode-switch paths, which need
                // the animateReverse method of the concrete type.
                modeTabBarView = modeTabBar;
                DebugLog.debug("Drawer", "build DrawerMenuCellModeTabBarView_");
                break;
            case CAMPAIGN_BANNER:
                cellView = DrawerMenuCampaignBannerCellView.build(getActivity());
                DebugLog.debug("Drawer", "build DrawerMenuCellCampaignBannerView_");
                break;
            default:
                if (menuInfo.hasChildren()) {
                    cellView = DrawerMenuCellView1.build(getActivity());
                    DebugLog.debug("Drawer", "build DrawerMenuCellView1_");
                } else {
                    cellView = DrawerMenuCellSingleView1.build(getActivity());
                    DebugLog.debug("Drawer", "build DrawerMenuCellSingleView1_");
                }
            }

            // bind runs before updateMenuStates so the state update can see the menu info it
            // applies to.
            cellView.bind(menuInfo);
            cellView.updateMenuStates(cellStates, isLogin, isExOnly, false, refresh);
            menuContainer.addView(cellView, params);
        }

        // The banner is fetched only on a full rebuild, which has just created a fresh banner
        // cell. A build that keeps its views does not refetch.
        if (rebuild) {
            loadBanner();
        }
    }

    /**
     * The dialog's result listener, set in createDialogs, opens the login screen. The stored
     * action later runs on a Login event or on a theme-dialog screen push.
     */
    private void requireLoginThen(OnSuccessConfirm confirm) {
        pendingConfirm = confirm;
        messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0145));
    }

    private void confirmBeforeAction(DrawerMenuCellView cellView, OnSuccessConfirm confirm) {
        // Login is demanded only when nobody is logged in and the cell reports isLogoutHidden. In
        // every other case, including logged-out users on cells that do not report it, the action
        // runs immediately.
        boolean requireLogin = !Session.getInstance().isLogin() && cellView.isLogoutHidden();
        if (requireLogin) {
            requireLoginThen(confirm);
        } else {
            confirm.onSuccessConfirm(this);
        }
    }

    private void refreshMenu() {
        refreshMenuCellStates();
    }

    private void openScreenAfterConfirm(DrawerMenuCellView cellView, Screen screen) {
        // The dialog-screen variant opens the screen through showScreen. goScreenAfterConfirm uses
        // navigateTo instead.
        confirmBeforeAction(cellView, new OnSuccessConfirmGoDialogScreen(screen));
    }

    private void openUrlAfterConfirm(DrawerMenuCellView cellView, Screen screen, String url) {
        confirmBeforeAction(cellView, new OnSuccessConfirmOpenUrl(screen, url));
    }

    private void openConfigUrlAfterConfirm(DrawerMenuCellView cellView, Screen screen, String configKey) {
        // Resolved at click time for the current theme, so a theme change takes effect on the next
        // tap without rebuilding the menu.
        String url = UrlUtils.getUrlForCurrentTheme(getActivity(), configKey);
        openUrlAfterConfirm(cellView, screen, url);
    }

    private void goScreenAfterConfirm(DrawerMenuCellView cellView, Screen screen) {
        confirmBeforeAction(cellView, new OnSuccessConfirmGoScreen(screen));
    }

    private void launchSsoWallet(String forward) {
        SsoWalletLauncher.launchSsoWallet(getActivity(), forward);
    }

    private void openSsoWallet(DrawerMenuCellView cellView, String forward) {
        confirmBeforeAction(cellView, new OnSuccessSsoWalletLogin(forward));
    }

    private void openBannerUrl(DrawerMenuCellView cellView) {
        if (cellView instanceof DrawerMenuBannerCellView) {
            DrawerMenuBannerCellView bannerCellView = (DrawerMenuBannerCellView) cellView;
            String url = bannerCellView.getBannerUrl();
            // Empty or null URLs do nothing. Otherwise an ACTION_VIEW intent is started through
            // AppUtils2.startFragmentActivitySafely.
            if (!TextUtils.isEmpty(url)) {
                AppUtils2.startFragmentActivitySafely(this,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    private void goHome() {
        ScreenNavigator2.navigateTo(Screen.Home);
    }

    private void goLogin() {
        ScreenNavigator2.showLogin(getActivity());
    }

    private void confirmLogout() {
        // Does nothing when no session is logged in. The actual logout happens in the
        // confirmDialog listener, which reacts only to the positive button.
        if (Session.getInstance().isLogin()) {
            String msg = StringUtils.getResourceString(R.string.M0011);
            confirmDialog.showMessageText(msg, R.string.cancel, R.string.ok);
        }
    }

    private void showModeSelect() {
        // Once the ST notice has been recorded as shown, the tab bar animates straight away.
        // Otherwise the dialog is shown, and its listener decides whether the animation runs.
        if (Property.isSTModeInformationDisplayed()) {
            // ST注意喚起を表示済みの場合、モード切替を行う
            modeTabBarView.animateReverse();
        } else {
            // ST注意喚起を未表示の場合、確認ダイアログを表示する
            showModeTransitionDialog();
        }
    }

    protected void showThemeSelect() {
        // The dialog is looked up by fragment tag before a new one is created, so repeated taps
        // reuse one dialog fragment. Each call also reattaches its screen listener.
        BaseScreenDialog screenDialog = createThemeSelectDialog();
        String title = getString(R.string.drawer_theme_select);
        screenDialog.startScreenWithTitle(ThemeSelectFragment.class, title);
    }

    protected void openLoginDialog() {
        ScreenNavigator2.showScreen(requireActivity(), Screen.Login, /* arguments= */ null);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refreshes states every time the drawer becomes visible, so a login or ex-only change
        // made elsewhere is reflected without rebuilding the cells.
        refreshMenu();
        DebugLog.debug("ARK", "Drawer:onPageSelected");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

        // Stops an unfinished banner fetch while the drawer is hidden. It is not restarted when
        // the drawer becomes visible again; only the next full rebuild fetches again.
        if (bannerLoadTask != null) {
            bannerLoadTask.cancelTask();
        }
        DebugLog.debug("ARK", "Drawer:onPageUnselected");
    }

    protected BaseScreenDialog createThemeSelectDialog() {
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(
                this, ScreenContainerDialog.class, "theme_select_dialog");
        // Whenever a screen is pushed through this dialog, any parked action runs first and then
        // the cell states are refreshed, so the action sees the new state before the menu does.
        dialog.setScreenListener(new NoOpScreenListener() {
            @Override
            public void onScreenPushed(ScreenHost host, DialogHost dialog, TaggedValue tagged) {
                runPendingConfirm();
                refreshMenu();
            }
        });
        return dialog;
    }

    /**
     * Paired with onDestroy, which unregisters the receiver registered here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setItem calls getText, which needs the fragment attached; that holds by the time
        // onCreate runs. The tree must exist before any buildMenuCells call reads rootMenu.
        buildMenuItems();

        appEventReceiver = createAppEventReceiver();
        AppEventBroadcaster.registerReceiver(appEventReceiver);
    }

    protected BroadcastReceiver createAppEventReceiver() {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Only Login and Logout are acted on. Every other event type falls through to the
                // empty default branch.
                switch (AppEventBroadcaster.getAppEventType(intent)) {
                case Login:
                case Logout:
                    // Work is posted to the UI thread because buildMenuCells changes views. This
                    // needs getActivity to be non-null when the event arrives.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On Login the parked action runs before the rebuild. On Logout any
                            // parked action stays stored and the menu is still fully rebuilt.
                            if (AppEventBroadcaster.getAppEventType(intent)
                                    == AppEventType.Login) {
                                runPendingConfirm();
                            }
                            buildMenuCells(true);
                        }
                    });
                    break;
                default:
                    break;
                }
            }
        };
    }

    protected void loadBanner() {
        // The host activity is cast to ErrorListener, so it must implement that interface. The two
        // config keys resolve to URLs for the current theme inside the background step.
        bannerLoadTask = new CancelableTask<Void, BannerInfo>((ErrorListener) getActivity()) {
            @Override
            protected BannerInfo runInBackground(Void[] params) {
                return BannerInfo.findOne(
                        UrlUtils.getUrlForCurrentTheme(getContext(), "banner_menu_url"),
                        UrlUtils.getUrlForCurrentTheme(getContext(), "banner_menu_image_url"));
            }

            @Override
            protected void onSuccess(BannerInfo bannerInfo) {
                super.onSuccess(bannerInfo);
                showBannerInfo(bannerInfo);
            }

            @Override
            protected void notifyError(Exception e) {
                // Errors are only printed. No banner is shown, and the existing cells stay as they
                // were.
                e.printStackTrace();
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
            }
        };

        bannerLoadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppEventBroadcaster.unregisterReceiver(appEventReceiver);
    }

    /**
     * 各種ダイアログ生成
     */
    protected void createDialogs() {
        // Positive clicks log the session out and navigate home. Every other button does nothing
        // here.
        confirmDialog = DialogFactory.getOrCreateByFragment(
                this, jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment.class);
        confirmDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Session.getInstance().logout();

                    ScreenNavigator2.navigateTo(Screen.Home);
                }
            }
        });

        messageDialog = DialogFactory.getOrCreateByFragment(
                this, LoginRequiredDialogFragment.class);
        // Any result from the login-required dialog opens the login screen; the listener does not
        // check which result came back.
        messageDialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle result) {
                openLoginDialog();
            }
        });

        modeTransitionDialog = DialogFactory.getOrCreateByFragment(
                this, jp.co.alravel.macaron.ark.controllers.home.MessageDialogFragment.class);
        modeTransitionDialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: the positive button switches mode; the negative button first records
                // the notice as shown, so showModeSelect later skips the dialog, and then
                // switches; any other button returns early and keeps the current mode.
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // 今後は注意喚起を表示しない
                    Property.setSTModeInformationDisplayed(true);
                    break;

                default:
                    return;
                }
                modeTabBarView.animateReverse();
            }
        });

        // テーマ選択ダイアログを生成
        createThemeSelectDialog();
    }

    protected void rebuildMenu() {
        // Keeps the existing cellStates, so open categories stay open. Existing views are not
        // removed (see buildMenuCells).
        buildMenuCells(false);
    }

    protected void buildMenuItems() {
        DrawerMenuBuilder builder = new DrawerMenuBuilder();

        // 各種ルートメニュー項目構成
        rootMenu = builder.addChildren(
                // モード選択
                menuItem(MenuItem.MODE_SELECT)
                        .setAction(modeSelectAction),
                // ログイン
                menuItem(MenuItem.LOGIN).setAction(loginAction).hideWhenLoggedIn(),
                // 口座開設
                menuItem(MenuItem.OPEN_ACCOUNT).setUrlScreen(Screen.OpenAccount, "open_account_from_drawer").hideWhenLoggedIn(),
                // 口座制限解除
                menuItem(MenuItem.LEVERAGE_RESTRICTION_CANCELLATION)
                        .setAction(new SsoLoginAction(SsoWalletLoginForwardKey.UNLOCK_LEVERAGE_RESTRICTION.toCode()))
                        .hideWhenNotExOnlyOrLoggedOut(),
                // ホーム
                menuItem(MenuItem.HOME).setAction(homeAction)
                        .setIcon(R.attr.drawerMenuHomeIcon)
                        .setDivider(TOP_LONG_BOTTOM_SHORT),
                // マイページ
                menuItem(MenuItem.MY_PAGE_CATEGORY)
                        .setIcon(R.attr.drawerMenuMyPageIcon).disableLogout()
                        .addChildren(
                                // 入出金
                                menuItem(MenuItem.DEPOSIT_CATEGORY).disableLogout().setDivider(TOP_SHORT_BOTTOM_SHORT)
                                        .addChildren(new RuntimeMenuBuildBlock() {
                                            @Override
                                            protected void onBuild() {
                                                // Deposit entries are read from DepositMenus when
                                                // this block builds. Since buildMenuItems runs from
                                                // onCreate, the list stays fixed for the fragment's
                                                // lifetime.
                                                for (DepositMenus menu : DepositMenus.findAll()) {
                                                    add(menuItem(MenuItem.RUNTIME_ELEMENT)
                                                            .setTitle(menu.getDisplayLabel())
                                                            .setAction(new SsoLoginAction(menu.getSsoKey()))
                                                            .setSelectable()
                                                            .disableLogout());
                                                }
                                            }
                                        }.build()),
                                // 口座サマリ
                                menuItem(MenuItem.ACCOUNT_SUMMARY)
                                        .setAction(new SsoLoginAction(SsoWalletLoginForwardKey.MYPAGE_TOP.toCode()))
                                        .setSelectable().disableLogout(),
                                // お客様情報
                                menuItem(MenuItem.CUSTOMER_INFO)
                                        .setAction(new SsoLoginAction(SsoWalletLoginForwardKey.MYPAGE_CONFIRM.toCode()))
                                        .setSelectable().disableLogout()),
                // 取引
                menuItem(MenuItem.DEALINGS_CATEGORY)
                        .setIcon(R.attr.drawerMenuTradeIcon).addChildren(
                                // 売買損益
                                menuItem(MenuItem.TRADE_RESULT)
                                        .setScreen(Screen.MyPageTradeResult).setDivider(TOP_SHORT_BOTTOM_SHORT).disableLogout(),
                                // 注文・約定／履歴
                                menuItem(MenuItem.HISTORY_CATEGORY).disableLogout()
                                        .addChildren(
                                                // 注文履歴
                                                menuItem(MenuItem.ORDER_HISTORY)
                                                        .setDivider(TOP_SHORT_BOTTOM_SHORT)
                                                        .setScreen(Screen.OrderHistory).disableLogout(),
                                                // 約定履歴
                                                menuItem(MenuItem.CONTRACT_HISTORY)
                                                        .setScreenAndGo(Screen.ExecutionList).disableLogout(),
                                                // 提示レート履歴
                                                menuItem(MenuItem.TICK_HISTORY)
                                                        .setScreen(Screen.HistoryTick).disableLogout(),
                                                // 資金移動履歴
                                                menuItem(MenuItem.CASHFLOW_HISTORY)
                                                        .setScreen(Screen.CashflowList).disableLogout(),
                                                // 取引・損益レポート
                                                menuItem(MenuItem.TRADE_REPORT)
                                                        .setScreen(Screen.MyPageTradeReport).disableLogout()),
                                // お知らせ
                                menuItem(MenuItem.INFORMATION)
                                        .setScreen(Screen.SystemInformation).disableLogout(),
                                // 設定
                                menuItem(MenuItem.SETTING_CATEGORY)
                                        .addChildren(
                                                // 共通設定
                                                menuItem(MenuItem.GENERIC_SETTING)
                                                        .setScreen(Screen.GenericSetting).disableLogout(),
                                                // 注文設定
                                                menuItem(MenuItem.ORDER_SETTING)
                                                        .setScreen(Screen.OrderSetting).disableLogout(),
                                                // チャート設定
                                                menuItem(MenuItem.CHART_SETTING)
                                                        .setScreen(Screen.ChartSetting),
                                                // テーマ選択
                                                menuItem(MenuItem.THEME_SELECT)
                                                        .setAction(themeSelectAction)),
                                // 参考レート
                                menuItem(MenuItem.REFERENCE_PRICE)
                                        .setUrlScreen(Screen.ReferencePrice, "reference_price_url")
                                        .setSelectable()
                        ),
                // ヘルプ／カスタマーサポート
                menuItem(MenuItem.HELP_CATEGORY)
                        .setIcon(R.attr.drawerMenuHelpIcon).addChildren(
                                // カスタマーサポート
                                menuItem(MenuItem.CUSTOMER_SUPPORT)
                                        .setUrlScreen(Screen.QuickGuideForm, "quickguide_inquiry_form_url").setSelectable(),
                                // はじめてガイド
                                menuItem(MenuItem.FIRST_GUIDE)
                                        .setUrlScreen(Screen.QuickGuideFirstGuide, "quickguide_fx_hajimete_url").setSelectable(),
                                // マニュアル
                                menuItem(MenuItem.MANUAL)
                                        .setUrlScreen(Screen.QuickGuideManual, "quickguide_manual_url").setSelectable()
                        ),

                // その他
                menuItem(MenuItem.OTHER_CATEGORY)
                        .setIcon(R.attr.drawerMenuOtherIcon)
                        .addChildren(
                                // 契約／規約
                                menuItem(MenuItem.AGREEMENT_CATEGORY).addChildren(
                                        menuItem(MenuItem.SERVICE_AGREEMENT)
                                                .setDivider(TOP_SHORT_BOTTOM_SHORT)
                                                .setScreen(Screen.AgreementService),
                                        menuItem(MenuItem.AGREEMENT_NOTES)
                                                .setScreen(Screen.AgreementNotes),
                                        menuItem(MenuItem.SECURITY_AGREEMENT)
                                                .setUrlScreen(Screen.AgreementSecurity, "agreement_security").setSelectable(),
                                        menuItem(MenuItem.LICENCE).setLicence()
                                ),
                                menuItem(MenuItem.ABOUT_COMPANY).setScreen(Screen.AgreementAbout),
                                menuItem(MenuItem.ACCOUNT_CANCELLATION).setScreen(Screen.AccountCancellation)
                        ).setDivider(DrawerMenuCellView.DividerType.BOTTOM_LONG),
                // ログアウト
                menuItem(MenuItem.LOGOUT).setAction(logoutAction).hideWhenLoggedOut(),
                // キャンペーンバナー
                menuItem(MenuItem.CAMPAIGN_BANNER).setAction(bannerAction)
        ).build();
    }

    /**
     * Each call returns a fresh builder with the item set and, when the item has one, its resource
     * title.
     */
    protected DrawerMenuBuilder menuItem(MenuItem item) {
        return new DrawerMenuBuilder().setItem(item);
    }

    /**
     * Inner, non-static class, because the listeners it creates call methods of the enclosing
     * fragment. Action setters overwrite each other, so the last one called wins. addChildren
     * always installs the toggle listener, which means a setAction call placed before addChildren
     * is lost.
     */
    public class DrawerMenuBuilder {
        private MenuItem item;
        private CharSequence title;
        private boolean isBold;
        private List<DrawerMenuBuilder> children;
        private DrawerMenuCellView.CellListener action;
        private boolean isTopSeparated;
        private int iconRes;
        private boolean isSelectable;
        /**
         * Every login-behaviour setter overwrites this field, so only the last one called applies.
         * Example: hideWhenLoggedIn followed by disableLogout leaves DISABLE_LOGOUT.
         */
        private DrawerMenuCellView.LoginBehavior loginBehavior = DrawerMenuCellView.LoginBehavior.ENABLE_ALWAYS; // ログインの有無で、有効／無効/非表示化を分ける
        private DrawerMenuCellView.DividerType divider = BOTTOM_SHORT;

        /**
         * Builds depth-first and keeps the children's order. An entry without children gets null
         * rather than an empty array. isBold and isTopSeparated stay false unless assigned.
         */
        public DrawerMenuCellView.MenuInfo build() {
            DrawerMenuCellView.MenuInfo[] childInfos = null;
            if (children != null) {
                childInfos = new DrawerMenuCellView.MenuInfo[children.size()];
                for (int ii = 0; ii < childInfos.length; ii++) {
                    childInfos[ii] = children.get(ii).build();
                }
            }
            return new DrawerMenuCellView.MenuInfo(
                    item, title, isBold, loginBehavior, childInfos, action, isTopSeparated, divider, iconRes, isSelectable);
        }

        private DrawerMenuBuilder setItem(MenuItem item) {
            this.item = item;
            // A title of 0 means the item has no resource title, so the title stays null until
            // setTitle is called, as for MODE_SELECT.
            if (item.title != 0) {
                setTitle(getText(this.item.title));
            }
            return this;
        }

        private DrawerMenuBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Appends to any earlier children instead of replacing them. It also sets the category
         * toggle as the action, which is how every category gets expand and collapse.
         */
        public DrawerMenuBuilder addChildren(DrawerMenuBuilder... children) {
            if (this.children == null) {
                this.children = new ArrayList<>(Arrays.asList(children));
            } else {
                this.children.addAll(Arrays.asList(children));
            }
            this.action = menuCellToggleAction;
            return this;
        }

        public DrawerMenuBuilder setScreen(Screen screen) {
            this.action = new DrawerMenuCellView.CellListener() {
                @Override
                public void onCellClick(DrawerMenuCellView cellView) {
                    // When the host marks the screen handled during the push, the drawer stops
                    // here. Otherwise the screen opens as a dialog screen after the login check.
                    if (trackAndCheck(screen)) {
                        return;
                    }
                    openScreenAfterConfirm(cellView, screen);
                }
            };
            return this;
        }

        public DrawerMenuBuilder disableLogout() {
            loginBehavior = DrawerMenuCellView.LoginBehavior.DISABLE_LOGOUT;
            return this;
        }

        public DrawerMenuBuilder setDivider(DrawerMenuCellView.DividerType divider) {
            this.divider = divider;
            return this;
        }

        public DrawerMenuBuilder setLicence() {
            this.action = new DrawerMenuCellView.CellListener() {
                @Override
                public void onCellClick(DrawerMenuCellView cellView) {
                    ScreenNavigator2.openLicenses(getActivity());
                }
            };
            return this;
        }

        public DrawerMenuBuilder hideWhenLoggedIn() {
            loginBehavior = DrawerMenuCellView.LoginBehavior.GONE_LOGIN;
            return this;
        }

        public DrawerMenuBuilder hideWhenLoggedOut() {
            loginBehavior = DrawerMenuCellView.LoginBehavior.GONE_LOGOUT;
            return this;
        }

        public DrawerMenuBuilder hideWhenNotExOnlyOrLoggedOut() {
            loginBehavior = DrawerMenuCellView.LoginBehavior.GONE_NOT_EX_ONLY_OR_LOGOUT;
            return this;
        }

        /**
         * Takes a theme attribute id; the calls in buildMenuItems pass R.attr values.
         */
        public DrawerMenuBuilder setIcon(int iconAttrRes) {
            iconRes = iconAttrRes;
            return this;
        }

        public DrawerMenuBuilder setAction(DrawerMenuCellView.CellListener action) {
            this.action = action;
            return this;
        }

        public DrawerMenuBuilder setScreenAndGo(Screen screen) {
            this.action = new DrawerMenuCellView.CellListener() {
                @Override
                public void onCellClick(DrawerMenuCellView cellView) {
                    // Same check as setScreen, but navigates through navigateTo instead of opening
                    // a dialog screen.
                    if (trackAndCheck(screen)) {
                        return;
                    }
                    goScreenAfterConfirm(cellView, screen);
                }
            };
            return this;
        }

        public DrawerMenuBuilder setSelectable() {
            this.isSelectable = true;
            return this;
        }

        public DrawerMenuBuilder setUrlScreen(Screen screen, String configKey) {
            this.action = new DrawerMenuCellView.CellListener() {
                @Override
                public void onCellClick(DrawerMenuCellView cellView) {
                    // Skips trackAndCheck entirely. The URL is resolved on each click from the
                    // config key.
                    openConfigUrlAfterConfirm(cellView, screen, configKey);
                }
            };
            return this;
        }

        /**
         * Pushes the result tagged 1 without waiting. The flag is read right after pushScreen
         * returns, so only a host that sets handled during that call can stop the drawer's own
         * navigation.
         */
        private boolean trackAndCheck(Screen screen) {
            ScreenResult result = new ScreenResult();
            result.setScreen(screen);
            ScreenRouter.findHost(DrawerFragment.this)
                    .pushScreen(DrawerFragment.this, new TaggedValue(1, result), false);

            return result.isHandled();
        }
    }

    /**
     * Anonymous subclasses fill the list through add inside onBuild. Each build call runs onBuild
     * again on the same list, so a second call would append duplicate entries.
     */
    private abstract class RuntimeMenuBuildBlock extends ArrayList<DrawerMenuBuilder> {
        public DrawerMenuBuilder[] build() {
            onBuild();
            return toArray(new DrawerMenuBuilder[size()]);
        }

        protected abstract void onBuild();
    }

    public class SsoLoginAction implements DrawerMenuCellView.CellListener {

        final String forwardKey;

        public SsoLoginAction(String forwardKey) {
            this.forwardKey = forwardKey;
        }

        @Override
        public void onCellClick(DrawerMenuCellView cellView) {
            // Goes through confirmBeforeAction, so a logged-out tap on a login-guarded cell parks
            // the SSO launch until login.
            openSsoWallet(cellView, forwardKey);
        }
    }

    /**
     * Implementations are static classes that receive the fragment as an argument instead of
     * capturing it, so the parked action does not hold a reference to the fragment.
     */
    public interface OnSuccessConfirm extends Serializable {
        void onSuccessConfirm(DrawerFragment drawerFragment);
    }

    private static class OnSuccessSsoWalletLogin implements OnSuccessConfirm {
        private final String ssoWalletLoginForwardKey;

        private static final long serialVersionUID = -6218783974253412454L;

        /**
         * The parameter holds a forward key, not a URL; it is passed unchanged to launchSsoWallet.
         */
        private OnSuccessSsoWalletLogin(String url) {
            this.ssoWalletLoginForwardKey = url;
        }

        @Override
        public void onSuccessConfirm(DrawerFragment drawerFragment) {
            // Dispatches the Wallet screen-created event before the external launch starts.
            ScreenEventDispatcher.getInstance().dispatchCreated(Screen.Wallet, null);
            drawerFragment.launchSsoWallet(this.ssoWalletLoginForwardKey);
        }
    }

    private static class OnSuccessConfirmOpenUrl implements OnSuccessConfirm {
        private final Screen screen;
        private final String url;

        private static final long serialVersionUID = -8971270020747568988L;

        private OnSuccessConfirmOpenUrl(Screen screen, String url) {
            this.screen = screen;
            this.url = url;
        }

        @Override
        public void onSuccessConfirm(DrawerFragment drawerFragment) {
            // Reports the screen as created, then opens it with the URL as its tag.
            ScreenEventDispatcher.getInstance().dispatchCreated(this.screen, null);
            ScreenNavigator2.openScreenWithTag(drawerFragment.getActivity(), this.screen, this.url);
        }
    }

    private static class OnSuccessConfirmGoScreen implements OnSuccessConfirm {
        private final Screen screen;

        private static final long serialVersionUID = -2666572408448301315L;

        private OnSuccessConfirmGoScreen(Screen screen) {
            this.screen = screen;
        }

        @Override
        public void onSuccessConfirm(DrawerFragment drawerFragment) {
            // Dispatches the created event before navigateTo switches screens.
            ScreenEventDispatcher.getInstance().dispatchCreated(this.screen, null);
            ScreenNavigator2.navigateTo(this.screen);
        }
    }

    private static class OnSuccessConfirmGoDialogScreen implements OnSuccessConfirm {
        private final Screen screen;

        private static final long serialVersionUID = 4052215208537103174L;

        private OnSuccessConfirmGoDialogScreen(Screen screen) {
            this.screen = screen;
        }

        @Override
        public void onSuccessConfirm(DrawerFragment drawerFragment) {
            // Opens the screen as a dialog with no arguments, after dispatching its created event.
            ScreenEventDispatcher.getInstance().dispatchCreated(this.screen, null);
            ScreenNavigator2.showScreen(drawerFragment.getActivity(), this.screen, /* arguments= */null);
        }
    }
}
