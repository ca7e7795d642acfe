/*
 * Abstract OCO order model with two legs that share symbol, quantity and expiry, each with its own
 * side and rate. toOrders splits the model into two Order objects built by createOrder, which
 * copies the shared fields. Each leg then gets its side, execution condition, rate and OCO1/OCO2
 * tag. Subclasses supply saving, confirmation, the close-order flag and the ex-order test.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * OCO注文
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public abstract class OcoOrder extends BaseModel {

    // 銘柄
    protected Symbol symbol;

    // 注文数量
    protected BigDecimal orderQuantity;

    // OCO1の売買区分
    protected BuySellType oco1BuySellType;

    // OCO2の売買区分
    protected BuySellType oco2BuySellType;

    // OCO1の注文執行条件
    protected ExecutionConditionType oco1ExecConType;

    // OCO2の注文執行条件
    protected ExecutionConditionType oco2ExecConType;

    // OCO1の注文レート
    protected BigDecimal oco1OrderRate;

    // OCO2の注文レート
    protected BigDecimal oco2OrderRate;

    // 有効期限区分
    protected EffectivePeriodType effectivePeriodType;

    // 有効期限日時
    protected Date effectivePeriodDatetime;

    /**
     * OCO1(指値)・OCO2(逆指値)の注文モデルのリストを返します。
     *
     * @return OCO1・OCO2注文の注文モデルのリスト
     */
    public ArrayList<Order> toOrders() {
        Order oco1Order = createOrder();
        oco1Order.setBuySellType(this.getOco1BuySellType());
        // The first leg is always LIMIT; the oco1ExecConType and oco2ExecConType fields are not
        // read when building the legs.
        oco1Order.setExecutionConditionType(ExecutionConditionType.LIMIT);
        oco1Order.setOrderRate(this.getOco1OrderRate());
        oco1Order.setCompositeOrderType(CompositeOrderType.OCO1);

        // createOrder returns a fresh Order on each call, so the two legs never share an instance
        // and setting one does not change the other.
        Order oco2Order = createOrder();
        oco2Order.setBuySellType(this.getOco2BuySellType());
        // The second leg is always STOP, so it pairs a limit leg with a stop leg at oco2OrderRate.
        oco2Order.setExecutionConditionType(ExecutionConditionType.STOP);
        oco2Order.setOrderRate(this.getOco2OrderRate());
        oco2Order.setCompositeOrderType(CompositeOrderType.OCO2);

        // The array is copied into a new ArrayList, so callers may add or remove entries. The
        // order is always OCO1 first, then OCO2.
        return new ArrayList<>(Arrays.asList(new Order[]{oco1Order, oco2Order}));
    }

    /**
     * Protected so a subclass can override it and set further common fields on both legs. Side,
     * execution condition, rate and composite type are left unset here.
     */
    protected Order createOrder() {

        Order order = new Order();
        order.setSymbol(this.getSymbol());
        order.setOrderQuantity(this.getOrderQuantity());
        order.setEffectivePeriodType(this.getEffectivePeriodType());
        order.setEffectivePeriodDatetime(this.getEffectivePeriodDatetime());

        return order;

    }

    /**
     * このOCO注文モデルをもとにした注文を、サービスを通じて実際に発注します。
     */
    @Override
    public abstract void save();

    /**
     * 注文直前の状態を確認します。
     */
    public abstract void confirm();

    /**
     * 決済注文かどうかを返します。
     *
     * @return 真偽値
     */
    public abstract Boolean getIsCloseOrder();

    /**
     * Left to each concrete OCO subclass to decide for its own orders.
     */
    public abstract boolean isExOrder();

}
