/*
 * Order validity periods with codes 0 to 3, then NONE at 7. valueOf(int) resolves these codes, and
 * encode returns them.
 */
package jp.co.alravel.macaron.ark.enums;

public enum EffectivePeriodType implements Encodable<Integer> {
    DAY(0),
    WEEK(1),
    INDEFINITE(2),
    SELECTED_DATE(3),
    /**
     * The code jumps from 3 to 7, so codes cannot be treated as ordinals.
     */
    NONE(7)
    ;

    private static final CodeLookup<Integer, EffectivePeriodType> lookup = new CodeLookup<>(values());

    private final int code;

    private EffectivePeriodType(int code) {
        this.code = code;
    }

    public static EffectivePeriodType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
    
}
