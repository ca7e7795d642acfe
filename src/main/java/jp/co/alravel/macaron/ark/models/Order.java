/*
 * Models a single order as a mutable bean, with its reads and writes routed through data-access
 * objects looked up from the ServiceContainer singleton. Static find methods fetch orders by
 * number, by detail number, or as a page filtered by currency pair, side and flags. Instance
 * methods save, cancel and confirm a change by handing this object to the matching DAO. Equality
 * and hashing use the same fields, which are all fields except symbol, so orders that compare
 * equal also hash equal. Whether an order can still be changed is judged from its status alone.
 */
package jp.co.alravel.macaron.ark.models;

import app.dao.OrderCancelDao;
import app.dao.OrderChangeDao;
import app.dao.OrderDao;
import app.dao.OrderDetailDao;
import app.core.ServiceContainer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.enums.OrderStatusType;
import jp.co.alravel.macaron.ark.enums.OrderType;

/**
 * 注文を表すモデルクラスです。
 * 
 */
public class Order extends BaseModel {

  /* モデル管理 */

  /**
   * 注文をキャンセルするサービスです。
   * 
   */
  private static OrderCancelDao cancelService() {
    // Looked up anew on every call rather than cached in Order, so whatever the container holds at
    // call time is used; the other three accessors work the same way.
    return ServiceContainer.getInstance().getOrderCancelDao();
  }

  /**
   * 注文を保存するサービスです。
   * 
   */
  private static OrderChangeDao persistenceService() {
    // Serves both save and confirmSaving, so both calls go through one DAO.
    return ServiceContainer.getInstance().getOrderChangeDao();
  }

  /**
   * 注文を参照するサービスです。
   * 
   */
  private static OrderDetailDao queryService() {
    return ServiceContainer.getInstance().getOrderDetailDao();
  }

  /**
   * 注文を一括参照するサービスです。
   * 
   */
  private static OrderDao pagingQueryService() {
    // The list DAO is a different object from the detail DAO that the single-order lookups use.
    return ServiceContainer.getInstance().getOrderListDao();
  }


  /* query interface */

  public static List<Order> find(String orderNo) {
    // Delegates with refresh set to false; what refresh changes is decided inside fetchOrderInfo.
    return Order.find(orderNo, false);
  }

  /**
   * Returns a list for one order number; the result comes straight from the detail DAO, with no
   * filtering here.
   */
  public static List<Order> find(String orderNo, boolean refresh) {
    return Order.queryService().fetchOrderInfo(orderNo, refresh);
  }

  /**
   * 注文一覧を取得します。
   * 
   */
  public static PagingResponse<Order> find(CurrencyPair cp, BuySellType side, Boolean isReverse, Boolean isEx,
      int range) {
    // All five filters pass through unchanged; the Boolean filters are boxed, so callers may pass
    // null, and fetchOrderList decides how null is read.
    return Order.pagingQueryService().fetchOrderList(cp, side, isReverse, isEx, range);
  }

  /**
   * 注文詳細一覧を取得します。
   * 
   */
  public static List<Order> findDetail(String no) {
    // Uses the same detail DAO as find but calls fetchOrderDetail, which takes no refresh flag.
    return Order.queryService().fetchOrderDetail(no);
  }

  /**
   * Fields are package-private, so code in this package can set them directly without the setters;
   * every field except symbol takes part in equals, hashCode and toString.
   */
  String no;
  String parentNo;
  String ocoNo;
  OrderType orderType;
  ExecutionConditionType executionConditionType;
  /**
   * Boolean fields carry an is prefix, so their accessors are isExOrder and setExOrder rather than
   * names repeating the prefix.
   */
  boolean isExOrder;
  boolean isCloseOrder;
  BuySellType buySellType;
  Date orderDatetime;
  /**
   * Quantities and rates are compared with BigDecimal.equals, which also checks scale: an order
   * quantity of 1.0 and one of 1.00 make two orders unequal and usually give different hashes.
   */
  BigDecimal orderQuantity;
  BigDecimal executionQuantity;
  BigDecimal orderRate;
  BigDecimal executionRate;
  EffectivePeriodType effectivePeriodType;
  Date effectivePeriodDatetime;
  /**
   * Read by isModifiable; a null status makes the order count as not modifiable.
   */
  OrderStatusType orderStatusType;
  CompositeOrderType compositeOrderType;
  boolean isNettingOrder;
  BigDecimal slippage;
  /**
   * Compared and hashed last, after the open-contract ids; the order of the checks affects only
   * speed, not the result.
   */
  BigDecimal openContractExecutionPrice;
  /** バージョン */
  Integer version;

