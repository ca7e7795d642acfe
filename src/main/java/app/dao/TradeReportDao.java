package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.TradeReport;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取引報告表示DAOクラス。
 */
public class TradeReportDao extends HttpBaseDao<String> {

	/**
	 * 報告書のURLを取得するAPIを返す。
	 * @param tradeReport 報告書の種類
	 * @return 報告書取得API
	 */
	private String getReportEndpoint(TradeReport tradeReport) {
		// Each statement type maps to its own report endpoint.
		switch (tradeReport.getStatementType()) {
		case DAY:
			return "ssoDailyTradeReport";
		case MONTH:
			return "ssoMonthlyTradeReport";
		case YEAR:
			return "ssoYearlyPlReport";
		default:
			return null;
		}
	}

	/**
	 * 報告書取得のパラメータを生成する。
	 * @param report 報告書条件
	 * @return JSONObject
	 * @throws JSONException 解析エラー
	 */
	private JSONObject buildReportJson(TradeReport report) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("accountId", Session.getInstance().getAccountId());

		// Each type sends the basis date in its own form under its own key: yyyyMMdd as basisYmdDate,
		// yyyyMM as basisYmDate or yyyy as basisYear.
		switch (report.getStatementType()) {
		case DAY:
			jsonObj.put("basisYmdDate", ApiParsingUtils.formatCompactDate(report.getBasisDate()));
			break;
		case MONTH:
			jsonObj.put("basisYmDate", ApiParsingUtils.formatCompactYearMonth(report.getBasisDate()));
			break;
		case YEAR:
			jsonObj.put("basisYear", ApiParsingUtils.formatYear(report.getBasisDate()));
			break;
		}

		return jsonObj;
	}

	/**
	 * 報告書リクエスト
	 *
	 * @param report 報告書の種類
	 * @return 報告書のURL
	 */
	public String fetchReportUrl(TradeReport report) {
		try {
			// Both the endpoint and the body depend on the statement type, so the two switches
			// must stay in step when types are added.
			return request(ConnectionChannel.TRADE, getReportEndpoint(report), buildReportJson(report));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected String parseResponse(String json, String line, Date openMarketTnctDate) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		// optString yields an empty string when url is absent.
		return jsonObj.optString("url");
	}

}
