/*
 * Saves a push notification setting in the background, then marks the push save done so the
 * settings screen can show its completion message once the mail save has finished too.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.PushNotificationSetting;

/**
 * Task to save push notification settings.
 */
class SavePushSettingTask extends BaseFragment.BackgroundTask<PushNotificationSetting, Void> {

    final RateAlertSettingFragment fragment;

    SavePushSettingTask(RateAlertSettingFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(PushNotificationSetting param) {
        param.save();
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        fragment.pushSaved = true;
        fragment.finishSaveIfReady();
    }

}
