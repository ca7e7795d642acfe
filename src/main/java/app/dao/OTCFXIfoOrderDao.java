/*
 * Builds the parameters for an if-done order whose settlement leg carries both a limit and a stop
 * price, and sends them on the trade channel either to confirm the order or to place it. Both
 * public methods share one parameter builder, so confirmation and placement send identical fields
 * and differ only in the method name. The account id comes from the session singleton, and the
 * reply body is discarded.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.OTCFXIfoOrder;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店頭外国為替IFO注文DAO.
 *
 */
@Data
public class OTCFXIfoOrderDao extends HttpBaseDao<Void> {

    /**
     * The reply carries nothing this class uses, so parsing yields null and both send methods
     * return void.
     */
    @Override
    protected Void parseResponse(String result, String executeExchange, Date receivedDatetime) {
        return null;
    }

    /**
     * Asks the server to validate the order without placing it; a JSONException while building
     * parameters is rethrown unchecked.
     */
    public void confirmOrder(OTCFXIfoOrder order) {
        try {
            JSONObject params = buildOrderParams(order);
            request(ConnectionChannel.TRADE, "ifdocoOrder.confirm", params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Places the order with exactly the parameters that confirmOrder sends, so a confirmed order
     * and the placed one match.
     */
    public void placeOrder(OTCFXIfoOrder order) {
        try {
            JSONObject params = buildOrderParams(order);
            request(ConnectionChannel.TRADE, "ifdocoOrder.order", params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject buildOrderParams(OTCFXIfoOrder order) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("accountId", Session.getInstance().getAccountId());
        params.put("productId", order.getSymbol().getCode());
        // Sent as the string "false", not a boolean, because this DAO only builds new orders.
        params.put("isCloseOrder", "false");  // 常にfalse(新規注文)

        // toPlainString keeps the quantity free of exponent notation, so a value of 1E+4 goes out
        // as 10000.
        params.put("orderAmount", order.getOrderQuantity().toPlainString());

        // 新規注文
        params.put("buySellType", order.getNewOrderBuySellType().encode().toString());  // 注文売買区分(newOrderBuySellType)
        params.put("orderPrice", order.getNewOrderRate().toPlainString());              // 指値注文価格(newOrderRate)
        params.put("orderExecType", order.getNewOrderExecutionConditionType().encode().toString());     // 注文執行条件タイプ(newOrderExecutionConditionType)
        params.put("expirationType", order.getNewOrderEffectivePeriodType().encode().toString());       // 注文有効期限種別(newOrderEffectivePeriodType)
        // The expiry date is added only for the selected-date type; for any other type the key is
        // left out entirely.
        if (order.getNewOrderEffectivePeriodType() == EffectivePeriodType.SELECTED_DATE) {
            // 注文有効期限日時(newOrderEffectivePeriodDatetime) ※注文有効期限種別が「期限指定」の場合のみ、必須。
            params.put("expirationDateTime", ApiParsingUtils.formatDateTime(order.getNewOrderEffectivePeriodDatetime()));
        }

        // 決済注文
        params.put("doneBuySellType", order.getCloseOrderBuySellType().encode().toString());  // 注文売買区分(closeOrderBuySellType)
        // The settlement leg sends both a limit and a stop price, so both rates must be set on the
        // order or toPlainString fails on null.
        params.put("doneLimitOrderPrice", order.getCloseLimitOrderRate().toPlainString());              // 指値注文価格(closeLimitOrderRate)
        params.put("doneStopOrderPrice", order.getCloseStopOrderRate().toPlainString());                // 逆指値注文価格(closeStopOrderRate)
        params.put("doneExpirationType", order.getCloseOrderEffectivePeriodType().encode().toString());       // 注文有効期限種別(closeOrderEffectivePeriodType)
        // Same rule as the new leg: the settlement expiry date goes out only with the
        // selected-date type.
        if (order.getCloseOrderEffectivePeriodType() == EffectivePeriodType.SELECTED_DATE) {
            // 注文有効期限日時(closeOrderEffectivePeriodDatetime) ※注文有効期限種別が「期限指定」の場合のみ、必須。
            params.put("doneExpirationDateTime", ApiParsingUtils.formatDateTime(order.getCloseOrderEffectivePeriodDatetime()));
        }

        return params;
    }
}
