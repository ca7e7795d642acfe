/*
 * Lists the OHLC history bar sizes, from tick to daily, each tied to an integer code from 0 to 5.
 * valueOf(int) turns a code back into its constant through a lookup map filled from values().
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * OHLCヒストリカルデータ足種別
 */
public enum TickHistoryBarType implements Encodable<Integer> {

    /** ティック */
    TICK(0),
    /** 1分 */
    ONE_MIN(1),
    /** 5分 */
    FIVE_MIN(2),
    /** 30分 */
    THIRTY_MIN(3),
    /** 1時間 */
    HOUR(4),
    /** 日 */
    DAY(5);
    

    private static final CodeLookup<Integer, TickHistoryBarType> lookup = new CodeLookup<>(values());
    
    private final int code;
    
    private TickHistoryBarType(int code) {
        this.code = code;
    }
    
    /**
     * A code outside 0 to 5, such as valueOf(6), yields null rather than an exception.
     */
    public static TickHistoryBarType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return this.code;
    }

}
