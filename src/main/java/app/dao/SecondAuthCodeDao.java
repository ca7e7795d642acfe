/*
 * Asks the server to issue a two-step authentication code by sending {"accountId": accountId} as
 * "generateSecondAuthCode" on the GENERATE_SECOND_AUTH_CODE channel. The reply is discarded
 * because parseResponse returns null, and JSONException is rethrown as a RuntimeException.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 2段階認証コードを発行するDAO。
 */
@Data
public class SecondAuthCodeDao extends HttpBaseDao<Void> {

	/**
	 * 2段階認証コード発行APIへ渡すためのJSONを生成する。
	 *
	 * @param accountId アカウントID
	 * @return JSONObject
	 * @throws JSONException 変換エラー
	 */
	private JSONObject buildAccountJson(String accountId) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("accountId", accountId);
		return jsonObj;
	}

	public void generateSecondAuthCode(String accountId) {
		try {
			request(ConnectionChannel.GENERATE_SECOND_AUTH_CODE, "generateSecondAuthCode",
					buildAccountJson(accountId));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected Void parseResponse(String json, String line, Date openMarketTnctDate) {
		return null;
	}

}
