/*
 * Runs a two-step group settlement on the TRADE channel. confirmOrder posts the account, the
 * product and an optional side, and gets back a GroupSettlementOrder rebuilt from the returned net
 * positions. submitOrder then posts an order built from such an object. The positionNetInfos text
 * and evaluationDatetime captured by parseResponse are echoed back inside plInfo, so submitOrder
 * expects an object carrying those fields, normally one returned by confirmOrder. Only the confirm
 * context produces a result; the order reply is parsed to null.
 */
package app.dao;

import java.text.ParseException;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.GroupSettlementOrder;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * グループ決済のDao
 */
@Data
public class GroupSettlementOrderDao extends HttpBaseDao<GroupSettlementOrder> {

  /**
   * buySellType is sent only when it is set, as the string form of its encoded value.
   */
  private JSONObject buildConfirmJson(GroupSettlementOrder groupSettlementOrder)
      throws JSONException {


    JSONObject jsonObject = new JSONObject();

    jsonObject.put("accountId", Session.getInstance().getAccountId());
    jsonObject.put("productId", groupSettlementOrder.getSymbol().getCode());

    if (groupSettlementOrder.getBuySellType() != null) {
      jsonObject.put("buySellType", groupSettlementOrder.getBuySellType().encode().toString());
    }

    return jsonObject;
  }

  private JSONObject buildOrderJson(GroupSettlementOrder groupSettlementOrder) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("accountId", Session.getInstance().getAccountId());
    jsonObject.put("productId", groupSettlementOrder.getSymbol().getCode());

    // With a side set, the body carries that side and totalAmount; without one it carries both
    // sellPosition and buyPosition, which must then be non-null or toPlainString throws.
    if (groupSettlementOrder.getBuySellType() != null) {
      jsonObject.put("buySellType", groupSettlementOrder.getBuySellType().encode().toString());
      jsonObject.put("totalAmount", groupSettlementOrder.getTotalAmount().toPlainString());

      JSONObject plInfo =
          new JSONObject()
              .put(
                  "evaluationDatetime",
                  ApiParsingUtils.formatDateTime(groupSettlementOrder.getEvaluationDatetime()));
      // positionNetInfos holds the JSON array text kept from confirmation; the JSONArray string
      // constructor re-parses it, so it is nested as an array rather than a quoted string.
      plInfo.put("positionNetInfos",
          new JSONArray(groupSettlementOrder.getPositionNetInfos()));
      jsonObject.put("plInfo", plInfo);

    } else {
      jsonObject.put(
          "sellPosition", groupSettlementOrder.getSellPosition().toPlainString());
      jsonObject.put("buyPosition", groupSettlementOrder.getBuyPosition().toPlainString());

      JSONObject plInfo =
          new JSONObject()
              .put(
                  "evaluationDatetime",
                  ApiParsingUtils.formatDateTime(groupSettlementOrder.getEvaluationDatetime()));
      plInfo.put("positionNetInfos",
          new JSONArray(groupSettlementOrder.getPositionNetInfos()));
      jsonObject.put("plInfo", plInfo);
    }
    return jsonObject;
  }

  /**
   * The reply of the order call is discarded; parseResponse returns null for this context anyway.
   */
  public void submitOrder(GroupSettlementOrder groupSettlementOrder) {
    try {
      request(
          ConnectionChannel.TRADE,
          "groupSettlementOrder.order",
          buildOrderJson(groupSettlementOrder));
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }

  public GroupSettlementOrder confirmOrder(
      GroupSettlementOrder groupSettlementOrder) {

    try {
      return request(
          ConnectionChannel.TRADE,
          "groupSettlementOrder.confirm",
          buildConfirmJson(groupSettlementOrder));
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected GroupSettlementOrder parseResponse(
      String response, String context, Date updatedDetDateTime) throws ParseException, JSONException {
    // Only the confirm call is decoded; any other context, including the order call, yields null.
    if (context.equals("groupSettlementOrder.confirm")) {
      JSONObject json = new JSONObject(response);
      final JSONArray jsonArray = json.getJSONArray("positionNetInfos");

      GroupSettlementOrder groupSettlementOrder = new GroupSettlementOrder();
      groupSettlementOrder.setEvaluationDatetime(
          ApiParsingUtils.parseDateTime(json.getString("evaluationDatetime")));
      // The raw array text is kept so that buildOrderJson can send it back unchanged.
      groupSettlementOrder.setPositionNetInfos(jsonArray.toString());
      for (int i = 0; i < jsonArray.length(); i++) {
        QualeLin qualeLin =
            ApiParsingUtils.parseQualeLin(jsonArray.getJSONObject(i));

        // Side and total amount are set only when exactly one net entry comes back. For example, a
        // single SELL entry makes the order one-sided; with two entries, buySellType stays unset
        // and buildOrderJson takes the buy/sell position branch.
        if (jsonArray.length() == 1) {
          groupSettlementOrder.setBuySellType(qualeLin.getBuySellType());
          groupSettlementOrder.setTotalAmount(
              qualeLin.getTotalQuantity());
        }
        // Each BUY or SELL entry fills its own position quantity and also sets symbol and
        // productId; when both are present, the later entry's symbol is the one kept.
        if (qualeLin.getBuySellType() == BuySellType.BUY) {
          groupSettlementOrder.setSymbol(qualeLin.getSymbol());
          groupSettlementOrder.setProductId(qualeLin.getSymbol().getCode());
          groupSettlementOrder.setBuyPosition(
              qualeLin.getTotalQuantity());
        } else if (qualeLin.getBuySellType() == BuySellType.SELL) {
          groupSettlementOrder.setSymbol(qualeLin.getSymbol());
          groupSettlementOrder.setProductId(qualeLin.getSymbol().getCode());
          groupSettlementOrder.setSellPosition(
              qualeLin.getTotalQuantity());
        }
      }

      return groupSettlementOrder;
    } else {
      return null;
    }
  }
}
