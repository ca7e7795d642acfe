/*
 * Fetches one page of historical tick or bar data for a symbol over the trade channel and turns
 * the paged JSON reply into HistoryTick models. fetchTicks records the requested bar type, builds
 * the parameters and hands them to the inherited request call. The base class then calls
 * parseResponse on the reply body, and parseResponse reads that recorded bar type to decide which
 * price fields each row carries. A fetch must therefore come before parsing on the same instance.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.TickHistoryBarType;
import jp.co.alravel.macaron.ark.models.HistoryTick;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lombok generates getters, equals, hashCode and toString, and the one field, the last requested
 * bar type, takes part in all of them.
 */
@Getter
@EqualsAndHashCode
@ToString
public class HistoryTickDao extends HttpBaseDao<PagingResponse<HistoryTick>> {
    
    /**
     * Set by fetchTicks before the request is sent and read back by parseResponse; it stays null
     * until the first fetch, and a null value takes the bar branch when parsing.
     */
    private TickHistoryBarType tickHistoryBarType;
    
    /**
     * Each bound date is split by ApiParsingUtils into a date part and a time part, and the bar
     * type is sent as its toString text. The page number and page size pass through unchanged, and
     * the session's account id is sent under the secureKey name.
     */
    private JSONObject buildParams(Symbol symbol, TickHistoryBarType intervalType, Date dateFrom, Date dateTo,
        String bidAskType, int pageNum, int itemsPerPage) throws JSONException {
        
        String fromYmd = ApiParsingUtils.formatCompactDate(dateFrom);
        String fromHms = ApiParsingUtils.formatTime(dateFrom);
        String toYmd = ApiParsingUtils.formatCompactDate(dateTo);
        String toHms = ApiParsingUtils.formatTime(dateTo);
        
        JSONObject params = new JSONObject();
        params.put("productId", symbol.getCode());
        params.put("fromYmd", fromYmd);
        params.put("fromHms", fromHms);
        params.put("toYmd", toYmd);
        params.put("toHms", toHms);
        params.put("barType", intervalType.toString());
        params.put("bidAskType", bidAskType);
        params.put("pageNumber", pageNum);
        params.put("pageSize", itemsPerPage);
        params.put("secureKey", Session.getInstance().getAccountId());
        
        return params;
    }
    
    public PagingResponse<HistoryTick> fetchTicks(Symbol symbol, TickHistoryBarType intervalType, Date dateFrom,
        Date dateTo, String bidAskType, int pageNum, int itemsPerPage) {
        
        // Must be stored before calling request, because the reply is parsed inside that same
        // call.
        this.tickHistoryBarType = intervalType;
        
        try {
            JSONObject params =
                buildParams(symbol, intervalType, dateFrom, dateTo, bidAskType, pageNum, itemsPerPage);
            return request(ConnectionChannel.TRADE, "tickInquiry", params);
            
        } catch (JSONException e) {
            // fetchTicks declares no checked exceptions, so a JSON error while building parameters
            // is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
    
    @Override
    protected PagingResponse<HistoryTick> parseResponse(String data, String event, Date respDate)
        throws ParseException, JSONException {
        
        PagingResponse<HistoryTick> response = new PagingResponse<>();
        
        // Paging fields are read with getJSONArray and getInt, so a body lacking list, pageNumber,
        // totalSize or totalNumOfPages throws JSONException, which the base class wraps in a
        // RuntimeException.
        JSONObject bodyJson = new JSONObject(data);
        JSONArray listObj = bodyJson.getJSONArray("list");
        int pageNumber = bodyJson.getInt("pageNumber");
        int totalSize = bodyJson.getInt("totalSize");
        int totalNumOfPages = bodyJson.getInt("totalNumOfPages");
        
        // respDate is the meta timestamp that the base class passes down.
        response.setUpdatedDatetime(respDate);
        
        response.setPageNumber(pageNumber);
        response.setTotalSize(totalSize);
        response.setTotalNumberOfPages(totalNumOfPages);
        
        // Starting from an empty list means an empty list array gives a page with no models rather
        // than null.
        response.setModels(new ArrayList<>());
        
        // Raw ticks carry only a timestamp with bid and ask prices; every other bar type carries
        // open, close, high and low prices plus the bid/ask side of the quote.
        if (tickHistoryBarType == TickHistoryBarType.TICK) {
            for (int i = 0; i < listObj.length(); i++) {
                JSONObject obj = listObj.getJSONObject(i);
                
                HistoryTick htick = new HistoryTick();
                htick.setTimestamp(ApiParsingUtils.parseDateTime(obj.getString("timestamp")));
                htick.setBidPrice(StringUtils.parseBigDecimal(obj.getString("bidPrice")));
                htick.setAskPrice(StringUtils.parseBigDecimal(obj.getString("askPrice")));
                
                response.getModels().add(htick);
            }
        } else {
            for (int i = 0; i < listObj.length(); i++) {
                JSONObject obj = listObj.getJSONObject(i);
                
                HistoryTick htick = new HistoryTick();
                htick.setTimestamp(ApiParsingUtils.parseDateTime(obj.getString("timestamp")));
                htick.setOpenPrice(StringUtils.parseBigDecimal(obj.getString("openPrice")));
                htick.setClosePrice(StringUtils.parseBigDecimal(obj.getString("closePrice")));
                // The side text is mapped through BidAskType.getValueOf.
                htick.setBidAsk(BidAskType.getValueOf(obj.getString("bidAskType")));
                htick.setHighPrice(StringUtils.parseBigDecimal(obj.getString("highPrice")));
                htick.setLowPrice(StringUtils.parseBigDecimal(obj.getString("lowPrice")));
                
                response.getModels().add(htick);
            }
        }
        
        return response;
    }
}
