/*
 * Two market kinds with codes 1 and 2. valueOf(int) maps a code back through the lookup, and
 * encode returns it.
 */
package jp.co.alravel.macaron.ark.enums;

public enum MarketType implements Encodable<Integer> {
    /** メインマーケット */
    OTC(1),

    /** 私設マーケット */
    OTE(2),
    ;

    private static final CodeLookup<Integer, MarketType> lookup = new CodeLookup<>(values());

    private final int code;

    private MarketType(int code) {
        this.code = code;
    }

    /**
     * Code 0 matches neither constant.
     */
    public static MarketType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
}
