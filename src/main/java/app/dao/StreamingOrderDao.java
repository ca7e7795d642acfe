/*
 * Sends a streaming order on the TRADE channel and returns the orders in the reply, each parsed
 * with ApiParsingUtils.parseOrder. Subclasses supply the method name through getMethodName and may
 * add keys by extending buildStreamingJson. fetchStreamingOrders combines the two and rethrows
 * JSONException as a RuntimeException.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ストリーミング注文を約定するDAO。<br>
 *
 */
@Data
abstract class StreamingOrderDao extends HttpBaseDao<List<Order>> {

    /**
     * @param order ストリーミング注文
     * @return リクエストパラメータ
     * @throws JSONException JSON解析エラー
     */
	protected JSONObject buildStreamingJson(StreamingOrder order) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("accountId", Session.getInstance().getAccountId());
		jsonObj.put("productId", order.getSymbol().getCode());
		jsonObj.put("buySellType", order.getBuySellType().encode().toString());
		// priceId is the rate ID the order was priced against, sent alongside the order rate.
		jsonObj.put("priceId", order.getRateId());
		jsonObj.put("orderPrice", order.getOrderRate().toPlainString());
		// The slippage key is left out entirely when the order has no slippage.
		if (order.getSlippage() != null) {
			jsonObj.put("slippage", order.getSlippage().toPlainString());
		}
		// Every streaming order is sent with an INDEFINITE expiration, whatever the order holds.
		jsonObj.put("expirationType", EffectivePeriodType.INDEFINITE.encode().toString());
		return jsonObj;
	}

	/**
	 * @param order ストリーミング注文
	 * @return ストリーミング注文リクエスト
	 */
	protected abstract String getMethodName(StreamingOrder order);

	@Override
	protected List<Order> parseResponse(String json, String line, Date openMarketTnctDate) throws ParseException, JSONException {
		List<Order> orders = new ArrayList<>();
		// The reply must be a JSON array whose elements each wrap an order object;
		// openMarketTnctDate is passed to parseOrder, and an empty array gives an empty list.
		JSONArray jsonArr = new JSONArray(json);
		for (int i = 0; i < jsonArr.length(); i++) {
		    // 各要素はfxCOrderでラップされている
			JSONObject jsonObj = ((JSONObject) new JSONArray(json).get(i)).getJSONObject("fxCOrder");
			Order order = ApiParsingUtils.parseOrder(jsonObj, openMarketTnctDate);
			orders.add(order);
		}

		return orders;
	}

    /**
	 * 注文を約定する。<br>
	 *
	 * @param order ストリーミング注文
	 * @return 約定結果
	 */
	public List<Order> fetchStreamingOrders(StreamingOrder order) {
		try {
		    return request(ConnectionChannel.TRADE, getMethodName(order), buildStreamingJson(order));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

}
