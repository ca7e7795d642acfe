/*
 * Fetches the current RateAlert with RateAlert.get and hands it to the owning
 * RateAlertListFragment's onAlertLoaded, which stores it and refills the price list.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.RateAlert;

class LoadAlertTask extends BaseFragment.BackgroundTask<Void, RateAlert> {

    final RateAlertListFragment fragment;

    LoadAlertTask(RateAlertListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected RateAlert doInBackground(Void params) {
        return RateAlert.get();
    }

    @Override
    protected void onSuccess(RateAlert ret) {
        fragment.onAlertLoaded(ret);
    }
}