  /** 最終更新日時 */
  Date updatedDatetime;
  /** システム最終更新日時 */
  Date sysLastModifiedDatetime;

  Date openContractExecutionDateTime;
  /** 建玉ID */
  String openContractCContractId;
  /** 建玉の枝番 */
  String openContractContractSubNo;

  /**
   * Kept out of equals, hashCode and toString; getExecutionQuantityValue reaches through it when
   * executionQuantity is null.
   */
  Symbol symbol;


  @Override
  public void save() {
    // Hands the whole object to the persistence DAO; nothing is checked here before the call.
    Order.persistenceService().changeOrder(this);
  }


  public void cancel() {
    // isModifiable is not consulted here, so a caller that needs the status check must make it
    // before calling cancel.
    Order.cancelService().cancelOrder(this);
  }

  public void confirmSaving() {
    // Goes to the same persistence DAO as save, but calls confirmOrderChange instead of
    // changeOrder.
    Order.persistenceService().confirmOrderChange(this);
  }

  public boolean isModifiable() {
    // Only the WORKING and WAITING statuses give true; any other status, or null, gives false.
    return this.orderStatusType == OrderStatusType.WORKING || this.orderStatusType == OrderStatusType.WAITING;
  }

  @Override
  public boolean equals(final Object o) {
    // An object is equal to itself even when its fields are null, so the field checks can be
    // skipped.
    if (o == this) {
      return true;
    }
    // Also rejects null, because instanceof is false for null.
    if (!(o instanceof Order)) {
      return false;
    }
    final Order other = (Order) o;
    // canEqual lets a subclass that overrides it refuse equality with a plain Order, so
    // a.equals(b) and b.equals(a) agree.
    if (!other.canEqual((Object) this)) {
      return false;
    }
    // The primitive flags are compared first with plain !=.
    if (this.isExOrder() != other.isExOrder()) {
      return false;
    }
    if (this.isCloseOrder() != other.isCloseOrder()) {
      return false;
    }
    if (this.isNettingOrder() != other.isNettingOrder()) {
      return false;
    }
    // Every reference field follows the same pattern: two nulls match, exactly one null does not,
    // and otherwise the field's own equals decides.
    final Object this$version = this.getVersion();
    final Object other$version = other.getVersion();
    if (this$version == null) {
      if (other$version != null) {
        return false;
      }
    } else if (!this$version.equals(other$version)) {
      return false;
    }
    final Object this$no = this.getNo();
    final Object other$no = other.getNo();
    if (this$no == null) {
      if (other$no != null) {
        return false;
      }
    } else if (!this$no.equals(other$no)) {
      return false;
    }
    final Object this$parentNo = this.getParentNo();
    final Object other$parentNo = other.getParentNo();
    if (this$parentNo == null) {
      if (other$parentNo != null) {
        return false;
      }
    } else if (!this$parentNo.equals(other$parentNo)) {
      return false;
    }
    final Object this$ocoNo = this.getOcoNo();
    final Object other$ocoNo = other.getOcoNo();
    if (this$ocoNo == null) {
      if (other$ocoNo != null) {
        return false;
      }
    } else if (!this$ocoNo.equals(other$ocoNo)) {
      return false;
    }
    final Object this$orderType = this.getOrderType();
    final Object other$orderType = other.getOrderType();
    if (this$orderType == null) {
      if (other$orderType != null) {
        return false;
      }
    } else if (!this$orderType.equals(other$orderType)) {
      return false;
    }
    final Object this$executionConditionType = this.getExecutionConditionType();
    final Object other$executionConditionType = other.getExecutionConditionType();
    if (this$executionConditionType == null) {
      if (other$executionConditionType != null) {
        return false;
      }
    } else if (!this$executionConditionType.equals(other$executionConditionType)) {
      return false;
    }
    final Object this$buySellType = this.getBuySellType();
    final Object other$buySellType = other.getBuySellType();
    if (this$buySellType == null) {
      if (other$buySellType != null) {
        return false;
      }
    } else if (!this$buySellType.equals(other$buySellType)) {
      return false;
    }
    // Date.equals compares the millisecond instant, so two dates that print alike but differ in
    // milliseconds are unequal.
    final Object this$orderDatetime = this.getOrderDatetime();
    final Object other$orderDatetime = other.getOrderDatetime();
    if (this$orderDatetime == null) {
      if (other$orderDatetime != null) {
        return false;
      }
    } else if (!this$orderDatetime.equals(other$orderDatetime)) {
      return false;
    }
    final Object this$orderQuantity = this.getOrderQuantity();
    final Object other$orderQuantity = other.getOrderQuantity();
    if (this$orderQuantity == null) {
      if (other$orderQuantity != null) {
        return false;
      }
    } else if (!this$orderQuantity.equals(other$orderQuantity)) {
      return false;
    }
    final Object this$executionQuantity = this.getExecutionQuantity();
    final Object other$executionQuantity = other.getExecutionQuantity();
    if (this$executionQuantity == null) {
      if (other$executionQuantity != null) {
        return false;
      }
    } else if (!this$executionQuantity.equals(other$executionQuantity)) {
      return false;
    }
    final Object this$orderRate = this.getOrderRate();
    final Object other$orderRate = other.getOrderRate();
    if (this$orderRate == null) {
      if (other$orderRate != null) {
        return false;
      }
    } else if (!this$orderRate.equals(other$orderRate)) {
      return false;
    }
    final Object this$executionRate = this.getExecutionRate();
    final Object other$executionRate = other.getExecutionRate();
    if (this$executionRate == null) {
      if (other$executionRate != null) {
        return false;
      }
    } else if (!this$executionRate.equals(other$executionRate)) {
      return false;
    }
    final Object this$effectivePeriodType = this.getEffectivePeriodType();
    final Object other$effectivePeriodType = other.getEffectivePeriodType();
    if (this$effectivePeriodType == null) {
      if (other$effectivePeriodType != null) {
        return false;
      }
    } else if (!this$effectivePeriodType.equals(other$effectivePeriodType)) {
      return false;
    }
    final Object this$effectivePeriodDatetime = this.getEffectivePeriodDatetime();
    final Object other$effectivePeriodDatetime = other.getEffectivePeriodDatetime();
    if (this$effectivePeriodDatetime == null) {
      if (other$effectivePeriodDatetime != null) {
        return false;
      }
    } else if (!this$effectivePeriodDatetime.equals(other$effectivePeriodDatetime)) {
      return false;
    }
    final Object this$orderStatusType = this.getOrderStatusType();
    final Object other$orderStatusType = other.getOrderStatusType();
    if (this$orderStatusType == null) {
      if (other$orderStatusType != null) {
        return false;
      }
    } else if (!this$orderStatusType.equals(other$orderStatusType)) {
      return false;
    }
    final Object this$compositeOrderType = this.getCompositeOrderType();
    final Object other$compositeOrderType = other.getCompositeOrderType();
    if (this$compositeOrderType == null) {
      if (other$compositeOrderType != null) {
        return false;
      }
    } else if (!this$compositeOrderType.equals(other$compositeOrderType)) {
      return false;
    }
    final Object this$slippage = this.getSlippage();
    final Object other$slippage = other.getSlippage();
    if (this$slippage == null) {
      if (other$slippage != null) {
        return false;
      }
    } else if (!this$slippage.equals(other$slippage)) {
      return false;
    }
    // Update timestamps and version take part, so the same order read before and after an update
    // compares unequal.
    final Object this$updatedDatetime = this.getUpdatedDatetime();
    final Object other$updatedDatetime = other.getUpdatedDatetime();
    if (this$updatedDatetime == null) {
      if (other$updatedDatetime != null) {
        return false;
      }
    } else if (!this$updatedDatetime.equals(other$updatedDatetime)) {
      return false;
    }
    final Object this$sysLastModifiedDatetime = this.getSysLastModifiedDatetime();
    final Object other$sysLastModifiedDatetime = other.getSysLastModifiedDatetime();
    if (this$sysLastModifiedDatetime == null) {
      if (other$sysLastModifiedDatetime != null) {
        return false;
      }
    } else if (!this$sysLastModifiedDatetime.equals(other$sysLastModifiedDatetime)) {
      return false;
    }
    final Object this$openContractExecutionDateTime = this.getOpenContractExecutionDateTime();
    final Object other$openContractExecutionDateTime = other.getOpenContractExecutionDateTime();
    if (this$openContractExecutionDateTime == null) {
      if (other$openContractExecutionDateTime != null) {
        return false;
      }
    } else if (!this$openContractExecutionDateTime.equals(other$openContractExecutionDateTime)) {
      return false;
    }
    final Object this$openContractCContractId = this.getOpenContractCContractId();
    final Object other$openContractCContractId = other.getOpenContractCContractId();
    if (this$openContractCContractId == null) {
      if (other$openContractCContractId != null) {
        return false;
      }
    } else if (!this$openContractCContractId.equals(other$openContractCContractId)) {
      return false;
    }
    final Object this$openContractContractSubNo = this.getOpenContractContractSubNo();
    final Object other$openContractContractSubNo = other.getOpenContractContractSubNo();
    if (this$openContractContractSubNo == null) {
      if (other$openContractContractSubNo != null) {
        return false;
      }
    } else if (!this$openContractContractSubNo.equals(other$openContractContractSubNo)) {
      return false;
    }
    // Last field checked; symbol is never compared, so orders with different symbols can still be
    // equal.
    final Object this$openContractExecutionPrice = this.getOpenContractExecutionPrice();
    final Object other$openContractExecutionPrice = other.getOpenContractExecutionPrice();
    if (this$openContractExecutionPrice == null) {
      if (other$openContractExecutionPrice != null) {
        return false;
      }
    } else if (!this$openContractExecutionPrice.equals(other$openContractExecutionPrice)) {
      return false;
    }
    // super.equals is not called, so any state held in BaseModel plays no part in equality.
    return true;
  }

