/*
 * Fetches trade report entries for one statement type on the trade channel, optionally limited to
 * a basis-date range and to unread reports. fetchReports builds the parameters from the session
 * account and the arguments. parseResponse reads the reply, a bare JSON array, element by element
 * through parseReport into a PagingResponse stamped with the receive time.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.StatementType;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.TradeReport;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.FormatUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取引報告書DAO.
 *
 */
@Data
public class TradeReportListDao extends HttpBaseDao<PagingResponse<TradeReport>> {

    @Override
    protected PagingResponse<TradeReport> parseResponse(String result, String executeExchange, Date receivedDatetime) throws ParseException, JSONException {
        PagingResponse<TradeReport> response = new PagingResponse<>();
        List<TradeReport> reports = new ArrayList<>();

        // The reply is a top-level array, not an object with a list key as in the notice DAOs.
        JSONArray jsonArray = new JSONArray(result);
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            reports.add(parseReport(jsonObject));
        }

        response.setModels(reports);
        response.setUpdatedDatetime(receivedDatetime);

        return response;
    }

    private TradeReport parseReport(JSONObject jsonObject) throws ParseException, JSONException {

        TradeReport report = new TradeReport();
        // readStatus "1" marks the report read; a missing key gives an empty string and so unread.
        report.setRead("1".equals(jsonObject.optString("readStatus")));
        report.setReadString(jsonObject.optString("readStatusString"));
        report.setTitle(jsonObject.optString("reportTitle"));
        // The basis date is normalized before parsing, and the normalized text is also kept on the
        // report as the original basis date.
        String basisYmd = FormatUtils.normalizeYmd(jsonObject.optString("basisYmdDate"));
        report.setBasisDate(ApiParsingUtils.parseDate(basisYmd, "yyyyMMdd"));
        report.setOriginalBasisDate(basisYmd);
        // statementType uses getString, so unlike the optional fields a missing key throws
        // JSONException, and a name matching no StatementType constant throws
        // IllegalArgumentException.
        report.setStatementType(StatementType.valueOf(jsonObject.getString("statementType")));

        return report;
    }

    private JSONObject buildParams(StatementType type, Date startDate, Date endDate, boolean onlyUnread) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("accountId", Session.getInstance().getAccountId());
        // The enum constant name is sent, the same form that parseReport reads back with valueOf.
        object.put("statementType", type.name());
        // Each bound is optional; a null start with a non-null end sends only toBasisYmdDate.
        if (startDate != null) {
            object.put("fromBasisYmdDate", ApiParsingUtils.formatCompactDate(startDate));
        }
        if (endDate != null) {
            object.put("toBasisYmdDate", ApiParsingUtils.formatCompactDate(endDate));
        }
        // Sent as the string true or false rather than a boolean.
        object.put("getUnreadReportOnly", Boolean.toString(onlyUnread));
        return object;
    }


    public PagingResponse<TradeReport> fetchReports(StatementType type, Date startDate, Date endDate, boolean onlyUnread) {
        try {
            ConnectionChannel cc = ConnectionChannel.TRADE;
            JSONObject params = buildParams(type, startDate, endDate, onlyUnread);
            return request(cc, "tradeReportList", params);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
