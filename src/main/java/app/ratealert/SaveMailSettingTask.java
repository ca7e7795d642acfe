/*
 * Saves a prepared rate alert mail setting in the background; on success it marks the mail save
 * done and lets the screen report completion once the push save has also succeeded.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.RateAlertSetting;

/**
 * Task to save rate alert mail address.
 */
class SaveMailSettingTask extends BaseFragment.BackgroundTask<RateAlertSetting, Void> {

    final RateAlertSettingFragment fragment;

    SaveMailSettingTask(RateAlertSettingFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(RateAlertSetting param) {
        param.save();

        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        fragment.mailSaved = true;
        fragment.finishSaveIfReady();
    }

}