  @Override
  protected boolean canEqual(final Object other) {
    // Accepts any Order, including instances of subclasses that do not override canEqual.
    return other instanceof Order;
  }

  @Override
  public int hashCode() {
    // Folds in the same fields as equals, so equal orders get equal hashes. Worked start with all
    // three flags false: 1*59+97 = 156, then 156*59+97 = 9301, then 9301*59+97 = 548856; a null
    // version then gives 548856*59+43 = 32382547.
    int result = 1;
    // True maps to 79 and false to 97, so flipping a flag changes the hash.
    result = result * 59 + (this.isExOrder() ? 79 : 97);
    result = result * 59 + (this.isCloseOrder() ? 79 : 97);
    result = result * 59 + (this.isNettingOrder() ? 79 : 97);
    final Object $version = this.getVersion();
    // A null field adds 43, so a null still shifts the result; int multiplication overflows and
    // wraps after a few fields, which is harmless for a hash.
    result = result * 59 + ($version == null ? 43 : $version.hashCode());
    final Object $no = this.getNo();
    result = result * 59 + ($no == null ? 43 : $no.hashCode());
    final Object $parentNo = this.getParentNo();
    result = result * 59 + ($parentNo == null ? 43 : $parentNo.hashCode());
    final Object $ocoNo = this.getOcoNo();
    result = result * 59 + ($ocoNo == null ? 43 : $ocoNo.hashCode());
    final Object $orderType = this.getOrderType();
    result = result * 59 + ($orderType == null ? 43 : $orderType.hashCode());
    final Object $executionConditionType = this.getExecutionConditionType();
    result = result * 59 + ($executionConditionType == null ? 43 : $executionConditionType.hashCode());
    final Object $buySellType = this.getBuySellType();
    result = result * 59 + ($buySellType == null ? 43 : $buySellType.hashCode());
    final Object $orderDatetime = this.getOrderDatetime();
    result = result * 59 + ($orderDatetime == null ? 43 : $orderDatetime.hashCode());
    final Object $orderQuantity = this.getOrderQuantity();
    result = result * 59 + ($orderQuantity == null ? 43 : $orderQuantity.hashCode());
    final Object $executionQuantity = this.getExecutionQuantity();
    result = result * 59 + ($executionQuantity == null ? 43 : $executionQuantity.hashCode());
    final Object $orderRate = this.getOrderRate();
    result = result * 59 + ($orderRate == null ? 43 : $orderRate.hashCode());
    final Object $executionRate = this.getExecutionRate();
    result = result * 59 + ($executionRate == null ? 43 : $executionRate.hashCode());
    final Object $effectivePeriodType = this.getEffectivePeriodType();
    result = result * 59 + ($effectivePeriodType == null ? 43 : $effectivePeriodType.hashCode());
    final Object $effectivePeriodDatetime = this.getEffectivePeriodDatetime();
    result = result * 59 + ($effectivePeriodDatetime == null ? 43 : $effectivePeriodDatetime.hashCode());
    final Object $orderStatusType = this.getOrderStatusType();
    result = result * 59 + ($orderStatusType == null ? 43 : $orderStatusType.hashCode());
    final Object $compositeOrderType = this.getCompositeOrderType();
    result = result * 59 + ($compositeOrderType == null ? 43 : $compositeOrderType.hashCode());
    final Object $slippage = this.getSlippage();
    result = result * 59 + ($slippage == null ? 43 : $slippage.hashCode());
    final Object $updatedDatetime = this.getUpdatedDatetime();
    result = result * 59 + ($updatedDatetime == null ? 43 : $updatedDatetime.hashCode());
    final Object $sysLastModifiedDatetime = this.getSysLastModifiedDatetime();
    result = result * 59 + ($sysLastModifiedDatetime == null ? 43 : $sysLastModifiedDatetime.hashCode());
    final Object $openContractExecutionDateTime = this.getOpenContractExecutionDateTime();
    result = result * 59 + ($openContractExecutionDateTime == null ? 43 : $openContractExecutionDateTime.hashCode());
    final Object $openContractCContractId = this.getOpenContractCContractId();
    result = result * 59 + ($openContractCContractId == null ? 43 : $openContractCContractId.hashCode());
    final Object $openContractContractSubNo = this.getOpenContractContractSubNo();
    result = result * 59 + ($openContractContractSubNo == null ? 43 : $openContractContractSubNo.hashCode());
    final Object $openContractExecutionPrice = this.getOpenContractExecutionPrice();
    result = result * 59 + ($openContractExecutionPrice == null ? 43 : $openContractExecutionPrice.hashCode());
    // The value changes whenever a setter changes a hashed field, so an Order kept in a HashSet or
    // used as a HashMap key may no longer be found after such a call.
    return result;
  }

