/*
 * Binds a settings menu layout, rooted at a LinearLayout, to thirteen typed fields. These are
 * seven LinearLayout containers, a toggle, three texts, a plain separator view and a button.
 * inflate creates the layout and hands its root to bind. bind looks up all thirteen children in a
 * fixed order, then casts the root and builds an instance that never changes. Any child not found
 * stops the lookups and raises an exception naming that child's id, so the layout must keep every
 * id that bind asks for.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dmm.DMMBitcoin.R;

public final class GenericSettingMenuFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the generic_setting_mail id. The field name and the id differ, so searching the
   * layout for this field's name will not find the view.
   */
  @NonNull
  public final TextView generalSettingMail;

  /**
   * Typed as LinearLayout, so the view with this id must be a LinearLayout or a subclass. Another
   * class makes bind throw ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final LinearLayout mailActionButton;

  @NonNull
  public final LinearLayout marketingNotificationButton;

  /**
   * Kept as its concrete ToggleButton type, so callers can read and set its checked state without
   * casting.
   */
  @NonNull
  public final ToggleButton multiFactorAuthenticationCheck;

  @NonNull
  public final LinearLayout multiFactorAuthenticationGroup;

  /**
   * Declared as a plain View, so any view class with this id passes the lookup; no narrower cast
   * is applied.
   */
  @NonNull
  public final View multiFactorAuthenticationSeparator;

  @NonNull
  public final LinearLayout multiFactorAuthenticationSettingButton;

  @NonNull
  public final LinearLayout rateAlertButton;

  @NonNull
  public final LinearLayout rateAlertDestButton;

  /**
   * The rate interval container and its two texts are three separate fields, each found by its own
   * id under the root. The lookup does not depend on how they are nested.
   */
  @NonNull
  public final LinearLayout rateInterval;

  @NonNull
  public final TextView rateIntervalMessage;

  @NonNull
  public final TextView rateIntervalValue;

  /**
   * Looked up last, so it is reported missing only when every earlier id is present.
   */
  @NonNull
  public final Button settingButton;

  private GenericSettingMenuFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView generalSettingMail, @NonNull LinearLayout mailActionButton,
      @NonNull LinearLayout marketingNotificationButton,
      @NonNull ToggleButton multiFactorAuthenticationCheck,
      @NonNull LinearLayout multiFactorAuthenticationGroup,
      @NonNull View multiFactorAuthenticationSeparator,
      @NonNull LinearLayout multiFactorAuthenticationSettingButton,
      @NonNull LinearLayout rateAlertButton, @NonNull LinearLayout rateAlertDestButton,
      @NonNull LinearLayout rateInterval, @NonNull TextView rateIntervalMessage,
      @NonNull TextView rateIntervalValue, @NonNull Button settingButton) {
    this.rootView = rootView;
    this.generalSettingMail = generalSettingMail;
    this.mailActionButton = mailActionButton;
    this.marketingNotificationButton = marketingNotificationButton;
    this.multiFactorAuthenticationCheck = multiFactorAuthenticationCheck;
    this.multiFactorAuthenticationGroup = multiFactorAuthenticationGroup;
    this.multiFactorAuthenticationSeparator = multiFactorAuthenticationSeparator;
    this.multiFactorAuthenticationSettingButton = multiFactorAuthenticationSettingButton;
    this.rateAlertButton = rateAlertButton;
    this.rateAlertDestButton = rateAlertDestButton;
    this.rateInterval = rateInterval;
    this.rateIntervalMessage = rateIntervalMessage;
    this.rateIntervalValue = rateIntervalValue;
    this.settingButton = settingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericSettingMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericSettingMenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so parent only supplies layout params and bind receives
    // the menu's own root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.st_generic_setting_menu_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericSettingMenuFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // The first failed lookup breaks out of this block, and later lookups are skipped. For
    // example, with mail_action_button and setting_button both absent, the mail_action_button
    // lookup breaks first and the message names it.
    missingId: {
      id = R.id.generic_setting_mail;
      TextView generalSettingMail = ViewBindings.findChildViewById(rootView, id);
      if (generalSettingMail == null) {
        break missingId;
      }

      id = R.id.mail_action_button;
      LinearLayout mailActionButton = ViewBindings.findChildViewById(rootView, id);
      if (mailActionButton == null) {
        break missingId;
      }

      id = R.id.marketing_notification_button;
      LinearLayout marketingNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (marketingNotificationButton == null) {
        break missingId;
      }

      id = R.id.multi_factor_authentication_check;
      // The generic lookup casts to the declared type. A view with this id that is not a
      // ToggleButton throws ClassCastException here.
      ToggleButton multiFactorAuthenticationCheck = ViewBindings.findChildViewById(rootView, id);
      if (multiFactorAuthenticationCheck == null) {
        break missingId;
      }

      id = R.id.multi_factor_authentication_group;
      LinearLayout multiFactorAuthenticationGroup = ViewBindings.findChildViewById(rootView, id);
      if (multiFactorAuthenticationGroup == null) {
        break missingId;
      }

      id = R.id.multi_factor_authentication_separator;
      View multiFactorAuthenticationSeparator = ViewBindings.findChildViewById(rootView, id);
      if (multiFactorAuthenticationSeparator == null) {
        break missingId;
      }

      id = R.id.multi_factor_authentication_setting_button;
      LinearLayout multiFactorAuthenticationSettingButton = ViewBindings.findChildViewById(rootView, id);
      if (multiFactorAuthenticationSettingButton == null) {
        break missingId;
      }

      id = R.id.rate_alert_button;
      LinearLayout rateAlertButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAlertButton == null) {
        break missingId;
      }

      id = R.id.rate_alert_dest_button;
      LinearLayout rateAlertDestButton = ViewBindings.findChildViewById(rootView, id);
      if (rateAlertDestButton == null) {
        break missingId;
      }

      id = R.id.rate_interval;
      LinearLayout rateInterval = ViewBindings.findChildViewById(rootView, id);
      if (rateInterval == null) {
        break missingId;
      }

      id = R.id.rate_interval_message;
      TextView rateIntervalMessage = ViewBindings.findChildViewById(rootView, id);
      if (rateIntervalMessage == null) {
        break missingId;
      }

      id = R.id.rate_interval_value;
      TextView rateIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (rateIntervalValue == null) {
        break missingId;
      }

      id = R.id.setting_button;
      Button settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      // The root cast runs only after all thirteen lookups succeed. A root that is not a
      // LinearLayout then throws ClassCastException.
      return new GenericSettingMenuFragmentBinding((LinearLayout) rootView, generalSettingMail,
          mailActionButton, marketingNotificationButton, multiFactorAuthenticationCheck,
          multiFactorAuthenticationGroup, multiFactorAuthenticationSeparator,
          multiFactorAuthenticationSettingButton, rateAlertButton, rateAlertDestButton, rateInterval,
          rateIntervalMessage, rateIntervalValue, settingButton);
    }
    // Reached only through a break, so id holds the failed lookup. getResourceName gives its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
