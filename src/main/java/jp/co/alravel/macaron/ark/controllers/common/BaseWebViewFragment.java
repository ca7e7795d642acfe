/*
 * Shows web content in a WebView and sends every link the page follows out of it. loadContent
 * first prepares the tel confirmation dialog, then applies configureWebView, installs a client and
 * loads either url or, when url is null, htmlData. The client opens mailto links, PDF paths and
 * all other URLs with an external ACTION_VIEW intent. A tel link instead shows a confirm dialog;
 * the number waits in the dialog's arguments until the positive button opens it. Subclasses must
 * assign webView, and may set url, htmlData and backgroundColor, before calling loadContent.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.utils.AppConstants;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import web.ssl.SslWebViewClient;
import app.base.BaseFragment;

public class BaseWebViewFragment extends BaseFragment {

    protected String htmlData;

    protected String url;

    protected int backgroundColor;

    protected WebView webView;

    private MessageDialogFragment telCallDialog;

    /**
     * Gets the dialog for the tag "telCallConfirm" and wires its positive button to open the URL
     * that the web client stored under "telUrl" in the dialog's arguments. Other buttons do
     * nothing.
     */
    private void showTelCallConfirm() {
        telCallDialog = DialogFactory.getOrCreateByFragmentTag(
            BaseWebViewFragment.this, MessageDialogFragment.class, "telCallConfirm");
        telCallDialog.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        // Loading is stopped before the dialer intent is launched.
                        webView.stopLoading();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telCallDialog
                            .getArguments().getString("telUrl")));
                        AppUtils2.startFragmentActivitySafely(BaseWebViewFragment.this, intent);
                    } catch (Throwable t) {
                        DebugLog.debugWithThrowable("webView", t.getMessage(), t);
                    }

                }
            }
        });
    }

    protected void loadContent() {
        // Must run before the client is installed, because the tel branch of the client
        // dereferences telCallDialog.
        showTelCallConfirm();
        configureWebView();
        SslWebViewClient basicWebViewClient = new SslWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                // Scheme and path are lowercased so matching ignores case. For example, a path of
                // /docs/Guide.PDF becomes /docs/guide.pdf and takes the external-viewer branch.
                // Null stays null.
                scheme = scheme != null ? scheme.toLowerCase() : scheme;
                String path = uri.getPath();
                path = path != null ? path.toLowerCase() : path;
                if (TextUtils.equals(scheme, "mailto") || (path != null && path.endsWith(".pdf"))) {
                    try {
                        view.stopLoading();
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        AppUtils2.startFragmentActivitySafely(BaseWebViewFragment.this, myIntent);
                    } catch (Throwable t) {
                        DebugLog.debugWithThrowable("webView", t.getMessage(), t);
                    }
                    // Returning true tells the WebView not to load this URL itself.
                    return true;
                }
                else if (TextUtils.equals(scheme, "tel")) {
                    // The tel URL is kept in the dialog's arguments so the positive-button
                    // listener can read it back later.
                    telCallDialog.getArguments()
                        .putString("telUrl", uri.toString());
                    String message = StringUtils.getResourceString(R.string.M0278);
                    telCallDialog.showMessageText(message, R.string.cancel, R.string.ok);
                    return true;
                }
                // Every remaining URL, including ordinary http and https links, also goes to an
                // external app. True is returned here as well, so no link this client sees is
                // loaded in the WebView.
                Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                AppUtils2.startFragmentActivitySafely(BaseWebViewFragment.this, myIntent);
                return true;
            }
        };
        basicWebViewClient.attach(this);
        webView.setWebViewClient(basicWebViewClient);
        WebChromeClient webChromeClient = new WebChromeClient() {
        };
        webView.setWebChromeClient(webChromeClient);
        // url wins when both are set. htmlData is loaded with a null base URL, so relative links
        // in it have no page to resolve against.
        if (url != null) {
            webView.loadUrl(url);
        }
        else {
            webView.loadDataWithBaseURL(null, htmlData, "text/html; charset=utf-8", "utf-8", null);
        }
    }

    protected void configureWebView() {
        // Zero counts as unset and leaves the WebView's default background, so a fully transparent
        // color (0) cannot be requested this way.
        if (this.backgroundColor != 0) {
            webView.setBackgroundColor(this.backgroundColor);
        }

        WebSettings webSettings = webView.getSettings();
        // The app's token is appended to the platform user agent rather than replacing it.
        String userAgent = webSettings.getUserAgentString();
        userAgent += " " + AppConstants.USER_AGENT;
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setScrollbarFadingEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
    }
}
