/*
 * Reads and saves which of three registered mail addresses (main, sub, mobile) receive rate alert
 * mails. fetchSetting sends the account JSON as "getTriggerMailEventList". parseResponse then
 * fills the addresses from "mailAddress" keys "0", "1" and "2", and their active flags from
 * matching entries of "mailAddressActionList". updateSetting sends one flag per address back as
 * "updateTriggerMailEventList", using null for empty addresses.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.RateAlertSetting;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * レートアラート送信設定のDao
 */
public class RateAlertSettingDao extends HttpBaseDao<RateAlertSetting> {

  /**
   * These are the keys looked up in mailAddressActionList; their order does not matter, because
   * each entry sets its own flag.
   */
  private static final String[] mailAddressIds = {"0", "1", "2"};
  private JSONObject buildMailEventJson(RateAlertSetting setting) throws JSONException {
    JSONObject json = new JSONObject();
    JSONObject mailEvents = new JSONObject();
    putMailEvent(
        mailEvents,
        "primaryMailEvent",
        setting.getMainMailAddress(),
        setting.isActiveMainMailAddress());
    putMailEvent(
        mailEvents,
        "secondaryMailEvent",
        setting.getSubMailAddress(),
        setting.isActiveSubMailAddress());
    putMailEvent(
        mailEvents,
        "tertiaryMailEvent",
        setting.getMobileMailAddress(),
        setting.isActiveMobileMailAddress());
    json.put("mailEvents", mailEvents);
    return json;
  }

  private void putMailEvent(
      JSONObject json, String fieldName, String mail, boolean activeStatus)
      throws JSONException {
    // An empty or missing address is sent as JSON null rather than false; for example, an empty
    // mobile address gives tertiaryMailEvent null whatever its active flag.
    if (StringUtils.isNotEmpty(mail)) {
      json.put(fieldName, activeStatus);
    } else {
      json.put(fieldName, JSONObject.NULL);
    }
  }

  public RateAlertSetting fetchSetting() {
    try {
      RateAlertSetting value =
          request(
              ConnectionChannel.TRADE,
              "getTriggerMailEventList",
              ApiParsingUtils.buildAccountJson());
      return value;
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected RateAlertSetting parseResponse(
      String response, String context, Date updatedDateTime) throws JSONException {
    // Only the fetch context is decoded; the update reply yields null.
    if (!"getTriggerMailEventList".equals(context)) {
      return null;
    }

    JSONObject jsonObject = new JSONObject(response);

    JSONObject mailAddress = jsonObject.getJSONObject("mailAddress");

    RateAlertSetting setting = new RateAlertSetting();
    // optString gives an empty string for a missing slot, so these addresses never come back null.
    setting.setMainMailAddress(mailAddress.optString("0"));
    setting.setSubMailAddress(mailAddress.optString("1"));
    setting.setMobileMailAddress(mailAddress.optString("2"));

    JSONObject mailAddressActionList = jsonObject.getJSONObject("mailAddressActionList");
    for (String key : mailAddressIds) {
      JSONObject mailAction = mailAddressActionList.optJSONObject(key);
      // A missing entry leaves that address's flag at the model's default.
      if (mailAction == null) {
        continue;
      }

      final String connectedMailActionId = "FXC0022";

      // Only entries whose mailActionId equals this identifier, ignoring case, are used; all
      // others are skipped.
      if (connectedMailActionId.compareToIgnoreCase(mailAction.optString("mailActionId"))
          != 0) {
        continue;
      }

      // A missing active field counts as false.
      boolean status = mailAction.optBoolean("active", false);

      // mailAddressId: "0" = main (primary), "1" = sub (secondary), "2" = mobile (tertiary)
      String mailAddressId = mailAction.optString("mailAddressId");
      // The flag goes to the address named by the entry's own mailAddressId, not by the key it was
      // found under; unknown ids are ignored.
      switch (mailAddressId) {
          case "0":
              setting.setActiveMainMailAddress(status); // Main address status
              break;
          case "1":
              setting.setActiveSubMailAddress(status); // Sub address status
              break;
          case "2":
              setting.setActiveMobileMailAddress(status); // Mobile address status
              break;
      }
    }

    return setting;
  }

  public void updateSetting(RateAlertSetting setting) {
    try {
      request(ConnectionChannel.TRADE, "updateTriggerMailEventList", buildMailEventJson(setting));
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }
}
