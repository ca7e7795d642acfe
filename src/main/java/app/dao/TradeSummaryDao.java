/*
 * Fetches trade summaries for a from/to date-and-time window on the trade channel and parses each
 * element of the reply's list into a TradeSummary with buy and sell items. The element whose
 * productId is __ALL_TOTAL__ gets a null symbol, which also changes how its execution amounts are
 * formatted. A missing list or side object yields an empty list or a blank item instead of an
 * exception.
 */
package app.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.TradeSummary;
import jp.co.alravel.macaron.ark.models.TradeSummaryListParam;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * トレード・サマリーDAO.
 *
 */
public class TradeSummaryDao extends HttpBaseDao<PagingResponse<TradeSummary>> {

    /**
     * Every call goes to the trade channel; a JSONException while building parameters is rethrown
     * unchecked.
     */
    public PagingResponse<TradeSummary> fetchSummaries(TradeSummaryListParam tradeSummaryListParam) {
        try {
            ConnectionChannel cc = ConnectionChannel.TRADE;
            JSONObject params = buildParams(tradeSummaryListParam);
            PagingResponse<TradeSummary> models =
                    request(cc, "tradeSummaryListForDynamicReferenceChange", params);
            return models;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected PagingResponse<TradeSummary> parseResponse(String result, String executeExchange, Date receivedDatetime) throws JSONException {

        JSONObject responseJson = new JSONObject(result);

        PagingResponse<TradeSummary> response = new PagingResponse<>();

        // optJSONArray gives null when list is absent, so the page then holds an empty list; the
        // list capacity is sized from the array length.
        JSONArray tradeSummaryJsons = responseJson.optJSONArray("list");
        List<TradeSummary> tradeSummaries = new ArrayList<>(tradeSummaryJsons == null ? 0 : tradeSummaryJsons.length());
        if (tradeSummaryJsons != null) {
            for (int i = 0; i < tradeSummaryJsons.length(); i++) {
                JSONObject tsJson = tradeSummaryJsons.getJSONObject(i);
                if (tsJson == null) {
                    continue;
                }
                TradeSummary tradeSummary = new TradeSummary();

                // __ALL_TOTAL__ maps to a null symbol; any other code is looked up with
                // Symbol.findByCode.
                tradeSummary.setSymbol("__ALL_TOTAL__".equals(tsJson.getString("productId")) ? null : Symbol.findByCode(tsJson.getString("productId")));

                // The symbol is passed on so each side item can scale its execution amount for
                // that symbol.
                tradeSummary.setBuySummary(parseSummaryItem(tsJson.optJSONObject("buySummary"), tradeSummary.getSymbol()));
                tradeSummary.setSellSummary(parseSummaryItem(tsJson.optJSONObject("sellSummary"), tradeSummary.getSymbol()));

                // Total and tradeUnit are optional; ApiParsingUtils.optDecimal reads them without
                // requiring the key.
                tradeSummary.setTotal(ApiParsingUtils.optDecimal(tsJson, "total"));
                tradeSummary.setTradeUnit(ApiParsingUtils.optDecimal(tsJson, "tradeUnit"));

                // Each summary and the page carry the same receive time.
                tradeSummary.setUpdatedDatetime(receivedDatetime);

                tradeSummaries.add(tradeSummary);
            }
        }

        response.setModels(tradeSummaries);
        response.setUpdatedDatetime(receivedDatetime);

        return response;
    }

    /**
     * A missing side object yields an Item with no fields set, so callers see empty values rather
     * than an exception.
     */
    private static TradeSummary.Item parseSummaryItem(JSONObject itemJson, Symbol symbol) {
        TradeSummary.Item item = new TradeSummary.Item();
        if (itemJson == null) {
            return item;
        }
        item.setBuySellType(itemJson.optString("buySellType"));
        // For the null-symbol row the raw executionAmount text is kept; for a symbol row the
        // amount is read as a decimal, rescaled to that symbol's quantity scale and formatted back
        // to text.
        item.setExecutionAmount(symbol == null ? itemJson.optString("executionAmount") : StringUtils.formatDecimalWithFallback(PriceCalculator.normalizeSymbolQuantityScale(symbol, ApiParsingUtils.optDecimal(itemJson, "executionAmount")), true, null));
        item.setBaseCurrencyPl(ApiParsingUtils.optDecimal(itemJson, "baseCurrencyPl"));
        item.setBaseCurrencySwapPl(ApiParsingUtils.optDecimal(itemJson, "baseCurrencySwapPl"));
        item.setBaseCurrencyPlSwapIncluded(ApiParsingUtils.optDecimal(itemJson, "baseCurrencyPlSwapIncluded"));
        item.setCommissionAmount(ApiParsingUtils.optDecimal(itemJson, "commissionAmount"));
        item.setTotal(ApiParsingUtils.optDecimal(itemJson, "total"));
        item.setTradeUnit(ApiParsingUtils.optDecimal(itemJson, "tradeUnit"));
        return item;
    }

    /**
     * Dates and times are passed through exactly as held by the parameter object; no formatting is
     * done here.
     */
    private JSONObject buildParams(TradeSummaryListParam param) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("accountId", Session.getInstance().getAccountId());
        jsonObject.put("fromYmd", param.getFromYmd());
        jsonObject.put("fromHms", param.getFromHms());
        jsonObject.put("toYmd", param.getToYmd());
        jsonObject.put("toHms", param.getToHms());

        return jsonObject;
    }
}
