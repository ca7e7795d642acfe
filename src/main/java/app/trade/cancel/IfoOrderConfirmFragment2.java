package app.trade.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import builder.FragmentBuilder;
import com.dmm.DMMBitcoin.R;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;

/**
 * Confirmation fragment that finds its views under rootView and reads the order from the
 * "ifoOrder" argument. Instances are created through builder().
 */
public final class IfoOrderConfirmFragment2 extends IfoOrderConfirmFragment implements ViewFinder, ViewBindable {
  private final ViewBinderRegistry binder = new ViewBinderRegistry();

  private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

  private View rootView;

  public static IfoOrderConfirmFragmentBuilder builder() {
    return new IfoOrderConfirmFragmentBuilder();
  }

  private void inject(Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    loadOrder();
  }

  @SuppressWarnings({
    "unchecked",
    "deprecation"
  })
  private void loadOrder() {
    Bundle args = i1();
    // The order is replaced only when the bundle has the "ifoOrder" key. Otherwise order keeps
    // whatever value it already had.
    if ((args != null) && args.containsKey("ifoOrder")) {
      order = (OTCFXIfoOrder) args.getSerializable("ifoOrder");
    }
  }

  @Override
  public void L2(View rootView, Bundle savedInstanceState) {
    super.L2(rootView, savedInstanceState);
    binder.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    symbolView = finder.findView(R.id.symbol_view);
    buySellTextView = finder.findView(R.id.new_buy_sell_text_view);
    orderQuantityTextView = finder.findView(R.id.new_order_quantity_text_view);
    executionConditionTextView = finder.findView(R.id.new_execution_condition_text_view);
    orderRateTextView = finder.findView(R.id.new_order_rate_text_view);
    effectivePeriodTextView = finder.findView(R.id.new_effective_period_text_view);
    close1BuySellTextView = finder.findView(R.id.close1_buy_sell_text_view);
    close1OrderQuantityTextView = finder.findView(R.id.close1_order_quantity_text_view);
    closeLimitRateTextView = finder.findView(R.id.close_limit_rate_text_view);
    close1EffectivePeriodTextView = finder.findView(R.id.close1_effective_period_text_view);
    close2BuySellTextView = finder.findView(R.id.close2_buy_sell_text_view);
    close2OrderQuantityTextView = finder.findView(R.id.close2_order_quantity_text_view);
    closeStopRateTextView = finder.findView(R.id.close_stop_rate_text_view);
    close2EffectivePeriodTextView = finder.findView(R.id.close2_effective_period_text_view);

    View cancelButton = finder.findView(R.id.cancel_button);
    View orderButton = finder.findView(R.id.order_button);
    // The listeners are attached only to buttons the layout contains. A missing button is skipped
    // instead of failing.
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

    // Runs after every view field above has been assigned, so the order can be shown in all of
    // them.
    bindOrder();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int id) {
    // Returns null until q2 stores rootView, and again after t2 clears it.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void m2(Bundle savedInstanceState) {
    // This fragment's registry is current while inject and super.m2 run. The previous registry is
    // put back afterwards.
    ViewBinderRegistry parentBinder = ViewBinderRegistry.swapCurrent(binder);
    inject(savedInstanceState);
    super.m2(savedInstanceState);
    ViewBinderRegistry.swapCurrent(parentBinder);
  }

  @Override
  public View q2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass is kept. The layout is inflated, without attaching it to
    // container, only when that view is null.
    rootView = super.q2(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.trade_order_ifo_confirm_dialog_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void t2() {
    super.t2();

    // Drops the root and every bound view so none of them is held after t2.
    rootView = null;
    symbolView = null;
    buySellTextView = null;
    orderQuantityTextView = null;
    executionConditionTextView = null;
    orderRateTextView = null;
    effectivePeriodTextView = null;
    close1BuySellTextView = null;
    close1OrderQuantityTextView = null;
    closeLimitRateTextView = null;
    close1EffectivePeriodTextView = null;
    close2BuySellTextView = null;
    close2OrderQuantityTextView = null;
    closeStopRateTextView = null;
    close2EffectivePeriodTextView = null;
  }

  public static class IfoOrderConfirmFragmentBuilder extends FragmentBuilder<IfoOrderConfirmFragmentBuilder, IfoOrderConfirmFragment> {
    @Override
    public IfoOrderConfirmFragment c() {
      // Creates the binding subclass, returned under the base type.
      IfoOrderConfirmFragment fragment = new IfoOrderConfirmFragment2();
      fragment.x3(a);
      return fragment;
    }
  }
}
