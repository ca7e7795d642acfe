/*
 * Adapts the OCO order DAO to the OTCEX market: it adds the order quantity in plain notation as
 * orderAmount to the parent's parameters and targets exOcoOrder.confirm or exOcoOrder.order.
 */
package app.dao;

import jp.co.alravel.macaron.ark.models.OcoOrder;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTCEXのOCO注文  DAO
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OTCEXOcoOrderDao extends OcoOrderDao {

    @Override
    protected JSONObject buildOcoParams(OcoOrder order) throws JSONException {
        JSONObject object = super.buildOcoParams(order);
        object.put("orderAmount", order.getOrderQuantity().toPlainString());
        return object;
    }

    @Override
    protected String getOcoPath(OcoOrder order, boolean isConfirm) {
        return "exOcoOrder." + (isConfirm ? "confirm" : "order");
    }

}
