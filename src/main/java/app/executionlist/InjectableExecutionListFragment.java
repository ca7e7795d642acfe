package app.executionlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.Execution;

public final class InjectableExecutionListFragment extends ExecutionListFragment implements y9.a_2, y9.b_2 {

    public static class Builder extends x9.c_2<Builder, ExecutionListFragment> {
        @Override
        public ExecutionListFragment c() {
            final InjectableExecutionListFragment fragment = new InjectableExecutionListFragment();
            fragment.x3(a);
            return fragment;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private View rootView;

    private final y9.c_2 injector = new y9.c_2();
    private final Map<Class<?>, Object> componentMap = new HashMap<Class<?>, Object>();

    private void injectMembers(Bundle savedInstanceState) {
        y9.c_2.b(this);
    }

    @Override
    public void L2(View view, Bundle savedInstanceState) {
        super.L2(view, savedInstanceState);
        injector.a(this);
    }

    /**
     * Binds views by id. e0 returns null before a view exists or after t2, hence the null checks.
     */
    @Override
    public void P0(y9.a_2 view) {
        listView = view.e0(R.id.list_view);
        emptyMessage = view.e0(R.id.empty_message);
        settingButton = view.e0(R.id.setting_button);
        listGroupView = view.e0(R.id.list_group);
        loginNavigationView = view.e0(R.id.login_navigation_view);
        pagingView = view.e0(R.id.paging_view);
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
                    onExecutionClicked((Execution) parent.getAdapter().getItem(position));
                }
            });
        }
        // Runs after every field is bound, because setupViews uses them all.
        setupViews();
    }

    @Override
    public <T extends View> T e0(int id) {
        // Returns null when there is no root view, for example after t2 has cleared it.
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public void m2(Bundle savedInstanceState) {
        // The returned value is handed back to y9.c_2.c after super.m2, so injectMembers and the
        // superclass state restore both run between the two calls.
        y9.c_2 oldInjector = y9.c_2.c(injector);
        injectMembers(savedInstanceState);
        super.m2(savedInstanceState);
        y9.c_2.c(oldInjector);
    }

    @Override
    public View q2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.q2(inflater, container, savedInstanceState);
        // Falls back to this layout when the superclass supplies no view. The view is not attached
        // to the container here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.execution_list_fragment, container, false);
        }
        return rootView;
    }

    /**
     * Drops every view reference so nothing refers to the destroyed view hierarchy.
     */
    @Override
    public void t2() {
        super.t2();
        rootView = null;

        listView = null;
        emptyMessage = null;
        settingButton = null;
        listGroupView = null;
        loginNavigationView = null;
        pagingView = null;
    }

}
