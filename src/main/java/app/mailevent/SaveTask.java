/*
 * Background task that saves the whole setting under the owning fragment's current action id, then
 * calls that fragment's onSaveSucceeded on success.
 */
package app.mailevent;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.MailEventSetting;

class SaveTask extends BaseFragment.BackgroundTask<MailEventSetting, Void> {
  final MailEventBaseFragment outer;
  
  SaveTask(MailEventBaseFragment outer) {
    outer.super();
    this.outer = outer;
  }
  
  @Override
  protected Void doInBackground(MailEventSetting mailEventSetting) {
    // mailActionId is read when the task runs, not when the task was created.
    mailEventSetting.save(this.outer.mailActionId);
    return null;
  }
  
  @Override
  protected void onSuccess(Void result) {
    this.outer.onSaveSucceeded();
  }
}
