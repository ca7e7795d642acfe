/*
 * Deletes the single TriggerMailPrice passed as the task argument and, on success, has the owning
 * RateAlertListFragment reload so the list no longer shows that price.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.RateAlert;

class DeleteMailPriceTask
        extends BaseFragment.BackgroundTask<RateAlert.TriggerMailPrice, Void> {

    final RateAlertListFragment fragment;

    DeleteMailPriceTask(RateAlertListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(RateAlert.TriggerMailPrice arg) {
        arg.delete();
        return null;
    }

    @Override
    protected void onSuccess(Void ret) {
        fragment.reloadAlerts();
    }
}
