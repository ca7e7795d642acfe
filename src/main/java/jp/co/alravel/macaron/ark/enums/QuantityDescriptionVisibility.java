/*
 * Visibility states for a quantity description with codes 0, 1 and 2. valueOf(int) resolves them,
 * and code() and encode return the stored value.
 */
package jp.co.alravel.macaron.ark.enums;

public enum QuantityDescriptionVisibility implements Encodable<Integer> {
    VISIBLE(0),
    INVISIBLE(1),
    GONE(2),
    ;

    private static final CodeLookup<Integer, QuantityDescriptionVisibility> lookup = new CodeLookup<>(values());

    /**
     * The code field is package-private and not final.
     */
    int code;

    private QuantityDescriptionVisibility(int code) {
        this.code = code;
    }

    public static QuantityDescriptionVisibility valueOf(int code) {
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
