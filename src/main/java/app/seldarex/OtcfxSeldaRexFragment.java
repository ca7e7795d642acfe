/*
 * Builds the OTC FX speed-order screen on top of SeldaRexFragment. It inflates the OTC FX layout
 * when the base class returns no view, finds the order widgets under its own root view, and then
 * hands control to the base class's initViews. onCreate makes this fragment's ViewBinderRegistry
 * current, registers the fragment with it and restores its flags. onViewCreated then asks that
 * registry to bind with this fragment as the ViewFinder. The flags orderRequesting, fifoOrder,
 * lossCut and bitMatch go into and come back from the saved-instance Bundle, and onDestroyView
 * clears every view reference that bindViews set.
 */
package app.seldarex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.order.speed.view.GroupSettlementBaseView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import app.ui.settlement.SlippageRowView;

/**
 * スピード注文画面のフラグメントクラスです.
 */
public final class OtcfxSeldaRexFragment extends SeldaRexFragment implements ViewFinder, ViewBindable {

    private View rootView;
    /**
     * Registry owned by this fragment: it is made current while onCreate registers and restores,
     * and is asked to bind all in onViewCreated.
     */
    private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
    private final Map<Class<?>, Object> dependencies = new HashMap<>();

    public OtcfxSeldaRexFragment() {
    }

    /**
     * The returned Builder collects arguments, and build() puts them on a new instance with
     * setArguments.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Called only from onCreate, after viewBinder has been swapped in as current, so the
     * registration is made while this fragment's registry is the current one.
     */
    private void bindAndRestore(Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder(this);
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // On a fresh start the Bundle is null and every flag keeps its field default; lossCut then
        // stays null, and initViews loads it from Property.
        if (savedInstanceState == null) {
            return;
        }

        orderRequesting = savedInstanceState.getBoolean("isOrderRequesting");
        fifoOrder = savedInstanceState.getBoolean("fifoOrder");
        // lossCut is a nullable Boolean, so it is saved as a Serializable instead of with
        // putBoolean; a null value survives the round trip and is not turned into false.
        lossCut = (Boolean) savedInstanceState.getSerializable("lossCut");
        bitMatch = savedInstanceState.getBoolean("bitMatch");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreState, or the restored flags silently fall
        // back to false.
        outState.putBoolean("isOrderRequesting", orderRequesting);
        outState.putBoolean("fifoOrder", fifoOrder);
        outState.putSerializable("lossCut", lossCut);
        outState.putBoolean("bitMatch", bitMatch);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after super.onViewCreated, when onCreateView has already set rootView, so
        // findView can resolve the ids.
        viewBinder.bindAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // This fragment's binder is current only while bindAndRestore and super.onCreate run. The
        // previous binder is put back afterwards.
        ViewBinderRegistry oldBinder = ViewBinderRegistry.swapCurrent(viewBinder);
        this.bindAndRestore(savedInstanceState);
        // super.onCreate also runs while this fragment's registry is current; the previous
        // registry is put back only after it returns.
        super.onCreate(savedInstanceState);
        ViewBinderRegistry.swapCurrent(oldBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to supply a view; only a null result inflates the
        // OTC FX layout, with attachToRoot false because the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.otcfx_speed_order_fragment, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, findView returns null until onCreateView runs again.
        this.rootView = null;

        this.maxOrderGuideText = null;
        this.lotNumberPicker = null;
        this.crossOrderGroup = null;
        this.orderAmountGroup = null;
        this.fifoOrderText = null;
        this.lossCutText = null;
        this.slippageText = null;
        this.bitMatchText = null;
        this.totalAmountText = null;
        this.groupSettlementLockCheckBox = null;
        this.groupSettlementView = null;
        this.groupSettlementLockGroup = null;
    }

    @Override
    public <T extends View> T findView(int resourceId) {
        // Returns null whenever no root view exists, that is before onCreateView or after
        // onDestroyView.
        return this.rootView == null ? null : rootView.findViewById(resourceId);
    }

    @Override
    public void bindViews(ViewFinder finder) {

        maxOrderGuideText = (NumberTextView) finder.findView(R.id.max_order_guide_text_view);
        lotNumberPicker = (SymbolQuantityView) finder.findView(R.id.lot_number_picker);
        crossOrderGroup = finder.findView(R.id.speed_cross_order_view_group);
        orderAmountGroup = finder.findView(R.id.order_amount_group);
        fifoOrderText = (SlippageRowView) finder.findView(R.id.fifo_order_text_view);
        lossCutText = (SlippageRowView) finder.findView(R.id.loss_cut_text_view);
        slippageText = (SlippageRowView) finder.findView(R.id.slippage_text_view);
        bitMatchText = (SlippageRowView) finder.findView(R.id.bit_match_text_view);
        totalAmountText = (NumberTextView) finder.findView(R.id.total_amount_text_view);
        groupSettlementLockCheckBox = (ToggleButton) finder.findView(R.id.group_settlement_lock_check_box);
        groupSettlementView = (GroupSettlementBaseView) finder.findView(R.id.group_settlement_view);
        groupSettlementLockGroup = finder.findView(R.id.group_settlement_lock_check_box_group);
        // Click listeners are attached only to rows that were found; each listener forwards to the
        // matching handler in the base class.
        if (bitMatchText != null) {
            bitMatchText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OtcfxSeldaRexFragment.this.onBitMatchClicked();
                }
            });
        }

        if (fifoOrderText != null) {
            fifoOrderText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OtcfxSeldaRexFragment.this.onFifoOrderClicked();
                }
            });
        }

        if (lossCutText != null) {
            lossCutText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OtcfxSeldaRexFragment.this.onLossCutClicked();
                }
            });
        }

        if (slippageText != null) {
            slippageText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OtcfxSeldaRexFragment.this.onSlippageClicked();
                }
            });
        }
        // initViews comes last because it reads every field assigned above. It uses them without
        // null checks, so the layout must contain each of these ids.
        this.initViews();
    }

    public static class Builder extends FragmentBuilder<Builder, SeldaRexFragment> {
        public Builder() {
        }

        @Override
        public SeldaRexFragment build() {
            // The Builder's arguments are attached before the fragment is returned, so they can be
            // read once the fragment is created.
            OtcfxSeldaRexFragment fragment = new OtcfxSeldaRexFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