  @Override
  public String toString() {
    // Includes BaseModel's toString output but leaves out symbol; null fields print as null.
    return "Order(super=" + super.toString() + ", no=" + this.getNo() + ", parentNo=" + this.getParentNo()
        + ", ocoNo=" + this.getOcoNo() + ", orderType=" + this.getOrderType() + ", executionConditionType="
        + this.getExecutionConditionType() + ", isExOrder=" + this.isExOrder() + ", isCloseOrder="
        + this.isCloseOrder() + ", buySellType=" + this.getBuySellType() + ", orderDatetime="
        + this.getOrderDatetime() + ", orderQuantity=" + this.getOrderQuantity() + ", executionQuantity="
        + this.getExecutionQuantity() + ", orderRate=" + this.getOrderRate() + ", executionRate="
        + this.getExecutionRate() + ", effectivePeriodType=" + this.getEffectivePeriodType()
        + ", effectivePeriodDatetime=" + this.getEffectivePeriodDatetime() + ", orderStatusType="
        + this.getOrderStatusType() + ", compositeOrderType=" + this.getCompositeOrderType() + ", isNettingOrder="
        + this.isNettingOrder() + ", slippage=" + this.getSlippage() + ", version=" + this.getVersion()
        + ", updatedDatetime=" + this.getUpdatedDatetime() + ", sysLastModifiedDatetime="
        + this.getSysLastModifiedDatetime() + ", openContractExecutionDateTime="
        + this.getOpenContractExecutionDateTime() + ", openContractCContractId=" + this.getOpenContractCContractId()
        + ", openContractContractSubNo=" + this.getOpenContractContractSubNo() + ", openContractExecutionPrice="
        + this.getOpenContractExecutionPrice() + ")";
  }

