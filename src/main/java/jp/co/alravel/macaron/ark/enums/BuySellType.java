package jp.co.alravel.macaron.ark.enums;

public enum BuySellType implements Encodable<Integer> {
    /**
     * BUY is 3 and SELL is 1, not their ordinals. encode() sends these numbers, and valueOf()
     * relies on them.
     */
    BUY(3),
    SELL(1);

    private static final CodeLookup<Integer, BuySellType> lookup = new CodeLookup<>(values());

    private final int code;

    private BuySellType(int code) {
        this.code = code;
    }


    /**
     * {@link BidAskType} を {@link BuySellType} に変換する。BID -> SELL, ASK -> BUY
     *
     * @param bidAskType {@link BidAskType}
     * @return {@link BuySellType} の [[BUY]] もしくは [[SELL]] のどちらか。
     */
    public static BuySellType of(BidAskType bidAskType) {
        if (bidAskType == null) {
            return null;
        } else {
            // Both BID and MID map to SELL; only ASK gives BUY.
            return bidAskType == BidAskType.ASK ? BUY : SELL;
        }
    }

    /**
     * {@link BuySellType}の逆を{@link BuySellType}に変換する。
     *
     * @param buySellType {@link BuySellType}
     * @return {@link BuySellType}
     */
    public static BuySellType reverse(BuySellType buySellType) {
        // Null-safe form of reverse(): null in gives null out.
        return buySellType != null ? buySellType.reverse() : null;
    }

    public static BuySellType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }

    /**
     * 逆転させた{@link BuySellType}を取得する。
     *
     * @return {@link BuySellType}
     */
    public BuySellType reverse() {
        return this == BUY ? SELL : BUY;
    }
}
