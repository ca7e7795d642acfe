/*
 * Builds a flat list of QualeLin summaries for the session's account. The reply is a JSON object
 * keyed by product id. parseSummaries reads a buy object and a sell object under each key, parses
 * both with ApiParsingUtils.parseQualeLin, and keeps only the sides whose total quantity is not
 * zero. The returned PagingResponse carries just the models and the response time, with no page
 * fields.
 */
package app.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.PagingResponse;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.DecimalUtils;

import lombok.EqualsAndHashCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads position summaries per product from "qualeLin" over the TRADE channel, split into
 * buy and sell sides.
 */
@EqualsAndHashCode(callSuper = false)
public class QualeLinDao
		extends HttpBaseDao<PagingResponse<QualeLin>> {
	/**
	 * 建玉一覧レスポンスをパースする。
	 *
	 * @param responseJson レスポンス
	 * @return 建玉一覧
	 * @throws JSONException JSON形式エラー
	 */
	private List<QualeLin> parseSummaries(
			final JSONObject responseJson) throws JSONException {
		List<QualeLin> posSummaries = new ArrayList<>();
		// Every top-level key is treated as a product id. Its value must be an object holding both
		// sides, keyed by the encoded BUY and SELL values as strings; a missing side throws
		// JSONException. List order follows the iteration of keys(), not a sort.
		final Iterator<String> posSummaryIte = responseJson.keys();
		while (posSummaryIte.hasNext()) {
			String productId = posSummaryIte.next();
			JSONObject posSummaryJsonObject = responseJson.getJSONObject(productId);
			JSONObject buyJson = posSummaryJsonObject.getJSONObject(BuySellType.BUY.encode().toString());
			QualeLin qualeLin = ApiParsingUtils.parseQualeLin(buyJson);
			// A zero-quantity side is left out, so one product adds zero, one or two entries, buy
			// before sell. For example, a buy quantity of 0 and a sell quantity of 10000 add only
			// the sell summary.
			if (!DecimalUtils.isZero(qualeLin.getTotalQuantity())) {
				posSummaries.add(qualeLin);
			}
			JSONObject sellJson = posSummaryJsonObject.getJSONObject(BuySellType.SELL.encode().toString());
			QualeLin sellQualeLin = ApiParsingUtils.parseQualeLin(sellJson);
			if (!DecimalUtils.isZero(sellQualeLin.getTotalQuantity())) {
				posSummaries.add(sellQualeLin);
			}
		}
		return posSummaries;
	}

	/**
	 * 建玉一覧のレスポンスを取得する。
	 *
	 * @return 建玉一覧
	 */
	public PagingResponse<QualeLin> getAllQualeLin() {
		// Sends no product filter and no netting flag.
		return this.getQualeLin(null, false);
	}

	/**
	 * 建玉一覧のレスポンスを取得する。
	 *
	 * @param symbol         symbol helps to reduce the key
	 * @param isNettingTarget is netting target
	 * @return 建玉一覧
	 */
	public PagingResponse<QualeLin> getQualeLin(final Symbol symbol,
			final boolean isNettingTarget) {
		try {
			String url = "qualeLin";
			JSONObject param = this.buildRequest(symbol, isNettingTarget);
			// A JSONException from building the request is wrapped in RuntimeException, so callers
			// need no throws clause.
			return this.request(ConnectionChannel.TRADE, url, param);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected PagingResponse<QualeLin> parseResponse(String responseBody,
			String url, Date responseDate) throws JSONException {
		JSONObject jsonObj = new JSONObject(responseBody);
		PagingResponse<QualeLin> summaryList = new PagingResponse<>();
		summaryList.setUpdatedDatetime(responseDate);
		summaryList.setModels(this.parseSummaries(jsonObj));
		return summaryList;
	}

	private JSONObject buildRequest(final Symbol symbol,
			final boolean isNettingTarget) throws JSONException {
		JSONObject param = new JSONObject();
		param.put("accountId", Session.getInstance().getAccountId());
		if (symbol != null) {
			param.put("productId", symbol.getCode());
		}
		// The flag is sent as the string "true" only when set; when false, the key is omitted.
		if (isNettingTarget) {
			param.put("isNettingTarget", "true");
		}
		return param;
	}

	@Override
	public String toString() {
		return "QualeLinDao()";
	}
}
