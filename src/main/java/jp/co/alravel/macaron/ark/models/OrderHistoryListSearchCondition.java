package jp.co.alravel.macaron.ark.models;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 注文履歴リスト検索条件モデル
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class OrderHistoryListSearchCondition extends BaseModel {

	/**
	 * 注文期間(FROM)
	 */
	private Date from;
	/**
	 * 注文期間(TO)
	 */
	private Date to;
    /**
     * 通貨ペア
     */
    private CurrencyPair currencyPair;
	/**
	 * 建玉訂正・取消の場合
	 */
    private Boolean isExOrder;
	/**
	 * 決済で新規建玉が無い場合
	 */
    private Boolean isCloseOrder;
    /**
     * 売買区分
     */
    private BuySellType buySellType;
    
    /**
     * 取得対象ページ番号
     */
    @EqualsAndHashCode.Exclude
    private int pageNo;
    
}
