/*
 * Displays a composite OCO order: a header plus two columns of type, side, ordered and executed
 * quantity, condition, rate, validity, order time and status for the OCO1 and OCO2 legs. onCreate
 * subscribes to the ViewModelStore with viewModelKey. Each OrderEditViewModel it delivers replaces
 * compositeOrder and triggers a redraw, and refreshViews redraws on demand. This class never
 * assigns the view fields, so they must be set before a redraw runs.
 */
package app.trade.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.order.ticket.OrderEditViewModel;

import app.theme.ResourceUtils;

public class OcoOrderFragment extends Fragment {
    protected String viewModelKey;
    protected TextView headerTextView;
    protected TextView oco1TypeTextView;
    protected TextView oco2TypeTextView;
    protected TextView oco1BuySellTypeTextView;
    protected TextView oco2BuySellTypeTextView;
    protected NumberTextView oco1QuantityView;
    protected NumberTextView oco2QuantityView;
    protected TextView oco1ConditionTypeTextView;
    protected TextView oco2ConditionTypeView;
    protected NumberTextView oco1RateView;
    protected NumberTextView oco2RateView;
    protected DateTextView oco1EffectivePeriodView;
    protected DateTextView oco2EffectivePeriodView;
    protected DateTextView oco1OrderDatetimeView;
    protected DateTextView oco2OrderDatetimeView;
    protected TextView oco1StatusView;
    protected TextView oco2StatusView;
    protected NumberTextView oco1ExecutionQuantityView;
    protected NumberTextView oco2ExecutionQuantityView;

    /**
     * Latest view model from the store; it is null until the first callback, and each later
     * callback replaces it.
     */
    private OrderEditViewModel compositeOrder;

    private void bindOrders() {
        // This guard lets the store callback and refreshViews run in any order relative to view
        // creation. A call made without both a view and a view model draws nothing.
        if (getView() != null && compositeOrder != null) {
            Order order = compositeOrder.order;

            // The header comes from the order held directly by the view model, which is separate
            // from the two legs looked up below.
            headerTextView.setText(
                    TradeDisplayUtils.getCompositeOrderText(getActivity(), order.getCompositeOrderType(), order.isExOrder(), order.isCloseOrder()));
            // The leg whose type matches the view model's own order gets a bold rate. For example,
            // OCO1 bolds oco1RateView, and any other type, OCO2 included, bolds oco2RateView.
            TradeDisplayUtils.setBoldTypeface(order.getCompositeOrderType() == CompositeOrderType.OCO1 ? oco1RateView : oco2RateView);

            bindOco1Order();
            bindOco2Order();
        }
    }

    private void bindOco1Order() {
        // The lookup result is dereferenced directly, so this method relies on the view model
        // holding an OCO1 leg.
        Order order = compositeOrder.findOrder(CompositeOrderType.OCO1);

        oco1TypeTextView.setText(
                TradeDisplayUtils.getCompositeOrderText(getActivity(), order.getCompositeOrderType(), order.isExOrder(), order.isCloseOrder()));
        TradeDisplayUtils.setBuySellText(oco1BuySellTypeTextView, order.getBuySellType());
        oco1QuantityView.setValue(order.getOrderQuantity());
        oco1ExecutionQuantityView.setValue(order.getExecutionQuantityValue());
        oco1ConditionTypeTextView.setText(ResourceUtils.getEnumString(getActivity(), order.getExecutionConditionType()));
        oco1RateView.setValue(order.getOrderRate());
        // The period type and its datetime go to the helper together, and the helper writes the
        // result into the given DateTextView.
        TradeDisplayUtils
            .setEffectivePeriodView(getActivity(), oco1EffectivePeriodView, order.getEffectivePeriodType(),
                order.getEffectivePeriodDatetime());
        oco1OrderDatetimeView.setDate(order.getOrderDatetime());
        oco1StatusView.setText(ResourceUtils.getEnumString(getActivity(), order.getOrderStatusType()));
    }

    private void bindOco2Order() {
        // Mirrors bindOco1Order field for field with the OCO2 leg and the oco2 views, so a change
        // to one side normally belongs in both.
        Order order = compositeOrder.findOrder(CompositeOrderType.OCO2);

        oco2TypeTextView.setText(
                TradeDisplayUtils.getCompositeOrderText(getActivity(), order.getCompositeOrderType(), order.isExOrder(), order.isCloseOrder()));
        TradeDisplayUtils.setBuySellText(oco2BuySellTypeTextView, order.getBuySellType());
        oco2QuantityView.setValue(order.getOrderQuantity());
        oco2ExecutionQuantityView.setValue(order.getExecutionQuantityValue());
        oco2ConditionTypeView.setText(ResourceUtils.getEnumString(getActivity(), order.getExecutionConditionType()));
        oco2RateView.setValue(order.getOrderRate());
        TradeDisplayUtils
            .setEffectivePeriodView(getActivity(), oco2EffectivePeriodView, order.getEffectivePeriodType(),
                order.getEffectivePeriodDatetime());
        oco2OrderDatetimeView.setDate(order.getOrderDatetime());
        oco2StatusView.setText(ResourceUtils.getEnumString(getActivity(), order.getOrderStatusType()));
    }

    private void onOrderViewModelChanged(String id, ViewModel viewModel) {
        // Unchecked cast: any other ViewModel type stored under this key throws ClassCastException
        // here.
        compositeOrder = (OrderEditViewModel) viewModel;
        bindOrders();
    }

    protected void refreshViews() {
        bindOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewModelKey is read at this point, so a subclass has to assign it before calling this
        // method.
        ViewModelStore.getInstance().observe(viewModelKey, (id, viewModel) -> {
            onOrderViewModelChanged(id, viewModel);
        });
    }
}
