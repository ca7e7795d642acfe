/*
 * Binds the settlement dialog to its layout. onCreate makes the dialog's own ViewBinderRegistry
 * current while the dialog registers itself and reads the position from its arguments.
 * onViewCreated then calls bindAll, and bindViews looks up the views, wires the execute and close
 * buttons and calls updateViews. onDestroyView drops the view references. SettlementBuilder builds
 * the dialog with the position in its argument bundle.
 */
package app.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolNameView;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class PositionSettlementDialog extends PositionSettlementBase implements ViewFinder, ViewBindable {

    private View rootView;

    /**
     * Registry made current during onCreate and asked to bind in onViewCreated.
     */
    private final ViewBinderRegistry lifecycleHelper = new ViewBinderRegistry();

    private final Map<Class<?>, Object> components = new HashMap<>();

    public static SettlementBuilder builder() {
        return new SettlementBuilder();
    }

    private void initInjection(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restorePosition();
    }

    private void restorePosition() {
        final Bundle args = getArguments();

        // Without this key position stays unset, but updateViews in bindViews reads it, so the
        // dialog should be created with SettlementBuilder.setPosition.
        if ((args != null) && args.containsKey("position")) {
            position = (Position) args.getSerializable("position");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set by now, so findView resolves ids during binding.
        lifecycleHelper.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        symbolView = (SymbolNameView) finder.findView(R.id.symbol_view);
        buySellTypeView = (TextView) finder.findView(R.id.buy_sell_type);
        quantityView = (NumberTextView) finder.findView(R.id.quantity);
        View executeButton = finder.findView(R.id.execute_button);
        View closeButton = finder.findView(R.id.close_button);

        // Buttons missing from the layout, for which findView returned null, are skipped instead
        // of wired.
        if (executeButton != null) {
            executeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onExecuteClicked();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseClicked();
                }
            });
        }
        // Called last, after all view fields are assigned, because it writes into each of them.
        updateViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        // Null before onCreateView and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // binders registered during creation go to this dialog's registry
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(lifecycleHelper);
        // Runs while this dialog's registry is current, so registerBinder(this) adds the dialog to
        // it.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Makes the previous registry current again so later registrations elsewhere do not reach
        // this dialog's registry.
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflates the dialog layout only when the superclass supplies no view. Passing false
            // leaves attaching to the fragment system.
            rootView = inflater.inflate(R.layout.position_settlement_dialog, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references. bindViews assigns them again for the next view.
        rootView = null;
        symbolView = null;
        buySellTypeView = null;
        quantityView = null;
    }

    public static class SettlementBuilder
        extends
        FragmentBuilder<SettlementBuilder, PositionSettlementBase> {

        @Override
        public PositionSettlementBase build() {
            PositionSettlementDialog fragment = new PositionSettlementDialog();
            // args holds what setPosition stored.
            fragment.setArguments(args);
            return fragment;
        }

        public SettlementBuilder setPosition(Position position) {
            // The key must match the one read in restorePosition. The position travels serialized
            // in the args.
            args.putSerializable("position", position);
            return this;
        }
    }
}
