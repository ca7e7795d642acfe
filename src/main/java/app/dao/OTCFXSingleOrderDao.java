/*
 * Adapts the generic single-order request to over-the-counter FX, adding the close flag and either
 * the order amount or the positions to settle, and choosing the new or closing method name.
 * buildOrderJson casts to OTCFXSingleOrder, so another SingleOrder subtype fails with
 * ClassCastException.
 */
package app.dao;

import jp.co.alravel.macaron.ark.models.OTCFXSingleOrder;
import jp.co.alravel.macaron.ark.models.SingleOrder;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店頭外国為替通常注文DAO.
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString
public class OTCFXSingleOrderDao extends SingleOrderDao {

    @Override
    protected JSONObject buildOrderJson(SingleOrder order) throws JSONException {
        OTCFXSingleOrder otcOrder = (OTCFXSingleOrder) order;
        JSONObject params = super.buildOrderJson(order);

        // Sent as a string, unlike the boolean used by the OCO DAO.
        params.put("isCloseOrder", otcOrder.getIsCloseOrder().toString());  // 決済注文の場合true

        // For a closing order, closeOrderAmount goes out only when exactly one position is
        // targeted; a new order sends orderAmount instead.
        if (order.getIsCloseOrder()) {
            if (otcOrder.getClosePositionList().size() == 1) {
                params.put("closeOrderAmount", otcOrder.getOrderQuantity().toPlainString()); // 決済注文数量
            }
            params.put("targetList", ApiParsingUtils.encodePositions(otcOrder.getClosePositionList()));
        } else {
            params.put("orderAmount", otcOrder.getOrderQuantity().toPlainString());
        }

        return params;
    }

    @Override
    protected String getOrderMethod(SingleOrder order, boolean isConfirm) {

        String subMethod = isConfirm ? "confirm" : "order";

        // A new order being placed gives newSingleOrder.order; a closing order being confirmed
        // gives closeSingleOrder.confirm.
        return order.getIsCloseOrder() ? "closeSingleOrder." + subMethod : "newSingleOrder." + subMethod;
    }

}
