/*
 * Search condition made of symbol, buy/sell type and page number; equality ignores the page
 * number, so conditions that differ only in page compare equal.
 */
package jp.co.alravel.macaron.ark.models;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
@EqualsAndHashCode(exclude = {"pageNumber"})
public class CashBalanceListSearchCondition extends BaseModel {
	/**
	 * 通貨ペア
	 */
	public Symbol symbol;

	/**
	 * 注文タイプ(BUY, SELL)
	 */
	private BuySellType buySellType;

	/** ページインデックス */
	private int pageNumber = 0;
}
