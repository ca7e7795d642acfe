/*
 * Background task that fetches the mail event settings off the main thread and, on success, passes
 * them to the owning list fragment's showSettings, which fills the list.
 */
package app.mailevent;

import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.MailEventSetting;

class LoadSettingsTask extends BaseFragment.BackgroundTask<Void, MailEventSetting> {
  final MailEventListFragment outer;
  
  LoadSettingsTask(MailEventListFragment outer) {
    outer.super();
    this.outer = outer;
  }
  
  @Override
  protected MailEventSetting doInBackground(Void param) {
    return MailEventSetting.get();
  }
  
  @Override
  protected void onSuccess(MailEventSetting mailEventSetting) {
    this.outer.showSettings(mailEventSetting);
  }
}
