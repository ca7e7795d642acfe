/*
 * Pairs an Order with an exchange amount; STMarketOrder.saveAndGetResult returns this type. Both
 * fields are package-private, so classes in this package can set them directly as well as through
 * the setters. Equality and hashing use only these two fields, while toString also includes
 * BaseModel's text.
 */
package jp.co.alravel.macaron.ark.st.models;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.Order;

public class STOrder extends BaseModel {
    /**
     * Equality on this field relies on Order.equals.
     */
    Order order;

    /**
     * BigDecimal equality is scale-sensitive, so amounts of 10 and 10.00 make two STOrders
     * unequal.
     */
    BigDecimal exchangeAmount;

    @Override
    protected boolean canEqual(Object other) {
        return other instanceof STOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof STOrder)) return false;
        final STOrder other = (STOrder) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$order = this.getOrder();
        final Object other$order = other.getOrder();
        if (this$order == null ? other$order != null : !this$order.equals(other$order)) return false;
        final Object this$exchangeAmount = this.getExchangeAmount();
        final Object other$exchangeAmount = other.getExchangeAmount();
        if (this$exchangeAmount == null ? other$exchangeAmount != null : !this$exchangeAmount.equals(other$exchangeAmount))
            return false;
        return true;
    }

    public BigDecimal getExchangeAmount() {
        return this.exchangeAmount;
    }

    public Order getOrder() {
        return this.order;
    }

    /**
     * With both fields null the result is (1*59+43)*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $order = this.getOrder();
        result = result * PRIME + ($order == null ? 43 : $order.hashCode());
        final Object $exchangeAmount = this.getExchangeAmount();
        result = result * PRIME + ($exchangeAmount == null ? 43 : $exchangeAmount.hashCode());
        return result;
    }

    public void setExchangeAmount(BigDecimal exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Starts with super.toString(), unlike the other models here, so its text depends on
     * BaseModel.
     */
    @Override
    public String toString() {
        return "STOrder(super=" + super.toString() + ", order=" + this.getOrder() + ", exchangeAmount=" + this.getExchangeAmount() + ")";
    }
}
