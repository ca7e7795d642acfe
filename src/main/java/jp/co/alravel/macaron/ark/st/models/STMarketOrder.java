/*
 * Holds the shared state of a market order: symbol, quantity, buy/sell side, execution condition,
 * and the quoted rate with its ID. Subclasses supply confirmation, saving and the ex-order check.
 * setOrderRateInfo fills the rate pair from a Rate according to the side already stored, so
 * setBuySellType must be called before it. Equality, hashing and toString all cover the same six
 * fields and ignore anything held by BaseModel.
 */
package jp.co.alravel.macaron.ark.st.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.models.BaseModel;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;

public abstract class STMarketOrder extends BaseModel {
    private static final long serialVersionUID = 4900383820987976772L;

    private Symbol symbol;

    /**
     * 注文数量
     */
    private BigDecimal orderQuantity;
    /**
     * 売買区分
     */
    private BuySellType buySellType;

    /**
     * 執行条件
     */
    private ExecutionConditionType executionConditionType;

    /**
     * 注文レート
     */
    private BigDecimal orderRate;

    /**
     * 注文レートID
     */
    private String orderRateId;

    /**
     * Left to each subclass; nothing in this class calls it.
     */
    public abstract void confirm();

    @Override
    public abstract void save();

    /**
     * Subclasses that add fields override this so that equals stays symmetric, because a.equals(b)
     * also requires b.canEqual(a).
     */
    @Override
    protected boolean canEqual(Object other) {
        return other instanceof STMarketOrder;
    }

    /**
     * Compares the six order fields pairwise and treats two nulls as a match. orderQuantity and
     * orderRate use BigDecimal.equals, which also compares scale, so a quantity of 1.0 against
     * 1.00 makes two orders unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof STMarketOrder)) return false;
        final STMarketOrder other = (STMarketOrder) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$symbol = this.getSymbol();
        final Object other$symbol = other.getSymbol();
        if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol)) return false;
        final Object this$orderQuantity = this.getOrderQuantity();
        final Object other$orderQuantity = other.getOrderQuantity();
        if (this$orderQuantity == null ? other$orderQuantity != null : !this$orderQuantity.equals(other$orderQuantity))
            return false;
        final Object this$buySellType = this.getBuySellType();
        final Object other$buySellType = other.getBuySellType();
        if (this$buySellType == null ? other$buySellType != null : !this$buySellType.equals(other$buySellType))
            return false;
        final Object this$executionConditionType = this.getExecutionConditionType();
        final Object other$executionConditionType = other.getExecutionConditionType();
        if (this$executionConditionType == null ? other$executionConditionType != null : !this$executionConditionType.equals(other$executionConditionType))
            return false;
        final Object this$orderRate = this.getOrderRate();
        final Object other$orderRate = other.getOrderRate();
        if (this$orderRate == null ? other$orderRate != null : !this$orderRate.equals(other$orderRate))
            return false;
        final Object this$orderRateId = this.getOrderRateId();
        final Object other$orderRateId = other.getOrderRateId();
        if (this$orderRateId == null ? other$orderRateId != null : !this$orderRateId.equals(other$orderRateId))
            return false;
        return true;
    }

    public BuySellType getBuySellType() {
        return this.buySellType;
    }

    public ExecutionConditionType getExecutionConditionType() {
        return this.executionConditionType;
    }

    public BigDecimal getOrderQuantity() {
        return this.orderQuantity;
    }

    public BigDecimal getOrderRate() {
        return this.orderRate;
    }

    public String getOrderRateId() {
        return this.orderRateId;
    }

    public Symbol getSymbol() {
        return this.symbol;
    }

    /**
     * Folds the same six fields as equals, in the same order: start at 1, then multiply by 59 and
     * add each field's hash, using 43 for a null field. Orders that are equal therefore hash
     * alike.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $symbol = this.getSymbol();
        result = result * PRIME + ($symbol == null ? 43 : $symbol.hashCode());
        final Object $orderQuantity = this.getOrderQuantity();
        result = result * PRIME + ($orderQuantity == null ? 43 : $orderQuantity.hashCode());
        final Object $buySellType = this.getBuySellType();
        result = result * PRIME + ($buySellType == null ? 43 : $buySellType.hashCode());
        final Object $executionConditionType = this.getExecutionConditionType();
        result = result * PRIME + ($executionConditionType == null ? 43 : $executionConditionType.hashCode());
        final Object $orderRate = this.getOrderRate();
        result = result * PRIME + ($orderRate == null ? 43 : $orderRate.hashCode());
        final Object $orderRateId = this.getOrderRateId();
        result = result * PRIME + ($orderRateId == null ? 43 : $orderRateId.hashCode());
        return result;
    }

    public abstract boolean isExOrder();

    /**
     * Returns an STOrder, which pairs an Order with an exchange amount.
     */
    public abstract STOrder saveAndGetResult();

    public void setBuySellType(BuySellType buySellType) {
        this.buySellType = buySellType;
    }

    public void setExecutionConditionType(ExecutionConditionType executionConditionType) {
        this.executionConditionType = executionConditionType;
    }

    public void setOrderQuantity(BigDecimal orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setOrderRate(BigDecimal orderRate) {
        this.orderRate = orderRate;
    }

    public void setOrderRateId(String orderRateId) {
        this.orderRateId = orderRateId;
    }

    /**
     * Takes the ask price and ask rate ID for BUY, and the bid pair for any other side, including
     * a null side, so buySellType must already be set. rate must be non-null. Example: a BUY
     * against ask 150.25 / bid 150.20 stores 150.25 with the ask rate ID.
     */
    public void setOrderRateInfo(Rate rate) {
        String orderRateId;
        BigDecimal orderRate;
        if (this.buySellType == BuySellType.BUY) {
            orderRate = rate.getAsk();
            orderRateId = rate.getAskRateId();
        } else {
            orderRate = rate.getBid();
            orderRateId = rate.getBidRateId();
        }
        // Both fields are assigned together, so the stored rate and its ID always come from the
        // same side of the same Rate.
        this.orderRate = orderRate;
        this.orderRateId = orderRateId;
    }

    public void setSymbol(Symbol symbol) {
        this.symbol = symbol;
    }

    /**
     * Returns a fresh empty ArrayList on every call, so callers may add to it without affecting
     * later calls.
     */
    public ArrayList<Order> toOrders() {
        return new ArrayList<>(Collections.emptyList());
    }

    /**
     * Lists the six fields and leaves out BaseModel's toString, unlike STOrder.
     */
    @Override
    public String toString() {
        return "STMarketOrder(symbol=" + this.getSymbol() + ", orderQuantity=" + this.getOrderQuantity() + ", buySellType=" + this.getBuySellType() + ", executionConditionType=" + this.getExecutionConditionType() + ", orderRate=" + this.getOrderRate() + ", orderRateId=" + this.getOrderRateId() + ")";
    }
}
