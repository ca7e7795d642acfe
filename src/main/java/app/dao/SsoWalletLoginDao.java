/*
 * Requests a single sign-on into the wallet as "ssoWalletLogin" on the TRADE channel. It sends the
 * session's account ID with the given forward key and returns a SsoWalletLogin holding only the
 * url from the reply. A JSONException while building the request is rethrown as a
 * RuntimeException.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SsoWalletLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ウォレットへのSSOログインのリクエスト。
 */
public class SsoWalletLoginDao extends HttpBaseDao<SsoWalletLogin> {

	/**
	 * ウォレットへのSSOログインを行うAPIリクエスト用のJSONを組み立てる。
	 * @param forwardKey 転送先キー
	 * @return ウォレットへのSSOログインを行うAPIのJSON
	 * @throws JSONException JSON解析エラー
	 */
	private JSONObject buildForwardJson(String forwardKey) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("accountId", Session.getInstance().getAccountId());
		jsonObj.put("forwardKey", forwardKey);
		return jsonObj;
	}

	/**
	 * ウォレットへのSSOログインを行う。
	 * @param forwardKey 転送先キー
	 * @return ログイン結果
	 */
	public SsoWalletLogin ssoWalletLogin(String forwardKey) {
		try {
			return request(ConnectionChannel.TRADE, "ssoWalletLogin", buildForwardJson(forwardKey));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected SsoWalletLogin parseResponse(String json, String line, Date openMarketTnctDate) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);

		SsoWalletLogin ssoWalletLogin = new SsoWalletLogin();
		// optString gives an empty string when the reply has no url, so callers get "" rather than
		// null.
		ssoWalletLogin.setUrl(jsonObj.optString("url"));

		return ssoWalletLogin;
	}
}
