/*
 * Fetches one page of CompulsorilyInformation entries from "pagedListForceViewInformation" and
 * wraps them in a PagingResponse. getInformations sends the page number and size held in two
 * static fields, so every instance of the class shares them. parseResponse reads the total count
 * and passes the "list" array to parseInformations, which builds one model per entry with
 * parseInformation.
 */
package app.dao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import jp.co.alravel.macaron.ark.models.PagingResponse;

import lombok.EqualsAndHashCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only fields declared in this class feed equals and hashCode. Its two fields are static and are
 * not counted, so all instances compare equal.
 */
@EqualsAndHashCode(callSuper = false)
public class CompulsorilyInformationDao
        extends HttpBaseDao<PagingResponse<CompulsorilyInformation>> {
    /**
     * ページ番号.
     */
    private static int pageNumber;

    /**
     * ページサイズ.
     */
    private static int pageSize = 100;

    /**
     * Only the paging pair is sent; no account id or other filter is included.
     */
    private JSONObject buildRequest(final int pn, final int ps) throws JSONException {
        JSONObject param = new JSONObject();
        param.put("pageNumber", pn);
        param.put("pageSize", ps);
        return param;
    }

    /**
     * 強制情報をパースする。
     *
     * @param infoJsonObj JSON形式強制情報
     * @return 強制情報
     * @throws ParseException パースエラー
     * @throws JSONException  JSON形式エラー
     */
    private CompulsorilyInformation parseInformation(JSONObject infoJsonObj)
            throws ParseException, JSONException {
        // Each entry needs an int infoMessageId, a timestamp in this pattern and an
        // infoMessageTitle. A missing key throws JSONException and a malformed timestamp throws
        // ParseException, and either one aborts the whole list.
        final SimpleDateFormat ymdHmsSdf = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
        CompulsorilyInformation information = new CompulsorilyInformation();
        information.setInfoMessageId(infoJsonObj.getInt("infoMessageId"));
        information.setTimestamp(ymdHmsSdf.parse(infoJsonObj.getString("timestamp")));
        information.setInfoMessageTitle(infoJsonObj.getString("infoMessageTitle"));
        return information;
    }

    /**
     * 強制情報一覧をパースする。
     *
     * @param informationJsonArray JSON形式強制情報一覧
     * @return 強制情報一覧
     * @throws ParseException パースエラー
     * @throws JSONException  JSON形式エラー
     */
    private List<CompulsorilyInformation> parseInformations(JSONArray informationJsonArray)
            throws ParseException, JSONException {
        List<CompulsorilyInformation> informations = new ArrayList<>();
        // Entries keep the JSON order, and an empty array gives an empty list. Any element that is
        // not an object throws JSONException.
        for (int i = 0; i < informationJsonArray.length(); i++) {
            JSONObject informationJsonObj = informationJsonArray.getJSONObject(i);
            CompulsorilyInformation information = this.parseInformation(informationJsonObj);
            informations.add(information);
        }
        return informations;
    }

    /**
     * 強制情報一覧を取得する。
     *
     * @return 強制情報一覧
     */
    public PagingResponse<CompulsorilyInformation> getInformations() {
        try {
            String url = "pagedListForceViewInformation";
            // Reads the static pageNumber, which starts at zero as an int default, and the static
            // pageSize, which starts at 100.
            JSONObject param = this.buildRequest(pageNumber, pageSize);
            return this.request(HttpBaseDao.currentChannel(), url, param);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected PagingResponse<CompulsorilyInformation> parseResponse(
            String responseBody, String url, Date responseDate)
            throws ParseException, JSONException {
        JSONObject jsonObj = new JSONObject(responseBody);
        PagingResponse<CompulsorilyInformation> infoList = new PagingResponse<>();
        // Of the paging data, only totalSize is read from the reply. The timestamp is the caller's
        // responseDate, not a field of the body.
        infoList.setTotalSize(jsonObj.getInt("totalSize"));
        infoList.setUpdatedDatetime(responseDate);
        infoList.setModels(this.parseInformations(jsonObj.getJSONArray("list")));
        return infoList;
    }

    @Override
    public String toString() {
        return "CompulsorilyInformationDao()";
    }
}
