package app.settings;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.WelmeVanSetting;

/**
 * Fetches the setting with WelmeVanSetting.get() and hands it to the fragment on success.
 */
class LoadSettingTask extends BaseFragment.BackgroundTask<Void, WelmeVanSetting> {

    final WelmeVanFragment fragment;

    LoadSettingTask(WelmeVanFragment fragment) {
        // The qualified super call binds this inner BackgroundTask to the given fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected WelmeVanSetting doInBackground(Void t) {
        return WelmeVanSetting.get();
    }

    @Override
    protected void onSuccess(WelmeVanSetting result) {
        fragment.onSettingLoaded(result);
    }
}
