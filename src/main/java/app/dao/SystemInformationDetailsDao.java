/*
 * Fetches the body of one system notice by its id for the session account, on whichever channel is
 * current, and turns the JSON reply into a SystemInformation. fetchDetails builds the parameters
 * and returns what request yields for the informationDetails method.
 */
package app.dao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SystemInformation;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * システム情報本文DAO.
 *
 */
@Data
public class SystemInformationDetailsDao extends HttpBaseDao<SystemInformation> {

    @Override
    protected SystemInformation parseResponse(String result, String executeExchange, Date receivedDatetime) throws ParseException, JSONException {
        // "null"の文字列は空レスポンスとして処理する
        if ("null".equals(result)) {
            // A literal "null" reply yields a null model rather than a parse error.
            return null;
        }
        SystemInformation model = null;

        // A local formatter is created per call; SimpleDateFormat instances are not thread-safe,
        // so a shared one would need locking.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

        JSONObject responseJson = new JSONObject(result);
        int id = responseJson.getInt("infoMessageId");
        // A timestamp in any layout other than yyyy/MM/dd HH:mm:ss makes parse throw
        // ParseException, which leaves parseResponse.
        Date datetime = sdf.parse(responseJson.getString("timestamp"));
        String title = responseJson.getString("infoMessageTitle");
        String description = responseJson.getString("infoMessageBody");
        // The fifth argument is true for every notice parsed here.
        model = new SystemInformation(id, datetime, title, description, true, receivedDatetime);

        return model;
    }

    /**
     * 詳細を取得する.
     *
     * @param id お知らせID
     */
    public SystemInformation fetchDetails(int id) {
        try {

            // Uses the channel currently selected in HttpBaseDao rather than a fixed one.
            ConnectionChannel cc = HttpBaseDao.currentChannel();
            JSONObject params = buildParams(id);
            return request(cc, "informationDetails", params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject buildParams(int id) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("accountId", Session.getInstance().getAccountId());
        object.put("infoMessageId", id);
        return object;
    }
}
