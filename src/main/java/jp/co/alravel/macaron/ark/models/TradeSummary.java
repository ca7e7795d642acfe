/*
 * Models a trade summary for one symbol: buy-side and sell-side Item records, each with profit and
 * loss, swap, commission, total and held quantity, plus an overall total, quantity and update
 * time. Lists of summaries come only from the static get, which hands its parameter to a DAO
 * fetched from the ServiceContainer and returns that DAO's paged response. Amount fields start at
 * BigDecimal.ZERO, so a new instance has no null amounts, while executionAmount stays a String.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.TradeSummaryDao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 成行約定・建玉・受渡日別損益のサマリ情報です。
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TradeSummary extends BaseModel {

	/**
	 * Fixed so that serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -8865983217567187897L;

	/**
	 * Looked up on every call instead of being stored, so each fetch uses whatever instance the
	 * ServiceContainer holds at that moment.
	 */
	private static final TradeSummaryDao repository() {
		return ServiceContainer.getInstance().getWalletCache();
	}

	/**
	 * 通貨バンドルが「全通貨の口座サマリ」であることを示す定数です。
	 */
	public static final String CURRENCY_PAIR_ALL_TOTAL = "__ALL_TOTAL__";

	/**
	 * 日別サマリ情報項目です。
	 */
	@Data
	public static class Item implements Serializable {

		private static final long serialVersionUID = 1533883710343938350L;

		/** 売買区分 */
		private String buySellType;
		/** 約定数量 */
		private String executionAmount;
		/** 基準通貨での損益 */
		private BigDecimal baseCurrencyPl = BigDecimal.ZERO;
		/** 基準通貨でのスワップ損益 */
		private BigDecimal baseCurrencySwapPl = BigDecimal.ZERO;
		/** 基準通貨でのスワップ込み損益 */
		private BigDecimal baseCurrencyPlSwapIncluded = BigDecimal.ZERO;
		/** 手数料額 */
		private BigDecimal commissionAmount = BigDecimal.ZERO;
		/** 合計 */
		private BigDecimal total = BigDecimal.ZERO;
		/** 保有数量 */
		private BigDecimal tradeUnit = BigDecimal.ZERO;
	}

	/*
	 * フィールド宣言
	 */

	/** 通貨バンドル */
	private Symbol symbol;
	/** 買建サマリー情報 */
	private Item buySummary;
	/** 売建サマリー情報 */
	private Item sellSummary;
	/** 合計 */
	private BigDecimal total = BigDecimal.ZERO;
	/** 保有数量合計 */
	private BigDecimal tradeUnit = BigDecimal.ZERO;
	/** 更新日時 */
	private Date updatedDatetime;

	/*
	 * フィールド宣言
	 */

	/*
	 * public static
	 */

	/**
	 * 成行約定・建玉・受渡日別損益のサマリ情報一覧を取得します。
	 * 
	 * @param param パラメータ
	 * 
	 * @return 成行約定・建玉・受渡日別損益のサマリ情報一覧
	 */
	public static PagingResponse<TradeSummary> get(TradeSummaryListParam param) {
		// validate() is not called here; the parameter goes to the DAO as given, so the from/to
		// ordering check must run before this call.
		return repository().fetchSummaries(param);
	}

	/*
	 * public static
	 */

}
