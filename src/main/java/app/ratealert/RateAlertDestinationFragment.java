/*
 * Gives RateAlertSettingFragment a concrete view lifecycle: it inflates the destination layout,
 * binds the push and mail toggles, the mail text views and the save and cancel buttons, and keeps
 * needsLoad across state saves. onCreate registers the fragment on its own notifier and restores
 * state, onCreateView inflates the layout unless the superclass already supplied a view, and
 * onViewCreated fires the notifier, which calls onViewChanged to bind widgets and then initialize.
 * onDestroyView drops the view and widget references, so the next view is bound afresh.
 */
package app.ratealert;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete destination-settings screen. The widgets it binds and needsLoad are fields
 * inherited from RateAlertSettingFragment.
 */
public final class RateAlertDestinationFragment extends RateAlertSettingFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view searched by internalFindViewById; set in onCreateView and cleared in
     * onDestroyView.
     */
    private View contentView;
    /**
     * Per-instance notifier: onCreate makes it current so init registers this fragment on it, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanHolder = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    private void init(Bundle bundle) {
        // Registers on whichever notifier is current, which onCreate has set to this fragment's
        // own, so onViewCreated's notify reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState(bundle);
    }

    private void restoreSavedInstanceState(Bundle bundle) {
        // A fresh creation has no saved bundle, so needsLoad keeps its current value.
        if (bundle == null) {
            return;
        }
        // The key must match the one written in onSaveInstanceState, or the flag is lost between save and restore.
        needsLoad = bundle.getBoolean("reloadIfLoggedIn");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("reloadIfLoggedIn", needsLoad);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs only after super.onViewCreated has handled the view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    // Binds the views and click handlers once the layout is available.
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when contentView is unset or the layout lacks that id, leaving
        // that field null.
        pushToggle = (ToggleButton) hasViews.internalFindViewById(R.id.rate_alert_push_check);
        mainMailToggle = (ToggleButton) hasViews.internalFindViewById(R.id.rate_alert_main_mail_check);
        subMailToggle = (ToggleButton) hasViews.internalFindViewById(R.id.rate_alert_sub_mail_check);
        mainMailText = (TextView) hasViews.internalFindViewById(R.id.rate_alert_main_mail_text);
        subMailText = (TextView) hasViews.internalFindViewById(R.id.rate_alert_sub_mail_text);
        View settingButton = hasViews.internalFindViewById(R.id.setting_button);
        View cancelButton = hasViews.internalFindViewById(R.id.cancel_button);
        // The buttons are optional: a missing id just leaves no click handler instead of throwing.
        if (settingButton != null) {
            settingButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSaveClicked();
                        }
                    });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            navigateAway();
                        }
                    });
        }
        // Runs only after the fields above are bound, so the inherited setup can read the toggles
        // and text views.
        initialize();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView sets contentView and after onDestroyView clears it.
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps in this fragment's notifier while init and super.onCreate run, then puts the previous
        // notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from the superclass wins; the destination layout is inflated only when it returns
        // null, with attach false because the fragment machinery adds the returned view to group
        // itself.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.generic_setting_rate_alert_destination_fragment, group,
                    false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, later lookups return null, and clearing the widgets keeps no
        // references to the destroyed views.
        contentView = null;
        pushToggle = null;
        mainMailToggle = null;
        subMailToggle = null;
        mainMailText = null;
        subMailText = null;
    }

    /**
     * Returns the fragment typed as RateAlertSettingFragment, so callers do not depend on the
     * concrete class.
     */
    public static class Builder extends FragmentBuilder<Builder, RateAlertSettingFragment> {
        @Override
        public RateAlertSettingFragment build() {
            RateAlertDestinationFragment fragment = new RateAlertDestinationFragment();
            // args is the Bundle collected by FragmentBuilder; setting it as arguments lets the
            // system recreate the fragment with the same values.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
