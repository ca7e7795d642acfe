/*
 * Concrete streaming close-position screen, using the trade_close_streaming_fragment layout.
 * onCreate swaps in this fragment's ViewBinderRegistry, and restoreState registers the binder,
 * reads viewModelKey and restores four confirming orders from saved state before the base onCreate
 * observes the store. bindViews assigns the base's view fields, connects three click listeners to
 * the base's handlers, and then calls showExTradeOnlyError and setupViews. onSaveInstanceState
 * writes the same four orders under the keys that restoreConfirmingOrders reads, and onDestroyView
 * clears the root and the view fields.
 */
package app.trade.order;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import app.trading.widgets.BuySellView;
import app.trading.widgets.RateSummaryTextView;
import app.ui.settlement.SlippageRowView;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * ストリーミング注文の決済注文実行画面のFragment.
 */
public final class TradeCloseStreamingFragment extends TradeCloseFragmentBase implements ViewFinder, ViewBindable {

  /**
   * Entry point for creating the fragment with its arguments. See Builder.viewModelKey.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Made current during onCreate so that registerBinder in restoreState lands here. bindAll on it
   * runs in onViewCreated.
   */
  private final ViewBinderRegistry lifecycleHelper = new ViewBinderRegistry();

  private final Map<Class<?>, Object> viewCache = new HashMap<>();

  /**
   * Root view of fragment.
   *
   * <p>This value only changes in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} and
   * {@link #onDestroyView()}.</p>
   */
  private View fragmentView;

  /**
   * Runs before super.onCreate so that viewModelKey is set when the base class observes the store with
   * it.
   */
  private void restoreState(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    readViewModelKey();
    restoreConfirmingOrders(savedInstanceState);
  }

  /**
   * Leaves viewModelKey unchanged when there are no arguments or the key is absent.
   */
  private void readViewModelKey() {
    BaseBundle arg = getArguments();
    if (arg != null) {
      if (arg.containsKey("viewModelKey")) {
        viewModelKey = arg.getString("viewModelKey");
      }
    }
  }

  /**
   * Nothing to restore on a first creation. The keys must match those written in onSaveInstanceState.
   */
  private void restoreConfirmingOrders(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    // Each value is cast back to its own order type. A key missing from the bundle yields null for
    // that field.
    lastSingleOrder = (SingleOrder) savedInstanceState.getSerializable("confirmingSingleOrder");
    lastIfdOrder = (OTCFXIfdOrder) savedInstanceState.getSerializable("confirmingIfdOrder");
    lastOcoOrder = (OcoOrder) savedInstanceState.getSerializable("confirmingOcoOrder");
    lastIfoOrder = (OTCFXIfoOrder) savedInstanceState.getSerializable("confirmingIfoOrder");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved after super so that these four entries are added to the same bundle. The names must
    // match those in restoreConfirmingOrders.
    outState.putSerializable("confirmingSingleOrder", lastSingleOrder);
    outState.putSerializable("confirmingIfdOrder", lastIfdOrder);
    outState.putSerializable("confirmingOcoOrder", lastOcoOrder);
    outState.putSerializable("confirmingIfoOrder", lastIfoOrder);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleHelper.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder view) {
    // Each lookup is cast to the base field's type. A missing id leaves the field null, and a view
    // of another class throws ClassCastException.
    settlementPositionView = (RateSummaryTextView) view.findView(R.id.settlement_target_position_view);
    buySellRadioView = (BuySellView) view.findView(R.id.buy_sell_radio_view);
    lotNumberTextView = (NumberTextView) view.findView(R.id.lot_number_text_view);
    quantityEntryView = (SymbolQuantityView) view.findView(R.id.quantity_entry_view);
    slippageNumberPicker = (TypedNumberPicker) view.findView(R.id.slippage_number_picker);
    statusBarView = (ConnectionStatusView) view.findView(R.id.status_bar_view);
    slippageEntryGroup = view.findView(R.id.slippage_entry_group);
    bitMatchTextView = (SlippageRowView) view.findView(R.id.bit_match_text_view);
    // The order button is not kept in a field. Its listener is attached only when the layout
    // contains it.
    View orderButton = view.findView(R.id.order_button);
    if (orderButton != null) {
      // Each listener only forwards the tap to a handler in TradeCloseFragmentBase.
      orderButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TradeCloseStreamingFragment.this.onOrderButtonClick();
        }
      });
    }
    if (settlementPositionView != null) {
      settlementPositionView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TradeCloseStreamingFragment.this.onSettlementClick();
        }
      });
    }
    if (bitMatchTextView != null) {
      bitMatchTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TradeCloseStreamingFragment.this.onBitMatchToggle();
        }
      });
    }
    showExTradeOnlyError();
    // Must come after every field assignment, because setupViews calls methods on buySellRadioView
    // and slippageNumberPicker and binds the view model to the fields.
    setupViews();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T findView(int resId) {
    // Returns null before a view exists and after onDestroyView.
    if (fragmentView == null) {
      return null;
    }
    // Unchecked cast to whatever view type the caller expects.
    return (T) fragmentView.findViewById(resId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registrations made during restoreState and super.onCreate go to this fragment's lifecycleHelper.
    // The previous registry is put back afterwards.
    ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(lifecycleHelper);
    restoreState(savedInstanceState);
    // The base onCreate observes the store with viewModelKey, so it has to follow restoreState.
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from super is used as is. Otherwise the layout is inflated without attaching
    // it to container.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      fragmentView = view;
      return fragmentView;
    }
    fragmentView = inflater.inflate(R.layout.trade_close_streaming_fragment, container, false);
    return fragmentView;
  }

  @Override
  public void onDestroyView() {
    // Drops the root and every bound view field, so they are not kept beyond onDestroyView. findView returns
    // null afterwards.
    super.onDestroyView();
    fragmentView = null;
    
    settlementPositionView = null;
    buySellRadioView = null;
    lotNumberTextView = null;
    quantityEntryView = null;
    slippageNumberPicker = null;
    statusBarView = null;
    slippageEntryGroup = null;
    bitMatchTextView = null;
  }

  /**
   * build returns the base type, with the FragmentBuilder args set as the new fragment's
   * arguments.
   */
  public static class Builder extends FragmentBuilder<Builder, TradeCloseFragmentBase> {
    
    @Override
    public TradeCloseFragmentBase build() {
      TradeCloseFragmentBase instance = new TradeCloseStreamingFragment();
      {
        instance.setArguments(args);
      }
      return instance;
    }

    public Builder viewModelKey(String viewModelKey) {
      // Must match the key that readViewModelKey checks.
      args.putString("viewModelKey", viewModelKey);
      return this;
    }
  }
}
