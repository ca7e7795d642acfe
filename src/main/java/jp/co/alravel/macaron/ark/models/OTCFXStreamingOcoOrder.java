/*
 * Models an OCO close order on streaming FX. It holds the symbol, quantity, side, rate and
 * take-profit/stop-loss settings. Both save paths pass the model itself to closeOcoOrder on a DAO
 * taken from the ServiceContainer singleton. setRateIdAndOrderRate depends on buySellType, so set
 * the side before calling it.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.OTCFXStreamingOcoOrderDao;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * OTC為替ストリーミングOCO注文
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = false)
public class OTCFXStreamingOcoOrder extends BaseModel {

    // 銘柄
    private Symbol symbol;

    // 注文数量
    private BigDecimal orderQuantity;

    // 売買区分
    private BuySellType buySellType;

    // レートID
    private String rateId;

    // 注文レート
    private BigDecimal orderRate;

    // FIFO決済可能フラグ
    private Boolean isFifoClosable;

    // スリッページ
    private BigDecimal slippage;

    // 利食い注文使用フラグ
    private Boolean isUseProfitOrder;

    // 損切り注文使用フラグ
    private Boolean isUseStopLossOrder;

    // 利食い幅
    private BigDecimal profitWide;

    // 損切り幅
    private BigDecimal stopLossWide;

    // 決済注文有効期限区分
    private EffectivePeriodType closeOrderEffectivePeriodType;

    /**
     * このOCO注文モデルをもとにした注文を、サービスを通じて実際に発注します。
     */
    @Override
    public void save() {
        // The Order list returned by closeOcoOrder is dropped here; call saveAndGetResult when the
        // resulting orders are needed.
        getOcoOrderService().closeOcoOrder(this);
    }

    /**
     * このOCO注文モデルをもとにした注文を、サービスを通じて実際に発注します。
     *
     * @return 共通の注文モデル(Order)のリスト
     */
    public List<Order> saveAndGetResult() {
        return getOcoOrderService().closeOcoOrder(this);
    }

    /**
     * サービスを取得します。
     *
     * @return OTC FX ストリーミング OCO 注文サービス
     */
    private static OTCFXStreamingOcoOrderDao getOcoOrderService() {
        // Looked up from the ServiceContainer singleton on every call instead of being stored in a
        // field, so the model never holds a reference to it.
        return ServiceContainer.getInstance().getAuthState();
    }

    /**
     * 売買区分に応じて、レートIDと注文レートを設定します。
     * 買いの場合はAsk、売りの場合はBidを使用します。
     *
     * @param rate レート
     */
    public void setRateIdAndOrderRate(Rate rate) {
        // Any side other than BUY, null included, takes the bid id. For example, SELL against ask
        // 110.02 / bid 110.00 gives the bid id and orderRate 110.00.
        this.rateId = (this.buySellType == BuySellType.BUY)
                ? rate.getAskRateId()
                : rate.getBidRateId();
        // Uses the same side test as the rate id, so the id and the rate always come from the same
        // side of the quote.
        this.orderRate = (this.buySellType == BuySellType.BUY) ? rate.getAsk() : rate.getBid();
    }

}
