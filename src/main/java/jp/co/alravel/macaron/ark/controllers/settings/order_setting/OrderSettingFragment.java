/*
 * Concrete order-setting screen: it supplies the layout, binds the toggles and rows that
 * OrderSettingBaseFragment works on, and wires each button, row and toggle to the matching handler
 * there. Lifecycle order matters: onCreate registers this fragment with its own registry,
 * onCreateView sets the root that findView searches, onViewCreated binds the views and then calls
 * initialize, and onDestroyView clears the references. No arguments or saved state are read here;
 * the builder only attaches whatever arguments it holds.
 */
package jp.co.alravel.macaron.ark.controllers.settings.order_setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 注文設定のPage
 */
public final class OrderSettingFragment extends OrderSettingBaseFragment implements ViewFinder, ViewBindable {
  private View rootView;

  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  private final Map<Class<?>, Object> componentMap = new HashMap<>();

  public static OrderSettingFragmentBuilder builder() {
    return new OrderSettingFragmentBuilder();
  }

  private void inject(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder f) {
    // These fields belong to the base fragment, and setUpViews and updateEnabledState read them,
    // so they must be bound before either runs.
    this.fifoOrderCheckbox = (ToggleButton) f.findView(R.id.fifo_order_checkbox);
    this.profitCheckbox = (ToggleButton) f.findView(R.id.profit_checkbox);
    this.profitLayout = (LinearLayout) f.findView(R.id.order_setting_profit_view);
    this.lossCutCheckbox = (ToggleButton) f.findView(R.id.loss_cut_checkbox);
    this.stopLossLayout = (LinearLayout) f.findView(R.id.order_setting_stopLoss_view);
    View settingBtn = f.findView(R.id.setting_button);
    View cancelBtn = f.findView(R.id.cancel_button);
    View quantityView = f.findView(R.id.order_setting_quantity_view);
    // The quantity, bit-match and slippage rows stay local because nothing else needs them once
    // their listeners are set.
    View bitMatchQuantityView = f.findView(R.id.order_setting_bit_match_quantity_view);
    View slippageView = f.findView(R.id.order_setting_slippage_view);
    // Each listener is set only when its view exists, so a layout that lacks a given row or button
    // still binds.
    if (settingBtn != null) {
      settingBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingFragment.this.onSaveClick();
        }
      });
    }
    if (cancelBtn != null) {
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingFragment.this.onCancelClick();
        }
      });
    }
    if (quantityView != null) {
      quantityView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingFragment.this.onQuantityClick();
        }
      });
    }
    if (bitMatchQuantityView != null) {
      bitMatchQuantityView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingFragment.this.onBitMatchQuantityClick();
        }
      });
    }
    if (slippageView != null) {
      slippageView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingFragment.this.onSlippageClick();
        }
      });
    }
    // These rows are also the tap targets for their detail screens; updateEnabledState disables
    // them together with their toggle, so the clicks do nothing while the toggle is off.
    if (this.profitLayout != null) {
      this.profitLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingFragment.this.onProfitClick();
        }
      });
    }
    if (this.stopLossLayout != null) {
      this.stopLossLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          OrderSettingFragment.this.onStopLossClick();
        }
      });
    }
    if (this.profitCheckbox != null) {
      // Any change, to checked or unchecked, re-runs the enabled-state update; the FIFO toggle
      // gets no listener because no row depends on it.
      this.profitCheckbox.setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          OrderSettingFragment.this.onToggleChanged();
        }
      }));
    }
    if (this.lossCutCheckbox != null) {
      this.lossCutCheckbox.setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          OrderSettingFragment.this.onToggleChanged();
        }
      }));
    }
    // Called last so that the base setup, including the detail dialog listener, runs after every
    // view is bound.
    initialize();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Null before onCreateView or after onDestroyView; each lookup result in bindViews is guarded
    // for that case.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped so that registerBinder in inject lands in this fragment's injector. The previous
    // registry is restored after super.onCreate.
    ViewBinderRegistry oldRegistry = ViewBinderRegistry.swapCurrent(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(oldRegistry);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View coreView = super.onCreateView(inflater, container, savedInstanceState);
    // Uses a view from the parent class if it gives one, and otherwise inflates the order-setting
    // layout.
    rootView = (coreView != null) ? coreView : inflater.inflate(R.layout.order_setting_fragment, container, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment keeps no references into the destroyed view hierarchy; bindViews assigns them
    // again on the next onViewCreated.
    rootView = null;
    this.fifoOrderCheckbox = null;
    this.profitCheckbox = null;
    this.profitLayout = null;
    this.lossCutCheckbox = null;
    this.stopLossLayout = null;
  }

  public static class OrderSettingFragmentBuilder extends FragmentBuilder<OrderSettingFragmentBuilder, OrderSettingBaseFragment> {
    @Override
    public OrderSettingBaseFragment build() {
      // The built fragment is returned as the base type; its arguments are attached unchanged, and
      // nothing in this class reads them.
      OrderSettingFragment fragment = new OrderSettingFragment();
      fragment.setArguments(this.args);
      return fragment;
    }
  }
}
