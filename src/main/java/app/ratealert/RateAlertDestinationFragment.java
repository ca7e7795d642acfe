package app.ratealert;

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
 * Concrete destination-settings screen. The widgets it binds and reloadIfLoggedIn are fields
 * inherited from RateAlertSettingFragment.
 */
public final class RateAlertDestinationFragment extends RateAlertSettingFragment implements y9.a_2, y9.b_2 {
    private View contentView;
    private final y9.c_2 onViewChangedNotifier = new y9.c_2();
    private final Map<Class<?>, Object> beanHolder = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    private void init(Bundle bundle) {
        y9.c_2.b(this);
        restoreSavedInstanceState(bundle);
    }

    private void restoreSavedInstanceState(Bundle bundle) {
        // A null bundle means there is no saved state, so reloadIfLoggedIn keeps its current
        // value.
        if (bundle == null) {
            return;
        }
        // The key must match the one written in I2, or the flag is lost between save and restore.
        reloadIfLoggedIn = bundle.getBoolean("reloadIfLoggedIn");
    }

    @Override
    public void I2(Bundle bundle) {
        super.I2(bundle);
        bundle.putBoolean("reloadIfLoggedIn", reloadIfLoggedIn);
    }

    @Override
    public void L2(View view, Bundle bundle) {
        super.L2(view, bundle);
        // Runs only after super.L2 has handled the view.
        onViewChangedNotifier.a(this);
    }

    // Binds the views and click handlers once the layout is available.
    @Override
    public void P0(y9.a_2 hasViews) {
        // Each lookup yields null when contentView is unset or the id is absent from the layout.
        rateAlertPushCheck = (ToggleButton) hasViews.e0(R.id.rate_alert_push_check);
        rateAlertMainMailCheck = (ToggleButton) hasViews.e0(R.id.rate_alert_main_mail_check);
        rateAlertSubMailCheck = (ToggleButton) hasViews.e0(R.id.rate_alert_sub_mail_check);
        rateAlertMainMailText = (TextView) hasViews.e0(R.id.rate_alert_main_mail_text);
        rateAlertSubMailText = (TextView) hasViews.e0(R.id.rate_alert_sub_mail_text);
        View settingButton = hasViews.e0(R.id.setting_button);
        View cancelButton = hasViews.e0(R.id.cancel_button);
        // The buttons are optional, so no listener is attached when the view is missing.
        if (settingButton != null) {
            settingButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickSettingButton();
                        }
                    });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickCancelButton();
                        }
                    });
        }
        // Called last, so every field above is already bound when initialize runs.
        initialize();
    }

    @Override
    public <T extends View> T e0(int id) {
        // Returns null before q2 sets contentView and after t2 clears it.
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void m2(Bundle bundle) {
        // Swaps in this fragment's notifier while init and super.m2 run, then puts the previous
        // notifier back.
        y9.c_2 previousNotifier = y9.c_2.c(onViewChangedNotifier);
        init(bundle);
        super.m2(bundle);
        y9.c_2.c(previousNotifier);
    }

    @Override
    public View q2(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from super takes precedence. The destination layout is inflated only when super
        // returns null, and attachToRoot is false.
        if ((contentView = super.q2(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.generic_setting_rate_alert_destination_fragment, group,
                    false);
        }
        return contentView;
    }

    @Override
    public void t2() {
        super.t2();
        // Drops the view and its widgets so nothing holds them after teardown.
        contentView = null;
        rateAlertPushCheck = null;
        rateAlertMainMailCheck = null;
        rateAlertSubMailCheck = null;
        rateAlertMainMailText = null;
        rateAlertSubMailText = null;
    }

    /**
     * Builds the concrete subclass but returns it as the base RateAlertSettingFragment type.
     */
    public static class Builder extends x9.c_2<Builder, RateAlertSettingFragment> {
        @Override
        public RateAlertSettingFragment c() {
            RateAlertDestinationFragment fragment = new RateAlertDestinationFragment();
            fragment.x3(a);
            return fragment;
        }
    }
}
