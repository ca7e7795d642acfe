/*
 * Opens an SSO wallet login URL: a background task fetches an SsoWalletLogin for the wallet key
 * while a progress dialog shows, and on success the returned URL is launched through an
 * ACTION_VIEW intent.
 */
package jp.co.alravel.macaron.ark.controllers.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.navigation.CancelableTask;
import app.navigation.ErrorListener;

import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.models.SsoWalletLogin;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

public class SsoWalletLauncher {

	public static void launchSsoWallet(final Activity activity, final String walletKey) {
		final ProgressDialogController progressDialogController = new ProgressDialogController(activity);
		// The activity must implement ErrorListener, or this cast throws ClassCastException before
		// any work starts.
		CancelableTask<Void, SsoWalletLogin> cancelableTask = new CancelableTask<Void, SsoWalletLogin>((ErrorListener) activity,
				progressDialogController) {

			@Override
			protected SsoWalletLogin runInBackground(Void... params) {
				return SsoWalletLogin.get(walletKey);
			}

			@Override
			protected void onSuccess(SsoWalletLogin result) {
				super.onSuccess(result);

				AppUtils2.startActivitySafely(activity,
						new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUrl())));
			}
		};
		cancelableTask.execute();
	}
}
