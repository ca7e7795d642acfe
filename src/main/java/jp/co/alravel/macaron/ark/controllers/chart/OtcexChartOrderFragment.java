/*
 * Supplies the concrete order fragment for the OTC chart on top of BaseChartOrderFragment. During
 * onCreate it swaps in its own view-binding registry, registers itself and restores bitMatch from
 * saved state, which is also where onSaveInstanceState stores it. Once the view exists, binding
 * fills the picker, guide text, slippage and bit-match rows and wires their clicks to the base
 * handlers. Binding finishes by calling setupChartOrder, so the base setup always sees assigned
 * views. onDestroyView clears every view field.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import app.ui.settlement.SlippageRowView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public final class OtcexChartOrderFragment extends BaseChartOrderFragment implements ViewFinder, ViewBindable {
  private View view;
  private final ViewBinderRegistry viewBinder = new ViewBinderRegistry();
  private final Map<Class<?>, Object> componentCache = new HashMap<>();

  private void initBinder(Bundle savedInstanceState) {
    // initialization
    ViewBinderRegistry.registerBinder(this);
    // restore instance state
    restoreBitMatch(savedInstanceState);
  }

  private void restoreBitMatch(Bundle state) {
    // On a fresh start bitMatch keeps its default of false.
    if (state == null) {
      return;
    }
    this.bitMatch = state.getBoolean("bitMatch");
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("bitMatch", bitMatch);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.bindAll(this);
  }

  @Override
  public void bindViews(final ViewFinder finder) {
    // The four lookups assign the protected fields that BaseChartOrderFragment reads during its
    // refreshes.
    this.quantityPicker = (SymbolQuantityView) finder.findView(R.id.lot_number_picker);
    this.maxOrderGuideText = (NumberTextView) finder.findView(R.id.max_order_guide_text_view);
    this.slippageText = (SlippageRowView) finder.findView(R.id.slippage_text_view);

    this.bitMatchText = (SlippageRowView) finder.findView(R.id.bit_match_text_view);

    // A click handler is attached only when the layout contains that row.
    if (null != this.slippageText) {
      this.slippageText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onSlippageClicked();
        }
      });
    }

    if (null != this.bitMatchText) {
      this.bitMatchText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBitMatchClicked();
        }
      });
    }

    // Must come last, since setupChartOrder reads the picker and both rows through
    // refreshOrderPanel.
    setupChartOrder();
  }

  @Override
  public <T extends View> T findView(int viewId) {
    return view == null ? null : view.findViewById(viewId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Keeps this fragment's registry current only while its own setup and super.onCreate run.
    ViewBinderRegistry lastBinder = ViewBinderRegistry.swapCurrent(viewBinder);
    initBinder(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(lastBinder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.view = super.onCreateView(inflater, container, savedInstanceState);
    if (this.view == null) {
      // Inflates the OTC order layout when the superclass supplies no view.
      this.view = inflater.inflate(R.layout.otcex_chart_chart_order_fragment, container, false);
    }
    return this.view;
  }

  @Override
  public void onDestroyView() {
    // Clears the view and all bound fields, so that base methods called after this point find no
    // stale views.
    super.onDestroyView();
    this.view = null;
    this.quantityPicker = null;
    this.maxOrderGuideText = null;
    this.slippageText = null;
    this.bitMatchText = null;
  }

  /**
   * Returns an OtcexChartOrderFragment typed as the base class, carrying the builder's arguments.
   */
  public static class Builder extends FragmentBuilder<Builder, BaseChartOrderFragment> {
    @Override
    public BaseChartOrderFragment build() {
      OtcexChartOrderFragment f = new OtcexChartOrderFragment();
      f.setArguments(args);
      return f;
    }
  }
}
