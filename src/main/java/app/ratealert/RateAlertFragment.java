/*
 * Supplies the concrete view for RateAlertListFragment: it inflates the alert list layout, binds
 * the list view and the add header, and persists reloadIfLoggedIn through saved state. onCreate
 * makes this instance's notifier current while init registers the listener and restores state,
 * onViewCreated fires that notifier, and onViewChanged binds views and then calls initialize.
 * onDestroyView clears the references so a later view gets rebound.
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
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

public final class RateAlertFragment extends RateAlertListFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beanHolder = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    private void init(Bundle bundle) {
        // Goes to the notifier onCreate has made current, which is this fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState(bundle);
    }

    private void restoreSavedInstanceState(Bundle bundle) {
        // No bundle on first creation, so reloadIfLoggedIn keeps its field value.
        if (bundle == null) {
            return;
        }
        // The key must match the one written in onSaveInstanceState, or the pending reload is lost on restore.
        reloadIfLoggedIn = bundle.getBoolean("reloadIfLoggedIn");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("reloadIfLoggedIn", reloadIfLoggedIn);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged only after the superclass has finished with the new view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    // Binds the list and the add header once the layout is available.
    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ListView) hasViews.internalFindViewById(R.id.rate_alert_table);
        View addHeader = hasViews.internalFindViewById(R.id.rate_alert_add_header);

        // Without the header in the layout, no add entry point is wired.
        if (addHeader != null) {
            addHeader.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAddDialog();
                        }
                    });
        }
        // initialize runs last so the inherited setup finds listView already bound.
        initialize();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView;
        // Null while no view exists, which makes the lookups in onViewChanged return null too.
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps in this fragment's notifier while init and super.onCreate run, then puts the previous
        // one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Inflates the list layout only when the superclass provides no view.
        if ((contentView = super.onCreateView(inflater, group, bundle)) == null) {
            contentView = inflater.inflate(R.layout.generic_setting_rate_alert_fragment, group, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Dropping listView keeps no reference to the destroyed view; onViewChanged binds the next
        // one.
        listView = null;
    }

    public static class Builder extends FragmentBuilder<Builder, RateAlertListFragment> {
        @Override
        public RateAlertListFragment build() {
            RateAlertFragment fragment = new RateAlertFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
