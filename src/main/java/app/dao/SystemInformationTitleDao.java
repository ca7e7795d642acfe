/*
 * Fetches the list of system notice headers and parses each element of the reply's list array into
 * a SystemInformation.Header with id, timestamp, title and read flag. fetchTitles sends only the
 * common request parameters on the current channel. parseResponse wraps the headers in a
 * PagingResponse stamped with the receive time.
 */
package app.dao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.SystemInformation;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * システムお知らせ(一覧)DAO.
 *
 */
@Data
public class SystemInformationTitleDao extends HttpBaseDao<PagingResponse<SystemInformation.Header>> {

    @Override
    protected PagingResponse<SystemInformation.Header> parseResponse(String result, String executeExchange, Date receivedDatetime) throws ParseException, JSONException {
        // A reply without a list array throws JSONException rather than yielding an empty page.
        JSONObject responseJson = new JSONObject(result);
        PagingResponse<SystemInformation.Header> ret = new PagingResponse<SystemInformation.Header>();
        ret.setUpdatedDatetime(receivedDatetime);
        // The list key must be present; getJSONArray does not fall back to an empty array.
        JSONArray jsonArray = responseJson.getJSONArray("list");
        List<SystemInformation.Header> headers = parseHeaders(jsonArray);
        ret.setModels(headers);

        return ret;
    }

    private List<SystemInformation.Header> parseHeaders(JSONArray jsonArray) throws ParseException, JSONException {
        List<SystemInformation.Header> ret = new ArrayList<SystemInformation.Header>();
        // An empty array yields an empty list, not null.
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject headerJson = jsonArray.getJSONObject(i);
            SystemInformation.Header header = parseHeader(headerJson);
            ret.add(header);
        }
        return ret;
    }

    private SystemInformation.Header parseHeader(JSONObject headerJson) throws ParseException, JSONException {
        SystemInformation.Header header = new SystemInformation.Header();
        header.setId(headerJson.getInt("infoMessageId"));
        // A formatter is built per header; one timestamp not in yyyy/MM/dd HH:mm:ss aborts the
        // whole parse with ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
        header.setDatetime(sdf.parse(headerJson.getString("timestamp")));
        header.setTitle(headerJson.getString("infoMessageTitle"));
        // Only the text true counts as read; any other value, such as 1, leaves the header unread,
        // and a missing isRead key throws.
        header.setRead("true".equals(headerJson.getString("isRead")));
        return header;
    }

    public PagingResponse<SystemInformation.Header> fetchTitles() {
        try {
            // Takes the channel from the current HttpBaseDao setting, as the detail DAO does.
            ConnectionChannel cc = HttpBaseDao.currentChannel();
            // Unlike the detail request, this sends only the common parameters from ApiParsingUtils.
            JSONObject params = ApiParsingUtils.createRequestParams();
            return request(cc, "informationTitle", params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
