/*
 * Binds a settings-menu screen to its base fragment's fields and handlers, and carries two values,
 * the multi-factor flag and the rate interval, across recreation through saved instance state.
 * onCreate registers this fragment with its own view notifier and restores those values before
 * super.onCreate. onCreateView keeps the superclass's root view with no fallback. onViewCreated
 * then triggers onViewChanged, which finds the rows, the toggle and the interval button, wires
 * click handlers to the menu, cancel and save actions, and finally calls initialize.
 * onSaveInstanceState writes the two values under the keys the restore step reads, and
 * onDestroyView clears the root and the stored views.
 */
package jp.co.alravel.macaron.ark.st.controllers.settings;

import org.androidannotations.api.builder.FragmentBuilder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.enums.RateIntervalType;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingMenuFragment extends STGenericSettingMenuFragment implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> components = new HashMap<>();
    private View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    /**
     * Eleven views get click listeners here, and each is skipped when its lookup returns null. Two
     * of them, the interval button and the rate_interval view, open the same picker.
     */
    @Override

    public void onViewChanged(HasViews finder) {
        // Both rows are kept as fields; onDestroyView clears them along with the other views.
        multiFactorRow = finder.internalFindViewById(R.id.multi_factor_authentication_group);
        rateIntervalRow = finder.internalFindViewById(R.id.multi_factor_authentication_separator);
        // These two are kept in fields, and the listeners below are attached directly to them; the
        // other buttons stay local and are reachable only through the view tree.
        this.multiFactorToggle = (ToggleButton) finder.internalFindViewById(R.id.multi_factor_authentication_check);
        this.rateIntervalText = (Button) finder.internalFindViewById(R.id.rate_interval_button);
        View multiFactorButtonView = finder.internalFindViewById(R.id.multi_factor_authentication_setting_button);
        View marketingNotificationButton = finder.internalFindViewById(R.id.marketing_notification_button);
        View welmeVanButton = finder.internalFindViewById(R.id.economic_indicator_button);
        View mailActionButton = finder.internalFindViewById(R.id.mail_action_button);
        View rateAlertButton = finder.internalFindViewById(R.id.rate_alert_button);
        View rateAlertDestButton = finder.internalFindViewById(R.id.rate_alert_dest_button);
        View cancelButton = finder.internalFindViewById(R.id.cancel_button);
        View settingButtonView = finder.internalFindViewById(R.id.setting_button);
        View rateIntervalView = finder.internalFindViewById(R.id.rate_interval);
        // This is a click listener rather than a checked-change listener, so it runs on user taps
        // and not on programmatic setChecked calls.
        if (multiFactorToggle != null) {
            multiFactorToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.onMultiFactorToggled();
                }
            });
        }
        if (multiFactorButtonView != null) {
            multiFactorButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.openMultiFactorSettings();
                }
            });
        }
        if (marketingNotificationButton != null) {
            marketingNotificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.openMarketingNotificationSettings();
                }
            });
        }
        if (welmeVanButton != null) {
            welmeVanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.openWelmeVanSettings();
                }
            });
        }
        if (mailActionButton != null) {
            mailActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.openMailEventSettings();
                }
            });
        }
        if (rateAlertButton != null) {
            rateAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.openRateAlertSettings();
                }
            });
        }
        if (rateAlertDestButton != null) {
            rateAlertDestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.openRateAlertDestSettings();
                }
            });
        }
        if (rateIntervalText != null) {
            rateIntervalText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.showRateIntervalPicker();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.goBack();
                }
            });
        }
        if (settingButtonView != null) {
            settingButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.saveSettings();
                }
            });
        }
        // Second entry point to showRateIntervalPicker, matching the interval button's listener
        // above.
        if (rateIntervalView != null) {
            rateIntervalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingMenuFragment.this.showRateIntervalPicker();
                }
            });
        }
        // Runs after all fields and listeners are set, so initialize sees the toggle and interval
        // button bound for this hierarchy.
        initialize();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made outside the view's
        // lifetime return null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // State saved by onSaveInstanceState is restored before super.onCreate runs.
        readArguments(savedInstanceState);
    }

    // Restores the values written in onSaveInstanceState from the saved instance state.
    private void readArguments(Bundle args) {
        // savedInstanceState is null on first creation, so the method returns early and both
        // fields keep their initial values.
        if (args == null) {
            return;
        }

        // Each key is read back as the type it was saved with. For example, a rateInterval saved
        // in onSaveInstanceState under "rateIntervalType" is cast back to RateIntervalType when
        // the fragment is recreated.
        this.multiFactorEnabled = (Boolean) args.getSerializable("multiFactorAuthentication");
        this.rateInterval = (RateIntervalType) args.getSerializable("rateIntervalType");
    }

    public static SettingMenuFragmentBuilder builder() {
        return new SettingMenuFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while creating go to this fragment's own notifier.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier after super.onCreate limits this fragment's notifier to
        // registrations made during its own creation.
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No fallback layout here: the view is whatever the superclass returns, and
        // internalFindViewById searches only that view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These key strings must equal the ones read in readArguments; renaming either side means
        // the value is no longer restored after recreation.
        outState.putSerializable("multiFactorAuthentication", multiFactorEnabled);
        outState.putSerializable("rateIntervalType", rateInterval);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        multiFactorRow = null;
        rateIntervalRow = null;
        // The toggle and interval button carry listeners from onViewChanged; clearing them releases the old
        // view tree.
        multiFactorToggle = null;
        rateIntervalText = null;
    }

    /**
     * Adds no argument setters, and readArguments here reads saved state, not these arguments.
     * build() returns the concrete SettingMenuFragment under its STGenericSettingMenuFragment
     * type.
     */
    public static class SettingMenuFragmentBuilder extends FragmentBuilder<SettingMenuFragmentBuilder, STGenericSettingMenuFragment> {
        @Override
        public STGenericSettingMenuFragment build() {
            SettingMenuFragment fragment = new SettingMenuFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
