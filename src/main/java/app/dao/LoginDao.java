/*
 * Sends a login request with the account credentials and a block of device details on the LOGIN
 * channel, then reads the account id, agreement, TOTP and extra trading flags from the reply. The
 * base request blocks only TRADE calls made without a session, so login needs none.
 */
package app.dao;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.ExTradeOnlyType;
import jp.co.alravel.macaron.ark.enums.TotpType;
import jp.co.alravel.macaron.ark.models.Login;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.utils.AppUtils;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ログインに関するDAO
 *
 */
@Data
public class LoginDao extends HttpBaseDao<Login> {

    /**
     * The top-level UUID is the account id, while the UUID in clientInfo comes from Property;
     * tradechannel is always sent as 1.
     */
    private JSONObject buildLoginParams(String accountId, String password) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("accountId", accountId);
        params.put("password", password);
        params.put("tradechannel", 1);
        params.put("UUID", accountId);

        JSONObject clientInfo = new JSONObject();
        clientInfo.put("OS", "Android");
        clientInfo.put("OSVersion", Build.VERSION.RELEASE);
        clientInfo.put("Model", Build.MODEL);
        clientInfo.put("UUID", Property.getUuid());

        Context context = appContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier and the network type each fall back to an empty string when the system
        // service or the active network is unavailable.
        clientInfo.put("Carrier", tm != null ? tm.getSimOperatorName() : "");

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String connectionChannel = "";
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                connectionChannel = ni.getTypeName();
            }
        }
        clientInfo.put("ConnectionChannel", connectionChannel);

        clientInfo.put("AppVersion", AppUtils.getVersionName(context));
        // The display width and height are sent as separate integer fields.
        Point displaySize = AppUtils.getDisplaySize(context);
        clientInfo.put("DisplaySizeWidth", displaySize.x);
        clientInfo.put("DisplaySizeHeight", displaySize.y);
        params.put("clientInfo", clientInfo);

        return params;
    }

    /**
     * ログイン要求を送信し、その結果を返す。
     * @param accountId ID(口座番号)
     * @param password パスワード
     * @return ログイン結果
     */
    public Login login(String accountId, String password) {
        try {
            JSONObject params = buildLoginParams(accountId, password);
            return request(ConnectionChannel.LOGIN, "login", params);
        } catch (JSONException e) {
            // login declares no checked exceptions, so a JSON error while building parameters is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }


    /**
     * isAgreed, isTotpIdentified and totpType are read with strict getters and throw JSONException
     * when missing; accountId and exTradeOnly use optString, which yields an empty string when
     * absent.
     */
    @Override
    protected Login parseResponse(String data, String event, Date respDate) throws JSONException {
        JSONObject bodyJson = new JSONObject(data);
        Login login = new Login();

        login.setAccountId(bodyJson.optString("accountId"));
        login.setAgreed(bodyJson.getBoolean("isAgreed"));
        login.setTotpIdentified(bodyJson.getBoolean("isTotpIdentified"));
        login.setTotpType(TotpType.valueOf(bodyJson.getInt("totpType")));
        login.setExTradeOnlyType(ExTradeOnlyType.getValueOf(bodyJson.optString("exTradeOnly")));

        return login;
    }
}
