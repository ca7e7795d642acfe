/*
 * Fetches one page of the session account's orders from the orderListWithHist call on the TRADE
 * channel. fetchOrderList builds the filter parameters with buildOrderListParams and passes them
 * to the inherited request. parseResponse reads the paging counters, then converts each list
 * element with ApiParsingUtils.parseOrder, passing along the same timestamp d that it stores on
 * the response.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.CurrencyPair;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
public class OrderDao extends HttpBaseDao<PagingResponse<Order>> {

  private List<Order> parseOrders(final JSONArray jsonArray, Date d) throws ParseException, JSONException {

    final List<Order> result = new ArrayList<>();
    // Keeps server order and converts each element with the shared order parser, using the same
    // timestamp d.
    for (int i = 0; i < jsonArray.length(); ++i) {
      result.add(ApiParsingUtils.parseOrder(jsonArray.getJSONObject(i), d));
    }

    return result;
  }

  /**
   * 注文一覧APIに対してリクエストを行う。
   * @return 注文一覧のページングレスポンス
   */
  public PagingResponse<Order> fetchOrderList(final CurrencyPair currencyPair,
      final BuySellType buySellType,
      final Boolean exOrderFlg,
      final Boolean closeOrderFlg,
      final int pageNum) {
    try {
      //APIコール
      return request(ConnectionChannel.TRADE,
          "orderListWithHist",
          buildOrderListParams(currencyPair, buySellType, exOrderFlg, closeOrderFlg, pageNum));
    } catch (JSONException e) {
      // A JSONException from building the parameters is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  /**
   * Protected, so subclasses can change the parameters; each filter argument is sent only when it
   * is not null.
   */
  protected JSONObject buildOrderListParams(final CurrencyPair currencyPair,
      final BuySellType buySellType,
      final Boolean exOrderFlg,
      final Boolean closeOrderFlg,
      final int pageNum) throws JSONException {

    final JSONObject params = new JSONObject();
    final Session session = Session.getInstance();
    //セッション情報を取得」
    params.put("accountId", session.getAccountId());

    if (currencyPair != null) {
      params.put("currencyPair", currencyPair.getCode());
    }
    if (buySellType != null) {
      // The buy/sell side is sent in the enum's own encoded form, not its name.
      params.put("buySellType", buySellType.encode());
    }

    if (closeOrderFlg != null) {
      // The Boolean flags are sent as the strings "true" or "false", not as JSON booleans.
      params.put("isCloseOrder", closeOrderFlg.toString());
    }

    if (exOrderFlg != null) {
      params.put("isExOrder", exOrderFlg.toString());
    }

    // These four flags are always false here, whereas OrderHistoryDao sends isHistory and
    // isTargetDate as true with a date range.
    params.put("isTodayOrder", false);
    params.put("isHistory", false);
    params.put("historical", false);
    params.put("isTargetDate", false);
    params.put("pageNumber", pageNum);
    // The page size is fixed at 50.
    params.put("pageSize", 50);

    return params;
  }

  @Override
  protected PagingResponse<Order> parseResponse(final String result, final String channelName, Date d) throws ParseException, JSONException {
    final JSONObject jsonObj = new JSONObject(result);
    final PagingResponse<Order> pagingResponse = new PagingResponse<>();
    pagingResponse.setPageNumber(jsonObj.getInt("pageNumber"));
    pagingResponse.setTotalSize(jsonObj.getInt("totalSize"));
    pagingResponse.setTotalNumberOfPages(jsonObj.getInt("totalNumOfPages"));
    pagingResponse.setModels(parseOrders(jsonObj.getJSONArray("list"), d));
    // The timestamp is stored after the models are parsed; both use the same d.
    pagingResponse.setUpdatedDatetime(d);
    return pagingResponse;
  }
}
