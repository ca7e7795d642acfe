/*
 * Sends an IFD order, an opening order followed by its closing order, on the TRADE channel, either
 * to "ifdOrder.confirm" or to "ifdOrder.order". Both public methods send the same JSON, built from
 * the order and the session's account ID. Each rethrows JSONException as a RuntimeException and
 * discards the reply, since parseResponse returns null.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.OTCFXIfdOrder;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

@Data
public class OTCFXIfdOrderDao extends HttpBaseDao<Void> {

    /**
     * IFD注文APIのリクエスト用JSONを組み立てる。
     * @param order IFD注文
     * @return IFD注文APIのリクエスト用JSON
     * @throws JSONException JSON解析エラー
     */
    private JSONObject buildIfdOrderJson(OTCFXIfdOrder order) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("accountId", Session.getInstance().getAccountId());

        // 建注文のパラメータ
        jsonObj.put("productId", order.getSymbol().getCode());
		// isCloseOrder is the string "false" for the opening leg; codes are also sent as strings,
		// and the quantity and rates use toPlainString so they carry no exponent notation.
		jsonObj.put("isCloseOrder", "false");
		jsonObj.put("orderAmount", order.getOrderQuantity().toPlainString());
		jsonObj.put("buySellType", order.getNewOrderBuySellType().encode().toString());
		jsonObj.put("orderPrice", order.getNewOrderRate().toPlainString());
		jsonObj.put("orderExecType", order.getNewOrderExecutionConditionType().encode().toString());
		jsonObj.put("expirationType", order.getNewOrderEffectivePeriodType().encode().toString());
        // expirationDateTime is sent only for SELECTED_DATE; any other period type sends just its
        // type code.
        if (order.getNewOrderEffectivePeriodType() == EffectivePeriodType.SELECTED_DATE) {
            jsonObj.put("expirationDateTime", ApiParsingUtils.formatDateTime(order.getNewOrderEffectivePeriodDatetime()));
        }

        // 決済注文のパラメータ
        jsonObj.put("doneBuySellType", order.getCloseOrderBuySellType().encode().toString());
        // The closing leg repeats the opening leg's side, price, execution type and expiration
        // under keys prefixed with done, and shares its product and amount.
        jsonObj.put("doneOrderPrice", order.getCloseOrderRate().toPlainString());
        jsonObj.put("doneOrderExecType", order.getCloseOrderExecutionConditionType().encode().toString());
        jsonObj.put("doneExpirationType", order.getCloseOrderEffectivePeriodType().encode().toString());
        if (order.getCloseOrderEffectivePeriodType() == EffectivePeriodType.SELECTED_DATE) {
            jsonObj.put("doneExpirationDateTime", ApiParsingUtils.formatDateTime(order.getCloseOrderEffectivePeriodDatetime()));
        }

        return jsonObj;
    }
	public void confirmIfdOrder(OTCFXIfdOrder order) {
		try {
			request(ConnectionChannel.TRADE, "ifdOrder.confirm", buildIfdOrderJson(order));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected Void parseResponse(String json, String line, Date openMarketTnctDate) {
		return null;
	}
	public void placeIfdOrder(OTCFXIfdOrder order) {
		try {
			request(ConnectionChannel.TRADE, "ifdOrder.order", buildIfdOrderJson(order));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}
}
