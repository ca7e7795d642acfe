/*
 * Settings screen for order-history searches. It wires check boxes, currency-pair radios, date
 * pickers and buttons to the handlers it inherits, and then fills the views from the search
 * condition. The condition comes from the fragment arguments, written by the nested builder. The
 * selected currency pair comes from the saved-state bundle. onCreateView keeps the root view that
 * findView searches, and onDestroyView releases it along with every view reference that bindViews
 * set, so each new view gets bound again.
 */
package app.orderhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.OrderHistoryListSearchCondition;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

/**
 * Views are bound through this instance's own ViewBinderRegistry. The fragment registers itself
 * during onCreate, and the binding runs in onViewCreated.
 */
public final class OrderHistoryListSettingFragment extends OrderHistorySearchBaseFragment implements ViewFinder, ViewBindable {
   /**
    * Owned by this instance and filled only while onCreate has it installed.
    */
   private final ViewBinderRegistry binderRegistry = new ViewBinderRegistry();
   /**
    * Set by onCreateView and cleared by onDestroyView.
    */
   private View rootView;
   private final Map<Class<?>, Object> componentCache = new HashMap<>();

   @Override
   public void bindViews(ViewFinder finder) {
      // Each lookup yields null when the view is absent or no root view is held, and each cast
      // assumes the layout's widget type. Every listener below is attached only after a null
      // check.
      this.exOrderCheckBox = (CheckBox)finder.findView(com.dmm.DMMBitcoin.R.id.order_ex);
      this.normalOrderCheckBox = (CheckBox)finder.findView(com.dmm.DMMBitcoin.R.id.order_new);
      this.closeOrderCheckBox = (CheckBox)finder.findView(com.dmm.DMMBitcoin.R.id.order_close);
      this.sellCheckBox = (CheckBox)finder.findView(com.dmm.DMMBitcoin.R.id.sell_check_box);
      this.buyCheckBox = (CheckBox)finder.findView(com.dmm.DMMBitcoin.R.id.buy_check_box);
      currencyPairGroup = (RadioGroup)finder.findView(com.dmm.DMMBitcoin.R.id.currency_pair_radio_group);
      this.allCurrencyPairRadio = (RadioButton)finder.findView(com.dmm.DMMBitcoin.R.id.all_currency_pair);
      this.selectedCurrencyPairRadio = (RadioButton)finder.findView(com.dmm.DMMBitcoin.R.id.selected_currency_pair);
      this.currencyPairText = (MacaronTextView)finder.findView(com.dmm.DMMBitcoin.R.id.currency_pair_change_button);
      fromPicker = (DatetimePicker)finder.findView(com.dmm.DMMBitcoin.R.id.from_datetime);
      toPicker = (DatetimePicker)finder.findView(com.dmm.DMMBitcoin.R.id.to_datetime);
      descriptionLabel = (TextView)finder.findView(com.dmm.DMMBitcoin.R.id.search_term_description);
      View cancelButton = finder.findView(com.dmm.DMMBitcoin.R.id.cancel_button);
      View settingButton = finder.findView(com.dmm.DMMBitcoin.R.id.setting_button);
      // A local copy, so the null check and the listener attachment see the same reference.
      View currencyPairText = this.currencyPairText;
      if (currencyPairText != null) {
         // Tapping the pair text opens the currency-pair selection.
         currencyPairText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.showCurrencyPairSelect();
            }
         });
      }

      if (cancelButton != null) {
         cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.navigateBack();
            }
         });
      }

      if (settingButton != null) {
         settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.onSearchClicked();
            }
         });
      }

      View exOrderCheckBox = this.exOrderCheckBox;
      if (exOrderCheckBox != null) {
         // Each check box routes its clicks to its own ensure handler.
         exOrderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.ensureExOrderChecked();
            }
         });
      }

      View normalOrderCheckBox = this.normalOrderCheckBox;
      if (normalOrderCheckBox != null) {
         normalOrderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.ensureNormalOrderChecked();
            }
         });
      }

      View closeOrderCheckBox = this.closeOrderCheckBox;
      if (closeOrderCheckBox != null) {
         closeOrderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.ensureCloseOrderChecked();
            }
         });
      }

      View buyCheckBox = this.buyCheckBox;
      if (buyCheckBox != null) {
         buyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.ensureBuySelected();
            }
         });
      }

      View sellCheckBox = this.sellCheckBox;
      if (sellCheckBox != null) {
         sellCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               OrderHistoryListSettingFragment.this.ensureSellSelected();
            }
         });
      }

      CompoundButton allCurrencyPairRadio = this.allCurrencyPairRadio;
      if (allCurrencyPairRadio != null) {
         // This fires on every checked-state change, unchecked included, so the shared handler
         // receives the button and its new state to tell the two apart.
         allCurrencyPairRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               OrderHistoryListSettingFragment.this.onCurrencyPairCheckChanged(button, isChecked);
            }
         });
      }

      CompoundButton selectedCurrencyPairRadio = this.selectedCurrencyPairRadio;
      if (selectedCurrencyPairRadio != null) {
         selectedCurrencyPairRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
               OrderHistoryListSettingFragment.this.onCurrencyPairCheckChanged(button, isChecked);
            }
         });
      }

      // Runs last, once every field above has been assigned.
      this.bindConditionToViews();
   }

   public static OrderHistoryListSettingFragment.OrderHistorySettingBuilder builder() {
      return new OrderHistoryListSettingFragment.OrderHistorySettingBuilder();
   }

   private void initialize(Bundle bundle) {
      // The registration lands in this fragment's registry only because onCreate installs that
      // registry before calling here.
      ViewBinderRegistry.registerBinder(this);
      this.readSearchCondition();
      // The bundle is null on first creation, so a pair is restored only when the fragment is
      // recreated.
      this.readCurrencyPair(bundle);
   }

   /**
    * Only a non-null bundle restores the pair; without one, selectedCurrencyPair keeps its current
    * value. The key must match the one written in onSaveInstanceState.
    */
   private void readCurrencyPair(Bundle bundle) {
      if (bundle != null) {
         selectedCurrencyPair = (CurrencyPair)bundle.getSerializable("currencyPair");
      }
   }

   /**
    * The field is left unchanged when the bundle from getArguments() is null or lacks "searchCondition", the
    * key written by setSearchCondition.
    */
   private void readSearchCondition() {
      Bundle arguments = this.getArguments();
      if (arguments != null && arguments.containsKey("searchCondition")) {
         searchCondition = (OrderHistoryListSearchCondition)arguments.getSerializable("searchCondition");
      }
   }

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);
      // Stored under the key that readCurrencyPair reads; a null pair is stored as null.
      bundle.putSerializable("currencyPair", selectedCurrencyPair);
   }

   /**
    * Binding runs after the superclass call, so findView can reach the root view kept by onCreateView.
    */
   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      // Runs bindViews for this fragment, with the fragment itself as the finder.
      this.binderRegistry.bindAll(this);
   }

   /**
    * Returns null while no root view is held, that is before onCreateView or after onDestroyView.
    */
   @Override
   public <T extends View> T findView(int id) {
      View view = this.rootView;
      return view == null ? null : view.findViewById(id);
   }

   /**
    * This registry is current only around initialize and super.onCreate, and the previous one is
    * restored afterwards. Registrations made in that window therefore land in this fragment's
    * registry and in no other.
    */
   @Override
   public void onCreate(Bundle bundle) {
      ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.binderRegistry);
      this.initialize(bundle);
      // super.onCreate also runs while this registry is installed.
      super.onCreate(bundle);
      ViewBinderRegistry.swapCurrent(previous);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // The superclass view is used when it is non-null. Otherwise this fragment's layout is
      // inflated without attaching it to the container.
      if ((this.rootView = super.onCreateView(inflater, container, bundle)) == null) {
         this.rootView = inflater.inflate(com.dmm.DMMBitcoin.R.layout.order_history_list_setting_fragment, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // After this, findView returns null until the next onCreateView, and the fields below are
      // set again by the next bindViews.
      this.rootView = null;
      this.exOrderCheckBox = null;
      this.normalOrderCheckBox = null;
      this.closeOrderCheckBox = null;
      this.sellCheckBox = null;
      this.buyCheckBox = null;
      currencyPairGroup = null;
      this.allCurrencyPairRadio = null;
      this.selectedCurrencyPairRadio = null;
      this.currencyPairText = null;
      fromPicker = null;
      toPicker = null;
      descriptionLabel = null;
   }

   /**
    * build() creates a new fragment and passes the collected arguments to setArguments. The declared result
    * is the base fragment type.
    */
   public static class OrderHistorySettingBuilder extends FragmentBuilder<OrderHistoryListSettingFragment.OrderHistorySettingBuilder, OrderHistorySearchBaseFragment> {
      @Override
      public OrderHistorySearchBaseFragment build() {
         // args holds whatever the setters put in before build was called.
         OrderHistoryListSettingFragment fragment = new OrderHistoryListSettingFragment();
         fragment.setArguments(args);
         return fragment;
      }

      public OrderHistoryListSettingFragment.OrderHistorySettingBuilder setSearchCondition(OrderHistoryListSearchCondition condition) {
         // readSearchCondition reads this key back after creation.
         args.putSerializable("searchCondition", condition);
         return this;
      }
   }
}
