/*
 * Fetches one page of order history for the session account from the
 * orderListWithHistForDynamicReferenceChange call on the TRADE channel. fetchOrderHistory builds
 * the parameters with buildOrderHistoryParams: account, optional date range and filters, history
 * flags set to true, a page number and a fixed size of 50. It then passes them to the inherited
 * request. parseResponse reads the paging counters, works out whether a next page exists, and maps
 * each list element to an OrderHistory. Some fields in each element are plain strings and others
 * are nested objects holding a "value", which getNestedValue unwraps.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.enums.OrderStatusType;
import jp.co.alravel.macaron.ark.enums.OrderType;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.OrderHistory;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dao class for OrderHistory
 */
@Data
public class OrderHistoryDao extends HttpBaseDao<PagingResponse<OrderHistory>> {

  /**
   * Any missing key, bad number, bad date or unknown enum code throws and aborts the whole page.
   */
  private List<OrderHistory> parseOrderHistories(final JSONArray jsonArray, Date d) throws ParseException, JSONException {

    final List<OrderHistory> result = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      final JSONObject jsonObject = jsonArray.getJSONObject(i);
      final OrderHistory orderHistory = new OrderHistory();

      // The symbol is looked up first because the amounts are rounded to its digits.
      Symbol symbol = Symbol.findByCode(jsonObject.getString("productId"));

      // The order id key starts with an upper-case C, unlike the request parameter "cOrderId".
      orderHistory.setCOrderId(jsonObject.getString("COrderId"));
      orderHistory.setOrderType(OrderType.valueOf(Integer.parseInt(jsonObject.getString("orderType"))));
      orderHistory.setSymbol(symbol);
      // The flags arrive as nested objects with a "value" field; only the exact string "true"
      // counts, so an absent flag reads as "" and becomes false.
      orderHistory.setExOrder("true".equals(getNestedValue(jsonObject, "isExOrder")));
      orderHistory.setCloseOrder("true".equals(getNestedValue(jsonObject, "isCloseOrder")));
      // An absent buySellType makes getNestedValue return "", and Integer.parseInt("") throws
      // NumberFormatException.
      orderHistory.setBuySellType(BuySellType.valueOf(Integer.parseInt(getNestedValue(jsonObject, "buySellType"))));
      final String orderDateStr = jsonObject.getString("orderDatetime");
      // An empty order time becomes null instead of failing in the date parser.
      orderHistory.setOrderDatetime(orderDateStr != null && !"".equals(orderDateStr) ? ApiParsingUtils.parseDateTime(orderDateStr) : null);
      // The condition is upper-cased before valueOf, so a lower-case value matches an upper-case
      // constant name.
      orderHistory.setExecutionCondition(ExecutionConditionType.valueOf(jsonObject.getString("executionCondition").toUpperCase()));
      orderHistory.setOrderAmount(PriceCalculator.roundSymbolQuantity(symbol, StringUtils.parseBigDecimal(jsonObject.getString("orderAmount"))));
      orderHistory.setExecutionAmount(PriceCalculator.roundSymbolQuantity(symbol, StringUtils.parseBigDecimal(jsonObject.getString("executionAmount"))));
      // Prices are stored unrounded; only the amounts are rounded.
      orderHistory.setOrderPrice(StringUtils.parseBigDecimal(jsonObject.getString("orderPrice")));
      orderHistory.setExecutionPrice(StringUtils.parseBigDecimal(jsonObject.getString("executionPrice")));
      // expirationType is read with getInt, while the other codes are parsed from strings.
      orderHistory.setEffectivePeriodType(EffectivePeriodType.valueOf(jsonObject.getInt("expirationType")));
      // An empty expiration time means no expiry and becomes null.
      final String expirationDatetimeStr = jsonObject.getString("expirationDatetime");
      orderHistory.setExpirationDatetime(expirationDatetimeStr == null || "".equals(expirationDatetimeStr)
                                           ? null
                                           : ApiParsingUtils.parseDateTime(expirationDatetimeStr));
      // The status and composite codes come as numeric strings; non-numeric text throws
      // NumberFormatException.
      orderHistory.setOrderStatusType(OrderStatusType.valueOf(Integer.parseInt(jsonObject.getString("orderStatusType"))));
      orderHistory.setCompositeType(CompositeOrderType.valueOf(Integer.parseInt(jsonObject.getString("compositeType"))));
      // Slippage is stored as parsed, without rounding.
      orderHistory.setSlippage(StringUtils.parseBigDecimal(jsonObject.getString("slippage")));

      result.add(orderHistory);
    }
    return result;
  }

  /**
   * Returns "" when the key is absent or its value is not an object; an object without "value"
   * throws JSONException.
   */
  private String getNestedValue(final JSONObject jsonObj, final String key) throws JSONException {
    final JSONObject json = jsonObj.optJSONObject(key);
    return json == null ? "" : json.getString("value");
  }

  /**
   * Protected, so subclasses can change the parameters; each filter argument is added only when it
   * is not null.
   */
  protected JSONObject buildOrderHistoryParams(final Date fromDate,
      final Date toDate,
      final CurrencyPair currencyPair,
      final BuySellType buySellType,
      final Boolean exOrderFlg,
      final Boolean closeOrderFlg,
      final int pageNum) throws JSONException {

    final JSONObject params = new JSONObject();
    final Session session = Session.getInstance();
    //セッション情報を取得」
    params.put("accountId", session.getAccountId());
    if (fromDate != null) {
      // Date bounds are sent in compact date form, and either one may be left open.
      params.put("fromDate", ApiParsingUtils.formatCompactDate(fromDate));
    }
    if (toDate != null) {
      params.put("toDate", ApiParsingUtils.formatCompactDate(toDate));
    }
    if (currencyPair != null) {
      params.put("currencyPair", currencyPair.getCode());
    }
    if (buySellType != null) {
      params.put("buySellType", buySellType.encode());
    }
    if (exOrderFlg != null) {
      // The flags are sent as the strings "true" or "false".
      params.put("isExOrder", exOrderFlg.toString());
    }
    if (closeOrderFlg != null) {
      params.put("isCloseOrder", closeOrderFlg.toString());
    }
    // isHistory and isTargetDate are always true here, asking for history within the given dates.
    params.put("isHistory", true);
    params.put("isTargetDate", true);
    params.put("pageNumber", pageNum);
    // The page size is fixed at 50.
    params.put("pageSize", 50);
    return params;
  }

  public PagingResponse<OrderHistory> fetchOrderHistory(final Date fromDate,
      final Date toDate,
      final CurrencyPair currencyPair,
      final BuySellType buySellType,
      final Boolean exOrderFlg,
      final Boolean closeOrderFlg,
      final int pageNum) {
    try {
      //APIコール
      return request(ConnectionChannel.TRADE,
          "orderListWithHistForDynamicReferenceChange",
          buildOrderHistoryParams(fromDate, toDate, currencyPair, buySellType, exOrderFlg, closeOrderFlg, pageNum));
    } catch (JSONException e) {
      // A JSONException from building the parameters is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }


  @Override
  protected PagingResponse<OrderHistory> parseResponse(final String result, final String channelName, Date d) throws ParseException, JSONException {

    final JSONObject jsonObj = new JSONObject(result);
    final PagingResponse<OrderHistory> pagingResponse = new PagingResponse<>();
    pagingResponse.setTotalSize(jsonObj.getInt("totalSize"));
    pagingResponse.setPageNumber(jsonObj.getInt("pageNumber"));
    pagingResponse.setTotalNumberOfPages(jsonObj.getInt("totalNumOfPages"));
    // Pages count from 0, as PagingView reads them, so a next page exists while pageNumber + 1 is
    // below totalNumOfPages.
    pagingResponse.setExistNextPage(pagingResponse.getPageNumber() + 1 < pagingResponse.getTotalNumberOfPages());
    // The paging fields are set before the list is parsed, but a parse failure still discards the
    // whole response.
    pagingResponse.setModels(parseOrderHistories(jsonObj.getJSONArray("list"), d));
    pagingResponse.setUpdatedDatetime(d);

    return pagingResponse;
  }
}
