/*
 * Holds the symbol, bar interval, bar count and bid/ask type for one chart request. Lombok @Data
 * derives equality from all four, so instances can sit inside list keys. The fields are
 * package-private, and ChartSubscriber reads them directly rather than through getters.
 */
package jp.co.alravel.macaron.ark.subscriber;

import java.io.Serializable;

import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.models.Symbol;
import lombok.Data;

import simplex.macaron.chart.data.AbstractTimeDataset;

/**
 * チャートデータサービスのサブスクライバパラメータ
 *
 */
@Data
public class ChartSubscriberParam
        implements Serializable {

    /** 銘柄 */
    Symbol symbol;

    /** バーの種類 */
    AbstractTimeDataset.Interval barType;

    /** バー本数 */
    int barCount;

    /** Bid/Ask種別 */
    BidAskType bidAskType;

    /**
     * コンストラクタ
     */
    public ChartSubscriberParam(Symbol symbol, AbstractTimeDataset.Interval barType, int barCount,
            BidAskType bidAskType) {
        this.symbol = symbol;
        this.barType = barType;
        this.barCount = barCount;
        this.bidAskType = bidAskType;
    }

}
