/*
 * Concrete streaming new-order fragment that binds views and restores pending orders. onCreate
 * makes this fragment's ViewBinderRegistry current, registers the fragment, reads viewModelKey
 * from the arguments and restores the four orders awaiting confirmation, all before super.onCreate
 * subscribes to the view model. onSaveInstanceState writes those orders under the same keys. After
 * the view is created, bindViews assigns the form views and attaches the order, bit-match and
 * loss-cut click handlers. onDestroyView clears every view field that bindViews assigned.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.ui.settlement.SlippageRowView;
import app.trading.widgets.BuySellView;

/**
 * 引数・保存状態の読み込みとビューのバインドを行う {@link TradeOpenFragment} の実装.
 */
public final class TradeOpenStreamingFragment extends TradeOpenFragment
    implements ViewFinder, ViewBindable {
  public static Builder builder() {
    return new Builder();
  }

  private final ViewBinderRegistry injector = new ViewBinderRegistry();
  private final Map<Class<?>, Object> componentMap = new HashMap<>();

  private View rootView;

  private void injectDependencies(final Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    readArguments();
    // The restore runs after the arguments are read; the saved state is null on first creation,
    // and in that case nothing is restored.
    restoreConfirmingOrders(savedInstanceState);
  }

  private void readArguments() {
    final Bundle params = getArguments();
    // A missing bundle or key leaves viewModelKey unchanged, and the superclass then subscribes
    // using that value.
    if (params != null) {
      if (params.containsKey("viewModelKey")) {
        this.viewModelKey = params.getString("viewModelKey");
      }
    }
  }

  private void restoreConfirmingOrders(final Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }

    // The key strings must match those in onSaveInstanceState, and each cast depends on the type
    // that was stored; absent entries come back as null.
    this.lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
    this.lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
    this.lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
    this.lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
  }


  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // Keeps orders that were awaiting confirmation so they survive recreation; null fields are
    // written as null.
    outState.putSerializable("confirmingSingleOrder", this.lastSingleOrder);
    outState.putSerializable("confirmingIfdOrder", this.lastIfdOrder);
    outState.putSerializable("confirmingOcoOrder", this.lastOcoOrder);
    outState.putSerializable("confirmingIfoOrder", this.lastIfoOrder);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindAll must run after the view exists, because findView resolves ids on rootView.
    injector.bindAll(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void bindViews(final ViewFinder finder) {
    // The casts depend on the layout's view types; any absent id leaves its field null.
    this.orderForm = (BuySellView) finder.findView(R.id.buy_sell_radio_view);
    this.amountInput = (SymbolQuantityView) finder.findView(R.id.lot_number_picker);
    this.numberPicker = (TypedNumberPicker) finder.findView(R.id.slippage_number_picker);
    this.matchInfoView = finder.findView(R.id.slippage_entry_group);
    this.bitMatchButton = (SlippageRowView) finder.findView(R.id.bit_match_text_view);
    this.lotNumberText = (NumberTextView) finder.findView(R.id.lot_number_text_view);
    this.lossCutText = (SlippageRowView) finder.findView(R.id.loss_cut_text_view);

    // Each handler is attached only if its view is present.
    View anonView = finder.findView(R.id.order_button);
    if (anonView != null) {
      anonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onOrderButtonClicked();
        }
      });
    }

    anonView = this.bitMatchButton;
    if (anonView != null) {
      anonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBitMatchToggled();
        }
      });
    }

    // A click flips the loss-cut switch in the view model, and the observer updates this row in
    // turn.
    anonView = this.lossCutText;
    if (anonView != null) {
      anonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          toggleLossCut();
        }
      });
    }

    // This runs last, after every view field and listener is assigned.
    initializeView();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends View> T findView(final int viewId) {
    return (this.rootView == null) ? null : this.rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The previous registry is kept and restored after super.onCreate returns.
    final ViewBinderRegistry injector = ViewBinderRegistry.swapCurrent(this.injector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(injector);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    // A layout supplied by the superclass takes precedence over the default streaming layout.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);

    if (rootView == null) {
      this.rootView = inflater.inflate(
          R.layout.otcfx_trade_open_streaming_fragment, container, false);
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Once cleared, findView returns null until the next onCreateView.
    this.rootView = null;

    this.orderForm = null;
    this.amountInput = null;
    this.numberPicker = null;
    this.matchInfoView = null;
    this.bitMatchButton = null;
    this.lotNumberText = null;
    this.lossCutText = null;
  }

  public static class Builder extends FragmentBuilder<Builder, TradeOpenFragment> {
    /**
     * {@inheritDoc}
     */
    @Override
    public TradeOpenFragment build() {
      final TradeOpenStreamingFragment instance = new TradeOpenStreamingFragment();
      instance.setArguments(this.args);

      return instance;
    }

    /**
     * Writes the key that readArguments looks for; the call returns the builder so it can be
     * chained.
     */
    public Builder setViewModelKey(final String value) {
      args.putString("viewModelKey", value);
      return this;
    }
  }
}
