/*
 * Adapts StreamingOrderDao to the OTCEX market by sending the order quantity as orderAmount and
 * always using the exStreamingOrder method.
 */
package app.dao;

import jp.co.alravel.macaron.ark.models.OTCEXStreamingOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ストリーミング約定を行うDAO。<br>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OTCEXStreamingOrderDao extends StreamingOrderDao {

    @Override
    protected JSONObject buildStreamingJson(StreamingOrder order) throws JSONException {
        JSONObject object = super.buildStreamingJson(order);
        // The order is cast to OTCEXStreamingOrder to read its quantity, so any other
        // StreamingOrder subtype throws ClassCastException.
        object.put("orderAmount", ((OTCEXStreamingOrder) order).getOrderQuantity().toPlainString());
        return object;
    }

    @Override
    protected String getMethodName(StreamingOrder order) {
        return "exStreamingOrder";
    }

}
