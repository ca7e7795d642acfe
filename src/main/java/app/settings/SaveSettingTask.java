/*
 * Calls update() on the WelmeVanSetting passed in as task input and, on success, reports back
 * through the fragment's onSettingSaved.
 */
package app.settings;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.WelmeVanSetting;

class SaveSettingTask extends BaseFragment.BackgroundTask<WelmeVanSetting, Void> {

    final WelmeVanFragment fragment;

    SaveSettingTask(WelmeVanFragment fragment) {
        // The qualified super call makes the given fragment the enclosing instance of the inner
        // BackgroundTask.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(WelmeVanSetting t) {
        WelmeVanSetting setting = t;
        setting.update();
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        fragment.onSettingSaved();
    }
}
