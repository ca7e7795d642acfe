package jp.co.alravel.macaron.ark.enums;

import java.security.InvalidParameterException;

/**
 * 銘柄種別
 */
public enum SymbolCategoryType {

    OTCEX, OTCFX;

    /**
     * 市場種別と取引種別からインスタンスを取得します
     * @param marketType 市場種別
     * @param tradeType 取引種別
     * @return {@link SymbolCategoryType}
     */
    public static SymbolCategoryType valueOf(MarketType marketType, TradeType tradeType) {
        // Only the OTC market is accepted; any other market type throws InvalidParameterException.
        if (marketType != MarketType.OTC) {
            throw new InvalidParameterException();
        }
        // Any trade type other than EX, including null, maps to OTCFX.
        return (tradeType == TradeType.EX) ? OTCEX : OTCFX;
    }

}
