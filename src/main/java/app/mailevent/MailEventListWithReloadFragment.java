/*
 * Concrete list screen built on MailEventListFragment that also keeps reloadIfLoggedIn across
 * recreation: onSaveInstanceState writes it and onCreate restores it before super.onCreate runs.
 * Its view handling mirrors the detail fragment. onCreateView stores the root view and findView
 * searches it. bindViews assigns the list and its click listener, then calls initialize, and
 * onDestroyView clears the references.
 */
package app.mailevent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.MailEventSetting;

public final class MailEventListWithReloadFragment extends MailEventListFragment implements ViewFinder, ViewBindable {
  private View rootView;
  
  private final ViewBinderRegistry injector = new ViewBinderRegistry();
  
  private final Map<Class<?>, Object> componentMap = new HashMap<Class<?>, Object>();
  
  public static MailEventListBuilder builder() {
    return new MailEventListBuilder();
  }
  
  private void injectAndRestore(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    restoreReloadFlag(savedInstanceState);
  }
  
  /**
   * A fresh start has no saved state and keeps the default false.
   */
  private void restoreReloadFlag(Bundle savedInstanceState) {
    if (savedInstanceState == null)
      return; 
    this.reloadIfLoggedIn = savedInstanceState.getBoolean("reloadIfLoggedIn");
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written after super, so this key is added alongside whatever the superclass stores. The key
    // must match restoreReloadFlag.
    outState.putBoolean("reloadIfLoggedIn", this.reloadIfLoggedIn);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.injector.bindAll(this);
  }
  
  @Override
  public void bindViews(ViewFinder finder) {
    this.listView = (ListView)finder.findView(R.id.mail_event_list);
    ListView listView = this.listView;
    if (listView != null)
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The footer added in setUpViews carries no data item, so clicking it passes null,
              // which onMailEventClicked ignores.
              MailEventListWithReloadFragment.this.onMailEventClicked((MailEventSetting.MailEvent)parent.getAdapter().getItem(position));
            }
          }); 
    // Called after the list field and its listener are set, so initialize sees the bound list.
    initialize();
  }
  
  @Override
  public <T extends View> T findView(int id) {
    View view = this.rootView;
    if (view == null)
      return null; 
    return (T)view.findViewById(id);
  }
  
  /**
   * This injector is current while the flag is restored and during super.onCreate, and the previous one
   * is put back afterwards.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    ViewBinderRegistry viewBinderRegistry = ViewBinderRegistry.swapCurrent(this.injector);
    injectAndRestore(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(viewBinderRegistry);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The list layout is inflated, unattached, only when the superclass supplies no view.
    if (view == null)
      view = inflater.inflate(R.layout.generic_setting_mail_event_fragment, container, false); 
    this.rootView = view;
    return this.rootView;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.rootView = null;
    // Dropping the root and list keeps no reference to the destroyed views; findView returns null
    // until onCreateView runs again.
    this.listView = null;
  }
  
  /**
   * Has no typed setters, so build carries over only what was put into the inherited bundle.
   */
  public static class MailEventListBuilder extends FragmentBuilder<MailEventListBuilder, MailEventListFragment> {
    @Override
    public MailEventListFragment build() {
      MailEventListWithReloadFragment mailEventListWithReloadFragment = new MailEventListWithReloadFragment();
      mailEventListWithReloadFragment.setArguments(this.args);
      return mailEventListWithReloadFragment;
    }
  }
}
