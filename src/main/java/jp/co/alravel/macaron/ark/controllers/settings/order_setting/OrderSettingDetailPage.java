/*
 * Detail page for one order setting: it is built from arguments that name the setting type and a
 * bit-match flag, keeps the type and a reload flag across state saves, and binds its radio group,
 * list, header texts and buttons once a view exists. onCreate registers the page with its own
 * binder registry, onCreateView sets the root that findView searches, and onViewCreated binds the
 * views and then calls initialize. The builder writes the same bundle keys that readArguments
 * reads.
 */
package jp.co.alravel.macaron.ark.controllers.settings.order_setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;

/**
 * 注文設定のPage
 */
public final class OrderSettingDetailPage extends OrderSettingDetailFragment implements ViewFinder, ViewBindable {
  private View rootView;

  /**
   * Holds the binder registered in inject and is asked to bind this page in onViewCreated.
   */
  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  private final Map<Class<?>, Object> componentMap = new HashMap<>();

  public static OrderSettingDetailPageBuilder builder() {
    return new OrderSettingDetailPageBuilder();
  }

  private void inject(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    // Arguments are read before saved state, so after recreation the saved setting type replaces
    // the one taken from the arguments.
    readArguments();
    restoreState(savedInstanceState);
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("orderSettingTypeArg")) {
        this.settingType = (OrderSettingDetailFragment.OrderSettingType) args.getSerializable("orderSettingTypeArg");
      }
      if (args.containsKey("isBitMatch")) {
        // Set only when the key is present; pages built without setBitMatch leave includeInactive
        // as it is.
        this.includeInactive = args.getBoolean("isBitMatch");
      }
    }
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState == null) { return; }
    // onSaveInstanceState always writes this key, so a restored page gets the same type back;
    // getBoolean gives false when the reload key is absent.
    this.settingType = (OrderSettingDetailFragment.OrderSettingType) savedInstanceState.getSerializable("orderSettingTypeArg");
    this.needsReload = savedInstanceState.getBoolean("reloadIfLoggedIn");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("orderSettingTypeArg", this.settingType);
    outState.putBoolean("reloadIfLoggedIn", this.needsReload);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // rootView was set in onCreateView, so findView can resolve ids at this point.
    this.injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder f) {
    this.categoryGroup = (ValueRadioGroup) f.findView(R.id.category_type_radio_group);
    this.listView = (ListView) f.findView(R.id.symbol_setting_list_view);
    this.headerText = (TextView) f.findView(R.id.order_setting_header_quantity);
    this.midText = (TextView) f.findView(R.id.order_setting_header_mid);
    this.stopLossHint = (TextView) f.findView(R.id.stop_loss_disclaimer);
    // Buttons are optional in the layout; a missing one gets no listener instead of causing a
    // failure.
    View settingBtn = f.findView(R.id.setting_button);
    View cancelBtn = f.findView(R.id.cancel_button);
    if (settingBtn != null) {
      settingBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingDetailPage.this.saveAndDismiss();
        }
      });
    }
    if (cancelBtn != null) {
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingDetailPage.this.reload();
        }
      });
    }
    // Runs the parent setup only after every field above has been assigned.
    initialize();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null before onCreateView and after onDestroyView, which is why the button lookups in
    // bindViews are checked for null.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The current registry is swapped so that registerBinder in inject goes to this page's
    // injector. The previous registry is put back after super.onCreate.
    ViewBinderRegistry oldRegistry = ViewBinderRegistry.swapCurrent(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(oldRegistry);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View coreView = super.onCreateView(inflater, container, savedInstanceState);
    // Prefers a view supplied by the parent class and inflates the detail layout only when that is
    // null.
    rootView = (coreView != null) ? coreView : inflater.inflate(R.layout.order_setting_detail_fragment, container, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops view references after super.onDestroyView. bindViews assigns them again on the next onViewCreated.
    rootView = null;
    this.categoryGroup = null;
    this.listView = null;
    this.headerText = null;
    this.midText = null;
    this.stopLossHint = null;
  }

  public static class OrderSettingDetailPageBuilder extends FragmentBuilder<OrderSettingDetailPageBuilder, OrderSettingDetailFragment> {
    @Override
    public OrderSettingDetailFragment build() {
      // Values given through setBitMatch and setOrderSettingType travel in these arguments and are
      // read back by readArguments during onCreate.
      OrderSettingDetailPage fragment = new OrderSettingDetailPage();
      fragment.setArguments(this.args);
      return fragment;
    }

    public OrderSettingDetailPageBuilder setBitMatch(boolean isBitMatch) {
      this.args.putBoolean("isBitMatch", isBitMatch);
      return this;
    }

    public OrderSettingDetailPageBuilder setOrderSettingType(OrderSettingDetailFragment.OrderSettingType settingType) {
      this.args.putSerializable("orderSettingTypeArg", settingType);
      return this;
    }
  }
}
