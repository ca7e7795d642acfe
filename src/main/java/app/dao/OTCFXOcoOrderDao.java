/*
 * Adapts the generic OCO order request to over-the-counter FX by adding the quantity or
 * close-position fields and choosing between the new and closing method names. Both overrides cast
 * the order to OTCFXOcoOrder, so any other OcoOrder subtype fails with ClassCastException.
 */
package app.dao;

import jp.co.alravel.macaron.ark.models.OTCFXOcoOrder;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店頭外国為替OCO注文DAO.
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString
public class OTCFXOcoOrderDao extends OcoOrderDao {

    @Override
    protected JSONObject buildOcoParams(OcoOrder order) throws JSONException {
        OTCFXOcoOrder otcOrder = (OTCFXOcoOrder) order;
        JSONObject params = super.buildOcoParams(order);

        // Closing orders send the positions to settle in targetList; closeOrderAmount is added
        // only when exactly one position is targeted, so one position of 10000 sends amount 10000
        // while two positions send no amount.
        if (otcOrder.getIsCloseOrder()) {
            if (otcOrder.getClosePositionList().size() == 1) {
                params.put("closeOrderAmount", order.getOrderQuantity().toPlainString()); // 決済注文数量
            }
            params.put("targetList", ApiParsingUtils.encodePositions(otcOrder.getClosePositionList()));
        } else {
            params.put("orderAmount", order.getOrderQuantity().toPlainString());
        }
        // Unlike the single-order DAO, this flag is put as a boolean value, not a string.
        params.put("isCloseOrder", otcOrder.getIsCloseOrder());  // 決済注文の場合true

        return params;
    }

    @Override
    protected String getOcoPath(OcoOrder order, boolean isConfirm) {
        OTCFXOcoOrder otcOrder = (OTCFXOcoOrder) order;
        String subPath = isConfirm ? "confirm" : "order";
        // Yields one of four names; a closing order being confirmed gives closeOcoOrder.confirm.
        return otcOrder.getIsCloseOrder() ? "closeOcoOrder." + subPath : "newOcoOrder." + subPath;
    }

}
