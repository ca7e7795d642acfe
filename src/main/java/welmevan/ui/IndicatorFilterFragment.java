/*
 * Concrete filter screen for choosing one WelmeVanType: it supplies the layout, connects the base
 * class's list and buttons to it, and carries the selection across recreation. onCreate makes this
 * fragment's own ViewBinderRegistry current while it registers itself and restores selectedType,
 * first from arguments written by Builder and then from saved state. After the view exists, the
 * registry's bindings fill listView, attach the click handlers and call setupList.
 * onSaveInstanceState writes the same keys that restoreState reads.
 */
package welmevan.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.enums.WelmeVanType;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

/**
 * 経済指標フィルター画面。
 *
 */
public final class IndicatorFilterFragment extends IndicatorFilterFragmentBase implements ViewFinder, ViewBindable {

    private View rootView;
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> components = new HashMap<>();

    /**
     * Registers on the registry made current in onCreate. Then it restores the type from arguments first
     * and saved state second, so saved state wins when both exist.
     */
    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreTypeArg();
        restoreState(savedInstanceState);
    }

    /**
     * The key must match the one Builder.welmeVanType writes.
     */
    private void restoreTypeArg() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("welmeVanType")) {
                // selectedType is overwritten only when the key is present, so a missing argument
                // leaves the field's current value.
                selectedType = (WelmeVanType) args.getSerializable("welmeVanType");
            }
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // A first start has no saved state, so the value from restoreTypeArg stays in force.
        if (savedInstanceState == null) {
            return;
        }

        selectedType = (WelmeVanType) savedInstanceState.getSerializable("welmeVanType");
        changed = savedInstanceState.getBoolean("needRefresh");
    }


    /**
     * ビルダーを生成する。
     *
     * @return ビルダー
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // needRefresh is the key that carries the changed flag.
        outState.putSerializable("welmeVanType", selectedType);
        outState.putBoolean("needRefresh", changed);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored rootView, so findView can resolve ids while the
        // bindings run.
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        listView = (ListView) finder.findView(R.id.list_view);
        final View cancelButton = finder.findView(R.id.cancel_button);
        final View settingButton = finder.findView(R.id.setting_button);
        // Each button is optional in the layout; a button that is not found gets no listener.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClicked();
                }
            });
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSettingClicked();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter holds WelmeVanType items, so this cast matches. Tapping a row
                    // selects its type exactly as checking its box does.
                    onTypeSelected((WelmeVanType) parent.getAdapter().getItem(position));
                }
            });
        }
        // Comes last because setupList sets the adapter on the listView assigned above.
        setupList();
    }

    /**
     * Returns null before the root view exists and after onDestroyView clears it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        if (rootView == null) return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping injector in makes registerBinder inside injectAndRestore target this fragment's
        // own registry. The saved origin is put back after super.onCreate so that other code sees
        // the earlier registry again. Restoring state first means selectedType is already set when
        // the superclass onCreate runs.
        ViewBinderRegistry origin = ViewBinderRegistry.swapCurrent(injector);
        injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(origin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The filter layout is inflated only when the superclass returns no view. It is not
        // attached here because the fragment manager adds it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.economic_indicator_filter_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references makes findView return null, and the fragment no longer holds
        // the old view tree until a new onCreateView.
        rootView = null;
        listView = null;
    }

    /**
     * 新規インスタンスを生成するビルダークラス。
     *
     *
     */
    public static class Builder extends FragmentBuilder<Builder, IndicatorFilterFragmentBase> {
        @Override
        public IndicatorFilterFragmentBase build() {
            // args is the bundle that welmeVanType fills. It becomes the fragment's arguments,
            // which restoreTypeArg reads in onCreate.
            IndicatorFilterFragment fragment = new IndicatorFilterFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * 経済指標タイプ。
         *
         * @param type タイプ
         * @return Builder
         */
        public Builder welmeVanType(WelmeVanType type) {
            args.putSerializable("welmeVanType", type);
            return this;
        }
    }
}
