/*
 * Static helpers for moving between screens. Most calls fetch the controller from
 * ScreenNavigatorFactory and forward to it, while openLicenses, openCustomTab and
 * createScreenContainer build an Intent, a custom tab or container arguments directly. showScreen
 * derives the orientation flag from the activity's configuration and passes it to
 * showScreenWithOrientation. showLogin, navigateTo and navigateToWithBundle are layered on those
 * calls, and no state is kept here.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dmm.DMMBitcoin.R;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import app.navigation.DialogHost;
import app.navigator.ScreenEventDispatcher;
import app.screen2.ScreenContainerArgs;
import jp.co.alravel.macaron.ark.controllers.container.ScreenContainerType;

/**
 * 画面遷移を扱うユーティリティクラスです。
 */
public class ScreenNavigator2 {

	/**
	 * スクリーンナビゲーターを取得します
	 */
	private static ScreenNavigator navigator() {
		// The controller is looked up on every call and never cached, so each helper uses whatever
		// instance the factory holds at that moment.
		return ScreenNavigatorFactory.getInstance().getController();
	}

	/**
	 * 開いているActivityに応じて画面の向きを決め、画面に遷移します。
	 *
	 * @param activity 呼び出し元のActivity
	 * @param screen   画面
	 */
	public static void showScreen(final Activity activity, final Screen screen,
	                              final Bundle args) {
		// Only ORIENTATION_PORTRAIT gives true, and landscape or any other configuration value
		// gives false. For example, a tablet held in landscape passes false.
		showScreenWithOrientation(activity, screen, args,
				activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	/**
	 * 指定された向きで画面に遷移します。<br>
	 *
	 * @param activity    呼び出し元のActivity
	 * @param screen      画面
	 * @param args        画面引数
	 * @param orientation true:縦, false:横
	 */
	public static void showScreenWithOrientation(final Activity activity, final Screen screen,
	                                             final Bundle args, final boolean orientation) {
		ScreenNavigator2.navigator().navigateFrom(activity, screen, args,
				orientation);
	}

	/**
	 * ナビゲーションの状態を設定します。
	 */
	public static void setNavigationEnabled(final boolean enabled) {
		ScreenNavigator2.navigator().setLoggedIn(enabled);
	}

	/**
	 * オープンソースライセンスの画面を開きます
	 */
	public static void openLicenses(final Activity activity) {
		final Intent intent = new Intent(activity,
				OssLicensesMenuActivity.class);
		// The title extra carries the agreement_license string for the license list screen.
		intent.putExtra("title", activity.getString(R.string.agreement_license));
		activity.startActivity(intent);
	}

	/**
	 * ログイン画面へ遷移します。
	 */
	public static void showLogin(final Activity activity) {
		// Login opens with no arguments, and its orientation comes from the activity's current
		// configuration.
		ScreenNavigator2.showScreen(activity, Screen.Login, null);
	}

	/**
	 * スクリーンを遷移します。
	 *
	 * @param screen 画面
	 */
	public static void navigateTo(final Screen screen) {
		// Same as navigateToWithBundle with a null bundle.
		ScreenNavigator2.navigateToWithBundle(screen, null);
	}

	/**
	 * スクリーンに渡すパラメータを指定して、スクリーンを遷移します。
	 *
	 * @param screen     遷移先画面
	 * @param screenArgs スクリーン引数
	 */
	public static void navigateToWithBundle(final Screen screen,
	                                        final Bundle screenArgs) {
		ScreenNavigator2.navigator().navigate(screen, screenArgs);
	}

	/**
	 * 画面を閉じます。<br>
	 *
	 * @param activity 対象のActivity
	 */
	public static void closeScreen(final Activity activity) {
		ScreenNavigator2.navigator().openForActivity(activity);
	}

	/**
	 * URLを指定して画面を開きます。
	 */
	public static void openScreenWithTag(final Context context, final Screen screen, final String url) {
		ScreenNavigator2.navigator().openWithUrl(context, screen, url);
	}

	/**
	 * スクリーンに遷移可能かどうかを判定します。
	 *
	 * @param screen スクリーン
	 * @return 遷移可能な場合は{@code true}
	 */
	public static boolean isScreenAvailable(final Screen screen) {
		return ScreenNavigator2.navigator().canNavigate(screen);
	}

	/**
	 * カスタムタブでURLを開きます。
	 *
	 * @param activity 呼び出し元アクティビティ
	 * @param urlStr   URL文字列
	 */
	public static void openCustomTab(final Activity activity, final String urlStr) {
		// The tab shows the page title. The string goes to Uri.parse, which does not validate it,
		// so a malformed URL is passed on as it is.
		CustomTabsIntent intent = new CustomTabsIntent.Builder()
				.setShowTitle(true)
				.build();
		intent.launchUrl(activity, Uri.parse(urlStr));
	}

	/**
	 * 閉じるボタンを表示するシンプルなスクリーンコンテナの引数を作成します。
	 *
	 * @param clazz        作成対象となるクラス。
	 * @param childArgs    子画面に渡す引数。
	 */
	public static ScreenContainerArgs createScreenContainer(final Class<? extends DialogHost> clazz,
	                                                        final Bundle childArgs,
	                                                        final CharSequence containerFor) {
		// The container is always of SIMPLE type, built from clazz and containerFor.
		final ScreenContainerArgs containerArgs =
				new ScreenContainerArgs(ScreenContainerType.SIMPLE, clazz, containerFor);
		// A null childArgs leaves the container's child arguments untouched instead of setting
		// them to null.
		if (childArgs != null) {
			containerArgs.setChildArgs(childArgs);
		}
		// The close button is shown in every case, whatever the caller passed.
		containerArgs.getNavigationBarModel().setCloseButtonVisible(true);
		return containerArgs;
	}

	/**
	 * ユーザーセッション状態を更新します
	 */
	public static void updateSession(Context context, final boolean toLogin) {
		// The init event is dispatched only when toLogin is false, and it goes out before
		// openDrawer. openDrawer runs for both values, with toLogin passed through.
		if (!toLogin) {
			ScreenEventDispatcher.getInstance().dispatchInit();
		}
		ScreenNavigator2.navigator().openDrawer(context, toLogin);
	}

}
