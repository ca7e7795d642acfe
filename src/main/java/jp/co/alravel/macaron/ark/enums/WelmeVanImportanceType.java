/*
 * Importance filters with codes 0, 1 and 2, where IMPORTANCE_ALL is 0. valueOf(int) resolves a
 * code, and encode returns it.
 */
package jp.co.alravel.macaron.ark.enums;

public enum WelmeVanImportanceType implements Encodable<Integer> {
    IMPORTANCE_ALL(0), IMPORTANCE_1(1), IMPORTANCE_2(2),;

    private static final CodeLookup<Integer, WelmeVanImportanceType> lookup = new CodeLookup<>(values());

    private final int code;

    WelmeVanImportanceType(int code) {
        this.code = code;
    }

    /**
     * Maps an importance code back to its constant.
     */
    public static WelmeVanImportanceType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
}
