package jp.co.alravel.macaron.ark.enums;

/**
 * 売値・買値。
 */
public enum BidAskType implements Encodable<String> {
    BID, ASK, MID;

    private static final CodeLookup<String, BidAskType> lookup = new CodeLookup<>(values());

    /**
     * codeから BidAskType を取得する。
     *
     * @param code code
     */
    public static BidAskType getValueOf(String code) {
        // encode() returns name(), so the lookup key is the constant name, e.g. "ASK".
        return lookup.get(code);
    }

    /**
     * {@link BuySellType} を{@link BidAskType}に変換する。BUY -> ASK, SELL -> BID
     *
     * @param buySellType {@link BuySellType}
     * @return {@link BidAskType}
     */
    public static BidAskType of(BuySellType buySellType) {
        if (buySellType == null) {
            return null;
        } else {
            // Any non-null value other than BUY maps to BID.
            return buySellType == BuySellType.BUY ? ASK : BID;
        }
    }

    @Override
    public String encode() {
        return name();
    }

    /**
     * 逆転させた{@link BidAskType}を取得する。
     *
     * @return {@link BidAskType}
     */
    public BidAskType reverse() {
        // MID has no opposite and maps to itself.
        if (this == MID) {
            return MID;
        }
        return this == BID ? ASK : BID;
    }

}
