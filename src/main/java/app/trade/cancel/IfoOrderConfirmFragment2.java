/*
 * Fragment subclass of IfoOrderConfirmFragment that supplies view wiring and argument loading for
 * an IFO order confirmation screen, using the parent's view fields and its bindOrder,
 * onCloseClicked and onOrderClicked. builder() returns a builder whose build creates this subclass
 * with the builder's arguments. onCreate makes this fragment's ViewBinderRegistry current while it
 * registers itself and reads the order from the "ifoOrder" argument. onCreateView stores the root
 * view that findView searches, and onViewCreated passes this fragment to the registry's bindAll.
 * bindViews assigns the view fields and button listeners and then calls bindOrder, and
 * onDestroyView clears the root and those fields.
 */
package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import com.dmm.DMMBitcoin.R;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;

public final class IfoOrderConfirmFragment2 extends IfoOrderConfirmFragment implements ViewFinder, ViewBindable {
  /**
   * Registry owned by this fragment; onCreate makes it current and onViewCreated runs its bindAll.
   */
  private final ViewBinderRegistry binder = new ViewBinderRegistry();

  private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

  /**
   * Set in onCreateView and cleared in onDestroyView; findView searches under it.
   */
  private View rootView;

  public static IfoOrderConfirmFragmentBuilder builder() {
    return new IfoOrderConfirmFragmentBuilder();
  }

  private void inject(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    // Runs before super.onCreate, so order is already set when the parent's onCreate runs.
    loadOrder();
  }

  @SuppressWarnings({
    "unchecked",
    "deprecation"
  })
  private void loadOrder() {
    Bundle args = getArguments();
    // Without arguments, or without the key, order keeps its current value.
    if ((args != null) && args.containsKey("ifoOrder")) {
      order = (OTCFXIfoOrder) args.getSerializable("ifoOrder");
    }
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    binder.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    symbolView = finder.findView(R.id.symbol_view);
    newOrderBuySellTypeView = finder.findView(R.id.new_buy_sell_text_view);
    newOrderQuantityView = finder.findView(R.id.new_order_quantity_text_view);
    newOrderExecutionConditionView = finder.findView(R.id.new_execution_condition_text_view);
    newOrderRateView = finder.findView(R.id.new_order_rate_text_view);
    newOrderEffectivePeriodView = finder.findView(R.id.new_effective_period_text_view);
    closeOrderBuySellTypeView = finder.findView(R.id.close1_buy_sell_text_view);
    closeLimitQuantityView = finder.findView(R.id.close1_order_quantity_text_view);
    closeLimitRateView = finder.findView(R.id.close_limit_rate_text_view);
    closeLimitEffectivePeriodView = finder.findView(R.id.close1_effective_period_text_view);
    closeOrderBuySellTypeSecondView = finder.findView(R.id.close2_buy_sell_text_view);
    closeStopQuantityView = finder.findView(R.id.close2_order_quantity_text_view);
    closeStopRateView = finder.findView(R.id.close_stop_rate_text_view);
    closeStopEffectivePeriodView = finder.findView(R.id.close2_effective_period_text_view);

    View cancelButton = finder.findView(R.id.cancel_button);
    View orderButton = finder.findView(R.id.order_button);
    // Either button may be missing from the layout, in which case it gets no listener.
    if(cancelButton != null) {
      cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onCloseClicked();
        }
      });
    }

    if(orderButton != null) {
      orderButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onOrderClicked();
        }
      });
    }

    // Called only after every view field above is assigned.
    bindOrder();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int id) {
    // Returns null until onCreateView stores rootView, and again after onDestroyView clears it.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's registry is current while inject and super.onCreate run. The previous registry is
    // put back afterwards.
    ViewBinderRegistry parentBinder = ViewBinderRegistry.swapCurrent(binder);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(parentBinder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // If the parent creates no view, the confirmation layout is inflated here. Passing false means
    // container supplies only layout parameters, and the fragment framework adds the view itself.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.trade_order_ifo_confirm_dialog_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Drops the root and every bound view so none of them is held after onDestroyView.
    rootView = null;
    symbolView = null;
    newOrderBuySellTypeView = null;
    newOrderQuantityView = null;
    newOrderExecutionConditionView = null;
    newOrderRateView = null;
    newOrderEffectivePeriodView = null;
    closeOrderBuySellTypeView = null;
    closeLimitQuantityView = null;
    closeLimitRateView = null;
    closeLimitEffectivePeriodView = null;
    closeOrderBuySellTypeSecondView = null;
    closeStopQuantityView = null;
    closeStopRateView = null;
    closeStopEffectivePeriodView = null;
  }

  /**
   * build creates the subclass, not the parent, so the lifecycle overrides here run, and gives it
   * the Bundle collected by the builder.
   */
  public static class IfoOrderConfirmFragmentBuilder extends FragmentBuilder<IfoOrderConfirmFragmentBuilder, IfoOrderConfirmFragment> {
    @Override
    public IfoOrderConfirmFragment build() {
      IfoOrderConfirmFragment fragment = new IfoOrderConfirmFragment2();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
