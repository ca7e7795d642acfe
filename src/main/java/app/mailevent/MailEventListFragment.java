/*
 * Lists the mail actions of the current settings and opens a detail fragment for the tapped one.
 * setUpViews hides the content, adds a footer and starts LoadSettingsTask. Its result arrives in
 * showSettings, which installs the adapter and shows the content. The reloadIfLoggedIn flag is set
 * on logout and cleared by each successful load. While it is set, reloading waits for a resume
 * while logged in, whereas a login reloads at once.
 */
package app.mailevent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.List;

import app.navigation.ErrorListener;
import app.settings.SettingBaseFragment;
import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.models.MailEventSetting;
import jp.co.alravel.macaron.ark.models.Session;

public class MailEventListFragment extends SettingBaseFragment implements ErrorListener {
  protected ListView listView;
  
  protected boolean reloadIfLoggedIn;
  
  private final BaseFragment.BackgroundTask<Void, MailEventSetting> loadTask = new LoadSettingsTask(this);
  
  private MailEventSetting mailEventSetting;
  
  private void loadSettings() {
    runTaskWithContext(this.loadTask, null, this);
  }
  
  /**
   * Keeps the loaded setting so a later click can hand it, with the action id, to the detail
   * screen.
   */
  final void showSettings(MailEventSetting setting) {
    this.mailEventSetting = setting;
    this.listView.setAdapter(new MailEventAdapter(setting.getMailEventDisplayList()));
    setViewsVisibility(0, com.dmm.DMMBitcoin.R.id.content);
    this.reloadIfLoggedIn = false;
  }
  
  @Override
  protected void initialize() {
    super.initialize();
  }
  
  @Override
  protected void setUpViews() {
    setViewsVisibility(8, com.dmm.DMMBitcoin.R.id.content);
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_setting_mail_event_footer, null);
    this.listView.addFooterView(view);
    // Loads unless a reload is pending while logged out; in that case onResume or onLogin loads
    // later.
    if (!this.reloadIfLoggedIn || (this.reloadIfLoggedIn && Session.getInstance().isLogin()))
      loadSettings(); 
  }
  
  protected void onMailEventClicked(MailEventSetting.MailEvent mailEvent) {
    if (mailEvent == null)
      return; 
    Class<MailEventDetailFragment> clazz = MailEventDetailFragment.class;
    MailEventSetting mailEventSetting = this.mailEventSetting;
    // args() returns the builder's bundle without building a fragment. The bundle goes to
    // showChildFragment together with the class and the action name.
    Bundle args = MailEventDetailFragment.builder().setMailEventSetting(mailEventSetting).setMailActionId(mailEvent.getMailActionId()).args();
    showChildFragment(clazz, mailEvent.getMailActionName(), args);
  }
  
  /**
   * Wraps the error with buildRetryException and passes it to the host activity, which must
   * implement ErrorListener for the cast to succeed.
   */
  @Override
  public void onError(Exception exception) {
    ((ErrorListener)getActivity()).onError(buildRetryException(exception));
  }
  
  @Override
  protected void onLogin() {
    super.onLogin();
    loadSettings();
  }
  
  @Override
  protected void onLogout() {
    super.onLogout();
    this.reloadIfLoggedIn = true;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    if (this.reloadIfLoggedIn && Session.getInstance().isLogin())
      loadSettings(); 
  }
  
  private class MailEventAdapter extends ArrayAdapter<MailEventSetting.MailEvent> {
    public MailEventAdapter(List<MailEventSetting.MailEvent> events) {
      super(MailEventListFragment.this.getActivity(), R.layout.generic_setting_mail_event_cell_view, R.id.mail_action_cell_view_text, events);
    }
    
    /**
     * ArrayAdapter fills the text view with the item's toString; this line overwrites that text
     * with the action name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = super.getView(position, convertView, parent);
      String str = getItem(position).getMailActionName();
      ((TextView)view.findViewById(R.id.mail_action_cell_view_text)).setText(str);
      return view;
    }
  }
}
