/*
 * Holds the edit state for an existing order. The order and its related orders come from the
 * SavedStateHandle, while the order rate and effective period start from the order and are bound
 * to saved state. isChanged compares the current edits with the untouched original. getOrderCopy
 * and createIndefiniteOrder work on deep clones, so the original order is not changed. A side
 * change updates the order rate from the live rate only while enabled, and never for MPC market
 * orders.
 */
package app.order.ticket;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.lifecycle.ComparableLiveData;
import jp.co.alravel.macaron.ark.lifecycle.DistinctLiveData;
import jp.co.alravel.macaron.ark.lifecycle.LiveDataUtils2;
import jp.co.alravel.macaron.ark.models.EffectivePeriod;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

public class OrderEditViewModel extends ViewModel {

    private final ArrayList<Order> orders;

    public final Order order;

    private boolean enabled;

    public final DistinctLiveData<BigDecimal> orderRate = new ComparableLiveData<>();

    public final DistinctLiveData<EffectivePeriod> effectivePeriod = new DistinctLiveData<>();

    public final LiveData<Symbol> symbol;
    public final DistinctLiveData<Rate> rate = new DistinctLiveData<>();

    public OrderEditViewModel(SavedStateHandle savedStateHandle) {
        // "order" must be present, since the next lines read from it without a null check.
        order = savedStateHandle.get("order");
        orders = savedStateHandle.get("orders");
        symbol = new MutableLiveData<>(order.getSymbol());

        // The defaults come from the original order before restoreState binds these fields to
        // their saved keys.
        orderRate.setValue(order.getOrderRate());
        effectivePeriod.setValue(new EffectivePeriod(order.getEffectivePeriodType(), order.getEffectivePeriodDatetime()));

        restoreState(savedStateHandle);
    }

    public static Bundle createArguments(Order order,
                                         List<Order> orders) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        // The list is copied into an ArrayList because putSerializable needs a Serializable value.
        bundle.putSerializable("orders", new ArrayList<>(orders));
        return bundle;
    }

    private void restoreState(SavedStateHandle savedStateHandle) {
        // Restore edited value

        LiveDataUtils2.bindSavedValue("orderRate", orderRate, savedStateHandle);
        LiveDataUtils2.bindSavedValue("effectivePeriod", effectivePeriod, savedStateHandle);
    }

    private void updateOrderRate(BuySellType side) {
        if (!enabled) {
            return;
        }
        // Picks the live rate's price for the given side. While disabled, the order rate is left
        // as is.
        BigDecimal rateVal = PriceCalculator.getRateForSide(rate.getValue(), side);
        orderRate.setValue(rateVal);
    }

    public Order findOrder(CompositeOrderType orderType) {
        // Returns the first order whose composite type matches, or null if none does. "orders"
        // must have been supplied.
        for (Order order : orders) {
            if (orderType == order.getCompositeOrderType()) {
                return order;
            }
        }
        return null;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }

    public boolean isEffectivePeriodChanged() {
        // Rebuilds the original period from the order each time and compares it with the edited
        // value.
        EffectivePeriod newEffectivePeriod = new EffectivePeriod(order.getEffectivePeriodType(),
                order.getEffectivePeriodDatetime());
        return !newEffectivePeriod.equals(effectivePeriod.getValue());
    }

    public boolean isChanged() {
        return isOrderRateChanged() || isEffectivePeriodChanged();
    }

    public boolean isOrderRateChanged() {
        // Both rates empty counts as unchanged, and only one empty counts as changed. compareTo
        // ignores scale, so 1.50 against 1.5 counts as unchanged.
        if ((orderRate.hasNoValue()) && (order.getOrderRate() == null)) {
            return false;
        }
        boolean isOrderRateChanged =
                (orderRate.hasNoValue()) || (order.getOrderRate() == null)
                        || (order.getOrderRate().compareTo(orderRate.getValue()) != 0);
        return isOrderRateChanged;
    }

    public void onBuySellTypeChanged(BuySellType side) {
        // MPC market orders keep their rate when the side changes.
        if (order.getExecutionConditionType() == ExecutionConditionType.MPC_MARKET_ORDER) {
            return;
        }
        updateOrderRate(side);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Order getOrderCopy() {
        return (Order) order.deepClone();
    }

    //取得した値を返し、期限を無期限に更新する.
    public Order createIndefiniteOrder() {
        // Only the rate and the period type are taken. The clone keeps the original period
        // datetime, and the edited effectivePeriod is not applied.
        Order indefiniteOrder = (Order) order.deepClone();
        indefiniteOrder.setOrderRate(orderRate.getValue());
        indefiniteOrder.setEffectivePeriodType(EffectivePeriodType.INDEFINITE);
        return indefiniteOrder;
    }

}
