/*
 * Order-change detail screen built on the shared order-detail base, using the
 * trade_change_single_fragment layout. onCreate swaps in this fragment's own ViewBinderRegistry,
 * registers itself, reads viewModelKey from the arguments, lets the base onCreate observe the
 * store with that key, and then restores the previous registry. After the view is created,
 * lifecycleHelper.bindAll runs. bindViews looks up each detail view through findView and calls
 * onViewsBound so the base can fill them. The Builder writes viewModelKey into the arguments under
 * the same key that readViewModelKey reads back.
 */
package app.trade.order;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

/**
 * 注文内容変更画面のFragment.
 */
public final class TradeChangeSingleFragment extends OrderDetailFragmentBase implements ViewFinder, ViewBindable {

  /**
   * Registry owned by this fragment. onCreate makes it the current one, so the registerBinder call
   * in restoreState goes here, and onViewCreated later calls bindAll on it.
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
   * Called only from onCreate, while lifecycleHelper is the current registry.
   */
  private void restoreState(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    // Binder registered and key read before super.onCreate observes the store with viewModelKey.
    readViewModelKey();
  }

  /**
   * Leaves viewModelKey unchanged when there are no arguments or the key is absent. A key stored
   * with a null value sets the field to null.
   */
  private void readViewModelKey() {
    BaseBundle arg = getArguments();
    if (arg != null) {
      if (arg.containsKey("viewModelKey")) {
        viewModelKey = arg.getString("viewModelKey");
      }
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleHelper.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder view) {
    // Each lookup is cast to the field's type. An id missing from the layout leaves that field
    // null, and a view of another class throws ClassCastException.
    orderTypeTextView = (TextView) view.findView(R.id.order_type_text_view);
    buySellTypeTextView = (TextView) view.findView(R.id.buy_sell_type_text_view);
    orderQuantityTextView = (NumberTextView) view.findView(R.id.order_quantity_text_view);
    executeConditionTextView = (TextView) view.findView(R.id.execute_condition_type_text_view);
    orderRateTextView = (NumberTextView) view.findView(R.id.order_rate_text_view);
    effectivePeriodTextView = (DateTextView) view.findView(R.id.effective_period_text_view);
    orderDatetimeTextView = (DateTextView) view.findView(R.id.order_datetime_text_view);
    orderStatusTextView = (TextView) view.findView(R.id.order_status_text_view);
    executionQuantityTextView = (NumberTextView) view.findView(R.id.execution_quantity_text_view);
    // Must come after every field is assigned, because bindOrder writes to all of them.
    onViewsBound();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T findView(int resId) {
    // Returns null before a view exists and after onDestroyView.
    if (fragmentView == null) {
      return null;
    }
    // Unchecked cast to whatever view type the caller expects. A wrong expectation fails only
    // where the result is used.
    return (T) fragmentView.findViewById(resId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registrations made during restoreState and super.onCreate go to this fragment's lifecycleHelper.
    // The previous registry is put back afterwards.
    ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(lifecycleHelper);
    restoreState(savedInstanceState);
    // The base onCreate observes the store with viewModelKey, so it must run after restoreState
    // has read the key.
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from super is used as is. Otherwise the layout is inflated with attachToRoot
    // false, leaving attachment to the fragment manager.
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      fragmentView = view;
      return fragmentView;
    }
    fragmentView = inflater.inflate(R.layout.trade_change_single_fragment, container, false);
    return fragmentView;
  }

  @Override
  public void onDestroyView() {
    // Drops the root and every bound view field, so none is kept beyond onDestroyView.
    super.onDestroyView();
    fragmentView = null;
    
    orderTypeTextView = null;
    buySellTypeTextView = null;
    orderQuantityTextView = null;
    executeConditionTextView = null;
    orderRateTextView = null;
    effectivePeriodTextView = null;
    orderDatetimeTextView = null;
    orderStatusTextView = null;
    executionQuantityTextView = null;
  }

  /**
   * build returns the base type. The args bundle comes from FragmentBuilder and is set as the new
   * fragment's arguments.
   */
  public static class Builder extends FragmentBuilder<Builder, OrderDetailFragmentBase> {
    
    @Override
    public OrderDetailFragmentBase build() {
      OrderDetailFragmentBase instance = new TradeChangeSingleFragment();
      {
        instance.setArguments(args);
      }
      return instance;
    }

    public Builder viewModelKey(String viewModelKey) {
      // Must match the key that readViewModelKey checks, or the fragment never sees the value.
      args.putString("viewModelKey", viewModelKey);
      return this;
    }
  }
}
