/*
 * Sends an account ID and a two-step authentication code as "loginSecondAuth" on the
 * LOGIN_SECOND_AUTH channel, and builds a LoginSecondAuth from the JSON reply. login builds the
 * body with buildLoginParams, passes it to the inherited request and rethrows any JSONException as
 * a RuntimeException.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.TotpType;
import jp.co.alravel.macaron.ark.models.LoginSecondAuth;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 2段階認証ログインDAO。
 */
@Data
public class LoginSecondAuthDao extends HttpBaseDao<LoginSecondAuth> {

	/**
	 * ログイン用のJSONを生成する。
	 *
	 * @param accountId アカウントID
	 * @param authCode 2段階認証コード
	 * @return JSONObject
	 * @throws JSONException 変換エラー
	 */
	private JSONObject buildLoginParams(String accountId, String authCode) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("accountId", accountId);
		jsonObj.put("authCode", authCode);
		return jsonObj;
	}

	/**
	 * Returns what request yields for this DAO's LoginSecondAuth type parameter.
	 */
	public LoginSecondAuth login(String accountId, String authCode) {
		try {
			return request(ConnectionChannel.LOGIN_SECOND_AUTH, "loginSecondAuth", buildLoginParams(accountId, authCode));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected LoginSecondAuth parseResponse(String json, String line, Date openMarketTnctDate) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);

		LoginSecondAuth secondAuth = new LoginSecondAuth();
		secondAuth.setAccountId(jsonObj.optString("accountId"));
		// getBoolean and getInt throw JSONException when isAgreed, isTotpIdentified or totpType is
		// missing or of the wrong type, while the optString fields fall back to an empty string.
		secondAuth.setAgreed(jsonObj.getBoolean("isAgreed"));
		secondAuth.setTotpIdentified(jsonObj.getBoolean("isTotpIdentified"));
		TotpType totpType = TotpType.valueOf(jsonObj.getInt("totpType"));
		secondAuth.setTotpType(totpType);
		secondAuth.setErrorCode(jsonObj.optString("errorCode"));
		// br tags in the server's error message are turned into newlines before it is stored.
		secondAuth.setErrorMessage(StringUtils.replaceBrTagsWithNewline(jsonObj.optString("errorMessage")));

		return secondAuth;
	}

}
