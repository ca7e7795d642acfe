/*
 * Concrete detail screen built on MailEventBaseFragment. Callers create its arguments with the
 * builder, which stores the setting and action id under keys that readArguments reads back during
 * onCreate. onCreateView records the root view and findView searches under it. bindViews, given a
 * finder, assigns the base class's fields, wires the two buttons and then calls initialize.
 * onDestroyView drops every view reference again.
 */
package app.mailevent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.MailEventSetting;

public final class MailEventDetailFragment extends MailEventBaseFragment implements ViewFinder, ViewBindable {
  private View rootView;
  
  /**
   * Made current only around argument reading and super.onCreate; bindAll is invoked on it with
   * this fragment in onViewCreated.
   */
  private final ViewBinderRegistry injector = new ViewBinderRegistry();
  
  private final Map<Class<?>, Object> componentMap = new HashMap<Class<?>, Object>();
  
  public static MailEventDetailBuilder builder() {
    return new MailEventDetailBuilder();
  }
  
  private void injectAndReadArguments(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    readArguments();
  }
  
  /**
   * With no arguments both fields stay as they were. Each key is read only if present, so a
   * missing key leaves its field null on a new instance.
   */
  private void readArguments() {
    Bundle bundle = getArguments();
    if (bundle == null)
      return; 
    // These keys must match the ones MailEventDetailBuilder writes.
    if (bundle.containsKey("mailEventSetting"))
      this.mailEventSetting = (MailEventSetting)bundle.getSerializable("mailEventSetting"); 
    if (bundle.containsKey("mailActionId"))
      this.mailActionId = bundle.getString("mailActionId"); 
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.injector.bindAll(this);
  }
  
  @Override
  public void bindViews(ViewFinder finder) {
    // The casts assume the layout's views have these types. A missing id yields null here, since
    // findView returns whatever findViewById gives.
    this.mainMailText = (TextView)finder.findView(R.id.mail_event_main_mail_text);
    this.subMailText = (TextView)finder.findView(R.id.mail_event_sub_mail_text);
    this.mainMailCheck = (ToggleButton)finder.findView(R.id.mail_event_main_mail_check);
    this.subMailCheck = (ToggleButton)finder.findView(R.id.mail_event_sub_mail_check);
    View settingButton = finder.findView(R.id.setting_button);
    View cancelButton = finder.findView(R.id.cancel_button);
    // Buttons are optional: a layout without them simply gets no listener.
    if (settingButton != null)
      settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              MailEventDetailFragment.this.onSettingClicked();
            }
          }); 
    if (cancelButton != null)
      cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              MailEventDetailFragment.this.onCancelClicked();
            }
          }); 
    // Called last so the view fields above are assigned before initialize runs.
    initialize();
  }
  
  /**
   * Returns null before rootView is set or after onDestroyView clears it.
   */
  @Override
  public <T extends View> T findView(int id) {
    View view = this.rootView;
    if (view == null)
      return null; 
    return (T)view.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's injector is current while arguments are read and during super.onCreate, and the
    // previous one is put back afterwards.
    ViewBinderRegistry viewBinderRegistry = ViewBinderRegistry.swapCurrent(this.injector);
    injectAndReadArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(viewBinderRegistry);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass takes precedence. The detail layout is inflated, unattached, only
    // when the superclass returns null.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view == null)
      view = inflater.inflate(R.layout.generic_setting_mail_event_detail_fragment, container, false); 
    this.rootView = view;
    return this.rootView;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these keeps no reference to the destroyed view hierarchy, and findView returns null
    // until the next onCreateView.
    this.rootView = null;
    this.mainMailText = null;
    this.subMailText = null;
    this.mainMailCheck = null;
    this.subMailCheck = null;
  }
  
  /**
   * Typed to return the base fragment class, while build always creates this detail fragment with
   * the accumulated arguments.
   */
  public static class MailEventDetailBuilder extends FragmentBuilder<MailEventDetailBuilder, app.mailevent.MailEventBaseFragment> {
    @Override
    public MailEventBaseFragment build() {
      MailEventDetailFragment mailEventDetailFragment = new MailEventDetailFragment();
      mailEventDetailFragment.setArguments(this.args);
      return mailEventDetailFragment;
    }
    
    public MailEventDetailBuilder setMailActionId(String mailActionId) {
      this.args.putString("mailActionId", mailActionId);
      return this;
    }
    
    public MailEventDetailBuilder setMailEventSetting(MailEventSetting mailEventSetting) {
      this.args.putSerializable("mailEventSetting", mailEventSetting);
      return this;
    }
  }
}
