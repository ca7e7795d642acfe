/*
 * Holds one bid/ask quote for a symbol, with its tradable flags, delivery statuses and daily
 * figures, and fetches lists of quotes through the RateDao from the ServiceContainer singleton.
 * Rates sort by the symbol's default sort order, and isTradeAble maps a side to the matching flag.
 * getNrMid fills a mid value from bid and ask on first use. Lombok @Data supplies the remaining
 * accessors.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.RateDao;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.RateStatus;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * レートデータモデル
 *
 */
@Data
@EqualsAndHashCode(callSuper = false, onlyExplicitlyIncluded = true)
@ToString(callSuper = true)
public class Rate extends BaseModel implements Comparable<Rate> {

    private static final long serialVersionUID = 8978791668279129093L;

    private static RateDao getRateRepository() {
        return ServiceContainer.getInstance().getRateDao();
    }
    // フィールド定義

    /** 表示対象銘柄 */
    @ToString.Exclude
    public Symbol symbol;

    /**
     * Only fields marked Include feed equals and hashCode: the two prices, their ids and tradable
     * flags, high, low, change, changeByPercent and updatedDatetime. symbol, the statuses, mid,
     * spread and nrMid are ignored.
     */
    @EqualsAndHashCode.Include public BigDecimal bid; // 買レート
    @EqualsAndHashCode.Include private String bidRateId; // 買レートID
    @EqualsAndHashCode.Include public boolean isBidTradable; // 売約定(買レートのsell)可能フラグ

    @EqualsAndHashCode.Include public BigDecimal ask; // 売レート
    @EqualsAndHashCode.Include private String askRateId; // 売レートID
    @EqualsAndHashCode.Include public boolean isAskTradable; // 買約定(売レートのbuy)可能フラグ

    @EqualsAndHashCode.Include private BigDecimal high; // 最高値
    @EqualsAndHashCode.Include private BigDecimal low; // 最安値
    @EqualsAndHashCode.Include private BigDecimal change; // 変化幅
    @EqualsAndHashCode.Include private BigDecimal changeByPercent; // 変化率(%)
    private RateStatus bidStatus; // 買レート配信状態
    private RateStatus askStatus; // 売レート配信状態
    @EqualsAndHashCode.Include private Date updatedDatetime; // 更新日時
    /**
     * mid is stored separately, and getNrMid never reads or writes it.
     */
    public BigDecimal mid; // 基準値
    private RateStatus midStatus; // MID配信状態
    /**
     * スプレッド
     */
    private BigDecimal spread;
    /** 基準値(no rounding) */
    private BigDecimal nrMid;

    // コンストラクタ定義

    /** デフォルトコンストラクタ */
    public Rate() {}

    /**
     * 通貨ペアバインド コンストラクタ
     *
     * @param symbol 通貨ペア
     */
    public Rate(Symbol symbol) {
        this.symbol = symbol;
    }

    // メソッド定義

    /** {@inheritDoc} */
    @Override
    public int compareTo(Rate o) {
        // Subtracts the two sort orders, so a symbol with order 1 comes before one with order 3 (1
        // - 3 = -2). Both rates need a symbol set.
        return this.getSymbol().getDefSortOrder() - o.getSymbol().getDefSortOrder();
    }

    /**
     * 取引可能かどうかチェック(売買区分が買・売以外は常に取引可)
     *
     * @param buySellType 売買区分
     * @return true:取引可
     */
    public boolean isTradeAble(BuySellType buySellType) {
        // BUY checks the ask flag and SELL checks the bid flag. Any other side, null included,
        // falls through to true.
        if (buySellType == BuySellType.BUY) {
            return isAskTradable();
        } else if (buySellType == BuySellType.SELL) {
            return isBidTradable();
        } else {
            return true;
        }
    }

    /**
     * 基準値(MID)を取得する
     *
     * <p>
     * 本アプリのRateモデルのメンバフィールドである、Mid・MidStatus とは直接的な関連が無い点に注意。
     *
     * @return 基準値(MID)
     */
    public BigDecimal getNrMid() {
        // Computed once from bid and ask by PriceCalculator and then cached. Later changes to bid
        // or ask do not reset it unless nrMid is set again through its setter.
        if (nrMid == null) {
            this.nrMid = PriceCalculator.calculateAverageExact(bid, ask);
        }
        return nrMid;
    }

    /**
     * リストから指定された通貨ペア群に該当するレート一覧を取得する
     *
     * @param symbols 通貨ペアリスト
     * @return レート一覧
     */
    public static List<Rate> findBySymbols(List<Symbol> symbols) {
        // Passes the list straight to the DAO, so the contents and order of the result come from
        // fetchRates.
        return getRateRepository().fetchRates(symbols);
    }
}
