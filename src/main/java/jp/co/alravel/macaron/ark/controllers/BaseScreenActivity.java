/*
 * Common screen activity that restarts itself when the app mode or theme changes and that routes
 * pending screen-switch instructions. restartWithMode and restartWithTheme both save the new value
 * through Property, finish this instance, then call ScreenNavigator2.updateSession. navigate and
 * applyTheme first put a ScreenArgument on the application, so that onCreate of the recreated
 * activity can take it, clear it and navigate to the stored screen. Results for request code 0
 * pick a theme restart, a store-or-exit choice or a mode restart by result code. handleBackPress
 * needs exitDialog to have been created through showExitConfirm beforehand.
 */
package jp.co.alravel.macaron.ark.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dmm.DMMBitcoin.R;

import app.backpress.ScreenNavigator;
import app.core.MainApplication;
import app.dialog.ConfirmDialogFragment;
import app.dialog.MessageDialogFragment;
import app.home.tabs.ScreenActivity;
import app.screen3.ThemeScreenListener;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2;
import jp.co.alravel.macaron.ark.enums.AppMode;
import jp.co.alravel.macaron.ark.enums.AppTheme;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.AppModeUtils;
import jp.co.alravel.macaron.ark.utils.ThemeUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 共通スクリーンActivity.
 */
public class BaseScreenActivity extends ScreenActivity implements ThemeScreenListener, ScreenNavigator {

    /**
     * Read by onCreate right after the parent setup: when true, the activity finishes at once and
     * skips the pending-screen handling. A subclass can set it before super.onCreate runs.
     */
    boolean exitRequested;

    /** [確認]ダイアログ. */
    protected ConfirmDialogFragment exitDialog;


    /**
     * Saves the mode before finishing, so the session update that follows already sees the new
     * mode. The same three steps are used for a theme change.
     */
    private void restartWithMode(AppMode appMode) {
        Property.setAppMode(appMode);
        finish();
        ScreenNavigator2.updateSession(this, false);
    }


    /**
     * Same order as restartWithMode: the theme is saved first, so the rebuilt screens read the new
     * value.
     */
    private void restartWithTheme(AppTheme appTheme) {
        // テーマを保存し、画面を再生成
        Property.setAppTheme(appTheme);
        finish();
        ScreenNavigator2.updateSession(this, false);
    }


    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled. Any other request code, and result codes other than 1, 2
        // and 3, fall through with no effect.
        if (requestCode == 0) {
            // ---------------------------------
            // テーマ変更された
            // ---------------------------------
            if (resultCode == 1) {
                // 画面をリスタート
                AppTheme appTheme = ThemeUtils.getAppThemeFromIntent(data);
                restartWithTheme(appTheme);
                return;
            }

            // ---------------------------------
            // アップデートあり
            // ---------------------------------
            else if (resultCode == 2) {
                // ストアへ移動、または終了
                boolean openPlayStore = data.getBooleanExtra("RESULT_KEY_APP_UPDATED_GO_STORE", true);
                // When the extra is missing the default is true, which asks for the store.
                // errorHandler is inherited and is assigned by a subclass in bindViews.
                errorHandler.openStoreOrExit(openPlayStore);
                return;
            }

            // ---------------------------------
            // アプリモード変更された
            // ---------------------------------
            else if (resultCode == 3) {
                // 画面をリスタート
                AppMode appMode = AppModeUtils.getAppModeFromIntent(data);
                // data must carry the mode extra that AppModeUtils reads. The activity is finished
                // and rebuilt, so nothing runs after this.
                restartWithMode(appMode);
                return;
            }
        }
    }

    /**
     * 画面切り替え指示を受け取るレシーバを生成する.
     *
     * @return レシーバ
     */
    @Override
    protected BroadcastReceiver createScreenReceiver() {

        // Each broadcast looks only at the instruction addressed to Screen.Root. A TradeRoot
        // target closes the trade screens; any other target is dropped without action.
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // 切り替え指示があるか
                ScreenArgument argument = ScreenCooperationManager.takeArgument(Screen.Root);
                // Null means nothing targets Root, and then the queue is left as it is. Otherwise
                // the queue advances whatever the target, so the next instruction can surface.
                if (argument != null) {
                    if (argument.screen == Screen.TradeRoot) {
                        // 取引関連画面を全て閉じる
                        ScreenNavigator2.closeScreen(BaseScreenActivity.this);
                    }

                    // 切り替え指示を消化する
                    ScreenCooperationManager.advanceQueue();
                }
            }
        };
    }

    /**
     * Always reports the back press as handled, so the activity does not close here. Leaving only
     * happens through the exit dialog's listener, and the local "onPushBackButton" broadcast lets
     * in-screen parts react at the same moment.
     */
    @Override
    protected boolean handleBackPress() {

        //ダイアログ表示
        exitDialog.showMessageResId(R.string.confirm_exit_app);

        // 画面内部通知
        Intent brIntent = new Intent("onPushBackButton");
        LocalBroadcastManager.getInstance(this).sendBroadcast(brIntent);

        return true;
    }


    /**
     * exit confirm.
     */
    protected void showExitConfirm() {
        // [確認]ダイアログ生成 ...
        createExitDialog();
    }


    /**
     * exit dialog.
     */
    protected void createExitDialog() {
        // -----------------------------
        // 確認ダイアログ:exitDialog
        // -----------------------------
        exitDialog = DialogFactory.getOrCreateByActivityTag(this, ConfirmDialogFragment.class, "exit_confirm_dialog");
        // The listener is set on every call, so a dialog fetched by its tag is bound to this
        // activity instance rather than an earlier one. It ignores the result bundle and passes to
        // the parent's back handling.
        exitDialog.setListener(new MessageDialogFragment.ResultListener() {

            /** {@inheritDoc} */
            @Override
            public void onResult(Bundle result) {
                BaseScreenActivity.super.onBackPressed();
            }
        });
    }

    /**
     * The argument is kept on the application and not on this instance, because restartWithMode
     * finishes the instance and the next onCreate reads it from there.
     */
    @Override
    public void navigate(AppMode appMode, ScreenArgument argument) {
        // スクリーン切り替え指示の保存
        ArkApplication_.getInstance().setScreenArgument(argument);
        // 画面をリスタート
        restartWithMode(appMode);
    }


    /**
     * ストアへ移動、または終了.
     *
     * @param updateFlag --- true: update
     *        --- false:exit
     */
    @Override
    public void onUpdateChoice(boolean updateFlag) {
        errorHandler.openStoreOrExit(updateFlag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked after super.onCreate, so the parent setup still runs before the early finish.
        if (exitRequested) {
            finish();
            return;
        }

        // 画面の切り替え指示がある場合
        final MainApplication application = ArkApplication_.getInstance();
        // The argument is cleared before navigating, so it is used once; a later recreation of the
        // activity will not replay the switch.
        ScreenArgument argument = application.getScreenArgument();
        if (argument != null) {
            // 切り替え指示をクリア
            application.setScreenArgument(null);
            ScreenNavigator2.navigateToWithBundle(argument.screen, argument.arguments);
        }
    }

    /**
     * テーマ変更.
     */
    @Override
    public void applyTheme(AppTheme appTheme, ScreenArgument argument) {
        // スクリーン切り替え指示の保存
        ArkApplication_.getInstance().setScreenArgument(argument);

        // 画面をリスタート
        restartWithTheme(appTheme);
    }
}
