/*
 * Holds one order-history record as a Lombok data model whose accessors, equals, hashCode and
 * toString are generated, with the symbol left out of equality and toString. The static find
 * method runs a filtered, paged search of such records by passing its filters to the history DAO
 * taken from the service container, and returns the page it gets back.
 */
package jp.co.alravel.macaron.ark.models;

import app.dao.OrderHistoryDao;
import app.core.ServiceContainer;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.enums.OrderStatusType;
import jp.co.alravel.macaron.ark.enums.OrderType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 注文履歴モデル
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class OrderHistory extends BaseModel {

	/**
	 * 親注文ID
	 */
	private String COrderId;
	/**
	 * 注文種別
	 */
    private OrderType orderType;
	/**
	 * 建玉訂正・取消の場合
	 */
    private boolean isExOrder;
	/**
	 * 決済で新規建玉が無い場合
	 */
    private boolean isCloseOrder;
	/**
	 * 売買区分
	 */
    private BuySellType buySellType;
	/**
	 * 注文日時
	 */
    private Date orderDatetime;
	/**
	 * 執行条件区分
	 */
    private ExecutionConditionType executionCondition;
	/**
	 * 注文数量
	 */
    private BigDecimal orderAmount;
	/**
	 * 約定数量
	 */
    private BigDecimal executionAmount;
	/**
	 * 注文価格
	 */
    private BigDecimal orderPrice;
	/**
	 * 約定価格
	 */
    private BigDecimal executionPrice;
	/**
	 * 有効期限区分
	 */
    private EffectivePeriodType effectivePeriodType;
	/**
	 * 有効期限
	 */
    private Date expirationDatetime;
	/**
	 * 注文状態区分
	 */
    private OrderStatusType orderStatusType;
	/**
	 * 複合注文区分
	 */
    private CompositeOrderType compositeType;
	/**
	 * スリッページ値
	 */
    private BigDecimal slippage;
	
    /**
     * 通貨ペア
     */
	@EqualsAndHashCode.Exclude
	@ToString.Exclude
	private Symbol symbol;
    
    
    //-----------------------------------------------
    // Repository of Dao objects
    //-----------------------------------------------

    private static OrderHistoryDao getRepository() {
        // The DAO is looked up through the container singleton on every call rather than kept in a
        // field, so each search uses whatever history store the container returns at that moment.
        return ServiceContainer.getInstance().getHistoryStore();
    }
    
    /**
     * 注文履歴リストを検索する
     * @return PagingResponse
     */
    public static PagingResponse<OrderHistory> find(
    		Date from, Date to,
    		CurrencyPair currencyPair, 
    		BuySellType type,
    		Boolean isClose,
    		Boolean isExOrder,
    		int pageNo){
    	
    	// All seven filters go through unchanged and in order; nothing here checks that from
    	// precedes to or that pageNo is in range. The Boolean filters are boxed, so unlike the
    	// primitive fields on this class they can arrive as null.
    	return getRepository().fetchOrderHistory(from, to, currencyPair, type, isClose, isExOrder, pageNo);
    }
}
