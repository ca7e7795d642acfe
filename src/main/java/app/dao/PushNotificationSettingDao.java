/*
 * Reads and updates push notification settings for one sub-system on the TRADE channel. The
 * constructor turns the sub-system name into its numeric code once. buildRequest and
 * buildUpdateRequest both send that code as subSystemType. parseResponse turns the
 * getPushNotificationAction reply into a PushNotificationSetting holding pairs of action type and
 * active flag, and returns null for any other url. As a result, updatePushAction only sends its
 * request and does not use the result.
 */
package app.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.PushNotificationActionType;
import jp.co.alravel.macaron.ark.enums.SubSystemType;
import jp.co.alravel.macaron.ark.models.PushNotificationSetting;
import jp.co.alravel.macaron.ark.models.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationSettingDao
		extends HttpBaseDao<PushNotificationSetting> {
	/**
	 * Set only in the constructor and read by both request builders.
	 */
	private int subSystemCode;

	public PushNotificationSettingDao(String subSystem) {
		this.subSystemCode = SubSystemType.valueOf(subSystem).code();
	}

	/**
	 * 一件プッシュ情報取得のリクエストを生成する。
	 *
	 * @param pushNotificationActionType プッシュタイプ
	 * @return PushNotificationActionの一件プッシュ情報リクエスト
	 */
	private JSONObject buildRequest(
			PushNotificationActionType pushNotificationActionType)
			throws JSONException {
		final JSONObject param = new JSONObject();
		param.put("accountId", Session.getInstance().getAccountId());
		param.put("subSystemType", this.subSystemCode);
		// A null type leaves pushNotificationActionId out, so the request is not narrowed to one
		// action.
		if (pushNotificationActionType != null) {
			param.put("pushNotificationActionId",
					pushNotificationActionType.code());
		}
		return param;
	}

	/**
	 * プッシュ情報一件更新のリクエストを生成する。
	 *
	 * @param pushAction プッシュ一件情報
	 * @return その情報に対して更新のリクエスト
	 */
	private JSONObject buildUpdateRequest(
			final PushNotificationSetting.PushAction pushAction)
			throws JSONException {
		final JSONObject param = new JSONObject();
		param.put("subSystemType", this.subSystemCode);
		// The action is sent as its code(), the same numeric form that parseResponse reads back
		// with optInt.
		param.put("pushNotificationActionId", pushAction.getPushNotificationActionId()
				.code());
		param.put("isActive", pushAction.isActive());
		return param;
	}

	/**
	 * 一件プッシュ情報リクエストを実行する。
	 *
	 * @param pushNotificationActionType プッシュタイプ
	 * @return PushNotificationActionの一件プッシュ情報
	 */
	public PushNotificationSetting getPushAction(
			final PushNotificationActionType pushNotificationActionType) {
		try {
			final String url = "getPushNotificationAction";
			final JSONObject param = this.buildRequest(pushNotificationActionType);
			return this.request(ConnectionChannel.TRADE, url, param);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected PushNotificationSetting parseResponse(final String responseBody,
			String url, Date responseDate) throws JSONException {
		// Only the getPushNotificationAction reply is parsed; the updatePushNotificationAction
		// reply yields null here.
		if (!"getPushNotificationAction".equals(url)) {
			return null;
		}
		JSONObject responseObj = new JSONObject(responseBody);
		final JSONArray pushActions = responseObj.optJSONArray(
				"pushNotificationActionList");
		PushNotificationSetting setting =
				new PushNotificationSetting();
		// A missing or empty list produces an empty immutable list rather than null, so callers
		// always get a list.
		if (pushActions != null && pushActions.length() > 0) {
			final List<PushNotificationSetting.PushAction> pushActionList =
					new ArrayList<>(pushActions.length());
			for (int i = 0; i < pushActions.length(); i++) {
				// optJSONObject returns null for an element that is not an object, so such
				// elements are skipped instead of throwing.
				final JSONObject action = pushActions.optJSONObject(i);
				if (action == null || JSONObject.NULL.equals(action)) {
					continue;
				}
				// optInt gives 0 when the id is missing or not numeric, and optBoolean gives false
				// when isActive is missing. Entries whose id maps to null are dropped, so the
				// result can be shorter than the JSON array.
				final PushNotificationActionType pushActionId =
						PushNotificationActionType.valueOf(
								action.optInt("pushNotificationActionId"));
				if (pushActionId != null) {
					pushActionList.add(new PushNotificationSetting.PushAction(
							pushActionId,
							action.optBoolean("isActive")));
				}
			}
			setting.setPushActions(pushActionList);
		} else {
			setting.setPushActions(Collections.emptyList());
		}
		return setting;
	}

	/**
	 * プッシュ情報一件の更新リクエストを実行する。
	 *
	 * @param pushAction プッシュ一件情報
	 */
	public void updatePushAction(
			final PushNotificationSetting.PushAction pushAction) {
		try {
			final String url = "updatePushNotificationAction";
			final JSONObject param = this.buildUpdateRequest(pushAction);
			// The returned setting is discarded, and a JSONException from building the request is
			// wrapped in RuntimeException.
			this.request(ConnectionChannel.TRADE, url, param);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
