/*
 * Registers a new device token for the session's account, sending the previous token with it as
 * "registerDeviceToken" on the TRADE channel. The reply is never decoded; parseResponse always
 * returns null.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.RegisterDeviceToken;
import jp.co.alravel.macaron.ark.models.Session;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dao for Device Token Registration API
 */
@Data
public class RegisterDeviceTokenDao extends HttpBaseDao<RegisterDeviceToken> {

  /**
   * Public and static, so the body can be built without an instance. Both tokens are put as given;
   * org.json's put removes a key whose value is null.
   */
  public static JSONObject buildRegisterJson(String newToken, String oldToken)
      throws JSONException {
    JSONObject json = new JSONObject();
    json.put("accountId", Session.getInstance().getAccountId());
    json.put("currentTokenId", newToken);
    json.put("oldTokenId", oldToken);
    return json;
  }
  @Override
  protected RegisterDeviceToken parseResponse(
      String response, String context, Date updatedDateTime) {
    return null;
  }
  public RegisterDeviceToken registerToken(String newToken, String oldToken) {
    try {
      return request(
          ConnectionChannel.TRADE, "registerDeviceToken", buildRegisterJson(newToken, oldToken));
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }
}
