/*
 * Sends market orders on the trade channel. Subclasses name the endpoint for either the order step
 * or the confirm step, and may add to the shared parameters. placeOrder returns the parsed order,
 * while confirmOrder sends the same request and drops the reply. A JSONException from building
 * parameters is rethrown unchecked. Every instance equals every other and hashes to 1, since the
 * class holds no fields.
 */
package st.dao;

import app.dao.HttpBaseDao;

import java.text.ParseException;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.st.models.STMarketOrder;
import jp.co.alravel.macaron.ark.st.models.STOrder;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AbstractMarketOrderDao extends HttpBaseDao<STOrder> {

    /**
     * z is true for the confirm request and false for the actual order.
     */
    protected abstract String endpoint(STMarketOrder sTMarketOrder, boolean z);

    public AbstractMarketOrderDao() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AbstractMarketOrderDao)) {
            return false;
        }
        AbstractMarketOrderDao abstractMarketOrderDao = (AbstractMarketOrderDao) obj;
        // Asks the other object's canEqual, so a subclass that narrows canEqual can refuse
        // equality with this class.
        return abstractMarketOrderDao.canEqual(this);
    }

    @Override
    public int hashCode() {
        return 1;
    }

    protected boolean canEqual(Object obj) {
        return obj instanceof AbstractMarketOrderDao;
    }

    protected JSONObject buildParams(STMarketOrder sTMarketOrder) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("accountId", Session.getInstance().getAccountId());
        jSONObject.put("productId", sTMarketOrder.getSymbol().getCode());
        jSONObject.put("buySellType", sTMarketOrder.getBuySellType().encode().toString());
        jSONObject.put("orderExecType", sTMarketOrder.getExecutionConditionType().encode().toString());
        jSONObject.put("priceId", sTMarketOrder.getOrderRateId());
        // toPlainString sends the price without exponent notation, so 1E+3 is sent as "1000".
        jSONObject.put("orderPrice", sTMarketOrder.getOrderRate().toPlainString());
        return jSONObject;
    }

    @Override
    protected STOrder parseResponse(String str, String str2, Date date) throws ParseException, JSONException {
        // A body that is the literal text "null" yields no order rather than a parse error.
        if ("null".equals(str)) {
            return null;
        }
        return ApiParsingUtils.parseStOrder(new JSONObject(str).getJSONObject("fxCOrder"), date);
    }

    public STOrder placeOrder(STMarketOrder sTMarketOrder) {
        try {
            return request(ConnectionChannel.TRADE, endpoint(sTMarketOrder, false), buildParams(sTMarketOrder));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void confirmOrder(STMarketOrder sTMarketOrder) {
        try {
            // Same parameters as placeOrder; only the endpoint differs, and the reply is ignored.
            request(ConnectionChannel.TRADE, endpoint(sTMarketOrder, true), buildParams(sTMarketOrder));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return "STMarketOrderDao()";
    }
}
