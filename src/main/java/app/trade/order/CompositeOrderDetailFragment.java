/*
 * Shows the three linked legs of a composite order (IFO, THEN_OCO1 and THEN_OCO2) side by side,
 * each in its own group of views, taking the data from an OrderEditViewModel. In onCreate the
 * fragment subscribes to ViewModelStore under viewModelKey. Each delivered model is stored and
 * triggers a full redraw. The redraw sets the title and bolds one rate according to the composite
 * type of the model's current order, then fills all three view groups from the matching legs.
 * refresh lets a caller redraw later, for example once the view exists.
 */
package app.trade.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.order.ticket.OrderEditViewModel;
import app.theme.ResourceUtils;

public class CompositeOrderDetailFragment extends Fragment {
    private OrderEditViewModel viewModel;
    protected TextView titleView;
    protected String viewModelKey;
    protected TextView buySellIfoView;
    protected NumberTextView quantityIfoView;
    protected TextView executionConditionIfoView;
    protected NumberTextView rateIfoView;
    protected DateTextView effectivePeriodIfoView;
    protected DateTextView orderDateIfoView;
    protected NumberTextView executionQuantityIfoView;

    protected TextView buySellOco1View;
    protected NumberTextView quantityOco1View;
    protected TextView executionConditionOco1View;
    protected NumberTextView rateOco1View;
    protected DateTextView effectivePeriodOco1View;
    protected DateTextView orderDateOco1View;
    protected NumberTextView executionQuantityOco1View;

    protected TextView buySellOco2View;
    protected NumberTextView quantityOco2View;
    protected TextView executionConditionOco2View;
    protected NumberTextView rateOco2View;
    protected DateTextView effectivePeriodOco2View;
    protected DateTextView orderDateOco2View;
    protected NumberTextView executionQuantityOco2View;

    protected TextView orderStatusIfoView;
    protected TextView orderStatusOco1View;
    protected TextView orderStatusOco2View;

    private void updateCompositeOrderView() {
        // Updates that arrive before the view exists or before a model is delivered are dropped,
        // so a later refresh is needed to show them.
        if (this.getView() == null || this.viewModel == null) {
            return;
        }

        OrderEditViewModel viewModel = this.viewModel;
        Order order = viewModel.order;

        // The current order's type picks the title and which rate is bolded. For example,
        // THEN_OCO1 gives the close-1 title and a bold Oco1 rate. Any other type leaves both
        // unchanged, but the three legs are still bound below.
        if (order.getCompositeOrderType() == CompositeOrderType.IFO) {
            this.titleView.setText(R.string.trade_ifo_new_order);
            // Only the rate of the leg matching the current order is bolded, which marks that leg
            // among the three.
            TradeDisplayUtils.setBoldTypeface(this.rateIfoView);
        } else if (
                order.getCompositeOrderType() == CompositeOrderType.THEN_OCO1
        ) {
            this.titleView.setText(R.string.trade_ifo_close1_order);
            TradeDisplayUtils.setBoldTypeface(this.rateOco1View);
        } else if (
                order.getCompositeOrderType() == CompositeOrderType.THEN_OCO2
        ) {
            this.titleView.setText(R.string.trade_ifo_close2_order);
            TradeDisplayUtils.setBoldTypeface(this.rateOco2View);
        }

        // All three legs are bound on every update whatever the current type; each binder touches
        // only its own views, so their order does not matter.
        this.bindIfoOrder();
        this.bindThenOco1Order();
        this.bindThenOco2Order();
    }

    private void bindThenOco1Order() {
        OrderEditViewModel viewModel = this.viewModel;
        // The found leg is dereferenced with no null check, so the model must hold a THEN_OCO1 leg
        // whenever this runs.
        Order order = viewModel.findOrder(CompositeOrderType.THEN_OCO1);
        TradeDisplayUtils.setBuySellText(this.buySellOco1View, order.getBuySellType());
        this.quantityOco1View.setValue(order.getOrderQuantity());
        this.executionQuantityOco1View.setValue(order.getExecutionQuantityValue());
        // The enum is turned into display text through the activity's resources, so the fragment
        // must be attached here.
        this.executionConditionOco1View.setText(ResourceUtils.getEnumString(this.getActivity(), order.getExecutionConditionType()));
        this.rateOco1View.setValue(order.getOrderRate());
        // The period type and datetime are passed together so the utility can decide whether and
        // how the date is shown.
        TradeDisplayUtils.setEffectivePeriodView(this.getActivity(), this.effectivePeriodOco1View, order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        this.orderDateOco1View.setDate(order.getOrderDatetime());
        this.orderStatusOco1View.setText(ResourceUtils.getEnumString(this.getActivity(), order.getOrderStatusType()));
    }

    private void bindThenOco2Order() {
        OrderEditViewModel viewModel = this.viewModel;
        // Same field mapping as the OCO1 binder, filling the second closing leg's views from the
        // THEN_OCO2 order, which must exist.
        Order order = viewModel.findOrder(CompositeOrderType.THEN_OCO2);
        TradeDisplayUtils.setBuySellText(this.buySellOco2View, order.getBuySellType());
        this.quantityOco2View.setValue(order.getOrderQuantity());
        this.executionQuantityOco2View.setValue(order.getExecutionQuantityValue());
        this.executionConditionOco2View.setText(ResourceUtils.getEnumString(this.getActivity(), order.getExecutionConditionType()));
        this.rateOco2View.setValue(order.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(this.getActivity(), this.effectivePeriodOco2View, order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        this.orderDateOco2View.setDate(order.getOrderDatetime());
        this.orderStatusOco2View.setText(ResourceUtils.getEnumString(this.getActivity(), order.getOrderStatusType()));
    }

    private void bindIfoOrder() {
        OrderEditViewModel viewModel = this.viewModel;
        // Binds the IFO leg into the Ifo views with the same field mapping as the closing legs;
        // the IFO order must be present.
        Order order = viewModel.findOrder(CompositeOrderType.IFO);
        TradeDisplayUtils.setBuySellText(this.buySellIfoView, order.getBuySellType());
        this.quantityIfoView.setValue(order.getOrderQuantity());
        this.executionQuantityIfoView.setValue(order.getExecutionQuantityValue());
        this.executionConditionIfoView.setText(ResourceUtils.getEnumString(this.getActivity(), order.getExecutionConditionType()));
        this.rateIfoView.setValue(order.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(this.getActivity(), this.effectivePeriodIfoView, order.getEffectivePeriodType(), order.getEffectivePeriodDatetime());
        this.orderDateIfoView.setDate(order.getOrderDatetime());
        this.orderStatusIfoView.setText(ResourceUtils.getEnumString(this.getActivity(), order.getOrderStatusType()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewModelKey must already be set when onCreate runs. The subscription is made here
        // rather than with the view, so callbacks can arrive while there is no view, which the
        // guard in updateCompositeOrderView handles.
        ViewModelStore.getInstance().observe(this.viewModelKey, (key, vm) -> this.onViewModelChanged(key, vm));
    }

    private void onViewModelChanged(String key, ViewModel model) {
        // Any model stored under this key must be an OrderEditViewModel, or the cast throws
        // ClassCastException.
        this.viewModel = (OrderEditViewModel) model;
        this.updateCompositeOrderView();
    }

    /**
     * Redraws from the model last delivered, useful once the view exists after a delivery that was
     * skipped.
     */
    protected void refresh() {
        this.updateCompositeOrderView();
    }
}