  /**
   * Getters return the stored references themselves; Date is mutable, so a caller that changes a
   * returned Date changes this order and its hash.
   */
  public String getNo() {
    return this.no;
  }

  public String getParentNo() {
    return this.parentNo;
  }

  public String getOcoNo() {
    return this.ocoNo;
  }

  public OrderType getOrderType() {
    return this.orderType;
  }

  public ExecutionConditionType getExecutionConditionType() {
    return this.executionConditionType;
  }

  public boolean isExOrder() {
    return this.isExOrder;
  }

  public boolean isCloseOrder() {
    return this.isCloseOrder;
  }

  public BuySellType getBuySellType() {
    return this.buySellType;
  }

  public Date getOrderDatetime() {
    return this.orderDatetime;
  }

  public BigDecimal getOrderQuantity() {
    return this.orderQuantity;
  }

  public BigDecimal getExecutionQuantity() {
    return this.executionQuantity;
  }

  public BigDecimal getOrderRate() {
    return this.orderRate;
  }

  public BigDecimal getExecutionRate() {
    return this.executionRate;
  }

  public EffectivePeriodType getEffectivePeriodType() {
    return this.effectivePeriodType;
  }

  public Date getEffectivePeriodDatetime() {
    return this.effectivePeriodDatetime;
  }

