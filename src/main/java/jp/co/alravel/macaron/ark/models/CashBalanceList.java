/*
 * Holds a cash balance for one currency along with its base-currency equivalent, and loads a paged
 * balance list for a symbol through the DAO taken from the login cache.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.CashBalanceListDao;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class CashBalanceList extends BaseModel {
	/** 通貨 */
	public Currency currency;
	/** 時価評価 */
	public BigDecimal amount;
	/** 未決済預かり金 */
	private BigDecimal noSettlingAmount;
	/** 決済済預かり金 */
	private BigDecimal settlingAmount;
	/** 基準通貨換算額 */
	public BigDecimal baseCurrencyAmount;

    private static CashBalanceListDao queryService() {
        return ServiceContainer.getInstance().getLoginCache();
    }

    public static PagingResponseCashBalanceList<CashBalanceList> find(Symbol symbol) {
        return queryService().fetchCashBalances(symbol);
    }

	/**
	 * 基準通貨換算額を計算する
	 * @param currencyRate　換算レート（Bidのみを使用する）
	 * @param amount 現預金残高
	 */
	public void calcBaseCurrencyAmount(Rate currencyRate, BigDecimal amount) {
		// The amount is stored before the null check, so it changes even when no rate is given,
		// while baseCurrencyAmount keeps its old value in that case.
		this.setAmount(amount);

		if ((amount == null) || (currencyRate == null)) {
			return;
		}

      // 切り捨て
      BigDecimal baseCurrencyAmount = amount.multiply(currencyRate.getBid())
          .setScale(0, BigDecimal.ROUND_DOWN);
        // ROUND_DOWN truncates toward zero: 1234.56 times a bid of 150.25 is 185492.64, stored as
        // 185492.
        this.setBaseCurrencyAmount(baseCurrencyAmount);
	}
}
