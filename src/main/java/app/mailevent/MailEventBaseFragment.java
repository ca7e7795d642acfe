/*
 * Shared logic for a screen that shows one mail action's notification switches for a main and a
 * sub address. Subclasses assign the view fields plus mailEventSetting and mailActionId.
 * setUpViews fills the texts and toggles from the per-action map. The setting button writes the
 * toggle states back into that same map, then SaveTask stores the whole setting in the background
 * and reports back through onSaveSucceeded.
 */
package app.mailevent;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.Map;

import app.screen.ScreenRouter;
import app.settings.SettingBaseFragment;
import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.MailEventSetting;
import jp.co.alravel.macaron.ark.utils.StringUtils;

public class MailEventBaseFragment extends SettingBaseFragment {
  protected TextView mainMailText;
  
  protected TextView subMailText;
  
  protected ToggleButton mainMailCheck;
  
  protected ToggleButton subMailCheck;
  
  protected MailEventSetting mailEventSetting;
  
  protected String mailActionId;
  
  /**
   * One task instance is kept per fragment and reused for every save.
   */
  private final BaseFragment.BackgroundTask<MailEventSetting, Void> saveTask = new SaveTask(this);
  
  private void saveMailEvents() {
    // key "0" is the main address, "1" the sub address
    Map<String, MailEventSetting.MailEvent> map = this.mailEventSetting.getMailEvent().get(this.mailActionId);
    // When the action has no map, nothing is changed or saved. The MailEvent objects are updated
    // in place, so mailEventSetting holds the new states even if the save later fails.
    if (map != null) {
      applyToggle(this.mainMailCheck, map, "0");
      applyToggle(this.subMailCheck, map, "1");
      runTask(this.saveTask, this.mailEventSetting);
    }
  }
  
  /**
   * A missing event leaves the toggle unchecked and disabled. A present one shows its active state
   * and is enabled unless the mandatory rule below applies.
   */
  private void bindToggle(ToggleButton toggle, Map<String, MailEventSetting.MailEvent> events, String key) {
    MailEventSetting.MailEvent mailEvent = events.get(key);
    boolean enabled = false;
    if (mailEvent != null) {
      toggle.setChecked(mailEvent.isActive());
      // the main address of a mandatory event cannot be switched off
      if (!("0".equals(key) && mailEvent.isMandatoryForPrimary()))
        enabled = true; 
    } else {
      toggle.setChecked(false);
    } 
    toggle.setEnabled(enabled);
  }
  
  /**
   * Keys with no event are skipped, so a toggle never adds a new event to the map.
   */
  private void applyToggle(ToggleButton toggle, Map<String, MailEventSetting.MailEvent> events, String key) {
    MailEventSetting.MailEvent mailEvent = events.get(key);
    if (mailEvent != null)
      mailEvent.setActive(toggle.isChecked()); 
  }
  
  @Override
  protected void initialize() {
    super.initialize();
  }
  
  @Override
  protected void setUpViews() {
    this.mainMailText.setText(this.mailEventSetting.getMainMailAddress());
    this.subMailText.setText(this.mailEventSetting.getSubMailAddress());
    Map<String, MailEventSetting.MailEvent> map = this.mailEventSetting.getMailEvent().get(this.mailActionId);
    if (map != null) {
      bindToggle(this.mainMailCheck, map, "0");
      bindToggle(this.subMailCheck, map, "1");
    } 
    // Visibility 0 is chosen when StringUtils.isNotEmpty accepts the address and 8 otherwise; the
    // next line applies the same rule to the sub address.
    this.mainMailText.setVisibility(StringUtils.isNotEmpty(this.mailEventSetting.getMainMailAddress()) ? 0 : 8);
    this.subMailText.setVisibility(StringUtils.isNotEmpty(this.mailEventSetting.getSubMailAddress()) ? 0 : 8);
  }
  
  protected void onCancelClicked() {
    ScreenRouter.findHost(this).closeCurrent();
  }
  
  protected void onSettingClicked() {
    saveMailEvents();
  }
  
  protected void onSaveSucceeded() {
    hideProgress();
    showMessageDialog(R.string.M0280);
  }
}
