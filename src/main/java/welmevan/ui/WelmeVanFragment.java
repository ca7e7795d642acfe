/*
 * Concrete indicator list screen: it supplies the layout, finds the base class's views by id and
 * keeps param across recreation. onCreate makes this fragment's own ViewBinderRegistry current
 * while it registers itself and restores param from saved state. After the view is created, the
 * registry's bindings assign listContainer, listView, emptyMessage and statusBar, and then
 * setupViews and createMessageDialog run. onDestroyView drops those references and the root view.
 */
package welmevan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.models.WelmeVanParam;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 経済指標画面。
 *
 */
public final class WelmeVanFragment extends WelmeVanListFragment implements ViewFinder, ViewBindable {

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();

    /**
     * Registers on the registry made current in onCreate, then restores param from saved state.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreParam(savedInstanceState);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void restoreParam(Bundle savedInstanceState) {
        // Without saved state, param is left unset here, and setupViews later creates a default
        // WelmeVanParam.
        if (savedInstanceState == null) {
            return;
        }
        this.param = (WelmeVanParam) savedInstanceState.getSerializable("currentParam");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that restoreParam reads, so the filter target and page number
        // survive recreation.
        outState.putSerializable("currentParam", this.param);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // All four fields must be set before setupViews, which uses listView and emptyMessage.
        // createMessageDialog runs next so the login-required dialog exists before the
        // notification button can show it.
        this.listContainer = (ViewGroup) finder.findView(R.id.economic_indicator_list_content);
        this.listView = (ListView) finder.findView(R.id.economic_indicator_list_view);
        this.emptyMessage = (TextView) finder.findView(R.id.empty_message);
        this.statusBar = (ConnectionStatusView) finder.findView(R.id.status_bar_view);

        setupViews();
        createMessageDialog();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // As in IndicatorFilterFragment, injector is current only while this fragment registers
        // and restores param; then the earlier registry is put back.
        ViewBinderRegistry origin = ViewBinderRegistry.swapCurrent(injector);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(origin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the indicator list layout when the superclass returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.economic_indicator_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references makes findView return null and releases the destroyed view
        // tree.
        rootView = null;
        listContainer = null;
        listView = null;
        emptyMessage = null;
        statusBar = null;
    }

    /**
     * 新規インスタンスを生成するビルダークラス。
     *
     */
    public static class Builder extends FragmentBuilder<Builder, WelmeVanListFragment> {
        @Override
        public WelmeVanListFragment build() {
            WelmeVanFragment fragment = new WelmeVanFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
