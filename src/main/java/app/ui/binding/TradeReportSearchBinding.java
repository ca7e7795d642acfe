/*
 * Collects typed references to the trade report search form: a radio group with period and unseen
 * choices, from and to date pickers, a report type dropdown, a content container, and a nested
 * binding for the row holding the setting and cancel buttons. inflate builds the
 * mypage_trade_report_search_fragment layout and hands its root to bind. bind looks up each child
 * in a fixed order, stops at the first missing one and throws with its name. The button row is
 * found as a plain view and then passed to SettingOkSearchButtonsBinding.bind, which checks that
 * row's own children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.common.DropdownSpinner;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TradeReportSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton condition_period_radio;

  @NonNull
  public final RadioGroup condition_radio_group;

  @NonNull
  public final RadioButton condition_unseen_radio;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final DatetimePicker period_date_from;

  @NonNull
  public final DatetimePicker period_date_to;

  @NonNull
  public final DropdownSpinner report_type_spinner;

  /**
   * A nested binding rather than a view; its getRoot() returns the row's LinearLayout.
   */
  @NonNull
  public final SettingOkSearchButtonsBinding setting_ok_search_buttons;

  private TradeReportSearchBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton condition_period_radio, @NonNull RadioGroup condition_radio_group,
      @NonNull RadioButton condition_unseen_radio, @NonNull LinearLayout content,
      @NonNull DatetimePicker period_date_from, @NonNull DatetimePicker period_date_to,
      @NonNull DropdownSpinner report_type_spinner,
      @NonNull SettingOkSearchButtonsBinding setting_ok_search_buttons) {
    this.rootView = rootView;
    this.condition_period_radio = condition_period_radio;
    this.condition_radio_group = condition_radio_group;
    this.condition_unseen_radio = condition_unseen_radio;
    this.content = content;
    this.period_date_from = period_date_from;
    this.period_date_to = period_date_to;
    this.report_type_spinner = report_type_spinner;
    this.setting_ok_search_buttons = setting_ok_search_buttons;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeReportSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TradeReportSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the form root is returned; attaching below requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.mypage_trade_report_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TradeReportSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.condition_period_radio;
      RadioButton condition_period_radio = ViewBindings.findChildViewById(rootView, id);
      if (condition_period_radio == null) {
        break missingId;
      }

      id = R.id.condition_radio_group;
      RadioGroup condition_radio_group = ViewBindings.findChildViewById(rootView, id);
      if (condition_radio_group == null) {
        break missingId;
      }

      id = R.id.condition_unseen_radio;
      RadioButton condition_unseen_radio = ViewBindings.findChildViewById(rootView, id);
      if (condition_unseen_radio == null) {
        break missingId;
      }

      // The content id comes from the com.appsflyer R class instead of the app's R.
      id = com.appsflyer.R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.period_date_from;
      DatetimePicker period_date_from = ViewBindings.findChildViewById(rootView, id);
      if (period_date_from == null) {
        break missingId;
      }

      id = R.id.period_date_to;
      DatetimePicker period_date_to = ViewBindings.findChildViewById(rootView, id);
      if (period_date_to == null) {
        break missingId;
      }

      id = R.id.report_type_spinner;
      DropdownSpinner report_type_spinner = ViewBindings.findChildViewById(rootView, id);
      if (report_type_spinner == null) {
        break missingId;
      }

      id = R.id.setting_ok_search_buttons;
      // Found as a plain View because it is bound again below; only its presence is checked here.
      View setting_ok_search_buttons = ViewBindings.findChildViewById(rootView, id);
      if (setting_ok_search_buttons == null) {
        break missingId;
      }
      // Throws from the nested bind if cancel_button or setting_button is missing inside the row;
      // that message names the inner id, not setting_ok_search_buttons. The row's root must also
      // be a LinearLayout for the nested cast.
      SettingOkSearchButtonsBinding binding_setting_ok_search_buttons = SettingOkSearchButtonsBinding.bind(setting_ok_search_buttons);

      return new TradeReportSearchBinding((LinearLayout) rootView, condition_period_radio,
          condition_radio_group, condition_unseen_radio, content, period_date_from, period_date_to,
          report_type_spinner, binding_setting_ok_search_buttons);
    }
    // id holds the lookup that failed. For example, a missing period_date_to is reported even when
    // report_type_spinner, which is checked later, is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
