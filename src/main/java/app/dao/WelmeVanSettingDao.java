/*
 * Reads and saves notification settings (importance, timing, active flag) for the account over the
 * channel given by currentChannel(). fetchSetting sends the account JSON as
 * "getEconomicNewsListInfo", and parseResponse decodes only that context. updateSetting sends the
 * fields from buildSettingJson as "updateEconomicNewsList".
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.WelmeVanImportanceType;
import jp.co.alravel.macaron.ark.models.WelmeVanSetting;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 経済指標通知設定のDAO
 */
public class WelmeVanSettingDao extends HttpBaseDao<WelmeVanSetting> {

  private JSONObject buildSettingJson(WelmeVanSetting value) throws JSONException {
    JSONObject json = new JSONObject();
    json.put("accountId", Session.getInstance().getAccountId());
    // Importance is omitted when unset; timing and isActive are always sent.
    if (value.getImportance() != null) {
      json.put("importance", value.getImportance().encode());
    }
    json.put("timing", value.getTiming());
    json.put("isActive", value.isActive());
    return json;
  }

  @Override
  protected WelmeVanSetting parseResponse(
      String response, String context, Date updatedDateTime) throws JSONException {
    // The update reply yields null here because its context differs.
    if (!"getEconomicNewsListInfo".equals(context)) {
      return null;
    }
    JSONObject jsonObject = new JSONObject(response);
    WelmeVanSetting value = new WelmeVanSetting();
    // Missing fields fall back: importance is looked up from 0, timing becomes 5 and isActive
    // becomes false.
    value.setImportance(
        WelmeVanImportanceType.valueOf(jsonObject.optInt("importance")));
    value.setTiming(jsonObject.optInt("timing", 5)); // デフォルト値
    value.setActive(jsonObject.optBoolean("isActive"));
    return value;
  }

  /**
   * 通知設定の取得
   */
  public WelmeVanSetting fetchSetting() {

    try {
      WelmeVanSetting value =
          request(
              currentChannel(),
              "getEconomicNewsListInfo",
              ApiParsingUtils.buildAccountJson());
      return value;
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * 通知設定保存
   */
  public void updateSetting(WelmeVanSetting value) {
    try {
      request(currentChannel(), "updateEconomicNewsList", buildSettingJson(value));
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }
}
