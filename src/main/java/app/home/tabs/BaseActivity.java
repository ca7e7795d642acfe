/*
 * Shared base for the app's activities. On creation it applies the theme, enables in-app messages
 * once the tutorial is done, and sets the application flag a single time. It also unwinds chains
 * of activities: results 1, 2 or 3 from a child started with request code 0 are passed on to this
 * activity's own caller, and then it finishes. It answers the error dialog's callbacks by opening
 * the login screen in relogin mode, or by finishing with result 2 and the update choice.
 */
package app.home.tabs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.login.LoginFragment;
import app.repro.ReproUtils;
import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.ThemeUtils;

/**
 * このアプリで定義されるActivityに共通の処理を実装します。
 */
public abstract class BaseActivity extends AppCompatActivity
    implements ErrorDialogFragment.ResultListener {

    /**
     * Only setReady writes this flag.
     */
    protected boolean ready;

    /**
     * Example: a child started with request code 0 finishes with result 2. This activity copies
     * result 2 and the data Intent onward and finishes, and the same repeats in each ancestor that
     * is a BaseActivity started with code 0. Any other request code or result is ignored.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 0) &&
            (resultCode == 1 || resultCode == 2
                || resultCode == 3)) {
            setResult(resultCode, data);
            finish();
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * True while the screen orientation is locked: the generated activities save and restore this
     * flag under "orientationLock".
     */
    public boolean isOrientationFixed() {
        return ready;
    }

    public void showTutorialOrHome() {

        // In-app messages are only enabled after the tutorial; nothing is disabled when it is
        // incomplete.
        if (Property.isCompleteTutorial()) {
            ReproUtils.enableInAppMessages(this);
        }
    }

    public void initArkApplication(){
        // The flag is only written while it is unset, so later activities keep the first tutorial
        // state recorded.
        if (!ArkApplication_.getInstance().isFlagSet()) {
            ArkApplication_.getInstance().setFlag(Property.isCompleteTutorial());
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    // ErrorDialogFragment.ResultListener

    @Override
    public void onLoginRequested() {
        Bundle loginArgs = LoginFragment.builder().withReloginMode(true).args();
        ScreenNavigator2.showScreen(this, Screen.Login, loginArgs);
    }

    @Override
    public void onUpdateChoice(boolean update) {
        Intent data = new Intent();
        data.putExtra("RESULT_KEY_APP_UPDATED_GO_STORE", update);
        // Result 2 is one of the codes handleActivityResult forwards, so the update choice travels
        // back through the whole chain of activities.
        setResult(2, data);
        finish();
    }

    // アクティビティライフサイクル

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        showTutorialOrHome();
        initArkApplication();
    }
}
