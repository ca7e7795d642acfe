/*
 * Reads and updates mail notification settings per mail event over the TRADE channel.
 * fetchMailEventSetting sends the account JSON as "getMailNotificationSetting". parseResponse
 * turns the reply into three addresses and a map from mail action ID to a map of MailEvent per
 * slot. updateMailEventSetting takes one entry of that map by key, and buildMailEventJson sends an
 * active flag for each of the three slots.
 */
package app.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.MailEventSetting;
import jp.co.alravel.macaron.ark.models.MailEventSetting.MailEvent;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * メールイベント設定DAOクラス。
 */
public class MailEventSettingDao extends HttpBaseDao<MailEventSetting> {

	/**
	 * Slot keys looked up in each mailEvent element; buildMailEventJson pairs "0", "1" and "2"
	 * with the main, sub and mobile addresses in that order.
	 */
	private static final String[] mailEventKeys = { "0",  "1", "2" };

	/**
	 * メールイベント設定APIのリクエスト用JSONを組み立てる。
	 * @param mailEventSetting メールイベント設定
	 * @param key {@link MailEventSetting#mailEvent}のキー
	 * @return メールイベント設定APIのリクエスト用JSON
	 * @throws JSONException JSON解析エラー
	 */
	private JSONObject buildMailEventJson(MailEventSetting mailEventSetting, String key) throws JSONException {
		// key must be a mail action ID from the map built by parseResponse; the inner map it
		// returns is keyed by slot.
		Map<String, MailEventSetting.MailEvent> map = mailEventSetting.getMailEvent().get(key);

		JSONObject mailEventJsonObj = new JSONObject();
		putMailSetting(mailEventJsonObj, "primaryMailSetting", mailEventSetting.getMainMailAddress(), map.get("0"));
		putMailSetting(mailEventJsonObj, "secondaryMailSetting", mailEventSetting.getSubMailAddress(), map.get("1"));
		putMailSetting(mailEventJsonObj, "tertiaryMailSetting", mailEventSetting.getMobileMailAddress(), map.get("2"));

		// Nests the three flags under the event key, giving for example {"mailEvent": {key:
		// {"primaryMailSetting": true, "secondaryMailSetting": false, "tertiaryMailSetting":
		// false}}}.
		JSONObject fooJsonObj = new JSONObject();
		fooJsonObj.put(key, mailEventJsonObj);

		JSONObject paramObj = new JSONObject();
		paramObj.put("mailEvent", fooJsonObj);

		return paramObj;

	}

	/**
	 * メール設定情報をJSONに登録する。
	 * @param json JSONObject
	 * @param key キー
	 * @param address メールアドレス
	 * @param possibility メール配信ステータス
	 * @throws JSONException JSON解析エラー
	 */
	private void putMailSetting(JSONObject json, String key, String address, MailEvent possibility) throws JSONException {
		// A slot is sent as inactive when its address is null or empty or it has no MailEvent,
		// whatever its stored active flag; e.g. an empty sub address always sends
		// secondaryMailSetting false.
		boolean isActive = false;
		if (StringUtils.isNotEmpty(address) && (possibility != null)) {
			isActive = possibility.isActive();
		}
		json.put(key, isActive);
	}

	/**
	 * メールイベント設定APIの応答からモデルを組み立てる。
	 * @param json 応答JSON
	 * @param line APIの種類
	 * @param openMarketTnctDate 日時
	 * @return メールイベント設定
	 * @throws JSONException JSON解析エラー
	 */
	@Override
	protected MailEventSetting parseResponse(String json, String line, Date openMarketTnctDate) throws JSONException {
		// Only the getMailNotificationSetting reply is parsed; any other method name, such as
		// updateMailEventSetting, yields null.
		if (!"getMailNotificationSetting".equals(line)) {
			return null;
		}

		JSONObject tmpObj = new JSONObject(json);

		// ドメインモデルを組み立てる
		JSONArray mailAddressJsonArr = tmpObj.getJSONArray("mailAddress");
		MailEventSetting mailEventSetting = new MailEventSetting();
		// optString gives an empty string for a missing index, so with fewer than three addresses
		// the rest are empty.
		mailEventSetting.setMainMailAddress(mailAddressJsonArr.optString(0));
		mailEventSetting.setSubMailAddress(mailAddressJsonArr.optString(1));
		mailEventSetting.setMobileMailAddress(mailAddressJsonArr.optString(2));
		JSONArray mailEventJsonArr = tmpObj.getJSONArray("mailEvent");
		Map<String, Map<String, MailEvent>> mailEvent = new HashMap<>(mailEventJsonArr.length());
		List<MailEvent> filterEvent = new ArrayList<>();

		for (int i = 0; i < mailEventJsonArr.length(); i++) {
			JSONObject jsonObj = mailEventJsonArr.getJSONObject(i);
			Map<String, MailEvent> unmiddifiableMap = new HashMap<>(jsonObj.length());

			String id = null;
			MailEvent filterMailEvent = null;

			// A slot missing from the element is skipped, leaving its key out of the inner map,
			// which putMailSetting then sends as inactive.
			for (String key : mailEventKeys) {
				JSONObject fooJsonObj = jsonObj.optJSONObject(key);
				if (fooJsonObj != null) {
					MailEvent mailEvent2 = new MailEvent();
					mailEvent2.setActive(fooJsonObj.optBoolean("active"));
					mailEvent2.setMailActionId(fooJsonObj.optString("mailActionId"));
					mailEvent2.setMailActionName(fooJsonObj.optString("mailActionName"));
					mailEvent2.setMailAddressId(fooJsonObj.optString("mailAddressId"));
					mailEvent2.setMandatoryForPrimary(fooJsonObj.optBoolean("isMandatoryForPrimary"));
					unmiddifiableMap.put(key, mailEvent2);
					// The outer key is the mailActionId of the last slot present in the element,
					// and the display list gets that slot's MailEvent, one per element; with no
					// slot present both stay null.
					id = fooJsonObj.optString("mailActionId");
					filterMailEvent = mailEvent2;
				}
			}
			// The inner map is stored read-only; a later element with the same mailActionId
			// replaces the earlier one in the map, but the display list keeps both.
			mailEvent.put(id, Collections.unmodifiableMap(unmiddifiableMap));
			filterEvent.add(filterMailEvent);
		}
		mailEventSetting.setMailEvent(mailEvent);
		mailEventSetting.setMailEventDisplayList(filterEvent);

		return mailEventSetting;
	}


	/**
	 * メールイベント設定を行う。<br>
	 * @param mailEventSetting メールイベント設定
	 * @param key {@link MailEventSetting#mailEvent}のキー
	 */
	public void updateMailEventSetting(MailEventSetting mailEventSetting, String key) {
		try {
			// The reply is not returned, and parseResponse gives null for this method name anyway.
			request(ConnectionChannel.TRADE, "updateMailEventSetting",
					buildMailEventJson(mailEventSetting, key));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * メールイベント設定を取得する。<br>
	 * @return メールイベント設定
	 */
	public MailEventSetting fetchMailEventSetting() {
		try {
			return request(ConnectionChannel.TRADE, "getMailNotificationSetting",
					ApiParsingUtils.buildAccountJson());
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

}
