/*
 * Builds the JSON request for a streaming order on top of StreamingOrderDao, adding either
 * close-order or new-order fields, and picks the API method name from the same close flag. The
 * order passed in must be an OTCFXStreamingOrder, or the cast throws. equals and hashCode add
 * nothing beyond the parent's fields.
 */
package app.dao;

import jp.co.alravel.macaron.ark.models.OTCFXStreamingOrder;
import jp.co.alravel.macaron.ark.models.StreamingOrder;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtcFxStreamingOrderDao extends StreamingOrderDao {

    @Override
    protected JSONObject buildStreamingJson(StreamingOrder streamingOrder) throws JSONException {
        JSONObject requestParam = super.buildStreamingJson(streamingOrder);

        OTCFXStreamingOrder otcStreamingOrder = (OTCFXStreamingOrder) streamingOrder;
        // The flag is sent as the string form of the boolean.
        requestParam.put("isCloseOrder", streamingOrder.getIsCloseOrder().toString());
        Object targetList;
        if (otcStreamingOrder.getIsCloseOrder()) {
            // closeOrderAmount is sent only when exactly one position is being closed; with
            // several positions it is left out.
            if (otcStreamingOrder.getClosePositionList().size() == 1) {
                requestParam.put("closeOrderAmount",
                        streamingOrder.getOrderQuantity().toPlainString());
            }
            //otcfxの場合、決済注文で必ず"false"
            requestParam.put("isCancelStreaming", "false");
            targetList = ApiParsingUtils.encodePositions(otcStreamingOrder.getClosePositionList());
            requestParam.put("targetList", targetList);
        } else {
            // toPlainString writes the quantity without exponent notation.
            requestParam.put("orderAmount", streamingOrder.getOrderQuantity().toPlainString());
            requestParam.put("isNettingOrder", otcStreamingOrder.getIsFifoClosable().toString());
        }
        return requestParam;
    }

    @Override
    protected String getMethodName(StreamingOrder streamingOrder) {
        if (streamingOrder.getIsCloseOrder()) {
            return "closeStreamingOrder";
        } else {
            return "newStreamingOrder";
        }
    }

    @Override
    protected boolean canEqual(final Object other) {
        // Equality requires both sides to accept each other through canEqual, which keeps equals
        // symmetric with the parent class.
        return other instanceof OtcFxStreamingOrderDao;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OtcFxStreamingOrderDao)) return false;
        final OtcFxStreamingOrderDao other = (OtcFxStreamingOrderDao) o;
        if (!other.canEqual((Object) this)) return false;
        if (!super.equals(o)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int result = super.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OTCFXStreamingOrderDao()";
    }

}
