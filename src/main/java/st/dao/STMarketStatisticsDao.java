/*
 * Fetches market statistics for a symbol from the market channel and maps the JSON reply into an
 * STMarketStatisticsModel. The request pairs the symbol's trade currency with its settlement
 * currency. A null or empty body gives an empty model rather than null. Numeric fields go through
 * StringUtils.parseBigDecimal, and the update time is parsed with a fixed pattern. Equality and
 * hashing treat all instances alike.
 */
package st.dao;

import android.text.TextUtils;

import app.dao.HttpBaseDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.st.models.STMarketStatisticsModel;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class STMarketStatisticsDao extends HttpBaseDao<STMarketStatisticsModel> {
    private JSONObject buildParams(Symbol symbol) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // The trade currency is sent as "symbol" and the settlement currency as "vsCurrency".
        jSONObject.put("symbol", symbol.getTradeCurrencyCode());
        jSONObject.put("vsCurrency", symbol.getSettlementCurrencyCode());
        return jSONObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof STMarketStatisticsDao)) {
            return false;
        }
        STMarketStatisticsDao sTMarketStatisticsDao = (STMarketStatisticsDao) obj;
        return sTMarketStatisticsDao.canEqual(this);
    }

    @Override
    public int hashCode() {
        return 1;
    }

    protected boolean canEqual(Object obj) {
        return obj instanceof STMarketStatisticsDao;
    }

    public STMarketStatisticsModel fetchStatistics(Symbol symbol) {
        try {
            return request(ConnectionChannel.MARKET, "coinGeckoCoinsMarkets", buildParams(symbol));
        } catch (JSONException e) {
            // A JSONException can come only from building the parameters here, and it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected STMarketStatisticsModel parseResponse(String str, String str2, Date date) throws ParseException, JSONException {
        STMarketStatisticsModel sTMarketStatisticsModel = new STMarketStatisticsModel();
        // An empty reply yields a model with no fields set, so callers never get null.
        if (StringUtils.isNullOrEmpty(str)) {
            return sTMarketStatisticsModel;
        }
        JSONObject jSONObject = new JSONObject(str);
        // Made on each call, so no formatter instance is shared across threads. The pattern is
        // slash-separated year, month and day with a 24-hour time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
        // getString throws JSONException when a key is absent, so every field below must be
        // present in the reply.
        sTMarketStatisticsModel.setSymbolId(jSONObject.getString("id"));
        sTMarketStatisticsModel.setSymbolCode(jSONObject.getString("symbol"));
        sTMarketStatisticsModel.setSymbolName(jSONObject.getString("name"));
        sTMarketStatisticsModel.setMarketCap(StringUtils.parseBigDecimal(jSONObject.getString("marketCap")));
        // The rank is parsed as a BigDecimal like the amounts, not as an integer.
        sTMarketStatisticsModel.setMarketCapRank(StringUtils.parseBigDecimal(jSONObject.getString("marketCapRank")));
        sTMarketStatisticsModel.setTotalVolume(StringUtils.parseBigDecimal(jSONObject.getString("totalVolume")));
        sTMarketStatisticsModel.setCirculatingSupply(StringUtils.parseBigDecimal(jSONObject.getString("circulatingSupply")));
        sTMarketStatisticsModel.setTotalSupply(StringUtils.parseBigDecimal(jSONObject.getString("totalSupply")));
        sTMarketStatisticsModel.setMaxSupply(StringUtils.parseBigDecimal(jSONObject.getString("maxSupply")));
        sTMarketStatisticsModel.setAllTimeHigh(StringUtils.parseBigDecimal(jSONObject.getString("ath")));
        String string = jSONObject.getString("lastUpdated");
        // An empty update time gives null, while a malformed one throws ParseException.
        sTMarketStatisticsModel.setLastUpdated(TextUtils.isEmpty(string) ? null : simpleDateFormat.parse(string));
        return sTMarketStatisticsModel;
    }

    @Override
    public String toString() {
        return "STMarketStatisticsDao()";
    }
}
