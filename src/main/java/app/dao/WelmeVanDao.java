/*
 * Fetches one page of WelmeVan entries from "economicList", optionally for one target, on the
 * channel that HttpBaseDao.currentChannel() returns. getIndicators builds the request with a fixed
 * page size of 100. parseResponse copies the paging fields and passes each row of the
 * "economicList" array to parseIndicators, which turns it into a WelmeVan. Rows keep their JSON
 * order.
 */
package app.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.WelmeVanType;
import jp.co.alravel.macaron.ark.models.WelmeVan;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import lombok.EqualsAndHashCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * With no fields declared here and callSuper = false, any two WelmeVanDao instances compare equal.
 */
@EqualsAndHashCode(callSuper = false)
public class WelmeVanDao
		extends HttpBaseDao<PagingResponse<WelmeVan>> {
	/**
	 * 経済指標一覧レスポンスをパースする。
	 *
	 * @param jsonArray       経済指標一覧
	 * @param responseDateime レスポンス時刻
	 * @return 経済指標一覧
	 * @throws ParseException パースエラー
	 * @throws JSONException  JSON形式エラー
	 */
	private List<WelmeVan> parseIndicators(
			final JSONArray jsonArray, final Date responseDateime)
			throws ParseException, JSONException {
		List<WelmeVan> indicators = new ArrayList<>();
		// Each row is a positional array: 0 number, 1 date time, 2 currency, 3 title, 4 last
		// result, 5 predicted, 6 result, 7 importance. Elements 0 to 6 are read with getString and
		// throw JSONException when absent. The date goes through ApiParsingUtils.parseDateTime.
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			JSONArray indicatorJson = jsonArray.getJSONArray(i);
			WelmeVan indicator = new WelmeVan();
			indicator.setNo(indicatorJson.getString(0));
			indicator.setDatetime(ApiParsingUtils.parseDateTime(
					indicatorJson.getString(1)));
			indicator.setCurrency(indicatorJson.getString(2));
			indicator.setTitle(indicatorJson.getString(3));
			indicator.setLastTimeResult(indicatorJson.getString(4));
			indicator.setPredicted(indicatorJson.getString(5));
			indicator.setResult(indicatorJson.getString(6));
			// optInt yields 0 when element 7 is missing or not numeric, so a seven-element row
			// still parses.
			indicator.setImportance(indicatorJson.optInt(7));
			indicators.add(indicator);
		}
		return indicators;
	}

	/**
	 * 指定国の経済指標一覧取得のリクエストを生成する。
	 *
	 * @param target     国
	 * @param pageNumber ページ番号
	 * @return 指定国の経済指標一覧取得リクエスト
	 */
	private JSONObject buildRequest(final WelmeVanType target,
			final int pageNumber) throws JSONException {
		JSONObject param = new JSONObject();
		// A null target leaves the key out, so the list is not narrowed to one target.
		if (target != null) {
			param.put("target", target.encode());
		}
		param.put("pageNumber", pageNumber);

		final int pageSize = 100;  // 1ページ100件
		param.put("pageSize", pageSize);
		return param;
	}

	/**
	 * 指定国の経済指標一覧を取得する。
	 *
	 * @param target     国
	 * @param pageNumber ページ番号
	 * @return 指定国の経済指標一覧
	 */
	public PagingResponse<WelmeVan> getIndicators(
			final WelmeVanType target, final int pageNumber) {
		try {
			String url = "economicList";
			JSONObject param = this.buildRequest(target, pageNumber);
			// A JSONException from building the request is wrapped in RuntimeException.
			return this.request(HttpBaseDao.currentChannel(), url, param);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected PagingResponse<WelmeVan> parseResponse(String responseBody,
			String url, Date responseDateime)
			throws ParseException, JSONException {
		JSONObject jsonObj = new JSONObject(responseBody);
		PagingResponse<WelmeVan> indicatorList = new PagingResponse<>();
		indicatorList.setUpdatedDatetime(responseDateime);
		// The paging values come from the reply. The page count is read from the key
		// totalNumOfPages.
		indicatorList.setPageNumber(jsonObj.getInt("pageNumber"));
		indicatorList.setTotalSize(jsonObj.getInt("totalSize"));
		indicatorList.setTotalNumberOfPages(jsonObj.getInt("totalNumOfPages"));
		JSONArray indicatorsJson = jsonObj.getJSONArray("economicList");
		indicatorList.setModels(this.parseIndicators(indicatorsJson, responseDateime));
		return indicatorList;
	}

	@Override
	public String toString() {
		return "WelmeVanDao()";
	}
}
