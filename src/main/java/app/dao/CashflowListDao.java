/*
 * Fetches one page of cash-flow entries for the session account from the
 * getCashflowListForDynamicReferenceChange call on the TRADE channel. fetchCashflowList builds the
 * parameters: account, an optional date range, an optional single currency, a page number, a fixed
 * page size of 50 and optional cash-flow types. It then passes them to the inherited request.
 * parseResponse reads the paging counters and maps each list element to a CashflowList with
 * amounts rounded to the currency's digits.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.CashflowRequestType;
import jp.co.alravel.macaron.ark.enums.CashflowType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.ProcessStatusType;
import jp.co.alravel.macaron.ark.models.CashflowList;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
public class CashflowListDao extends HttpBaseDao<PagingResponse<CashflowList>> {

  /**
   * Maps the elements in order; a missing key, an unparseable date or an unknown enum name throws
   * and aborts the whole page.
   */
  private List<CashflowList> parseCashflows(final JSONArray jsonArray) throws ParseException, JSONException {

    final List<CashflowList> result = new ArrayList<>();
    for(int i = 0; i < jsonArray.length(); i++ ) {
      final JSONObject json = jsonArray.getJSONObject(i);
      final CashflowList cashflow = new CashflowList();
      cashflow.setCashflowID(json.getString("cashflowID"));
      cashflow.setEventDatetime(ApiParsingUtils.parseDateTime(json.getString("eventDatetime")));
      Currency currency = Currency.findByCode(json.getString("currency"));
      cashflow.setCurrency(currency);
      // The running balance comes from the key "cashbalance", with a lower-case b, unlike the
      // other camel-case keys.
      cashflow.setCashflowAmount(PriceCalculator.roundQuantityToDigits(currency, StringUtils.parseBigDecimal(json.getString("cashflowAmount"))));
      cashflow.setCashBalance(PriceCalculator.roundQuantityToDigits(currency, StringUtils.parseBigDecimal(json.getString("cashbalance"))));
      final String valueYmk = json.getString("valueYmdDate");
      // An empty valueYmdDate becomes null instead of failing in the date parser.
      cashflow.setValueYmdDate(valueYmk != null && !"".equals(valueYmk) ? ApiParsingUtils.parseYearMonthDay(valueYmk) : null);
      // Enum valueOf needs the exact constant name; any other string throws
      // IllegalArgumentException, which the method does not declare.
      cashflow.setCashflowType(CashflowType.valueOf(json.getString("cashflowType")));
      cashflow.setProcessStatusType(ProcessStatusType.valueOf(json.getString("processStatusType")));
      cashflow.setPublicMemo(json.getString("publicMemo"));
      result.add(cashflow);
    }
    return result;
  }

  private JSONObject buildCashflowParams(final Date eventDateFrom, final Date eventDateTo
          ,final Currency currency, final int pageNumber, final List<CashflowRequestType> cashflowType) throws JSONException {

    final JSONObject params = new JSONObject();
    // Reads the account id from the Session singleton, so a session must exist before this call.
    final Session session = Session.getInstance();
    //セッション情報を取得」
    params.put("accountId", session.getAccountId());
    // Each date bound is optional, so the range can be open at either end; bounds are sent in
    // compact date form.
    if (eventDateFrom != null) {
      params.put("eventDateFrom", ApiParsingUtils.formatCompactDate(eventDateFrom));
    }
    if (eventDateTo != null) {
      params.put("eventDateTo", ApiParsingUtils.formatCompactDate(eventDateTo));
    }
    if (currency != null) {
    // Even a single currency is sent as a one-element array.
    final JSONArray currencyJson = new JSONArray();
      currencyJson.put(currency.getCode());
      params.put("currency", currencyJson);
    }
    params.put("pageNumber", pageNumber);
    // The page size is fixed at 50 and cannot be set by callers.
    params.put("pageSize", 50);
    // The type filter is left out when the list is null or empty or its first element is ALL; only
    // the first element is checked, so [ALL, X] sends no filter while [X, ALL] sends both names.
    if (cashflowType != null && cashflowType.size() > 0 &&
        cashflowType.get(0) != CashflowRequestType.ALL) {
      final JSONArray cashflowTypeJson = new JSONArray();
      for(CashflowRequestType typeID : cashflowType) {
        cashflowTypeJson.put(typeID.toString());
        params.put("cashflowType", cashflowTypeJson);
      }
    }

    return params;
  }

  public PagingResponse<CashflowList> fetchCashflowList(final Date eventDateFrom, final Date eventDateTo
          , final Currency currency, final int pageNumber, final List<CashflowRequestType> cashflowType)  {

    try {
      //APIコール
      return request(ConnectionChannel.TRADE,
              "getCashflowListForDynamicReferenceChange",
              buildCashflowParams(eventDateFrom, eventDateTo, currency, pageNumber, cashflowType));
    } catch (JSONException e) {
      // A JSONException from building the parameters is rethrown unchecked.
      throw new RuntimeException(e);
    }

  }

  @Override
  protected PagingResponse<CashflowList> parseResponse(final String result, final String channelName, Date d) throws ParseException, JSONException {
    final JSONObject jsonObj = new JSONObject(result);
    final PagingResponse<CashflowList> pagingResponse = new PagingResponse<>();
    pagingResponse.setUpdatedDatetime(d);
    pagingResponse.setTotalSize(jsonObj.getInt("totalSize"));
    pagingResponse.setPageNumber(jsonObj.getInt("pageNumber"));
    // The server key totalNumOfPages feeds the model's TotalNumberOfPages field.
    pagingResponse.setTotalNumberOfPages(jsonObj.getInt("totalNumOfPages"));
    pagingResponse.setModels(parseCashflows(jsonObj.getJSONArray("list")));
    return pagingResponse;
  }
}
