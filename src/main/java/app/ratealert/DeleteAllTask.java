/*
 * Runs deleteAll on the RateAlert it is given and, on success, has the owning
 * RateAlertListFragment reload, which is also the enclosing instance of this inner BackgroundTask.
 */
package app.ratealert;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.RateAlert;

class DeleteAllTask extends BaseFragment.BackgroundTask<RateAlert, Void> {

    final RateAlertListFragment fragment;

    DeleteAllTask(RateAlertListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(RateAlert arg) {
        arg.deleteAll();
        return null;
    }

    @Override
    protected void onSuccess(Void ret) {
        fragment.reloadAlerts();
    }
}
