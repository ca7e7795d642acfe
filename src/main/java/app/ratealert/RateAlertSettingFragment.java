/*
 * Settings screen for rate alert notifications, with one push toggle and toggles for a main and a
 * sub mail address. Loading and saving each run as two parallel background tasks, mail and push;
 * each task sets its flag and calls finishLoadIfReady or finishSaveIfReady, which act only once
 * both flags are set. needsLoad marks a reload owed after logout, honored on resume or login.
 */
package app.ratealert;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.Collections;

import app.navigation.ErrorListener;
import app.screen.ScreenRouter;
import app.settings.SettingBaseFragment;
import jp.co.alravel.macaron.ark.enums.PushNotificationActionType;
import jp.co.alravel.macaron.ark.models.PushNotificationSetting;
import jp.co.alravel.macaron.ark.models.RateAlertSetting;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.GoogleServicesUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;

/**
 * レートアラート通知設定画面.
 *
 */
public class RateAlertSettingFragment extends SettingBaseFragment implements ErrorListener {

    /** 再ログイン時にリロードが必要か. */
    protected boolean needsLoad;

    protected TextView mainMailText;

    protected TextView subMailText;

    protected ToggleButton pushToggle;

    protected ToggleButton mainMailToggle;

    protected ToggleButton subMailToggle;

    /** プッシュ通知設定ロード済フラグ. */
    boolean pushLoaded;

    /** メール設定ロード済フラグ. */
    boolean mailLoaded;

    /** プッシュ設定保存済フラグ. */
    boolean pushSaved;

    /** メール設定保存済フラグ. */
    boolean mailSaved;

    /**
     * Last loaded mail setting, null while a load is pending; saving copies the addresses from it.
     */
    private RateAlertSetting setting;

    /** Load task for push notification. */
    private final BackgroundTask<Void, PushNotificationSetting>
            loadPushTask = new LoadPushSettingTask(this);

    /** Save task for push notification. */
    private final BackgroundTask<PushNotificationSetting, Void>
            savePushTask = new SavePushSettingTask(this);

    /** Load task for rate alert mail address. */
    private final BackgroundTask<Void, RateAlertSetting>
            loadMailTask = new LoadMailSettingTask(this);

    /** Save task for rate alert mail address. */
    private final BackgroundTask<RateAlertSetting, Void>
            saveMailTask = new SaveMailSettingTask(this);

    private void finishLoadIfReady() {
        // Example: push arrives first, so pushLoaded is true but mailLoaded false and nothing
        // happens; when mail arrives both are true and all three flags are cleared.
        if (this.pushLoaded && this.mailLoaded) {
            // 再ログイン後の画面復帰時リロード不要
            this.pushLoaded = false;
            this.mailLoaded = false;
            this.needsLoad = false;
        }
    }

    final void finishSaveIfReady() {
        // If either save fails its flag stays false, so neither is the progress hidden nor the
        // message shown here.
        if (this.pushSaved && this.mailSaved) {
            // メール＆プッシュ設定保存OK
            this.pushSaved = false;
            this.mailSaved = false;

            hideProgress();
            showMessageDialog(R.string.M0279);
        }
    }

    private void reloadAll() {
        // Cleared up front so onResume does not start a second round while this one runs.
        this.needsLoad = false;
        loadMailSetting();
        loadPushSetting();
    }

    private void loadPushSetting() {
        // Reset before starting so finishLoadIfReady waits for this new result.
        this.pushLoaded = false;

        runTaskWithContext(this.loadPushTask, null, this);
    }

    private void loadMailSetting() {
        this.setting = null;
        this.mailLoaded = false;

        runTaskWithContext(this.loadMailTask, null, this);
    }

    protected void navigateAway() {
        ScreenRouter.findHost(this).closeCurrent();
    }

    protected void onSaveClicked() {
        saveMailSetting();
        savePushSetting();
        // Both saves run in parallel; the token refresh is requested without waiting for them.
        GoogleServicesUtils.refreshFcmToken(getActivity());
    }

    final void applyPushSetting(PushNotificationSetting pushNotificationSetting) {
        if (pushNotificationSetting.getPushActions() != null
                && !pushNotificationSetting.getPushActions().isEmpty()) {

            // Only the first push action is read, and only when it is the rate alert action;
            // otherwise the toggle keeps its state but the load still counts as done.
            if (PushNotificationActionType.RATE_ALERT.equals(pushNotificationSetting.getPushActions().get(0).getPushNotificationActionId())) {
                this.pushToggle.setChecked(
                        pushNotificationSetting.getPushActions().get(0).isActive());
            }
        }

        finishLoadIfReady();
    }

    final void applyMailSetting(RateAlertSetting mailSetting) {
        this.setting = mailSetting;

        this.subMailText.setText(this.setting.getSubMailAddress());
        this.mainMailText.setText(this.setting.getMainMailAddress());

        // An empty address hides its text and disables its toggle, while the toggle's checked
        // state still comes from the active flag.
        this.mainMailText.setVisibility(
                StringUtils.isNotEmpty(this.setting.getMainMailAddress()) ? View.VISIBLE : View.GONE);

        this.subMailText.setVisibility(
                StringUtils.isNotEmpty(setting.getSubMailAddress()) ? View.VISIBLE : View.GONE);

        this.mainMailToggle.setEnabled(
                StringUtils.isNotEmpty(this.setting.getMainMailAddress()));
        this.subMailToggle.setEnabled(
                StringUtils.isNotEmpty(this.setting.getSubMailAddress()));

        this.mainMailToggle.setChecked(this.setting.isActiveMainMailAddress());
        this.subMailToggle.setChecked(this.setting.isActiveSubMailAddress());

        finishLoadIfReady();
    }

    private void savePushSetting() {
        PushNotificationSetting pushSetting = new PushNotificationSetting();
        // A single-element list carrying the rate alert action and the toggle state.
        pushSetting.setPushActions(Collections.singletonList(
                new PushNotificationSetting.PushAction(
                        PushNotificationActionType.RATE_ALERT,
                        this.pushToggle.isChecked())));

        this.pushSaved = false;
        runTask(this.savePushTask, pushSetting);
    }

    private void saveMailSetting() {
        RateAlertSetting mailSetting = new RateAlertSetting();
        // If the mail load has not finished, addresses stay unset and only the active flags from
        // the toggles are sent.
        if (this.setting != null) {
            mailSetting.setMainMailAddress(this.setting.getMainMailAddress());
            mailSetting.setSubMailAddress(this.setting.getSubMailAddress());
        }

        mailSetting.setActiveMainMailAddress(this.mainMailToggle.isChecked());
        mailSetting.setActiveSubMailAddress(this.subMailToggle.isChecked());

        this.mailSaved = false;
        runTask(this.saveMailTask, mailSetting);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needsLoad && Session.getInstance().isLogin()) {
            reloadAll();
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected void setUpViews() {
        // Equivalent to reloading unless a reload is owed while the user is logged out; that case
        // waits for onLogin.
        if (!this.needsLoad || (this.needsLoad && Session.getInstance().isLogin())) {
            reloadAll();
        }
    }

    @Override
    protected void onLogout() {
        super.onLogout();

        // onResume then reloads once logged in.
        this.needsLoad = true;
    }

    /**
     * Forwards the failure to the hosting activity's ErrorListener after wrapping it with
     * buildRetryException.
     */
    @Override
    public void onError(final Exception exception) {
        ((ErrorListener) getActivity()).onError(buildRetryException(exception));
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        reloadAll();
    }

}
