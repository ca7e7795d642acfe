package jp.co.alravel.macaron.ark.models;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 注文リスト検索条件モデル
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class OrderListSearchCondition extends BaseModel {
    
	/**
     * 通貨ペア
     */
    private CurrencyPair currencyPair;
    /**
     * 売買区分
     */
    private BuySellType buySellType;
	/**
	 * 建玉訂正・取消の場合
	 */
    private Boolean isExOrder;
	/**
	 * 決済で新規建玉が無い場合
	 */
    private Boolean isCloseOrder;
    /**
     * 取得ページ番号
     */
    @EqualsAndHashCode.Exclude
    private int pageNumber = 0;
}
