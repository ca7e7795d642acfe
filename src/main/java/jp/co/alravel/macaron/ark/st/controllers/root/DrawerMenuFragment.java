/*
 * Defines the drawer menu for this product: the tree of entries, what each entry opens, and the
 * login-related conditions under which it is hidden. buildMenuItems assembles the tree with a
 * DrawerMenuBuilder and stores the result in the inherited rootMenu field. The two other overrides
 * supply the concrete ways this product opens theme selection and login.
 */
package jp.co.alravel.macaron.ark.st.controllers.root;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.home.DrawerFragment;
import jp.co.alravel.macaron.ark.controllers.home.DrawerMenuCellView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.SsoWalletLoginForwardKey;
import jp.co.alravel.macaron.ark.st.controllers.root.setting.ThemeSelectFragment;

/**
 * The base DrawerFragment supplies the helpers used here, such as menuItem, the shared actions
 * like loginAction and logoutAction, and the rootMenu field this class fills.
 */
public class DrawerMenuFragment extends DrawerFragment {

    /**
     * テーマ選択画面を表示する。
     */
    @Override
    protected void showThemeSelect() {
        // The dialog returned by createThemeSelectDialog hosts ThemeSelectFragment, titled with
        // the drawer's theme-select string.
        createThemeSelectDialog().startScreenWithTitle(ThemeSelectFragment.class, getString(R.string.drawer_theme_select));
    }

    /**
     * ログイン画面へ遷移する。
     */
    @Override
    protected void openLoginDialog() {
        // Opens the Login screen through ScreenNavigator2 from the hosting activity, with no
        // arguments.
        ScreenNavigator2.showScreen(getActivity(), Screen.Login, null);
    }

    /**
     * メニュー項目を構築する。
     */
    @Override
    protected void buildMenuItems() {
        // Top-level entries are mode select, login, account opening, leverage restriction removal,
        // account summary, customer info, information, the settings category, reference price,
        // help, the other category, logout and the campaign banner. Settings and other each carry
        // nested children. Entries reach their target in one of four ways: a shared action, an
        // SsoLoginAction built from a SsoWalletLoginForwardKey code, a Screen, or a Screen paired
        // with a key string through setUrlScreen. Visibility is set per entry with the hideWhen
        // calls, so LOGIN and OPEN_ACCOUNT are tagged for logged-in hiding and LOGOUT for
        // logged-out hiding.
        DrawerMenuBuilder builder = new DrawerMenuBuilder().addChildren(
                // モード選択
                menuItem(MenuItem.MODE_SELECT).setAction(modeSelectAction),
                // ログイン
                menuItem(MenuItem.LOGIN).setAction(loginAction)
                        .hideWhenLoggedIn(),
                // 口座開設
                menuItem(MenuItem.OPEN_ACCOUNT).setUrlScreen(Screen.OpenAccount, "open_account_from_drawer")
                        .hideWhenLoggedIn(),
                // レバレッジ制限解除
                menuItem(MenuItem.LEVERAGE_RESTRICTION_CANCELLATION)
                        .setAction(new SsoLoginAction(SsoWalletLoginForwardKey.UNLOCK_LEVERAGE_RESTRICTION.toCode()))
                        .hideWhenNotExOnlyOrLoggedOut(),
                // 口座サマリ
                menuItem(MenuItem.ACCOUNT_SUMMARY)
                        .setAction(new SsoLoginAction(SsoWalletLoginForwardKey.MYPAGE_TOP.toCode()))
                        .setIcon(R.attr.drawerMenuAccountSummaryIcon).setSelectable()
                        .setDivider(DrawerMenuCellView.DividerType.TOP_LONG_BOTTOM_SHORT).disableLogout(),
                // お客様情報
                menuItem(MenuItem.CUSTOMER_INFO)
                        .setAction(new SsoLoginAction(SsoWalletLoginForwardKey.MYPAGE_CONFIRM.toCode()))
                        .setIcon(R.attr.drawerMenuCustomerInfoIcon).setSelectable().disableLogout(),
                // お知らせ
                menuItem(MenuItem.INFORMATION).setIcon(R.attr.drawerMenuInformationIcon)
                        .setScreen(Screen.SystemInformation).disableLogout(),
                // 設定
                menuItem(MenuItem.SETTING_CATEGORY).setIcon(R.attr.drawerMenuSettingIcon)
                        .addChildren(
                                // 共通設定
                                menuItem(MenuItem.GENERIC_SETTING).setDivider(DrawerMenuCellView.DividerType.TOP_SHORT_BOTTOM_SHORT)
                                        .setScreen(Screen.ST_GenericSetting).disableLogout(),
                                // テーマ切替
                                menuItem(MenuItem.THEME_SELECT).setAction(themeSelectAction)
                        ),
                // 参考価格
                menuItem(MenuItem.REFERENCE_PRICE).setIcon(R.attr.drawerMenuReferencePriceIcon)
                        .setUrlScreen(Screen.ReferencePrice, "reference_price_url").setSelectable(),
                // ヘルプ
                menuItem(MenuItem.HELP_CATEGORY).setIcon(R.attr.drawerMenuHelpIcon)
                        .setUrlScreen(Screen.QuickGuideForm, "quickguide_inquiry_form_url").setSelectable(),
                // その他
                menuItem(MenuItem.OTHER_CATEGORY).setIcon(R.attr.drawerMenuOtherIcon)
                        .setDivider(DrawerMenuCellView.DividerType.BOTTOM_LONG).setSelectable().addChildren(
                                // サービス利用約款
                                menuItem(MenuItem.SERVICE_AGREEMENT).setDivider(DrawerMenuCellView.DividerType.TOP_SHORT_BOTTOM_SHORT)
                                        .setScreen(Screen.AgreementService),
                                // 利用上の注意
                                menuItem(MenuItem.AGREEMENT_NOTES).setScreen(Screen.AgreementNotes),
                                // セキュリティ
                                menuItem(MenuItem.SECURITY_AGREEMENT)
                                        .setUrlScreen(Screen.AgreementSecurity, "agreement_security").setSelectable(),
                                // ライセンス情報
                                menuItem(MenuItem.LICENCE).setLicence(),
                                // 会社概況
                                menuItem(MenuItem.ABOUT_COMPANY).setScreen(Screen.AgreementAbout),
                                // 口座解約
                                menuItem(MenuItem.ACCOUNT_CANCELLATION).setScreen(Screen.AccountCancellation)),
                // ログアウト
                menuItem(MenuItem.LOGOUT).setAction(logoutAction).hideWhenLoggedOut(),
                // キャンペーンバナー
                menuItem(MenuItem.CAMPAIGN_BANNER).setAction(bannerAction));
        // Assigns the inherited rootMenu field, so each call replaces whatever tree it held
        // before.
        rootMenu = builder.build();
    }
}
