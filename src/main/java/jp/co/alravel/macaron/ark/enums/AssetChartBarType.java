/*
 * Chart bar periods, each with an integer code that rises with period length. valueOf(int)
 * resolves a code through the lookup, and encode returns it.
 */
package jp.co.alravel.macaron.ark.enums;

public enum AssetChartBarType implements Encodable<Integer> {
    WEEK(7),
	MONTH(30),
    THREE_MONTH(90),
    SIX_MONTH(180),
    YEAR(365),
    ;

    private static final CodeLookup<Integer, AssetChartBarType> lookup = new CodeLookup<>(values());

    private final int code;

    private AssetChartBarType(int code) {
        this.code = code;
    }

    /**
     * This overloads the built-in valueOf(String), so a lookup by constant name still works
     * separately.
     */
    public static AssetChartBarType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
}