  public OrderStatusType getOrderStatusType() {
    return this.orderStatusType;
  }

  public CompositeOrderType getCompositeOrderType() {
    return this.compositeOrderType;
  }

  public boolean isNettingOrder() {
    return this.isNettingOrder;
  }

  public BigDecimal getSlippage() {
    return this.slippage;
  }

  public BigDecimal getOpenContractExecutionPrice() {
    return this.openContractExecutionPrice;
  }

  /** バージョン */
  public Integer getVersion() {
    return this.version;
  }

  /** 最終更新日時 */
  public Date getUpdatedDatetime() {
    return this.updatedDatetime;
  }

  /** システム最終更新日時 */
  public Date getSysLastModifiedDatetime() {
    return this.sysLastModifiedDatetime;
  }

  public Date getOpenContractExecutionDateTime() {
    return this.openContractExecutionDateTime;
  }

  /** 建玉ID */
  public String getOpenContractCContractId() {
    return this.openContractCContractId;
  }

  /** 建玉の枝番 */
  public String getOpenContractContractSubNo() {
    return this.openContractContractSubNo;
  }

  /**
   * Not covered by equals, hashCode or toString.
   */
  public Symbol getSymbol() {
    return this.symbol;
  }

  public void setNo(final String no) {
    this.no = no;
  }

