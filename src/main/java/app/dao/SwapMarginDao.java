/*
 * Fetches swap points and required margin for one or more product codes and merges them per
 * product. fetchSwapMargin sends the codes as a fxProductId array on the channel from
 * currentChannel, adding the account ID when a session exists. parseResponse first builds one
 * SwapMargin per swap entry, indexed by product code. It then fills in requiredOrderAmount from
 * the margin entries whose code matches.
 */
package app.dao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.SwapMargin;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * スワップポイントと必要証拠金を取得するDAO。
 */
public class SwapMarginDao extends HttpBaseDao<SwapMargin.Response> {

	/**
	 * スワップポイントと必要証拠金情報取得を行うAPIリクエスト用のJSONを組み立てる。
	 * @param symbolCode シンボルコードの配列
	 * @return スワップポイントと必要証拠金情報取得を行うAPIリクエスト用のJSON
	 * @throws JSONException JSON解析エラー
	 */
	private JSONObject buildSwapMarginJson(String... symbolCode) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		// Without a session the accountId key is omitted and only the codes are sent.
		if (Session.getInstance() != null) {
			jsonObj.put("accountId", Session.getInstance().getAccountId());
		}
		JSONArray jsonArr = new JSONArray();
		// Codes keep the given order; with none passed, fxProductId is an empty array.
		for (String code : symbolCode) {
			jsonArr.put(code);
		}
		jsonObj.put("fxProductId", jsonArr);
		return jsonObj;
	}

	/**
	 * スワップポイントと必要証拠金情報を取得する。
	 * @param symbolCode シンボルコードの配列
	 * @return スワップポイントと必要証拠金情報レスポンス
	 */
	public SwapMargin.Response fetchSwapMargin(String... symbolCode) {
		try {
			return request(HttpBaseDao.currentChannel(), "swapMargin", buildSwapMarginJson(symbolCode));
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	protected SwapMargin.Response parseResponse(String json, String line, Date openMarketTnctDate) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);

		List<SwapMargin> swapMarginList = new ArrayList<>();
		Map<String, SwapMargin> swapMarginMap = new HashMap<>();

		JSONArray swapJsonArr = jsonObj.optJSONArray("swap");
		// A missing swap or margin array, or an element that is not an object, is skipped, so an
		// empty reply gives an empty list.
		if (swapJsonArr != null) {
			for (int i = 0; i < swapJsonArr.length(); i++) {
				JSONObject fooJsonObj = swapJsonArr.optJSONObject(i);
				if (fooJsonObj != null) {
					SwapMargin swapMargin = new SwapMargin();
					swapMargin.setSymbol(Symbol.findByCode(fooJsonObj.optString("fxProductId")));
					swapMargin.setBuySwapAmount(ApiParsingUtils.optDecimal(fooJsonObj, "buySwapAmount"));
					swapMargin.setSellSwapAmount(ApiParsingUtils.optDecimal(fooJsonObj, "sellSwapAmount"));
					// Unlike the other fields, swapAmountUnit uses getString, which throws
					// JSONException when the key is missing.
					swapMargin.setSwapAmountUnit(StringUtils.parseBigDecimal(fooJsonObj.getString("swapAmountUnit")));
					swapMargin.setEventYmdDate(fooJsonObj.optString("eventYmdDate"));
					// Every entry gets the openMarketTnctDate passed in as its update time.
					swapMargin.setUpdatedDatetime(openMarketTnctDate);
					swapMarginList.add(swapMargin);
					// Two swap entries with the same code both stay in the list, but the map holds
					// only the later one, so only that one receives margin.
					swapMarginMap.put(swapMargin.getSymbol().getCode(), swapMargin);
				}
			}
		}

		JSONArray marginJsonArr = jsonObj.optJSONArray("margin");
		if (marginJsonArr != null) {
			for (int i = 0; i < marginJsonArr.length(); i++) {
				JSONObject fooJsonObj = marginJsonArr.optJSONObject(i);
				if (fooJsonObj != null) {
					String fxProductId = fooJsonObj.optString("fxProductId");
					BigDecimal requiredOrderAmount = ApiParsingUtils.optDecimal(fooJsonObj, "requiredOrderAmount");
					// Margin entries with no matching swap entry are dropped; e.g. margin for a
					// code absent from swap sets no requiredOrderAmount anywhere.
					SwapMargin swapMargin = swapMarginMap.get(fxProductId);
					if (swapMargin != null) {
						swapMargin.setRequiredOrderAmount(requiredOrderAmount);
					}
				}
			}
		}

		// The response gets a clone of the date, so later changes to the passed Date do not reach
		// it.
		return new SwapMargin.Response(swapMarginList, (Date) openMarketTnctDate.clone());
	}

}
