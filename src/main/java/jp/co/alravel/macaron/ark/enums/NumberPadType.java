/*
 * Number pad modes with eight constants and codes 0 to 7 in declaration order. code() and encode
 * return the same stored integer.
 */
package jp.co.alravel.macaron.ark.enums;

public enum NumberPadType implements Encodable<Integer> {
    Normal(0),
    Quantity(1),
    Price(2),

    Slippage(3),
    Technical(4),
    TechnicalNegative(5),
    Profit(6),
    StopLoss(7);

    private static final CodeLookup<Integer, NumberPadType> lookup = new CodeLookup<>(values());

    /**
     * The code field is package-private and mutable, since it is not declared final.
     */
    int code;

    private NumberPadType(int code) {
        this.code = code;
    }

    public static NumberPadType valueOf(int code) {
        return lookup.get(code);
    }

    public int code() {
        return code;
    }

    @Override
    public Integer encode() {
        return code;
    }
}
