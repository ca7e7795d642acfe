/*
 * Holds one execution record, with quantities, rates and profit-and-loss figures as BigDecimal,
 * and offers a static search that passes every filter unchanged to the DAO obtained from the
 * ServiceContainer singleton. Equality and hashing use this class's own fields except symbol and
 * ignore BaseModel's, while the string form includes BaseModel's.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.ExecutionDao;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ExecutionConditionType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class Execution extends BaseModel {

	/**
	 * Because symbol is excluded, two executions with the same data but different Symbol objects
	 * compare equal.
	 */
	@EqualsAndHashCode.Exclude
	@ToString.Exclude
	public Symbol symbol;
	private String contractId;
	private String contractSubNo;
	private boolean isExOrder;
	private boolean isCloseOrder;
	public BuySellType buySellType;
	private ExecutionConditionType executionConditionType;
	public BigDecimal executionQuantity;
	private BigDecimal orderRate;
	public BigDecimal executionRate;
	private BigDecimal executionPl;
	private BigDecimal positionPl;
	private BigDecimal swapAmount;
	private BigDecimal commission;
	private BigDecimal totalPl;
	public Date executionDatetime;
	private Date orderDatetime;
	private boolean mpcOrderExpiredFlg;
	private Date updatedDatetime;

	/**
	 * 約定一覧を検索する。
	 *
	 * @param symbol 通貨ペア
	 * @param byType 売買区分
	 * @param startDate 約定日時開始
	 * @param endDate 約定日時終了
	 * @param pageNo ページ番号
	 * @return 約定一覧
	 */
	public static PagingResponse<Execution> find(
		CurrencyPair symbol,
		BuySellType byType,
		Boolean exOrder,
		Boolean specifiedPl,
		Date startDate,
		Date endDate,
		int pageNo
	) {
		// exOrder and specifiedPl are boxed, so callers may pass null; the page returned by
		// fetchExecutions for pageNo is returned as is.
		return getExecutionService().fetchExecutions(
			symbol,
			byType,
			exOrder,
			specifiedPl,
			startDate,
			endDate,
			pageNo
		);
	}

	private static ExecutionDao getExecutionService() {
		return ServiceContainer.getInstance().getSettingStore();
	}

}
