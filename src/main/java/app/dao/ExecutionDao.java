/*
 * Fetches one page of trade executions, filtered by currency pair, side, flags and an execution
 * date range, and turns the paged JSON reply into a PagingResponse of Execution models.
 * fetchExecutions builds the request body through buildParams and sends it on the TRADE channel.
 * parseResponse reads the paging counters and hands the "list" array to parseExecutions, which
 * maps each element field by field. Several fields arrive as nested objects whose text sits under
 * "value", so they are read through getNestedValue. The same updatedDatetime is stamped on the
 * page and on every execution in it.
 */
package app.dao;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.Execution;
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
 * 約定Dao
 */
@Data
public class ExecutionDao extends HttpBaseDao<PagingResponse<Execution>> {

  private List<Execution> parseExecutions(JSONArray jsonArray, Date updatedDateTime)
      throws ParseException, JSONException {
    // SimpleDateFormat is not thread-safe, so a fresh one is built on each call and never shared
    // between concurrent parses; it reads order times shaped yyyy/MM/dd HH:mm:ss.
    DateFormat executionDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
    List<Execution> executionList = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);

      Execution execution = new Execution();
      // The symbol is resolved first because the quantity rounding below needs it.
      Symbol symbol = Symbol.findByCode(jsonObject.getString("productId"));
      execution.setContractId(jsonObject.getString("CExecutionId"));
      execution.setContractSubNo(jsonObject.getString("CExecutionIdSubNo"));
      execution.setSymbol(symbol);
      // Both flags arrive nested; only the exact text "true" counts as true, so a missing key
      // (empty string from getNestedValue) gives false.
      execution.setExOrder(
          "true".equals(getNestedValue(jsonObject, "isExOrder")) ? true : false);
      execution.setCloseOrder(
          "true".equals(getNestedValue(jsonObject, "isCloseOrder")) ? true : false);
      // buySellType is nested numeric text and is parsed to int before the enum lookup, while
      // orderType is a plain integer field.
      execution.setBuySellType(
          BuySellType.valueOf(Integer.parseInt(getNestedValue(jsonObject, "buySellType"))));
      execution.setExecutionConditionType(
          ExecutionConditionType.valueOf(jsonObject.getInt("orderType")));
      // Only the quantity is rounded per symbol via PriceCalculator; prices and amounts are kept
      // as parsed.
      execution.setExecutionQuantity(
          PriceCalculator.roundSymbolQuantity(
              symbol,
              StringUtils.parseBigDecimal(jsonObject.getString("executionAmount"))));
      execution.setOrderRate(StringUtils.parseBigDecimal(jsonObject.getString("orderPrice")));
      execution.setExecutionRate(
          StringUtils.parseBigDecimal(jsonObject.getString("executionPrice")));
      // The P/L, swap and total amounts come from the nested objects' "value", while commission
      // and prices are plain string fields.
      execution.setExecutionPl(StringUtils.parseBigDecimal(getNestedValue(jsonObject, "settlePl")));
      execution.setPositionPl(
          StringUtils.parseBigDecimal(getNestedValue(jsonObject, "baseCurrencyPl")));
      execution.setSwapAmount(
          StringUtils.parseBigDecimal(getNestedValue(jsonObject, "baseCurrencySwapPl")));
      execution.setCommission(
          StringUtils.parseBigDecimal(jsonObject.getString("commissionAmount")));
      execution.setTotalPl(
          StringUtils.parseBigDecimal(getNestedValue(jsonObject, "baseCurrencyBalancePl")));
      String orderDateTimeValue = jsonObject.getString("orderDatetime");
      // An empty order time gives null instead of a parse attempt; a non-empty value in another
      // shape throws ParseException out of parseExecutions.
      Date orderDateTime =
          TextUtils.isEmpty(orderDateTimeValue)
              ? null
              : executionDateTimeFormat.parse(orderDateTimeValue);
      execution.setOrderDatetime(orderDateTime);
      // The execution time comes from a separate timestamp field parsed by ApiParsingUtils, not by
      // the formatter above.
      execution.setExecutionDatetime(
          ApiParsingUtils.parseMillisDateTime(
              jsonObject.getString("executionDatetimeTimestamp")));
      execution.setMpcOrderExpiredFlg(jsonObject.getBoolean("mpcOrderExpiredFlg"));
      execution.setUpdatedDatetime(updatedDateTime);

      executionList.add(execution);
    }
    return executionList;
  }

  /**
   * 入れ子構造のキー/値からvalueを返します。
   *
   * @param json jsonObject
   * @param key キー
   * @return valueをString型で返します。キーが見つからない場合はからの文字列を返します。
   */
  private String getNestedValue(JSONObject json, String key) throws JSONException {
    // optJSONObject returns null both when the key is absent and when its value is not an object,
    // so both cases yield the empty string; an object without "value" makes getString throw
    // JSONException.
    JSONObject nestedObject = json.optJSONObject(key);
    if (nestedObject == null) {
      return "";
    }
    return nestedObject.getString("value");
  }

  /**
   * accountId from the session and pageNumber are always sent, and each filter only when non-null,
   * so null means no filter on that field. The Booleans go as the strings "true"/"false" and the
   * dates as compact dates from ApiParsingUtils.
   */
  protected JSONObject buildParams(
      CurrencyPair currencyPair,
      BuySellType buySellType,
      Boolean exOrder,
      Boolean closeOrder,
      Date from,
      Date to,
      int pageNumber)
      throws JSONException {
    JSONObject json = new JSONObject();
    json.put("accountId", Session.getInstance().getAccountId());

    if (currencyPair != null) {
      json.put("currencyPair", currencyPair.getCode());
    }
    if (buySellType != null) {
      json.put("buySellType", buySellType.encode());
    }
    if (exOrder != null) {
      json.put("isExOrder", exOrder.toString());
    }
    if (closeOrder != null) {
      json.put("isCloseOrder", closeOrder.toString());
    }
    if (from != null) {
      json.put("fromExecutionYmdDate", ApiParsingUtils.formatCompactDate(from));
    }
    if (to != null) {
      json.put("toExecutionYmdDate", ApiParsingUtils.formatCompactDate(to));
    }
    json.put("pageNumber", pageNumber);
    // The page size is fixed at 50; for example, a totalSize of 120 spans pages of 50, 50 and 20.
    json.put("pageSize", 50);

    return json;
  }

  /**
   * A JSONException while building the parameters is rethrown unchecked, so callers need no catch.
   */
  public PagingResponse<Execution> fetchExecutions(
      CurrencyPair currencyPair,
      BuySellType buySellType,
      Boolean exOrder,
      Boolean closeOrder,
      Date from,
      Date to,
      int pageNumber) {
    try {
      return request(
          ConnectionChannel.TRADE,
          "executionListWithHistForDynamicReferenceChange",
          buildParams(currencyPair, buySellType, exOrder, closeOrder, from, to, pageNumber));
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected PagingResponse<Execution> parseResponse(
      String response, String context, Date updatedDatetime) throws ParseException, JSONException {
    // The paging counters sit at the top level and the executions under "list"; if either is
    // missing, JSONException is thrown.
    JSONObject json = new JSONObject(response);

    PagingResponse<Execution> value = new PagingResponse<>();

    value.setPageNumber(json.getInt("pageNumber"));
    value.setTotalSize(json.getInt("totalSize"));
    value.setTotalNumberOfPages(json.getInt("totalNumOfPages"));
    value.setModels(parseExecutions(json.getJSONArray("list"), updatedDatetime));
    value.setUpdatedDatetime(updatedDatetime);

    return value;
  }
}
