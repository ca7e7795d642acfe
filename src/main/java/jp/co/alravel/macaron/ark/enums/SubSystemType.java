/*
 * Subsystem kinds keyed by integer code. Only CRYPT_CURRENCY, with code 6, exists; code() and
 * encode both return it.
 */
package jp.co.alravel.macaron.ark.enums;

public enum SubSystemType implements Encodable<Integer> {
    /** 暗号通貨 */
    CRYPT_CURRENCY(6),
    ;

    private static final CodeLookup<Integer, SubSystemType> lookup = new CodeLookup<>(values());

    private final int code;

    SubSystemType(int code) {
        this.code = code;
    }

    /**
     * Only code 6 corresponds to a constant.
     */
    public static SubSystemType valueOf(int code) {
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
