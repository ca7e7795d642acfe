/*
 * Abstract base for an order placed against a streamed market rate, leaving save, saveAndGetResult
 * and the close and ex classification to subclasses. setRateIdAndOrderRate fills the rate id and
 * order rate from a given Rate.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;

@lombok.Data
@lombok.EqualsAndHashCode(callSuper = false)
public abstract class StreamingOrder extends BaseModel {
    /**
     * 通貨ペア
     */
    private Symbol symbol;

    /**
     * 注文数量
     */
    private BigDecimal orderQuantity;

    /**
     * 売買区分
     */
    private BuySellType buySellType;

    /**
     * レートID
     */
    private String rateId;

    /**
     * 注文レート
     */
    private BigDecimal orderRate;

    /**
     * スリッページ
     */
    private BigDecimal slippage;

    public abstract Boolean getIsCloseOrder();

    public abstract boolean isExOrder();

    @Override
    public abstract void save();

    public abstract List<Order> saveAndGetResult();

    public void setRateIdAndOrderRate(Rate latestMarketRate) {
        // buySellType must be set first: BUY takes the ask id and ask price, and any other value,
        // including null, takes the bid side, so a SELL with bid 1.2345 sets orderRate to 1.2345.
        this.rateId = this.buySellType == BuySellType.BUY ?
                latestMarketRate.getAskRateId() :
                latestMarketRate.getBidRateId();
        this.orderRate = this.buySellType == BuySellType.BUY ?
                latestMarketRate.getAsk() :
                latestMarketRate.getBid();
    }
}
