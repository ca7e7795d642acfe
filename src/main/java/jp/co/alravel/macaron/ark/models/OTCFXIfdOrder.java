/*
 * Holds an IFD order as one flat form: a symbol and a quantity shared by two legs, plus buy/sell
 * side, execution condition, rate, expiry type and expiry time for the new-order leg, and the same
 * five again for the close-order leg that follows it. Callers fill it through setters. confirm
 * then passes it to confirmIfdOrder and save to placeIfdOrder, on an OTCFXIfdOrderDao from the
 * ServiceContainer singleton. toOrders splits it into two Order entities tagged IFD and THEN.
 * equals, hashCode and toString cover the same twelve fields in the same order, and nothing
 * inherited from BaseModel takes part in equals or hashCode.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCFXIfdOrderDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.utils.AppUtils;

/** IFD注文. */
public class OTCFXIfdOrder extends BaseModel {

  private static final long serialVersionUID = -4922978686412638760L;

  /** 銘柄 */
  private Symbol symbol;

  /** 注文枚数 */
  private BigDecimal orderQuantity;

  /** 新規注文売買区分 */
  private BuySellType newOrderBuySellType;

  /** 新規注文執行条件 */
  private ExecutionConditionType newOrderExecutionConditionType;

  /** 新規注文レート */
  private BigDecimal newOrderRate;

  /** 新規注文有効期限種別 */
  private EffectivePeriodType newOrderEffectivePeriodType;

  /** 新規注文有効期限日時 */
  private Date newOrderEffectivePeriodDatetime;

  /** 決済注文売買区分 */
  private BuySellType closeOrderBuySellType;

  /** 決済注文執行条件 */
  private ExecutionConditionType closeOrderExecutionConditionType;

  /** 決済注文レート */
  private BigDecimal closeOrderRate;

  /** 決済注文有効期限種別 */
  private EffectivePeriodType closeOrderEffectivePeriodType;

  /** 決済注文有効期限日時 */
  private Date closeOrderEffectivePeriodDatetime;

  /**
   * constructor
   */
  public OTCFXIfdOrder() {
    super();
  }

  /**
   * Fetches the DAO from the ServiceContainer singleton anew on every call instead of keeping a
   * reference, so a serialized order carries no DAO and each call uses whatever the container
   * returns at that moment.
   */
  private static OTCFXIfdOrderDao getIfdOrderService() {
    return ServiceContainer.getInstance().getBalanceState();
  }

  @Override
  protected boolean canEqual(Object other) {
    // Any OTCFXIfdOrder or subclass instance passes; a subclass can override this to narrow it.
    return other instanceof OTCFXIfdOrder;
  }

