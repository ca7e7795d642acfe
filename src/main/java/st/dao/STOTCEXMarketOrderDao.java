/*
 * Sends market orders to the "exMarketOrder" endpoints and adds the order quantity as
 * "orderAmount" on top of the shared order parameters.
 */
package st.dao;

import jp.co.alravel.macaron.ark.st.models.STMarketOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class STOTCEXMarketOrderDao extends AbstractMarketOrderDao {
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof STOTCEXMarketOrderDao)) {
            return false;
        }
        STOTCEXMarketOrderDao sTOTCEXMarketOrderDao = (STOTCEXMarketOrderDao) obj;
        // super.equals calls canEqual on obj again, which passes for any STOTCEXMarketOrderDao, so
        // any two instances are equal.
        return sTOTCEXMarketOrderDao.canEqual(this) && super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    protected boolean canEqual(Object obj) {
        return obj instanceof STOTCEXMarketOrderDao;
    }

    @Override
    protected String endpoint(STMarketOrder sTMarketOrder, boolean z) {
        // Gives "exMarketOrder.confirm" when z is true and "exMarketOrder.order" otherwise.
        return "exMarketOrder." + (z ? "confirm" : "order");
    }

    @Override
    protected JSONObject buildParams(STMarketOrder sTMarketOrder) throws JSONException {
        JSONObject buildParams = super.buildParams(sTMarketOrder);
        // Written as plain text, so the quantity never uses exponent notation.
        buildParams.put("orderAmount", sTMarketOrder.getOrderQuantity().toPlainString());
        return buildParams;
    }

    @Override
    public String toString() {
        return "STOTCEXMarketOrderDao()";
    }
}
