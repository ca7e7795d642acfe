/*
 * Fetches current quotes for a list of symbols and maps each positional JSON array in the reply to
 * a Rate. fetchRates sends the symbol codes as "productIds" on the channel given by
 * currentChannel(). parseResponse walks the "rate" array and passes each row to parseRate with the
 * shared update time. Mid and spread are derived from bid and ask after both are parsed.
 */
package app.dao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * レートのDao
 */
@Data
public class RateDao extends HttpBaseDao<List<Rate>> {

  /**
   * Rows are positional: index 0 is the symbol code, and indexes 2 and 3 are the bid and ask
   * arrays (price at 0, rate id at 1, tradable flag at 4). Indexes 4 and 5 hold high and low, 6
   * the change, and 10 the change in percent.
   */
  private Rate parseRate(JSONArray jsonArray, Date updatedDateTime) throws JSONException {
    Rate rate = new Rate();
    rate.setSymbol(Symbol.findByCode(jsonArray.getString(0)));

    JSONArray bidJsonArray = jsonArray.getJSONArray(2);
    JSONArray askJsonArray = jsonArray.getJSONArray(3);

    BigDecimal bid = null;
    BigDecimal ask = null;

    // A bid that cannot be parsed leaves bid null and unset instead of failing the whole list, so
    // its rate id and tradable flag are still read; the ask below is handled the same way.
    try {
      bid = StringUtils.parseBigDecimal(bidJsonArray.getString(0));
      rate.setBid(bid);
    } catch (NumberFormatException ex) {
    }

    rate.setBidRateId(bidJsonArray.getString(1));
    rate.setBidTradable(bidJsonArray.getBoolean(4));

    try {
      ask = StringUtils.parseBigDecimal(askJsonArray.getString(0));
      rate.setAsk(ask);
    } catch (NumberFormatException ex) {
    }

    rate.setAskRateId(askJsonArray.getString(1));
    rate.setAskTradable(askJsonArray.getBoolean(4));

    rate.setHigh(StringUtils.parseBigDecimal(jsonArray.getString(4)));
    rate.setLow(StringUtils.parseBigDecimal(jsonArray.getString(5)));
    rate.setChange(StringUtils.parseBigDecimal(jsonArray.getString(6)));
    rate.setChangeByPercent(StringUtils.parseBigDecimal(jsonArray.getString(10)));

    // bid or ask may be null here when its parse failed; PriceCalculator receives them as they
    // are.
    rate.setMid(PriceCalculator.calculateAverage(bid, ask));
    rate.setSpread(PriceCalculator.calculateDifference(bid, ask));

    rate.setUpdatedDatetime(updatedDateTime);

    return rate;
  }

  private JSONObject buildSymbolJson(List<Symbol> symbolList) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    JSONArray jsonArray = new JSONArray();
    // Codes are sent in the list's order; an empty list sends an empty productIds array.
    for (Symbol symbol : symbolList) {
      jsonArray.put(symbol.getCode());
    }

    jsonObject.put("productIds", jsonArray);
    return jsonObject;
  }

  public List<Rate> fetchRates(List<Symbol> symbolList) {
    try {
      return request(currentChannel(), "priceFeedList", buildSymbolJson(symbolList));
    } catch (JSONException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected List<Rate> parseResponse(String response, String context, Date updatedDateTime)
      throws JSONException {
    List<Rate> rateList = new ArrayList<>();
    JSONObject jsonObject = new JSONObject(response);
    JSONArray jsonArray = jsonObject.getJSONArray("rate");

    for (int i = 0; i < jsonArray.length(); i++) {
      JSONArray rateArray = jsonArray.getJSONArray(i);
      Rate rate = parseRate(rateArray, updatedDateTime);
      rateList.add(rate);
    }

    return rateList;
  }
}
