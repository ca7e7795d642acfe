/*
 * Registers a new price-trigger alert in the background; on success the add screen moves on and
 * shows its confirmation, after which the FCM token refresh is requested.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.RateAlert.TriggerMailPrice;
import jp.co.alravel.macaron.ark.utils.GoogleServicesUtils;

/**
 * Task for {@link TriggerMailPrice} registration.
 */
class SaveRateAlertTask extends BaseFragment.BackgroundTask<TriggerMailPrice, TriggerMailPrice> {

    final RateAlertAddBaseFragment fragment;

    SaveRateAlertTask(RateAlertAddBaseFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected TriggerMailPrice doInBackground(TriggerMailPrice param) {
        // 通知メール設定登録
        param.save();

        return param;
    }

    @Override
    protected void onSuccess(TriggerMailPrice result) {
        fragment.onRateAlertRegistered();
        // The token refresh is asked for only after a successful save.
        GoogleServicesUtils.refreshFcmToken(fragment.getActivity());
    }
}
