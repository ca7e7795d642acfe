/*
 * Fetches one page of positions for the session's account from "contractList" on the TRADE channel
 * and turns each entry into a Position. getPositions builds the request with optional symbol and
 * side filters and a fixed page size of 50. parseResponse copies the paging fields and hands the
 * "list" array, together with the response time, to parsePositions. Every parsed Position receives
 * that response time as its updated time. A failure on any entry throws and discards the whole
 * page.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.EqualsAndHashCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * With no fields declared here and callSuper = false, any two PositionDao instances compare equal.
 */
@EqualsAndHashCode(callSuper = false)
public class PositionDao extends HttpBaseDao<PagingResponse<Position>> {
    /**
     * 建玉一覧レスポンスをパースする。
     *
     * @param positionJsonArray 建玉一覧
     * @param updateDate        レスポンス時刻
     * @return 建玉一覧
     * @throws ParseException パースエラー
     * @throws JSONException  JSON形式エラー
     */
    private List<Position> parsePositions(final JSONArray positionJsonArray,
                                          final Date updateDate) throws ParseException, JSONException {
        List<Position> positions = new ArrayList<>();
        for (int i = 0; i < positionJsonArray.length(); i++) {
            JSONObject positionJsonObject = positionJsonArray.getJSONObject(i);
            Position position = new Position();
            // The symbol is looked up first because both quantity fields below are rounded with
            // it.
            Symbol symbol = Symbol.findByCode(positionJsonObject.getString("productId"));
            position.setSymbol(symbol);
            position.setContractId(positionJsonObject.getString("cContractId"));
            position.setContractSubNo(positionJsonObject.getString("cSubNo"));
            // The id joins the two strings with no separator. For example, contract "123" and sub
            // number "01" give "12301".
            position.setId(String.format("%s%s", position.getContractId(),
                    position.getContractSubNo()));
            // 売買区分
            final int buySellTypeIntValue =
                    Integer.parseInt(positionJsonObject.getJSONObject("buySellType").getString("value"));
            // buySellType is an object whose "value" is a numeric string. Integer.parseInt throws
            // NumberFormatException, which is unchecked and not declared here, when that string is
            // not a whole number.
            BuySellType buySellType = BuySellType.valueOf(buySellTypeIntValue);
            Date executionDatetime = ApiParsingUtils.parseDateTime(
                    positionJsonObject.getString("executionDatetime"));
            position.setExecutionDatetime(executionDatetime);
            position.setBuySellType(buySellType);
            // Both quantities are rounded by PriceCalculator.roundSymbolQuantity for this symbol.
            // The rates and amounts below are stored as parsed, with no rounding.
            position.setUnExecutedQuantity(PriceCalculator.roundSymbolQuantity(symbol,
                    StringUtils.parseBigDecimal(positionJsonObject.getString("noSettledAmount"))));
            position.setOrderableQuantity(PriceCalculator.roundSymbolQuantity(symbol,
                    StringUtils.parseBigDecimal(positionJsonObject.getString("possibleOrderAmount"))));
            position.setExecutionRate(
                    StringUtils.parseBigDecimal(positionJsonObject.getString("executionPrice")));
            position.setEvaluationRate(
                    StringUtils.parseBigDecimal(positionJsonObject.getString("evaluationPrice")));
            // The profit and loss, swap and balance figures sit one level deeper, under a "value"
            // key, unlike the flat price fields.
            position.setEvaluatedPl(StringUtils.parseBigDecimal(
                    positionJsonObject.getJSONObject("baseCurrencySpotPl").getString("value")));
            position.setSwapAmount(StringUtils.parseBigDecimal(
                    positionJsonObject.getJSONObject("baseCurrencySwapInterest").getString("value")));
            position.setTotalPl(
                    StringUtils.parseBigDecimal(positionJsonObject.getJSONObject("balancePl").getString("value")));
            Date orderDatetime = ApiParsingUtils.parseDateTime(positionJsonObject.getString("orderDateTime"));
            position.setOrderDatetime(orderDatetime);
            position.setRequiredMarginAmount(StringUtils.parseBigDecimal(positionJsonObject.getString("requiredMarginAmount")));
            // version is read with getInt, which throws JSONException if it is missing or not
            // numeric.
            position.setVersion(positionJsonObject.getInt("version"));
            position.setUpdatedDatetime(updateDate);
            position.setTradeCommision(StringUtils.parseBigDecimal(positionJsonObject.getString("tradeCommission")));

            positions.add(position);
        }
        return positions;
    }

    private JSONObject buildRequest(final Symbol symbol, final BuySellType buySellType,
                                    final int pageNumber) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("accountId", Session.getInstance().getAccountId());
        // A null symbol or buySellType leaves that key out, so the list is not filtered on it.
        // accountId is read from the Session singleton on each call.
        if (symbol != null) {
            param.put("productId", symbol.getCode());
        }
        if (buySellType != null) {
            param.put("buySellType", buySellType.encode());
        }
        param.put("pageNumber", pageNumber);
        // The page size is fixed, while pageNumber is passed through as given.
        param.put("pageSize", 50);  // 1ページ50件
        return param;
    }

    /**
     * Returns list of positions.
     *
     * @param symbol      symbol
     * @param buySellType order type
     * @param pageNumber  page number to query
     * @return paging response of position list
     */
    public PagingResponse<Position> getPositions(
            final Symbol symbol, final BuySellType buySellType,
            final int pageNumber) {
        try {
            String url = "contractList";
            JSONObject param = this.buildRequest(symbol, buySellType, pageNumber);
            return this.request(ConnectionChannel.TRADE, url, param);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    protected PagingResponse<Position> parseResponse(String responseBody, String url,
                                                     Date responseDate) throws ParseException, JSONException {
        JSONObject jsonObj = new JSONObject(responseBody);
        PagingResponse<Position> positionList = new PagingResponse<>();
        positionList.setUpdatedDatetime(responseDate);
        // The page number, total count and page count come from the reply, not from the request.
        // Note that the JSON key is totalNumOfPages while the setter is named totalNumberOfPages.
        positionList.setPageNumber(jsonObj.getInt("pageNumber"));
        positionList.setTotalSize(jsonObj.getInt("totalSize"));
        positionList.setTotalNumberOfPages(jsonObj.getInt("totalNumOfPages"));
        positionList.setModels(this.parsePositions(
                jsonObj.getJSONArray("list"), responseDate));
        return positionList;
    }

    @Override
    public String toString() {
        return "PositionDao()";
    }
}
