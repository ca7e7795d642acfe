/*
 * Sends a quick settlement order for one position on the TRADE channel, identified by account,
 * contract id and contract sub-number. The reply is never decoded; parseResponse always returns
 * null.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Position;
import jp.co.alravel.macaron.ark.models.Session;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QSのDao
 */
@Data
public class QuickSettlementOrder extends HttpBaseDao<Position> {

  private JSONObject buildParams(Position position) throws JSONException {
    JSONObject json = new JSONObject();
    json.put("accountId", Session.getInstance().getAccountId());
    json.put("cContractId", position.getContractId());
    json.put("cSubNo", position.getContractSubNo());
    return json;
  }

  /**
   * Any JSONException while building the body is rethrown unchecked, and the result of request is
   * discarded.
   */
  public void submitQuickOrder(Position position) {
    try {
      request(ConnectionChannel.TRADE, "quickOrder", buildParams(position));
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected Position parseResponse(String response, String context, Date updatedDateTime) {
    return null;
  }
}
