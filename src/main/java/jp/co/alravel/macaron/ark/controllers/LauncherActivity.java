/*
 * Entry activity that, on each resume, records a deep-link URI from its launch intent on the
 * application and then passes control to the splash activity. The URI is saved only when
 * DeepLinkHandler finds an action in it. The activity finishes itself and starts SplashActivity_
 * through a launcher intent, so nothing else is shown from here.
 */
package jp.co.alravel.macaron.ark.controllers;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import app.home.tabs.DeepLinkHandler;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.DebugLog;

/**
 * アプリケーションの入口となるActivity.
 *
 * <p>URIが付加されたIntentが渡された場合、セーブして<br> アプリケーション本来の入口となるスプラッシュ画面を起動する.
 */
public class LauncherActivity extends AppCompatActivity {

    /**
     * URL処理.
     *
     * @param intent インテント
     */
    private void handleIntent(Intent intent) {
        // getData gives null for an intent that carries no URI; that value is logged and passed to
        // DeepLinkHandler.hasAction unchanged.
        Uri uri = intent.getData();

        DebugLog.debug(getClass().getSimpleName(), "uri=" + uri);

        // ディープリンク対応
        if (DeepLinkHandler.hasAction(uri)) {
            // Stored on the application so that it outlives this activity, which finishes in the
            // same onResume.
            ArkApplication_.getInstance().setPendingUri(uri);
        }
    }

    /**
     * 動作中(フォアグラウンド).
     */
    @Override
    protected void onResume() {
        super.onResume();
        final Intent intent = getIntent();
        DebugLog.debug(getClass().getSimpleName(), "has Intent=" + intent);

        // 起動インテントが得られた場合
        if (intent != null) {
            // URIがある場合、先にハンドリング
            handleIntent(intent);
        }

        finish();
        DebugLog.debug(getClass().getSimpleName(), "    send self launch intent & finish!");
        // The splash screen is always started, whether or not a URI was saved.
        startActivity(AppUtils2.createLauncherIntent(this, SplashActivity_.class));
    }

}
