/*
 * Requests the regular margin status for one symbol on the trade channel and maps the positional
 * reply array to a RegularMarginStatus.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
public class RegularMarginStatusDao extends HttpBaseDao<RegularMarginStatus> {
    
    /**
     * The account id comes from the current session and the product id from the symbol code.
     */
    private JSONObject buildParams(Symbol symbol) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("accountId", Session.getInstance().getAccountId());
        params.put("productId", symbol.getCode());
        return params;
    }
    
    public RegularMarginStatus fetchMarginStatus(Symbol symbol) {
        try {
            JSONObject params = buildParams(symbol);
            return request(ConnectionChannel.TRADE, "getRegularMarginStatus", params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    protected RegularMarginStatus parseResponse(String data, String event, Date respDate) throws JSONException {
        
        // The body is a plain array read by position: index 0 is the net asset rate, 3 is net
        // assets and 6 is the orderable quantity; other positions are ignored.
        JSONArray bodyJson = new JSONArray(data);
        
        RegularMarginStatus status = new RegularMarginStatus();
        
        String netRate = bodyJson.getString(0);
        // A dash in the rate slot means no value and is stored as null instead of being parsed.
        status.setNetAssetsRate("-".equals(netRate) ? null : StringUtils.parseBigDecimal(netRate));
        status.setNetAssets(StringUtils.parseBigDecimal(bodyJson.getString(3)));
        status.setOrderableQuantity(StringUtils.parseBigDecimal(bodyJson.getString(6)));
        // respDate is the meta timestamp from the base class.
        status.setUpdateDatetime(respDate);
        
        return status;
    }
}
