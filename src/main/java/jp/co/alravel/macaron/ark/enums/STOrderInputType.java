/*
 * Selects whether a spot order is entered by amount (0) or by quantity (1). valueOf(int) resolves
 * the code, and encode returns it.
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * 現物注文の入力タイプ。
 */
public enum STOrderInputType implements Encodable<Integer> {
    /** 金額ベース */
    AMOUNT(0),
    /** 数量ベース */
    QUANTITY(1),
    ;

    private static final CodeLookup<Integer, STOrderInputType> lookup = new CodeLookup<>(values());

    private final int code;

    STOrderInputType(int code) {
        this.code = code;
    }

    /**
     * Maps a stored input-type code back to its constant.
     */
    public static STOrderInputType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
}
