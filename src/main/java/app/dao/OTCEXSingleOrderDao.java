/*
 * Adapts SingleOrderDao to the OTCEX market by adding the quantity as plain-notation orderAmount
 * to the parent's JSON and choosing exSingleOrder.confirm or exSingleOrder.order from the
 * isConfirm flag.
 */
package app.dao;

import jp.co.alravel.macaron.ark.models.SingleOrder;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTCEX市場のシングル注文API
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OTCEXSingleOrderDao extends SingleOrderDao {

    @Override
    protected JSONObject buildOrderJson(SingleOrder order) throws JSONException {
        JSONObject object = super.buildOrderJson(order);
        object.put("orderAmount", order.getOrderQuantity().toPlainString());
        return object;
    }

    @Override
    protected String getOrderMethod(SingleOrder order, boolean isConfirm) {
        return "exSingleOrder." + (isConfirm ? "confirm" : "order");
    }

}