  /**
   * Sends the form as is to confirmIfdOrder; no field is checked here, so nulls reach the DAO
   * unchanged.
   */
  public void confirm() {
    getIfdOrderService().confirmIfdOrder(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // A null o fails instanceof and returns false here, before any getter is called.
    if (!(o instanceof OTCFXIfdOrder)) {
      return false;
    }
    final OTCFXIfdOrder other = (OTCFXIfdOrder) o;
    // Asking other's canEqual keeps equals symmetric: a subclass that overrides canEqual to accept
    // only its own type will refuse this comparison from either side.
    if (!other.canEqual((Object) this)) {
      return false;
    }
    // Each field below is compared null-safely: two nulls match, null against a value fails, and
    // otherwise the value's equals decides. Checks run in declaration order and return at the
    // first mismatch.
    final Object this$symbol = this.getSymbol();
    final Object other$symbol = other.getSymbol();
    if (this$symbol == null ? other$symbol != null : !this$symbol.equals(other$symbol)) {
      return false;
    }
    // BigDecimal.equals also compares scale, so a quantity of 1.0 and one of 1.00 make two orders
    // unequal; the two rate checks behave the same way.
    final Object this$orderQuantity = this.getOrderQuantity();
    final Object other$orderQuantity = other.getOrderQuantity();
    if (this$orderQuantity == null ? other$orderQuantity != null
        : !this$orderQuantity.equals(other$orderQuantity)) {
      return false;
    }
    final Object this$newOrderBuySellType = this.getNewOrderBuySellType();
    final Object other$newOrderBuySellType = other.getNewOrderBuySellType();
    if (this$newOrderBuySellType == null ? other$newOrderBuySellType != null
        : !this$newOrderBuySellType.equals(other$newOrderBuySellType)) {
      return false;
    }
    final Object this$newOrderExecutionConditionType = this.getNewOrderExecutionConditionType();
    final Object other$newOrderExecutionConditionType = other
        .getNewOrderExecutionConditionType();
    if (this$newOrderExecutionConditionType == null ? other$newOrderExecutionConditionType != null
        : !this$newOrderExecutionConditionType.equals(other$newOrderExecutionConditionType)) {
      return false;
    }
    final Object this$newOrderRate = this.getNewOrderRate();
    final Object other$newOrderRate = other.getNewOrderRate();
    if (this$newOrderRate == null ? other$newOrderRate != null
        : !this$newOrderRate.equals(other$newOrderRate)) {
      return false;
    }
    final Object this$newOrderEffectivePeriodType = this.getNewOrderEffectivePeriodType();
    final Object other$newOrderEffectivePeriodType = other.getNewOrderEffectivePeriodType();
    if (this$newOrderEffectivePeriodType == null ? other$newOrderEffectivePeriodType != null
        : !this$newOrderEffectivePeriodType.equals(other$newOrderEffectivePeriodType)) {
      return false;
    }
    // Date.equals compares the millisecond instant, so two expiry times that differ only by
    // milliseconds count as different orders.
    final Object this$newOrderEffectivePeriodDatetime = this.getNewOrderEffectivePeriodDatetime();
    final Object other$newOrderEffectivePeriodDatetime = other.getNewOrderEffectivePeriodDatetime();
    if (this$newOrderEffectivePeriodDatetime == null ? other$newOrderEffectivePeriodDatetime != null
        : !this$newOrderEffectivePeriodDatetime.equals(other$newOrderEffectivePeriodDatetime)) {
      return false;
    }
    // The close-order fields repeat the five new-order checks in the same order.
    final Object this$closeOrderBuySellType = this.getCloseOrderBuySellType();
    final Object other$closeOrderBuySellType = other.getCloseOrderBuySellType();
    if (this$closeOrderBuySellType == null ? other$closeOrderBuySellType != null
        : !this$closeOrderBuySellType.equals(other$closeOrderBuySellType)) {
      return false;
    }
    final Object this$closeOrderExecutionConditionType = this
        .getCloseOrderExecutionConditionType();
    final Object other$closeOrderExecutionConditionType = other
        .getCloseOrderExecutionConditionType();
    if (this$closeOrderExecutionConditionType == null ? other$closeOrderExecutionConditionType != null
        : !this$closeOrderExecutionConditionType.equals(other$closeOrderExecutionConditionType)) {
      return false;
    }
    final Object this$closeOrderRate = this.getCloseOrderRate();
    final Object other$closeOrderRate = other.getCloseOrderRate();
    if (this$closeOrderRate == null ? other$closeOrderRate != null
        : !this$closeOrderRate.equals(other$closeOrderRate)) {
      return false;
    }
    final Object this$closeOrderEffectivePeriodType = this.getCloseOrderEffectivePeriodType();
    final Object other$closeOrderEffectivePeriodType = other
        .getCloseOrderEffectivePeriodType();
    if (this$closeOrderEffectivePeriodType == null ? other$closeOrderEffectivePeriodType != null
        : !this$closeOrderEffectivePeriodType.equals(other$closeOrderEffectivePeriodType)) {
      return false;
    }
    final Object this$closeOrderEffectivePeriodDatetime = this
        .getCloseOrderEffectivePeriodDatetime();
    final Object other$closeOrderEffectivePeriodDatetime = other
        .getCloseOrderEffectivePeriodDatetime();
    if (this$closeOrderEffectivePeriodDatetime == null ? other$closeOrderEffectivePeriodDatetime != null
        : !this$closeOrderEffectivePeriodDatetime.equals(other$closeOrderEffectivePeriodDatetime)) {
      return false;
    }
    // Reached only when all twelve fields match; BaseModel state is not compared, so two forms
    // with identical fields are equal whatever else they inherit.
    return true;
  }

  /**
   * These are plain accessors with no copying. equals, hashCode, toString and toOrders all read
   * state through them, so a subclass that overrides a getter changes what all four see.
   */
  public BuySellType getCloseOrderBuySellType() {
    return this.closeOrderBuySellType;
  }

  public Date getCloseOrderEffectivePeriodDatetime() {
    return this.closeOrderEffectivePeriodDatetime;
  }

  public EffectivePeriodType getCloseOrderEffectivePeriodType() {
    return this.closeOrderEffectivePeriodType;
  }

  public ExecutionConditionType getCloseOrderExecutionConditionType() {
    return this.closeOrderExecutionConditionType;
  }

  public BigDecimal getCloseOrderRate() {
    return this.closeOrderRate;
  }

  public BuySellType getNewOrderBuySellType() {
    return this.newOrderBuySellType;
  }

  public Date getNewOrderEffectivePeriodDatetime() {
    return this.newOrderEffectivePeriodDatetime;
  }

  public EffectivePeriodType getNewOrderEffectivePeriodType() {
    return this.newOrderEffectivePeriodType;
  }

  public ExecutionConditionType getNewOrderExecutionConditionType() {
    return this.newOrderExecutionConditionType;
  }

  public BigDecimal getNewOrderRate() {
    return this.newOrderRate;
  }

  public BigDecimal getOrderQuantity() {
    return this.orderQuantity;
  }

  public Symbol getSymbol() {
    return this.symbol;
  }

  @Override
  public int hashCode() {
    // Mixes the twelve fields in the same order as equals, multiplying by 59 and adding each
    // field's hash, or 43 for null, so objects that equals accepts hash alike. With every field
    // null, result goes 1*59+43=102, then 102*59+43=6061, and so on for twelve rounds; int
    // overflow simply wraps.
    final int PRIME = 59;
    int result = 1;
    final Object $symbol = this.getSymbol();
    result = result * PRIME + ($symbol == null ? 43 : $symbol.hashCode());
    final Object $orderQuantity = this.getOrderQuantity();
    // BigDecimal.hashCode depends on scale just as its equals does, so 1.0 and 1.00 hash
    // differently, which stays consistent with equals.
    result = result * PRIME + ($orderQuantity == null ? 43 : $orderQuantity.hashCode());
    final Object $newOrderBuySellType = this.getNewOrderBuySellType();
    result = result * PRIME + ($newOrderBuySellType == null ? 43 : $newOrderBuySellType.hashCode());
    final Object $newOrderExecutionConditionType = this.getNewOrderExecutionConditionType();
    result = result * PRIME
        + ($newOrderExecutionConditionType == null ? 43 : $newOrderExecutionConditionType.hashCode());
    final Object $newOrderRate = this.getNewOrderRate();
    result = result * PRIME + ($newOrderRate == null ? 43 : $newOrderRate.hashCode());
    final Object $newOrderEffectivePeriodType = this.getNewOrderEffectivePeriodType();
    result = result * PRIME
        + ($newOrderEffectivePeriodType == null ? 43 : $newOrderEffectivePeriodType.hashCode());
    final Object $newOrderEffectivePeriodDatetime = this.getNewOrderEffectivePeriodDatetime();
    result = result * PRIME
        + ($newOrderEffectivePeriodDatetime == null ? 43 : $newOrderEffectivePeriodDatetime.hashCode());
    final Object $closeOrderBuySellType = this.getCloseOrderBuySellType();
    result = result * PRIME
        + ($closeOrderBuySellType == null ? 43 : $closeOrderBuySellType.hashCode());
    final Object $closeOrderExecutionConditionType = this.getCloseOrderExecutionConditionType();
    result = result * PRIME
        + ($closeOrderExecutionConditionType == null ? 43 : $closeOrderExecutionConditionType.hashCode());
    final Object $closeOrderRate = this.getCloseOrderRate();
    result = result * PRIME
        + ($closeOrderRate == null ? 43 : $closeOrderRate.hashCode());
    final Object $closeOrderEffectivePeriodType = this.getCloseOrderEffectivePeriodType();
    result = result * PRIME
        + ($closeOrderEffectivePeriodType == null ? 43 : $closeOrderEffectivePeriodType.hashCode());
    final Object $closeOrderEffectivePeriodDatetime = this.getCloseOrderEffectivePeriodDatetime();
    result = result * PRIME
        + ($closeOrderEffectivePeriodDatetime == null ? 43 : $closeOrderEffectivePeriodDatetime.hashCode());
    return result;
  }

  /**
   * Sends the form to placeIfdOrder; confirm and save are separate calls, and nothing here
   * requires confirm to run first.
   */
  @Override
  public void save() {
    getIfdOrderService().placeIfdOrder(this);
  }

  /**
   * Setters store the given reference without checks or copies; any value, including null, is
   * accepted.
   */
  public void setCloseOrderBuySellType(BuySellType closeOrderBuySellType) {
    this.closeOrderBuySellType = closeOrderBuySellType;
  }

  public void setCloseOrderEffectivePeriodDatetime(Date closeOrderEffectivePeriodDatetime) {
    this.closeOrderEffectivePeriodDatetime = closeOrderEffectivePeriodDatetime;
  }

  public void setCloseOrderEffectivePeriodType(EffectivePeriodType closeOrderEffectivePeriodType) {
    this.closeOrderEffectivePeriodType = closeOrderEffectivePeriodType;
  }

  public void setCloseOrderExecutionConditionType(
      ExecutionConditionType closeOrderExecutionConditionType) {
    this.closeOrderExecutionConditionType = closeOrderExecutionConditionType;
  }

  public void setCloseOrderRate(BigDecimal closeOrderRate) {
    this.closeOrderRate = closeOrderRate;
  }

  public void setNewOrderBuySellType(BuySellType newOrderBuySellType) {
    this.newOrderBuySellType = newOrderBuySellType;
  }

  /**
   * Date is mutable and is stored as passed, so later changes to the caller's Date object also
   * change this order's expiry and its hash.
   */
  public void setNewOrderEffectivePeriodDatetime(Date newOrderEffectivePeriodDatetime) {
    this.newOrderEffectivePeriodDatetime = newOrderEffectivePeriodDatetime;
  }

  public void setNewOrderEffectivePeriodType(EffectivePeriodType newOrderEffectivePeriodType) {
    this.newOrderEffectivePeriodType = newOrderEffectivePeriodType;
  }

  public void setNewOrderExecutionConditionType(
      ExecutionConditionType newOrderExecutionConditionType) {
    this.newOrderExecutionConditionType = newOrderExecutionConditionType;
  }

  public void setNewOrderRate(BigDecimal newOrderRate) {
    this.newOrderRate = newOrderRate;
  }

  /**
   * toOrders uses this one quantity for both legs.
   */
  public void setOrderQuantity(BigDecimal orderQuantity) {
    this.orderQuantity = orderQuantity;
  }

  /**
   * toOrders uses this symbol for both legs.
   */
  public void setSymbol(Symbol symbol) {
    this.symbol = symbol;
  }

  /** Order entityに変換 */
  public ArrayList<Order> toOrders() {
    // Builds the new-order leg from the symbol, the shared quantity and the five new-order
    // settings, tagged CompositeOrderType.IFD.
    Order newOrder = AppUtils.createOrder(
        this.getSymbol(),
        CompositeOrderType.IFD,
        this.getOrderQuantity(),
        this.getNewOrderBuySellType(),
        this.getNewOrderExecutionConditionType(),
        this.getNewOrderRate(),
        this.getNewOrderEffectivePeriodType(),
        this.getNewOrderEffectivePeriodDatetime());

    // Builds the following leg with the same symbol and quantity but the five close-order
    // settings, tagged THEN; both legs are built before either is returned.
    Order closeOrder = AppUtils.createOrder(
        this.getSymbol(),
        CompositeOrderType.THEN,
        this.getOrderQuantity(),
        this.getCloseOrderBuySellType(),
        this.getCloseOrderExecutionConditionType(),
        this.getCloseOrderRate(),
        this.getCloseOrderEffectivePeriodType(),
        this.getCloseOrderEffectivePeriodDatetime());

    // Returns a new ArrayList holding exactly two entries, the new-order leg first and the
    // close-order leg second. Copying out of Arrays.asList gives callers a resizable list rather
    // than its fixed-size view.
    return new ArrayList<>(Arrays.asList(newOrder, closeOrder));
  }

  @Override
  public String toString() {
    // Prints all twelve fields by getter in declaration order; a null field appears as the text
    // null, and each value uses its own toString.
    return "OTCFXIfdOrder(symbol=" + this.getSymbol() + ", orderQuantity=" + this.getOrderQuantity()
        + ", newOrderBuySellType=" + this.getNewOrderBuySellType() + ", newOrderExecutionConditionType="
        + this.getNewOrderExecutionConditionType() + ", newOrderRate=" + this.getNewOrderRate()
        + ", newOrderEffectivePeriodType=" + this.getNewOrderEffectivePeriodType()
        + ", newOrderEffectivePeriodDatetime=" + this.getNewOrderEffectivePeriodDatetime()
        + ", closeOrderBuySellType=" + this.getCloseOrderBuySellType() + ", closeOrderExecutionConditionType="
        + this.getCloseOrderExecutionConditionType() + ", closeOrderRate=" + this.getCloseOrderRate()
        + ", closeOrderEffectivePeriodType=" + this.getCloseOrderEffectivePeriodType()
        + ", closeOrderEffectivePeriodDatetime=" + this.getCloseOrderEffectivePeriodDatetime() + ")";
  }

}