  public void setParentNo(final String parentNo) {
    this.parentNo = parentNo;
  }

  public void setOcoNo(final String ocoNo) {
    this.ocoNo = ocoNo;
  }

  public void setOrderType(final OrderType orderType) {
    this.orderType = orderType;
  }

  public void setExecutionConditionType(final ExecutionConditionType executionConditionType) {
    this.executionConditionType = executionConditionType;
  }

  /**
   * Setter names drop the is prefix of the field they set.
   */
  public void setExOrder(final boolean isExOrder) {
    this.isExOrder = isExOrder;
  }

  public void setCloseOrder(final boolean isCloseOrder) {
    this.isCloseOrder = isCloseOrder;
  }

  public void setBuySellType(final BuySellType buySellType) {
    this.buySellType = buySellType;
  }

  /**
   * Stores the given Date reference itself, so later changes the caller makes to that Date show up
   * in this order.
   */
  public void setOrderDatetime(final Date orderDatetime) {
    this.orderDatetime = orderDatetime;
  }

  public void setOrderQuantity(final BigDecimal orderQuantity) {
    this.orderQuantity = orderQuantity;
  }

  public void setExecutionQuantity(final BigDecimal executionQuantity) {
    this.executionQuantity = executionQuantity;
  }

  public void setOrderRate(final BigDecimal orderRate) {
    this.orderRate = orderRate;
  }

  public void setExecutionRate(final BigDecimal executionRate) {
    this.executionRate = executionRate;
  }

  public void setEffectivePeriodType(final EffectivePeriodType effectivePeriodType) {
    this.effectivePeriodType = effectivePeriodType;
  }

  public void setEffectivePeriodDatetime(final Date effectivePeriodDatetime) {
    this.effectivePeriodDatetime = effectivePeriodDatetime;
  }

  public void setOrderStatusType(final OrderStatusType orderStatusType) {
    this.orderStatusType = orderStatusType;
  }

  public void setCompositeOrderType(final CompositeOrderType compositeOrderType) {
    this.compositeOrderType = compositeOrderType;
  }

  public void setNettingOrder(final boolean isNettingOrder) {
    this.isNettingOrder = isNettingOrder;
  }

  public void setSlippage(final BigDecimal slippage) {
    this.slippage = slippage;
  }

  public void setOpenContractExecutionPrice(final BigDecimal openContractExecutionPrice) {
    this.openContractExecutionPrice = openContractExecutionPrice;
  }

  /** バージョン */
  public void setVersion(final Integer version) {
    this.version = version;
  }

  /** 最終更新日時 */
  public void setUpdatedDatetime(final Date updatedDatetime) {
    this.updatedDatetime = updatedDatetime;
  }

  /** システム最終更新日時 */
  public void setSysLastModifiedDatetime(final Date sysLastModifiedDatetime) {
    this.sysLastModifiedDatetime = sysLastModifiedDatetime;
  }

  public void setOpenContractExecutionDateTime(final Date openContractExecutionDateTime) {
    this.openContractExecutionDateTime = openContractExecutionDateTime;
  }

  /** 建玉ID */
  public void setOpenContractCContractId(final String openContractCContractId) {
    this.openContractCContractId = openContractCContractId;
  }

  /** 建玉の枝番 */
  public void setOpenContractContractSubNo(final String openContractContractSubNo) {
    this.openContractContractSubNo = openContractContractSubNo;
  }

  public BigDecimal getExecutionQuantityValue() {
    // Gives a non-null quantity: the executed quantity when set, otherwise the SCALED_ZERO value
    // reached through the symbol's quantity. The fallback goes through symbol, so symbol should be
    // set whenever executionQuantity may be null.
    return (executionQuantity != null) ? executionQuantity : symbol.getQuantity().SCALED_ZERO;
  }

  public void setSymbol(final Symbol symbol) {
    // Setting symbol never changes equality, hashing or the toString text.
    this.symbol = symbol;
  }
}
