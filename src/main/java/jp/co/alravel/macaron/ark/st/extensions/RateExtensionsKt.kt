/*
 * Maps a buy or sell side onto a Rate: buying uses the ask price and ask tradability, selling uses
 * the bid, and a rate counts as tradable overall only when both sides are.
 */
package jp.co.alravel.macaron.ark.st.extensions

import java.math.BigDecimal

import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.models.Rate

fun Rate.getSidePrice(buySellType: BuySellType): BigDecimal {
    return when (buySellType) {
        BuySellType.BUY -> ask
        BuySellType.SELL -> bid
    }
}

fun Rate.isTradable(): Boolean = isAskTradable && isBidTradable

fun Rate.isSideTradable(buySellType: BuySellType): Boolean {
    return when (buySellType) {
        BuySellType.BUY -> isAskTradable
        BuySellType.SELL -> isBidTradable
    }
}
