/*
 * Handles SSL errors in a WebView by keeping the error handler and asking the user whether to
 * proceed. Proceeding continues the load, and cancelling stops it and shows a failure message.
 * Acknowledging that message closes the current screen, relaunches the main activity, disables
 * navigation and clears the handler. attach must run before any SSL error, because it creates the
 * dialogs that onReceivedSslError and the listeners use.
 */
package web.ssl;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import app.dialog.MessageDialogFragment;
import app.screen.ScreenRouter;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class SslWebViewClient extends WebViewClient {

    Fragment fragment;
    protected SslProceedConfirmDialog confirmDialog;
    protected MessageDialogFragment failedDialog;
    protected SslErrorHandler sslHandler;

    /**
     * Leaves the web screen entirely after a refused or failed proceed.
     */
    private void resetSslState() {
        ScreenRouter.findHost(this.fragment).closeCurrent();
        AppUtils2.launchMainActivity(this.fragment.getActivity());
        ScreenNavigator2.setNavigationEnabled(false);
    }

    private void showConfirmDialog() {
        // Looked up by tag, so an existing dialog is reused and gets this client's listeners
        // again.
        this.confirmDialog = DialogFactory.getOrCreateByFragmentTag(this.fragment, SslProceedConfirmDialog.class, "sslProceedConfirmDialog");
        this.confirmDialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                SslErrorHandler sslHandler = SslWebViewClient.this.sslHandler;
                if (sslHandler != null) {
                    sslHandler.proceed();
                } else {
                    // Reached when the stored handler was already cleared, so proceeding is no
                    // longer possible.
                    SslWebViewClient.this.failedDialog.showMessageResId(R.string.security_proceed_failure);
                }
            }
        });
        this.confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                SslErrorHandler sslHandler = SslWebViewClient.this.sslHandler;
                if (sslHandler != null) {
                    sslHandler.cancel();
                }
                // Shown whether or not a handler was there to cancel.
                SslWebViewClient.this.failedDialog.showMessageResId(R.string.security_proceed_cancel);
            }
        });
    }

    private void showFailedDialog() {
        this.failedDialog = DialogFactory.getOrCreateByFragmentTag(this.fragment, MessageDialogFragment.class, "sslProceedFailedDialog");
        this.failedDialog.setListener(new MessageDialogFragment.ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                SslWebViewClient.this.resetSslState();
                // Cleared after the reset so a later proceed cannot reuse the old handler.
                SslWebViewClient.this.sslHandler = null;
            }
        });
    }

    public void attach(Fragment fragment2) {
        this.fragment = fragment2;
        // Both dialogs are created here. The confirm listeners reach failedDialog only when they
        // fire, after both exist.
        showConfirmDialog();
        showFailedDialog();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Kept until the user answers; a new error replaces the previous handler.
        this.sslHandler = sslErrorHandler;
        this.confirmDialog.showIfAbsent();
    }
}
