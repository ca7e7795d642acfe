package app.ratealert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete list screen. It binds views from its layout into fields of RateAlertListFragment.
 */
public final class RateAlertFragment extends RateAlertListFragment implements y9.a_2, y9.b_2 {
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
        if (bundle == null) {
            return;
        }
        // The key must match the one written in I2, or the pending reload is lost on restore.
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
        onViewChangedNotifier.a(this);
    }

    // Binds the list and the add header once the layout is available.
    @Override
    public void P0(y9.a_2 hasViews) {
        // Null when contentView is unset or the layout lacks the id.
        listView = (ListView) hasViews.e0(R.id.rate_alert_table);
        View addHeader = hasViews.e0(R.id.rate_alert_add_header);

        // The add header is optional. Without it, openAddDialog is never reached from this screen.
        if (addHeader != null) {
            addHeader.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAddDialog();
                        }
                    });
        }
        // Called after binding, so listView is already set when initialize runs.
        initialize();
    }

    @Override
    public <T extends View> T e0(int id) {
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void m2(Bundle bundle) {
        // Swaps in this fragment's notifier while init and super.m2 run, then puts the previous
        // one back.
        y9.c_2 previousNotifier = y9.c_2.c(onViewChangedNotifier);
        init(bundle);
        super.m2(bundle);
        y9.c_2.c(previousNotifier);
    }

    @Override
    public View q2(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // A view from super wins. The list layout is inflated only when super returns null.
        if ((contentView = super.q2(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.generic_setting_rate_alert_fragment, group, false);
        }
        return contentView;
    }

    @Override
    public void t2() {
        super.t2();
        contentView = null;
        // Drops the view and listView so neither is held after teardown.
        listView = null;
    }

    /**
     * Builds the concrete subclass but returns it as the base RateAlertListFragment type.
     */
    public static class Builder extends x9.c_2<Builder, RateAlertListFragment> {
        @Override
        public RateAlertListFragment c() {
            RateAlertFragment fragment = new RateAlertFragment();
            fragment.x3(a);
            return fragment;
        }
    }
}
