/*
 * Fragment that shows a web page, keeps same-host links inside the web view and hands other links
 * to an external activity. When the page asks for files, requestFileChooser stores the page's
 * callback and parameters, checks the camera permission and opens a system chooser. A camera
 * capture entry is added when the permission is held and a capture URI can be made. The chooser's
 * result, or the captured image when the chooser returns no URIs, goes to the stored callback,
 * which is then cleared. Both activity result launchers are registered in the constructor.
 */
package app.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dmm.DMMBitcoin.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.activity.result.contract.ActivityResultContracts;
import app.security.FileUtils;
import app.theme.ResourceUtils;
import jp.co.alravel.macaron.ark.controllers.common.BaseWebViewFragment;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;
import web.ssl.SslWebViewClient;

/**
 * Web view fragment whose page can open a file chooser that also offers a camera capture entry.
 * Captured images go under imageDirPath, which is deleted in both onCreate and onDestroy.
 */
public class WebViewFragment extends BaseWebViewFragment {

    protected String helpUrl;
    private String imageDirPath;
    /**
     * The page's pending file callback; at most one is held, and it is null once answered.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * Kept so the chooser intent can be rebuilt after the permission request returns.
     */
    WebChromeClient.FileChooserParams fileChooserParams;

    /**
     * Output URI of the latest camera entry, used when the chooser reports success without any
     * URIs.
     */
    private Uri cameraImageUri;
    private final ActivityResultLauncher<String> cameraPermissionLauncher;
    ActivityResultLauncher<Intent> fileChooserLauncher;

