/*
 * Day-range choices with contiguous codes 0 to 4 in declaration order. valueOf(int) resolves a
 * code through the lookup, and encode returns it.
 */
package jp.co.alravel.macaron.ark.enums;

public enum WelmeVanType implements Encodable<Integer> {
    YESTERDAY(0), TODAY(1), TOMORROW(2), TODAY_AND_TOMORROW(3), YESTERDAY_AND_TODAY_AND_TOMORROW(4),;

    private static final CodeLookup<Integer, WelmeVanType> lookup = new CodeLookup<>(values());

    private final int code;

    WelmeVanType(int code) {
        this.code = code;
    }

    /**
     * Maps a day-range code back to its constant.
     */
    public static WelmeVanType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
}
