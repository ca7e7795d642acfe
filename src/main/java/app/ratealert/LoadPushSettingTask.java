/*
 * Fetches the push notification setting for the rate alert action in the background and, on
 * success, flags the push load as done and applies it to the settings screen.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.enums.PushNotificationActionType;
import jp.co.alravel.macaron.ark.models.PushNotificationSetting;

/**
 * Task to load push notification settings.
 */
class LoadPushSettingTask extends BaseFragment.BackgroundTask<Void, PushNotificationSetting> {

    final RateAlertSettingFragment fragment;

    LoadPushSettingTask(RateAlertSettingFragment fragment) {
        // BackgroundTask is an inner class of BaseFragment, so the fragment is passed as its
        // enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected PushNotificationSetting doInBackground(Void param) {
        return PushNotificationSetting.get(PushNotificationActionType.RATE_ALERT);
    }

    @Override
    protected void onSuccess(
            PushNotificationSetting result) {
        fragment.pushLoaded = true;
        fragment.applyPushSetting(result);
    }

}
