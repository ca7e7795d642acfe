/*
 * Builds and sends single-order requests on the TRADE channel and leaves the method name to
 * subclasses through getOrderMethod. confirmOrder and placeOrder send the same JSON from
 * buildOrderJson and differ only in the isConfirm flag. Subclasses may add keys by calling
 * super.buildOrderJson. Replies are discarded, since parseResponse returns null.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * シングル注文APIのDAO。
 */
@Data
abstract class SingleOrderDao extends HttpBaseDao<Void> {

	/**
	 * 注文パラメータを生成する。
	 * @param order シングル注文
	 * @return JSONObject
	 * @throws JSONException 解析エラー
	 */
	protected JSONObject buildOrderJson(SingleOrder order) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("accountId", Session.getInstance().getAccountId());
		jsonObj.put("productId", order.getSymbol().getCode());
		jsonObj.put("buySellType", order.getBuySellType().encode().toString());
		jsonObj.put("orderExecType", order.getExecutionConditionType().encode().toString());
		jsonObj.put("expirationType", order.getEffectivePeriodType().encode().toString());
		// expirationDateTime is added only for SELECTED_DATE; other period types send the type
		// code alone.
		if (order.getEffectivePeriodType() == EffectivePeriodType.SELECTED_DATE) {
			jsonObj.put("expirationDateTime", ApiParsingUtils.formatDateTime(order.getEffectivePeriodDatetime()));
		}
		jsonObj.put("orderPrice", order.getOrderRate().toPlainString());
		// Only MPC market orders carry the order's price ID and the ask and bid rate snapshot with
		// their IDs, so getRateOfOrder must be non-null for them.
		if (order.getExecutionConditionType() == ExecutionConditionType.MPC_MARKET_ORDER) {
			jsonObj.put("priceId", order.getOrderPriceId());
			Rate rate = order.getRateOfOrder();
			jsonObj.put("askPrice", rate.getAsk().toPlainString());
			jsonObj.put("askPriceId", rate.getAskRateId());
			jsonObj.put("bidPrice", rate.getBid().toPlainString());
			jsonObj.put("bidPriceId", rate.getBidRateId());
		}

		return jsonObj;
	}

	/**
	 * 注文APIのリクエストを取得する。
	 * @param order シングル注文
	 * @param isConfirm 確認・発注
	 * @return 注文APIのリクエスト
	 */
	protected abstract String getOrderMethod(SingleOrder order, boolean isConfirm);


	@Override
	protected Void parseResponse(String json, String line, Date openMarketTnctDate) {
		return null;
	}

	/**
	 * 注文を確認する。
	 * @param order 注文
	 */
	public void confirmOrder(SingleOrder order) {
		try {
			// confirmOrder passes true and placeOrder passes false, so a subclass picks its
			// confirm or order method from that flag.
			request(ConnectionChannel.TRADE, getOrderMethod(order, true), buildOrderJson(order));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 注文を発注する。
	 * @param order 注文
	 */
	public void placeOrder(SingleOrder order) {
		try {
			request(ConnectionChannel.TRADE, getOrderMethod(order, false), buildOrderJson(order));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

}
