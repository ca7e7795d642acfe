/*
 * Abstract base for a single order on a currency pair; subclasses supply confirm, save and the
 * close and ex classification. The rate getter and the price-id lookup switch on the execution
 * condition: a market order reads the attached Rate, and any other order uses the entered order
 * rate. toOrders copies the fields into a one-element Order list.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;

@lombok.Data
@lombok.EqualsAndHashCode(callSuper = false)
public abstract class SingleOrder extends BaseModel {
    /**
     * 通貨ペア
     */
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
     * 有効期間
     */
    private EffectivePeriodType effectivePeriodType;

    /**
     * 有効日時
     */
    private Date effectivePeriodDatetime;

    /**
     * Market rate the order is priced against; it must be set before getOrderPriceId, or
     * getOrderRate on a market order, is called.
     */
    private Rate rateOfOrder;

    public abstract void confirm();

    public abstract Boolean getIsCloseOrder();

    public String getOrderPriceId() {
        // Only market orders carry a price id; any other execution condition, including null,
        // throws IllegalStateException.
        if (this.executionConditionType != ExecutionConditionType.MPC_MARKET_ORDER) {
            throw new IllegalStateException();
        }

        return this.buySellType == BuySellType.BUY ? this.rateOfOrder.getAskRateId() : this.rateOfOrder.getBidRateId();
    }

    public BigDecimal getOrderRate() {
        // Replaces the Lombok getter: a market order reports the mid of rateOfOrder and ignores
        // orderRate.
        if (this.executionConditionType == ExecutionConditionType.MPC_MARKET_ORDER) {
            return this.rateOfOrder.getMid();
        }

        return this.orderRate;
    }

    public abstract boolean isExOrder();

    @Override
    public abstract void save();

    public ArrayList<Order> toOrders() {
        Order orderTemplate = new Order();
        orderTemplate.setSymbol(this.getSymbol());
        orderTemplate.setBuySellType(this.getBuySellType());
        orderTemplate.setExecutionConditionType(this.getExecutionConditionType());
        orderTemplate.setOrderQuantity(this.getOrderQuantity());
        // Goes through getOrderRate, so the Order built from a market order carries the mid rate.
        orderTemplate.setOrderRate(this.getOrderRate());
        orderTemplate.setEffectivePeriodType(this.getEffectivePeriodType());
        orderTemplate.setEffectivePeriodDatetime(this.getEffectivePeriodDatetime());

        return new ArrayList<>(Arrays.asList(orderTemplate));
    }

}
