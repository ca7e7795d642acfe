/*
 * Binds the OCO confirmation dialog's views and order at run time for OcoOrderConfirmDialogBase.
 * The builder creates an instance with an argument Bundle; onCreate, with this dialog's registry
 * made current, registers it and reads the OcoOrder from the "ocoOrder" argument. After
 * onCreateView keeps the root view, onViewCreated runs bindAll on that registry, and the
 * ViewBindable callback bindViews looks up the display fields, wires the two buttons and fills the
 * views through bindOrderData. onDestroyView clears the root and the view fields.
 */
package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * OCO注文の注文情報表示を担当するダイアログ。
 */
public final class OcoOrderConfirmDialog extends OcoOrderConfirmDialogBase
        implements ViewFinder, ViewBindable {
    /**
     * Each dialog owns its registry. onCreate makes it current so registerBinder records this dialog
     * there, and onViewCreated later runs bindAll on it.
     */
    private final ViewBinderRegistry injector;
    private final Map<Class<?>, Object> injectedObjects;
    /**
     * Root view returned by onCreateView; findView searches only beneath it.
     */
    private View contentView;

    public OcoOrderConfirmDialog() {
        this.injector = new ViewBinderRegistry();
        this.injectedObjects = new HashMap<>();
    }

    /**
     * Callers set arguments on the returned builder, and its build passes them to the new dialog.
     */
    public static OcoOrderConfirmDialogBuilder builder() {
        return new OcoOrderConfirmDialogBuilder();
    }

    /**
     * Runs inside onCreate while this.injector is current and before super.onCreate, so order is
     * set before any later lifecycle step.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        this.readOrderArgument();
    }

    private void readOrderArgument() {
        Bundle args = this.getArguments();
        // With no arguments or no "ocoOrder" key, order stays null on a new instance, and
        // bindOrderData then returns without writing any view.
        if(args != null && args.containsKey("ocoOrder")) {
            // A value under this key that is not an OcoOrder makes the cast throw
            // ClassCastException.
            this.order = (OcoOrder)args.getSerializable("ocoOrder");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView reads contentView, which onCreateView sets, so binding returns null views until onCreateView has
        // run.
        this.injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // The casts assume each id names a view of the matching class in the layout; an absent id
        // gives null, which a cast lets through.
        this.symbolView = (SymbolNameView)finder.findView(R.id.symbol_view);
        this.oco1OrderTypeText = (TextView)finder.findView(R.id.oco1_order_type_text_view);
        this.oco1BuySellTypeText = (TextView)finder.findView(R.id.oco1_order_buy_sell_type_text_view);
        this.oco1LotNumber = (NumberTextView)finder.findView(R.id.oco1_order_lot_number_text_view);
        this.oco1ExecutionConditionText = (TextView)finder.findView(R.id.oco1_order_execution_condition_text_view);
        this.oco1Rate = (NumberTextView)finder.findView(R.id.oco1_order_rate_text_view);
        this.oco1EffectivePeriod = (DateTextView)finder.findView(R.id.oco1_order_effective_period_text_view);
        this.oco2OrderTypeText = (TextView)finder.findView(R.id.oco2_order_type_text_view);
        this.oco2BuySellTypeText = (TextView)finder.findView(R.id.oco2_order_buy_sell_type_text_view);
        this.oco2LotNumber = (NumberTextView)finder.findView(R.id.oco2_order_lot_number_text_view);
        this.oco2ExecutionConditionText = (TextView)finder.findView(R.id.oco2_order_execution_condition_text_view);
        this.oco2Rate = (NumberTextView)finder.findView(R.id.oco2_order_rate_text_view);
        this.oco2EffectivePeriod = (DateTextView)finder.findView(R.id.oco2_order_effective_period_text_view);
        // Buttons are wired here rather than stored, so onDestroyView has no button fields to
        // clear.
        View cancelButton = finder.findView(R.id.cancel_button);
        View orderButton = finder.findView(R.id.order_button);
        // A button missing from the layout is left unwired instead of causing an exception.
        if(cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the base onCancelClicked: dismiss first, then the listener's onCancel
                    // if one is set.
                    OcoOrderConfirmDialog.this.onCancelClicked();
                }
            });
        }

        if(orderButton != null) {
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the base onOrderClicked, which notifies the listener with the order but
                    // does not dismiss the dialog.
                    OcoOrderConfirmDialog.this.onOrderClicked();
                }
            });
        }

        // Runs last because bindOrderData writes into the fields assigned above.
        this.bindOrderData();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView sets contentView and after onDestroyView clears it.
        return this.contentView == null?null:this.contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog's injector must be current while registerBinder runs. The previous registry
        // is restored after super.onCreate so the swap is not seen outside this call.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);
        // Reads the order argument before super.onCreate runs.
        this.injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The OCO layout is inflated here only if super.onCreateView gave no view; false keeps it
        // unattached, since the fragment framework adds the returned view.
        if(this.contentView == null) {
            this.contentView = inflater.inflate(R.layout.trade_order_oco_confirm_dialog_fragment, container, false);
        }

        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on findView returns null, and the view fields no longer point at views of the
        // destroyed tree.
        this.contentView = null;
        this.symbolView = null;
        this.oco1OrderTypeText = null;
        this.oco1BuySellTypeText = null;
        this.oco1LotNumber = null;
        this.oco1ExecutionConditionText = null;
        this.oco1Rate = null;
        this.oco1EffectivePeriod = null;
        this.oco2OrderTypeText = null;
        this.oco2BuySellTypeText = null;
        this.oco2LotNumber = null;
        this.oco2ExecutionConditionText = null;
        this.oco2Rate = null;
        this.oco2EffectivePeriod = null;
    }

    /**
     * build is typed to return the base class, so callers see only OcoOrderConfirmDialogBase.
     */
    public static class OcoOrderConfirmDialogBuilder extends FragmentBuilder<OcoOrderConfirmDialogBuilder, OcoOrderConfirmDialogBase> {
        @Override
        public OcoOrderConfirmDialogBase build() {
            // The builder's args are passed to the new instance through setArguments before it is returned.
            OcoOrderConfirmDialog dialog = new OcoOrderConfirmDialog();
            dialog.setArguments(this.args);
            return dialog;
        }
    }
}
