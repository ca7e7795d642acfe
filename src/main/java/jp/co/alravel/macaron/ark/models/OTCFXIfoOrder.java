/*
 * Holds the inputs of an IFO order: one opening order plus a limit closing order and a stop
 * closing order that share the quantity and the closing expiry. toOrders expands these fields into
 * three Order objects through AppUtils.createOrder, taking the closing side from
 * getCloseOrderBuySellType. save and confirm pass the whole model to the DAO taken from
 * ServiceContainer, calling placeOrder and confirmOrder respectively.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCFXIfoOrderDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.utils.AppUtils;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 店頭FX IFO注文情報モデルクラス.
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class OTCFXIfoOrder extends BaseModel {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -4922978686412638760L;

	/** 商品 */
	private Symbol symbol;
	/** 注文数量 */
	private BigDecimal orderQuantity;
	/** 新規注文売買区分 */
	private BuySellType newOrderBuySellType;
	/** 新規注文執行条件区分 */
	private ExecutionConditionType newOrderExecutionConditionType;
	/** 新規注文注文レート */
	private BigDecimal newOrderRate;
	/** 新規注文有効期限区分 */
	private EffectivePeriodType newOrderEffectivePeriodType;
	/** 新規注文有効期限 */
	private Date newOrderEffectivePeriodDatetime;
	/** 通常決済注文注文レート */
	private BigDecimal closeLimitOrderRate;
	/** 逆指値決済注文注文レート */
	private BigDecimal closeStopOrderRate;
	/** 決済注文有効期限区分 */
	private EffectivePeriodType closeOrderEffectivePeriodType;
	/** 決済注文有効期限 */
	private Date closeOrderEffectivePeriodDatetime;

	/**
	 * サービス取得
	 *
	 * @return サービス
	 */
	private static OTCFXIfoOrderDao getIfoOrderService() {
		// Looked up from the singleton container on every call rather than kept in a field, so
		// each save or confirm uses whatever the container holds at that moment.
		return ServiceContainer.getInstance().getPriceCache();
	}

	/**
	 * OCO注文の売買区分を取得します.
	 *
	 * @return OCO注文の売買区分
	 */
	public BuySellType getCloseOrderBuySellType() {
		// Both closing orders take the side that reverse() returns for the opening side; if no
		// opening side is set, this throws NullPointerException.
		return newOrderBuySellType.reverse();
	}

	/**
	 * CompositeOrder以外の各注文を本クラス(OTCFXIfoOrder)から生成し、List型にして返却します.
	 *
	 * @return Orderのリスト
	 */
	public ArrayList<Order> toOrders() {

		// The list order is fixed as primary, then THEN_OCO1 as a limit at closeLimitOrderRate,
		// then THEN_OCO2 as a stop at closeStopOrderRate; all three reuse orderQuantity, so each
		// closing leg has the same size as the opening leg.
		Order primary = AppUtils.createOrder(symbol, CompositeOrderType.IFO, orderQuantity, newOrderBuySellType,
				newOrderExecutionConditionType, newOrderRate, newOrderEffectivePeriodType,
				newOrderEffectivePeriodDatetime);

		Order thenOco1 = AppUtils.createOrder(symbol, CompositeOrderType.THEN_OCO1, orderQuantity,
				getCloseOrderBuySellType(), ExecutionConditionType.LIMIT, closeLimitOrderRate,
				closeOrderEffectivePeriodType, closeOrderEffectivePeriodDatetime);

		Order thenOco2 = AppUtils.createOrder(symbol, CompositeOrderType.THEN_OCO2, orderQuantity,
				getCloseOrderBuySellType(), ExecutionConditionType.STOP, closeStopOrderRate,
				closeOrderEffectivePeriodType, closeOrderEffectivePeriodDatetime);

		return new ArrayList<>(Arrays.asList(primary, thenOco1, thenOco2));
	}

	/**
	 * 登録処理.
	 */
	@Override
	public void save() {
		getIfoOrderService().placeOrder(this);
	}

	/**
	 * 確認処理.
	 */
	public void confirm() {
	    getIfoOrderService().confirmOrder(this);
	}

}
