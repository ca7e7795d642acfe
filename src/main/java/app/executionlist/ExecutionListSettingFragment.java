/*
 * Builds the execution-list search settings screen on top of ExecutionListSearchFragment,
 * supplying arguments, view lookup and click wiring. The builder stores a search condition in the
 * arguments, and onCreate reads it into initialCondition before the inherited onCreate runs, with
 * viewBinder swapped in as the current registry. onCreateView keeps the root in contentView and
 * onViewCreated calls viewBinder.bindAll. bindViews then fetches each control, attaches listeners
 * that forward to inherited handlers, and finally applies the initial condition. onDestroyView
 * drops the root and all eleven bound views, so findView and those fields stay null until the next
 * view is created.
 */
package app.executionlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.ExecutionListSearchCondition;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public final class ExecutionListSettingFragment extends ExecutionListSearchFragment implements ViewFinder, ViewBindable {

    /**
     * Root view from onCreateView. findView searches only inside it, so lookups fail while it is
     * null.
     */
    private View contentView;
    /**
     * Per-fragment registry. onCreate makes it current for the registration done in init, and
     * onViewCreated asks it to bind.
     */
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    public ExecutionListSettingFragment() {
        super();
    }

    /**
     * Registers this fragment as a binder while viewBinder is current, then copies the arguments
     * into fields.
     */
    private void init(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        injectArguments();
    }

    /**
     * initialCondition is replaced only when the key is present; otherwise the inherited value
     * stays. The key must match the builder's setSearchCondition.
     */
    private void injectArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("searchCondition")) {
            // A key that is present with a null value sets initialCondition to null rather than
            // keeping the inherited value.
            initialCondition = (ExecutionListSearchCondition) args.getSerializable("searchCondition");
        }
    }

    /**
     * Entry point for creating this screen with arguments: chain setSearchCondition, then build.
     */
    public static ExecutionListSettingFragmentBuilder builder() {
        return new ExecutionListSettingFragmentBuilder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set contentView, so lookups through findView can succeed
        // here.
        viewBinder.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        // Each lookup may return null if the layout lacks the id. Every listener below is attached
        // only to views that were found, so a missing view is skipped instead of crashing.
        exOrderBox = (CheckBox) viewFinder.findView(R.id.order_ex);
        closeOrderOffBox = (CheckBox) viewFinder.findView(R.id.order_new);
        closeOrderOnBox = (CheckBox) viewFinder.findView(R.id.order_close);
        sellBox = (CheckBox) viewFinder.findView(R.id.sell_check_box);
        buyBox = (CheckBox) viewFinder.findView(R.id.buy_check_box);
        allCurrencyPairBox = (RadioButton) viewFinder.findView(R.id.all_currency_pair);
        selectedCurrencyPairBox = (RadioButton) viewFinder.findView(R.id.selected_currency_pair);
        currencyPairText = (MacaronTextView) viewFinder.findView(R.id.currency_pair_change_button);
        fromPicker = (DatetimePicker) viewFinder.findView(R.id.from_datetime);
        toPicker = (DatetimePicker) viewFinder.findView(R.id.to_datetime);
        titleLabel = (TextView) viewFinder.findView(R.id.search_term_description);
        // The two buttons are needed only for their listeners and are not kept in fields, so
        // onDestroyView has nothing of theirs to clear.
        View cancelButton = viewFinder.findView(R.id.cancel_button);
        View settingButton = viewFinder.findView(R.id.setting_button);

        if (currencyPairText != null) {
            currencyPairText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCurrencyPairDialog();
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search();
                }
            });
        }

        // The order-type and side boxes use click listeners rather than checked-change listeners,
        // so the ensure handlers run on user taps only and not on programmatic setChecked calls.
        if (exOrderBox != null) {
            exOrderBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensureExOrderSelected();
                }
            });
        }

        if (closeOrderOffBox != null) {
            closeOrderOffBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensureCloseOrderOffSelected();
                }
            });
        }

        if (closeOrderOnBox != null) {
            closeOrderOnBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensureCloseOrderOnSelected();
                }
            });
        }

        if (buyBox != null) {
            buyBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensureBuySelected();
                }
            });
        }

        if (sellBox != null) {
            sellBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ensureSellSelected();
                }
            });
        }

        // The radio buttons use checked-change listeners instead, which also fire when code
        // changes their state. Both buttons route to the same handler, passing the button that
        // changed.
        if (allCurrencyPairBox != null) {
            allCurrencyPairBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    onAllCurrencyPairCheckedChanged(button, isChecked);
                }
            });
        }

        if (selectedCurrencyPairBox != null) {
            selectedCurrencyPairBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    onAllCurrencyPairCheckedChanged(button, isChecked);
                }
            });
        }

        // Must stay after all fields and listeners are set, since applyInitialCondition may use any of them.
        applyInitialCondition();
    }

    /**
     * Returns null before onCreateView and after onDestroyView, which is why bindViews checks each
     * result.
     */
    @Override
    public <T extends View> T findView(int id) {
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewBinder is current only for init and the inherited onCreate, and the previous
        // registry returned here is restored afterwards. init runs first so that initialCondition
        // is already set when the superclass onCreate executes.
        ViewBinderRegistry previousRegistry = ViewBinderRegistry.swapCurrent(viewBinder);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previousRegistry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. Only when it returns null is the settings
        // layout inflated, unattached, for container.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.execution_list_setting_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view hierarchy be released while the fragment instance
        // itself is kept.
        contentView = null;
        exOrderBox = null;
        closeOrderOffBox = null;
        closeOrderOnBox = null;
        sellBox = null;
        buyBox = null;
        allCurrencyPairBox = null;
        selectedCurrencyPairBox = null;
        currencyPairText = null;
        fromPicker = null;
        toPicker = null;
        titleLabel = null;
    }

    /**
     * Returns the fragment typed as ExecutionListSearchFragment. The arguments bundle it fills is
     * what injectArguments later reads.
     */
    public static class ExecutionListSettingFragmentBuilder extends FragmentBuilder<ExecutionListSettingFragmentBuilder, ExecutionListSearchFragment> {

        public ExecutionListSettingFragmentBuilder setSearchCondition(ExecutionListSearchCondition initialCondition) {
            // The key must equal the one checked in injectArguments. Stored as Serializable in the
            // arguments, the condition is still there when the fragment is recreated.
            args.putSerializable("searchCondition", initialCondition);
            return this;
        }

        @Override
        public ExecutionListSearchFragment build() {
            // Each build call sets the builder's args on a fresh instance.
            ExecutionListSettingFragment instance = new ExecutionListSettingFragment();
            instance.setArguments(args);

            return instance;
        }

    }

}
