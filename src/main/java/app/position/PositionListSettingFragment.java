/*
 * Binds the position-list settings screen to its layout and gives it its starting condition.
 * onCreate makes this fragment's own ViewBinderRegistry current while the fragment registers
 * itself as a binder and reads the search condition from its arguments. onViewCreated then calls
 * bindAll, and bindViews looks up the views, wires clicks and check changes to the base-class
 * handlers, and finally calls applySearchCondition. onDestroyView drops the view references.
 * SettingBuilder creates the fragment with an argument bundle that holds the condition under the
 * "searchCondition" key, which restoreSearchCondition reads back.
 */
package app.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.PositionListSearchCondition;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class PositionListSettingFragment extends PositionListSettingBase implements ViewFinder, ViewBindable {

    private View rootView;

    /**
     * Registry made current during onCreate and asked to bind in onViewCreated.
     */
    private final ViewBinderRegistry lifecycleHelper = new ViewBinderRegistry();

    private final Map<Class<?>, Object> components = new HashMap<>();

    private void initInjection(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreSearchCondition();
    }

    private void restoreSearchCondition() {
        final Bundle args = getArguments();
        // Without this key searchCondition stays unset, but applySearchCondition in bindViews
        // needs it, so the fragment should be built with SettingBuilder.setSearchCondition.
        if ((args != null) && args.containsKey("searchCondition")) {
            searchCondition = (PositionListSearchCondition) args.getSerializable("searchCondition");
        }
    }

    public static SettingBuilder builder() {
        return new SettingBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored rootView, so findView can resolve ids during binding.
        lifecycleHelper.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        sellCheckBox = (CheckBox) finder.findView(R.id.sell_check_box);
        buyCheckBox = (CheckBox) finder.findView(R.id.buy_check_box);
        allSymbolRadio = (RadioButton) finder.findView(R.id.all_symbol);
        selectedSymbolRadio = (RadioButton) finder.findView(R.id.selected_symbol);
        symbolView = (SymbolNameView) finder.findView(R.id.symbol_change_view);
        View cancelButton = finder.findView(R.id.cancel_button);
        View settingButton = finder.findView(R.id.setting_button);

        // findView returns null for ids missing from the layout or once rootView is cleared, so
        // each listener is wired only for views that were found.
        if (symbolView != null) {
            symbolView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSymbolClicked();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelClicked();
                }
            });
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onApplyClicked();
                }
            });
        }
        if (buyCheckBox != null) {
            buyCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBuyClicked();
                }
            });
        }
        if (sellCheckBox != null) {
            sellCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSellClicked();
                }
            });
        }
        if (allSymbolRadio != null) {
            // A check-change listener is used instead of a click listener, so the symbol view's
            // enabled state also follows setChecked calls made in code, such as the one in
            // applySearchCondition.
            allSymbolRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onSymbolTypeChanged(buttonView, isChecked);
                }
            });
        }
        if (selectedSymbolRadio != null) {
            selectedSymbolRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onSymbolTypeChanged(buttonView, isChecked);
                }
            });
        }
        // Runs last so every view field and listener is in place before the condition is written
        // into them. Checking a radio there also reaches onSymbolTypeChanged.
        applySearchCondition();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // binders registered during creation go to this fragment's registry
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(lifecycleHelper);
        // Runs while this fragment's registry is current, so registerBinder(this) adds the
        // fragment to it.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Makes the previous registry current again so later registrations elsewhere do not land
        // in this fragment's registry.
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflates the layout only when the superclass supplies no view. Passing false leaves
            // attaching to the container to the fragment system.
            rootView = inflater.inflate(R.layout.position_list_setting_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view hierarchy. The next bindViews assigns them
        // again.
        rootView = null;
        sellCheckBox = null;
        buyCheckBox = null;
        allSymbolRadio = null;
        selectedSymbolRadio = null;
        symbolView = null;
    }

    public static class SettingBuilder
        extends
        FragmentBuilder<SettingBuilder, PositionListSettingBase> {

        @Override
        public PositionListSettingBase build() {
            PositionListSettingFragment fragment = new PositionListSettingFragment();
            // args carries whatever the setters stored, such as the condition from
            // setSearchCondition.
            fragment.setArguments(args);
            return fragment;
        }

        public SettingBuilder setSearchCondition(PositionListSearchCondition searchCondition) {
            // The key must match the one read in restoreSearchCondition. The condition is stored
            // serialized in the bundle.
            args.putSerializable("searchCondition", searchCondition);
            return this;
        }
    }
}
