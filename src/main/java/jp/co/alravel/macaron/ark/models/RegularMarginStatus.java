/*
 * Holds margin data for one symbol: orderable quantity, net asset ratio, net assets and update
 * time. Lombok @Data generates the accessors. find() hands the symbol to the DAO and returns its
 * result.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.RegularMarginStatusDao;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 余力情報を表すモデルクラス。
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class RegularMarginStatus extends BaseModel {

    /**
     * 注文可能数量
     */
    private BigDecimal orderableQuantity;

    /**
     * 純資産比率
     */
    private BigDecimal netAssetsRate;

    /**
     * 純資産
     */
    private BigDecimal netAssets;

    /**
     * 更新日時
     */
    private Date updateDatetime;

    /**
     * Looked up on each call, so no DAO reference is kept in the model.
     */
    private static RegularMarginStatusDao regularMarginStatusDao() {
        // The container's getPushTokenStore accessor supplies the DAO, and its result must be a
        // RegularMarginStatusDao.
        return ServiceContainer.getInstance().getPushTokenStore();
    }

    /**
     * 指定した銘柄の余力情報を取得する。
     *
     * @param symbol 対象銘柄
     * @return 余力情報
     */
    public static RegularMarginStatus find(Symbol symbol) {
        // The symbol is passed through unchanged, and any lookup or failure behaviour is the
        // DAO's.
        return regularMarginStatusDao().fetchMarginStatus(symbol);
    }
}
