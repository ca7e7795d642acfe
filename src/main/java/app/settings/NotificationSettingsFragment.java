/*
 * Notification settings screen. On creation it registers itself with its own ViewBinderRegistry
 * and restores the multi-factor flag and rate interval from saved state. bindViews looks each
 * control up through findView, which searches the root view kept by onCreateView; it then attaches
 * click handlers that forward to the inherited actions and calls initialize. The two restored
 * values are written back in onSaveInstanceState, and onDestroyView clears every view field.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.enums.RateIntervalType;

public final class NotificationSettingsFragment extends SettingsListFragment implements ViewFinder, ViewBindable {

  private View rootView;

  /**
   * This fragment's own registry: onCreate makes it current while registering, and onViewCreated
   * binds through it.
   */
  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  private final Map<Class<?>, Object> componentCache = new HashMap<>();

  public static SettingsBuilder builder() {
    return new SettingsBuilder();
  }

  private void injectAndRestore(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    restoreSettings(savedInstanceState);
  }

  private void restoreSettings(Bundle savedInstanceState) {
    // A first creation has no saved state, so the fields keep their initial values.
    if (savedInstanceState == null) {
      return;
    }
    // These keys must match the ones written in onSaveInstanceState.
    multiFactorEnabled = (Boolean) savedInstanceState.getSerializable("multiFactorAuthentication");
    rateInterval = (RateIntervalType) savedInstanceState.getSerializable("rateIntervalType");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("multiFactorAuthentication", multiFactorEnabled);
    outState.putSerializable("rateIntervalType", rateInterval);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // onCreateView has already set rootView by this point, so findView lookups made during binding
    // can succeed.
    injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {

    // A missing view comes back null, and each listener below is attached only when its view
    // exists, so a layout without a given control leaves it unwired.
    multiFactorRow = finder.findView(com.dmm.DMMBitcoin.R.id.multi_factor_authentication_group);
    rateIntervalRow = finder.findView(com.dmm.DMMBitcoin.R.id.multi_factor_authentication_separator);
    multiFactorToggle = (ToggleButton) finder.findView(com.dmm.DMMBitcoin.R.id.multi_factor_authentication_check);
    rateIntervalText = (Button) finder.findView(com.dmm.DMMBitcoin.R.id.rate_interval_button);

    View multiFactorSettingButton = finder.findView(com.dmm.DMMBitcoin.R.id.multi_factor_authentication_setting_button);
    View marketingNotificationButton = finder.findView(com.dmm.DMMBitcoin.R.id.marketing_notification_button);
    View welmeVanButton = finder.findView(com.dmm.DMMBitcoin.R.id.economic_indicator_button);
    View mailActionButton = finder.findView(com.dmm.DMMBitcoin.R.id.mail_action_button);
    View rateAlertButton = finder.findView(com.dmm.DMMBitcoin.R.id.rate_alert_button);
    View rateAlertDestButton = finder.findView(com.dmm.DMMBitcoin.R.id.rate_alert_dest_button);

    View cancelButton = finder.findView(com.dmm.DMMBitcoin.R.id.cancel_button);
    View settingButton = finder.findView(com.dmm.DMMBitcoin.R.id.setting_button);

    if (multiFactorToggle != null) {
      multiFactorToggle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onMultiFactorToggled();
        }
      });
    }

    if (multiFactorSettingButton != null) {
      multiFactorSettingButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openMultiFactorSettings();
        }
      });
    }

    if (marketingNotificationButton != null) {
      marketingNotificationButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openMarketingNotificationSettings();
        }
      });
    }

    if (welmeVanButton != null) {
      welmeVanButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openWelmeVanSettings();
        }
      });
    }

    if (mailActionButton != null) {
      mailActionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openMailEventSettings();
        }
      });
    }

    if (rateAlertButton != null) {
      rateAlertButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openRateAlertSettings();
        }
      });
    }

    if (rateAlertDestButton != null) {
      rateAlertDestButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openRateAlertDestSettings();
        }
      });
    }

    if (rateIntervalText != null) {
      rateIntervalText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showRateIntervalPicker();
        }
      });
    }

    if (cancelButton != null) {
      cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          goBack();
        }
      });
    }

    if (settingButton != null) {
      settingButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          saveSettings();
        }
      });
    }

    // Runs last, once every field and listener above is set.
    initialize();
  }

  @Override
  public <T extends View> T findView(int id) {
    // Returns null before onCreateView and after onDestroyView, when no root view is held.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // swapCurrent returns the registry it replaced, which is put back after super.onCreate, so
    // this fragment's injector is current only during registration, restoring and the superclass's
    // onCreate.
    ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
    injectAndRestore(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the superclass wins; the generic settings menu layout is inflated only
    // when that view is null. It is inflated unattached because the framework attaches the
    // returned fragment view.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(com.dmm.DMMBitcoin.R.layout.generic_setting_menu_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references lets the destroyed hierarchy be collected while the fragment
    // itself lives on, and makes findView return null.
    rootView = null;
    multiFactorRow = null;
    rateIntervalRow = null;
    multiFactorToggle = null;
    rateIntervalText = null;
  }

  public static class SettingsBuilder extends FragmentBuilder<SettingsBuilder, SettingsListFragment> {

    @Override
    public SettingsListFragment build() {
      // args is the Bundle kept by the FragmentBuilder base.
      NotificationSettingsFragment fragment = new NotificationSettingsFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
