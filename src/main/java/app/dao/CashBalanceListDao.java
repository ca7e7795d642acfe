/*
 * Reads the account's cash balances from the cashBalanceList call on the TRADE channel, optionally
 * narrowed to one product. fetchCashBalances builds the parameters and passes them to the
 * inherited request; parseResponse turns the reply text into a PagingResponseCashBalanceList. That
 * result carries the timestamp d, one model for each currency whose amount is non-zero, and the
 * total taken from baseCurrencyTotalAmount.
 */
package app.dao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.CashBalanceList;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.models.PagingResponseCashBalanceList;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
public class CashBalanceListDao extends HttpBaseDao<PagingResponseCashBalanceList<CashBalanceList>> {

  /**
   * "list" 配列の各要素 (currency, amount, noSettlingAmount, settlingAmount, baseCurrencyAmount) から
   * 残高が0でないものを取り出す。
   */
  private List<CashBalanceList> parseCashBalances(final JSONArray jsonArray, Date d) throws JSONException {

    final List<CashBalanceList> result = new ArrayList<>();

    for (int i = 0; i < jsonArray.length(); ++i) {
      final JSONObject jsonObj = jsonArray.getJSONObject(i);

      // BigDecimal.compareTo ignores scale, so "0", "0.00" and "0.000" are all skipped as zero
      // balances.
      if (StringUtils.parseBigDecimal(jsonObj.getString("amount")).compareTo(BigDecimal.ZERO) != 0) {
        final CashBalanceList balance = new CashBalanceList();

        // The currency is resolved first because the three amount fields below are rounded to its
        // digits.
        Currency cur = Currency.findByCode(jsonObj.getString("currency"));
        balance.setCurrency(cur);
        balance.setAmount(PriceCalculator.roundQuantityToDigits(cur, StringUtils.parseBigDecimal(jsonObj.getString("amount"))));
        balance.setNoSettlingAmount(PriceCalculator.roundQuantityToDigits(cur, StringUtils.parseBigDecimal(jsonObj.getString("noSettlingAmount"))));
        balance.setSettlingAmount(PriceCalculator.roundQuantityToDigits(cur, StringUtils.parseBigDecimal(jsonObj.getString("settlingAmount"))));
        // The base-currency figure is stored as parsed, without rounding.
        balance.setBaseCurrencyAmount(StringUtils.parseBigDecimal(jsonObj.getString("baseCurrencyAmount")));

        result.add(balance);
      }
    }

    return result;
  }

  private JSONObject buildCashBalanceParams(final Symbol symbol) throws JSONException {

    final JSONObject params = new JSONObject();



    // A null symbol leaves the parameters empty, which requests balances for every product.
    if (symbol != null) {
      params.put("productId", symbol.getCode());
    }



    return params;
  }

  public PagingResponseCashBalanceList<CashBalanceList> fetchCashBalances(final Symbol symbol) {
    try {
      //APIコール
      return request(ConnectionChannel.TRADE,
          "cashBalanceList",
          buildCashBalanceParams(symbol));
    } catch (JSONException e) {
      // A JSONException raised while building the parameters is rethrown unchecked, so callers
      // need no checked handling.
      throw new RuntimeException(e);
    }
  }


  @Override
  protected PagingResponseCashBalanceList<CashBalanceList> parseResponse(final String result, final String channelName, Date d) throws JSONException {
    final JSONObject jsonObj = new JSONObject(result);
    final PagingResponseCashBalanceList<CashBalanceList> pagingResponse = new PagingResponseCashBalanceList<>();
    pagingResponse.setUpdatedDatetime(d);

    pagingResponse.setModels(parseCashBalances(jsonObj.getJSONArray("list"), d));
    // The total is read as sent by the server, not summed from the filtered list above.
    pagingResponse.setTotalAssets(StringUtils.parseBigDecimal(jsonObj.getString("baseCurrencyTotalAmount")));
    return pagingResponse;
  }
}
