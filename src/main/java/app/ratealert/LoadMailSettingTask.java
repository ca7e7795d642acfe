/*
 * Fetches the rate alert mail setting off the UI thread and hands it to the settings screen on
 * success.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.RateAlertSetting;

/**
 * Task to load rate alert mail address.
 */
class LoadMailSettingTask extends BaseFragment.BackgroundTask<Void, RateAlertSetting> {

    final RateAlertSettingFragment fragment;

    LoadMailSettingTask(RateAlertSettingFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected RateAlertSetting doInBackground(Void param) {
        return RateAlertSetting.get();
    }

    @Override
    protected void onSuccess(
            RateAlertSetting result) {

        // The flag is set before applying, because applyMailSetting ends by checking whether both
        // loads are finished.
        fragment.mailLoaded = true;
        fragment.applyMailSetting(result);

    }

}