    /**
     * registerForActivityResult must be called before the fragment reaches the created state,
     * which is why both launchers are set up here rather than in onCreate.
     */
    public WebViewFragment() {
        super();
        WebViewFragment self = this;
        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> self.onPermissionResult(granted)
        );
        fileChooserLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new WebViewFragment.FileChooserResultListener()
        );
    }

    private class FileChooserResultListener implements ActivityResultCallback<ActivityResult> {
        @Override
        @SuppressWarnings("checkstyle:HiddenField")
        public void onActivityResult(ActivityResult result) {
            if (filePathCallback == null) {
                return;
            }

            Uri[] results = null;
            if (result.getResultCode() == Activity.RESULT_OK) {
                // parseResult gives null when the returned intent holds no URI, as is typical
                // after a camera capture written to EXTRA_OUTPUT. The stored camera URI is used
                // instead and then cleared so it is not reused.
                results = WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData());
                if (results == null && cameraImageUri != null) {
                    results = new Uri[] {cameraImageUri};
                    cameraImageUri = null;
                }
            }
            // A cancelled chooser passes null, which tells the page that no file was chosen.
            completeFileChooser(results);
        }
    }

    /**
     * Builds a content URI for a new JPEG in imageDirPath, named cancel_ plus a local
     * yyyyMMdd_HHmmss timestamp, through the file provider whose authority is the package name
     * followed by .fileprovider. getUriForFile throws IllegalArgumentException when the file lies
     * outside the provider's configured paths, and launchFileChooser catches that. Two captures in
     * the same second share a name.
     */
    private Uri createCameraImageUri() {
        File imageDir = new File(imageDirPath);
        FileUtils.ensureDirectory(imageDir);
        String fileName = String.format(
                "cancel_%s.jpg",
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
                        new Date()
                )
        );
        File imageFile = new File(imageDir, fileName);
        return FileProvider.getUriForFile(
                requireContext(), String.format(
                        "%s.fileprovider",
                        requireContext().getApplicationContext().getPackageName()
                ), imageFile
        );
    }

    /**
     * A link counts as internal when its host equals the host of url and its full text is not
     * exactly helpUrl; for example, the help page on the same host still opens externally.
     */
    private boolean isInternalUrl(Uri uri) {
        Uri baseUri = Uri.parse(url);
        return baseUri.getHost().equals(uri.getHost()) && !uri.toString().equals(helpUrl);
    }

    /**
     * On denial a short snackbar (-1 is LENGTH_SHORT) is shown, coloured from theme attributes,
     * and the chooser opens without the camera entry.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            DebugLog.debug("AccountCancellation", "#requestPermissionLauncher granted");
            launchFileChooser();
        } else {
            DebugLog.debug("AccountCancellation", "#requestPermissionLauncher not granted");
            Snackbar sb = Snackbar
                    .make(requireView(), getString(R.string.permission_deny_message), -1);
            View v = sb.getView();
            v.setBackgroundColor(
                    ContextCompat.getColor(
                            requireContext(),
                            ResourceUtils.getResourceIdFromAttr(
                                    requireContext(),
                                    R.attr.mainWindowColor
                            )
                    )
            );
            sb.setTextColor(
                    ContextCompat.getColor(
                            requireContext(),
                            ResourceUtils
                                    .getResourceIdFromAttr(requireContext(), R.attr.defaultTextColor)
                    )
            );
            sb.show();
            launchFileChooserWithoutCamera();
        }
    }

    /**
     * Requires fileChooserParams from requestFileChooser. If the capture URI cannot be made, the
     * chooser still opens with only the page's intents, and cameraImageUri stays null so the
     * result listener never substitutes it.
     */
    private void launchFileChooser() {
        Intent intent = Intent.createChooser(
                fileChooserParams.createIntent(), getString(R.string.chooser_intent_title)
        );
        try {
            cameraImageUri = createCameraImageUri();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] {cameraIntent});
        } catch (IllegalArgumentException e) {
            cameraImageUri = null;
        }
        fileChooserLauncher.launch(intent);
    }

    /** The chooser with the page's own intents only, after the camera was refused. */
    private void launchFileChooserWithoutCamera() {
        cameraImageUri = null;
        fileChooserLauncher.launch(Intent.createChooser(
                fileChooserParams.createIntent(), getString(R.string.chooser_intent_title)
        ));
    }

    /**
     * Clearing the callback after delivery keeps a later result or request from answering the page
     * twice.
     */
    private void completeFileChooser(Uri[] results) {
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    private void requestFileChooser(
            final ValueCallback<Uri[]> filePathCallback,
            final WebChromeClient.FileChooserParams fileChooserParams
    ) {
        // WebView expects every callback it hands out to be answered, so an unanswered earlier
        // request gets null before it is replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        this.fileChooserParams = fileChooserParams;

        // There are three routes. If the permission is held, the full chooser opens. In the
        // rationale case, where the user has refused before, the camera is skipped without asking.
        // Otherwise the system prompt runs and onPermissionResult picks the chooser.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            DebugLog.debug("AccountCancellation", "#onShowFileChooser allow");
            launchFileChooser();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
            DebugLog.debug("AccountCancellation", "#onShowFileChooser deny");
            launchFileChooserWithoutCamera();
        } else {
            DebugLog.debug("AccountCancellation", "#onShowFileChooser not allow");
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void loadContent() {
        configureWebView();
        // Returning false lets the web view load internal links itself; returning true stops it
        // after the link is handed to a VIEW intent.
        SslWebViewClient webViewClient = new SslWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (isInternalUrl(uri)) {
                    return false;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                AppUtils2.startFragmentActivitySafely(WebViewFragment.this, intent);
                return true;
            }
        };
        webViewClient.attach(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams
            ) {
                DebugLog.debug("AccountCancellation", "#onShowFileChooser");
                requestFileChooser(filePathCallback, fileChooserParams);
                // Returning true tells the web view that this fragment will answer
                // filePathCallback.
                return true;
            }
        });

        // Web ページ のロード
        webView.loadUrl(url);
    }

    @Override
    protected void configureWebView() {
        super.configureWebView();
        // Set after the base configuration so that no cached copy of the page is used.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = requireContext();

        // Captured images live in app-private storage; clearing the folder at creation removes
        // files left from an earlier run.
        imageDirPath = context.getFilesDir().getAbsolutePath() + File.separator +
                "account_cancel_images";
        // 画像保存ディレクトリ削除
        FileUtils.deleteRecursively(new File(imageDirPath));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 画像保存ディレクトリ削除
        FileUtils.deleteRecursively(new File(imageDirPath));
    }
}
