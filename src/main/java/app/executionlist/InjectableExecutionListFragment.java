/*
 * Subclass that inflates the execution list layout and assigns the parent's view fields through
 * the AndroidAnnotations view-change API. onCreate temporarily installs this fragment's notifier
 * and registers the fragment with it. onViewCreated then fires the notifier, which calls
 * onViewChanged to look up views, attach click listeners and run setupViews. onDestroyView clears
 * the root and every view field. The Builder creates this subclass with the given arguments.
 */
package app.executionlist;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.Execution;

public final class InjectableExecutionListFragment extends ExecutionListFragment implements HasViews, OnViewChangedListener {

    public static class Builder extends FragmentBuilder<Builder, ExecutionListFragment> {
        @Override
        public ExecutionListFragment build() {
            // Creates this subclass rather than the base class, because view binding lives here.
            final InjectableExecutionListFragment fragment = new InjectableExecutionListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentMap = new HashMap<Class<?>, Object>();

    private void injectMembers(Bundle savedInstanceState) {
        // Registers this fragment with the notifier currently installed, which onCreate has just
        // made the injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen after super.onViewCreated so that rootView is set before
        // internalFindViewById is used.
        injector.notifyViewChanged(this);
    }

    /**
     * Binds views by id. internalFindViewById returns null before a view exists or after onDestroyView, hence the null checks.
     */
    @Override
    public void onViewChanged(HasViews view) {
        listView = view.internalFindViewById(R.id.list_view);
        emptyMessage = view.internalFindViewById(R.id.empty_message);
        settingButton = view.internalFindViewById(R.id.setting_button);
        listGroupView = view.internalFindViewById(R.id.list_group);
        loginNavigationView = view.internalFindViewById(R.id.login_navigation_view);
        pagingView = view.internalFindViewById(R.id.paging_view);
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettingDialog();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the adapter, so the clicked item is the Execution at
                    // that position in the current list.
                    onExecutionClicked((Execution) parent.getAdapter().getItem(position));
                }
            });
        }
        // setupViews uses these fields, so it runs only after all of them have been assigned.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view, for example after onDestroyView has cleared it.
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back to OnViewChangedNotifier.replaceNotifier after super.onCreate, so injectMembers and the
        // superclass state restore both run between the two calls.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectMembers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass supplies no view, the layout is inflated without attaching it to the
        // container. Either way, rootView is kept for internalFindViewById.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.execution_list_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;

        // The view fields are cleared along with the root, and onViewChanged reassigns them when a
        // new view is created.
        listView = null;
        emptyMessage = null;
        settingButton = null;
        listGroupView = null;
        loginNavigationView = null;
        pagingView = null;
    }

}
