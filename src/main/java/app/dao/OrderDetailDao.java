/*
 * Reads the legs of a single order for the session account through either getOrderInfo or
 * getOrderDetail on the TRADE channel. Both calls share one parameter builder. parseResponse
 * flattens whichever legs the reply contains into a list, attaching the open-contract object when
 * the reply provides one.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

@Data
public class OrderDetailDao extends HttpBaseDao<List<Order>> {

  private JSONObject buildOrderDetailParams(final String orderId, final boolean includeCloseTargetFlg) throws JSONException {

    final JSONObject params = new JSONObject();
    final Session session = Session.getInstance();
    //セッション情報を取得」
    params.put("accountId", session.getAccountId());
    // The order id is sent under the key "cOrderId".
    params.put("cOrderId", orderId);
    params.put("includeCloseTarget", includeCloseTargetFlg);

    return params;
  }

  public List<Order> fetchOrderInfo(String orderId, final boolean includeCloseTargetFlg) {
    try {
      //APIコール
      return request(ConnectionChannel.TRADE,
          "getOrderInfo",
          buildOrderDetailParams(orderId, includeCloseTargetFlg));
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Same as fetchOrderInfo but on getOrderDetail, with includeCloseTarget always true.
   */
  public List<Order> fetchOrderDetail(String orderId) {
    try {
      //APIコール
      return request(ConnectionChannel.TRADE,
          "getOrderDetail",
          buildOrderDetailParams(orderId, true));
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }

  }

  @Override
  protected List<Order> parseResponse(final String result, final String channelName, Date d) throws ParseException, JSONException {
    final JSONObject jsonObj = new JSONObject(result);
    final List<Order> orderList = new ArrayList<>();
    JSONObject openContractJson = null;

    // Two reply shapes are accepted: with an "orderInfo" wrapper, the legs are read from inside it
    // and "openContract" from beside it; without the wrapper, the legs are read from the top level
    // and no contract is attached.
    JSONObject orderInfoJson = jsonObj;
    if (jsonObj.has("orderInfo")) {
      // optJSONObject yields null when "openContract" is absent or not an object.
      openContractJson = jsonObj.optJSONObject("openContract");
      orderInfoJson = jsonObj.getJSONObject("orderInfo");
    }

    // The legs are added in this fixed order and missing ones are skipped; a reply holding only
    // ifdOrder and thenOrder yields a two-element list in that order.
    final String[] orderFields = new String[] {"fxCOrder", "ifdOrder", "thenOrder", "oco1Order", "oco2Order"};
    for (String field : orderFields) {
      if (orderInfoJson.has(field)) {
        Order object = ApiParsingUtils.parseOrderWithContract(orderInfoJson.getJSONObject(field), d, openContractJson);
        orderList.add(object);
      }
    }

    return orderList;

  }
}
