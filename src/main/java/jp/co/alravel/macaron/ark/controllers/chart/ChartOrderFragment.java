/*
 * Order panel on the chart screen that keeps four flags across recreation and routes button clicks
 * to inherited handlers. onCreate makes this fragment's own registry current, registers the
 * fragment and restores fifoOrder, lossCut, bitMatch and settling before calling super, then puts
 * the previous registry back. After the view is created the registry binds views: bindViews looks
 * up the panel widgets, attaches click listeners to whichever of the four row buttons exist, and
 * then calls initViews. onDestroyView clears every bound reference, so the widget fields are valid
 * only between binding and view destruction.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.order.speed.view.GroupSettlementBaseView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;
import app.ui.settlement.SlippageRowView;

public final class ChartOrderFragment extends SeldaRexFragment implements ViewFinder, ViewBindable {
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentMap = new HashMap<>();
    /**
     * Root of the inflated layout, used by findView; null outside the view's lifetime.
     */
    private View rootView;

    private void injectAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        this.restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        fifoOrder = savedInstanceState.getBoolean("fifoOrder");
        // lossCut is saved with putSerializable instead of putBoolean, so a null value survives
        // the round trip, and restoring it gives null when the key is missing.
        lossCut = (Boolean) savedInstanceState.getSerializable("lossCut");
        bitMatch = savedInstanceState.getBoolean("bitMatch");
        // settling is stored under the "isOrderRequesting" key.
        settling = savedInstanceState.getBoolean("isOrderRequesting");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fifoOrder", fifoOrder);
        outState.putSerializable("lossCut", lossCut);
        outState.putBoolean("bitMatch", bitMatch);
        outState.putBoolean("isOrderRequesting", settling);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.bindAll(this);
    }

    @Override
    public void bindViews(ViewFinder finder) {
        // Views that are not in the layout come back null; only the four row buttons are checked
        // for null before use.
        seldaRexToggle = (ToggleButton) finder.findView(R.id.group_settlement_lock_check_box);
        quantityInput = (SymbolQuantityView) finder.findView(R.id.lot_number_picker);
        maxOrderableText = (NumberTextView) finder.findView(R.id.max_order_guide_text_view);
        bitMatchInfoView = finder.findView(R.id.speed_cross_order_view_group);
        fifoButton = (SlippageRowView) finder.findView(R.id.fifo_order_text_view);
        lossCutButton = (SlippageRowView) finder.findView(R.id.loss_cut_text_view);
        slippageButton = (SlippageRowView) finder.findView(R.id.slippage_text_view);
        bitMatchButton = (SlippageRowView) finder.findView(R.id.bit_match_text_view);
        seldaRexView = (GroupSettlementBaseView) finder.findView(R.id.group_settlement_view);
        alternativeView = finder.findView(R.id.order_amount_group);
        lowerPanel = finder.findView(R.id.group_settlement_lock_check_box_group);
        // Click mapping: the bit match row calls onBitMatchClicked, the FIFO row calls
        // resetOrderPanel, the loss cut row calls toggleLossCut, and the slippage row calls
        // clearOrderPanelInput.
        if (bitMatchButton != null) {
            bitMatchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBitMatchClicked();
                }
            });
        }
        if (fifoButton != null) {
            fifoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetOrderPanel();
                }
            });
        }
        if (lossCutButton != null) {
            lossCutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLossCut();
                }
            });
        }
        if (slippageButton != null) {
            slippageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearOrderPanelInput();
                }
            });
        }
        // Runs after every lookup and listener is in place, so initViews sees the fields already
        // bound.
        initViews();
    }

    @Override
    public <T extends View> T findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration and restore come before super.onCreate so the superclass starts with the
        // restored flags; the saved registry is put back afterwards.
        ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(injector);
        this.injectAndRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass returns no view; the container attaches the view
            // itself.
            rootView = inflater.inflate(R.layout.otcfx_chart_chart_order_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field set in bindViews is cleared here; a new field added to bindViews needs a
        // matching line here.
        rootView = null;
        seldaRexToggle = null;
        quantityInput = null;
        maxOrderableText = null;
        bitMatchInfoView = null;
        fifoButton = null;
        lossCutButton = null;
        slippageButton = null;
        bitMatchButton = null;
        seldaRexView = null;
        alternativeView = null;
        lowerPanel = null;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * build returns a new fragment that carries the builder's arguments.
     */
    public static class Builder extends FragmentBuilder<ChartOrderFragment.Builder, SeldaRexFragment> {
        @Override
        public SeldaRexFragment build() {
            ChartOrderFragment f = new ChartOrderFragment();
            f.setArguments(this.args);
            return f;
        }
    }
}
