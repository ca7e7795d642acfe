/*
 * Confirmation dialog for a group settlement order. The builder stores the order in fragment
 * arguments, and onCreate reads it back while a local ViewBinderRegistry is current. onCreateView
 * keeps the content view, and onViewCreated binds views through this object's findView before
 * bindOrder fills them from the order. onDestroyView drops every view reference, so later calls
 * see null.
 */
package app.ui.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.GroupSettlementOrder;
import jp.co.alravel.macaron.viewcomponents.form.TriggerButton;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class SettlementOrderDialog extends SettlementOrderDialogBase
        implements ViewFinder, ViewBindable {

    /**
     * Entry point for creating the dialog; set the order on the builder before calling build.
     */
    public static SettlementOrderDialogBuilder builder() {
        return new SettlementOrderDialogBuilder();
    }

    /**
     * Root view from onCreateView; findView searches only inside it.
     */
    private View contentView;


    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    /**
     * Called from onCreate before super.onCreate, so order is set before the base class's creation
     * runs.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);

        readArguments();
    }

    /**
     * Leaves order untouched when there are no arguments or no "groupSettlementOrder" key, so
     * bindOrder then sees whatever order already holds.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            {
                String key = "groupSettlementOrder";
                if (arguments.containsKey(key)) {
                    this.order = (GroupSettlementOrder) arguments.getSerializable(key);
                }
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated and relies on contentView already being set by onCreateView.
        injector.bindAll(this);
    }

    /**
     * Assigns the views the base class uses; each lookup returns null if contentView is unset.
     */
    @Override
    public void bindViews(ViewFinder finder) {
        // symbolView
        this.symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);

        // typeView
        this.typeView = (TextView) finder.findView(R.id.settlement_type);

        // quantityView
        this.quantityView = (NumberTextView) finder.findView(R.id.quantity);

        // executeButton
        this.executeButton = (TriggerButton) finder.findView(R.id.execute_button);

        // x
        View x = (View) finder.findView(R.id.close_button);
        // A layout without the close button simply gets no close handler.
        if (x != null) {
            x.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCloseClicked();
                }
            });
        }

        if (this.executeButton != null) {
            this.executeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onExecuteClicked();
                }
            });
        }

        // This runs last because bindOrder writes into symbolView, typeView and quantityView and
        // reads order, so all of them must be set by now.
        this.bindOrder();
    }

    @Override
    public <T extends View> T findView(int resId) {
        // Null before onCreateView sets the view and after onDestroyView clears it.
        return (this.contentView == null) ? null : (T) this.contentView.findViewById(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The local injector is current only while injectDependencies and super.onCreate run; the
        // previous one is then put back.
        ViewBinderRegistry original = ViewBinderRegistry.swapCurrent(injector);
        injectDependencies(savedInstanceState);

        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(original);
    }

    /**
     * Uses the super view when it provides one; otherwise it inflates the confirm layout without
     * attaching it to container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.group_settlement_order_confirm_dialog,
                container, false);
        }

        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing contentView makes findView return null. The view fields are cleared so the
        // dialog does not hold the destroyed hierarchy and so setExecuteEnabled skips the button.
        this.contentView = null;

        this.symbolView = null;
        this.typeView = null;
        this.quantityView = null;
        this.executeButton = null;

    }

    /**
     * Returns the base type, so callers work through SettlementOrderDialogBase.
     */
    public static class SettlementOrderDialogBuilder
            extends FragmentBuilder<SettlementOrderDialogBuilder, SettlementOrderDialogBase> {

        @Override
        public SettlementOrderDialogBase build() {
            SettlementOrderDialogBase fragment = new SettlementOrderDialog();
            // The order travels in the fragment args, which readArguments reads back later.
            fragment.setArguments(this.args);
            return fragment;
        }

        /**
         * Stores the order under the key that readArguments looks for; GroupSettlementOrder must
         * be Serializable for this call to compile.
         */
        public SettlementOrderDialogBuilder setOrder(GroupSettlementOrder order) {
            this.args.putSerializable("groupSettlementOrder", order);
            return this;
        }
    }
}
