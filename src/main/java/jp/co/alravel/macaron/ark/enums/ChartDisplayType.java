/*
 * Chart split modes with the codes 0 and 2. No constant holds 1, so the codes are not contiguous.
 */
package jp.co.alravel.macaron.ark.enums;

public enum ChartDisplayType implements Encodable<Integer> {
    NO_SPLIT(0),
    SPLIT4(2),
    ;

    private static final CodeLookup<Integer, ChartDisplayType> lookup = new CodeLookup<>(values());

    private final int code;

    ChartDisplayType(int code) {
        this.code = code;
    }

    /**
     * Converts a stored code back to its constant through the shared lookup.
     */
    public static ChartDisplayType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
}
