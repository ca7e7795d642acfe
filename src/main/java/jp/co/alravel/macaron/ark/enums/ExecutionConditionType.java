/*
 * Execution conditions with twelve constants and codes 0 to 11 in declaration order. They carry
 * the same codes as OrderType, though some names differ, such as ALL_SETTLEMENT and
 * CLOSE_ALL_ORDER.
 */
package jp.co.alravel.macaron.ark.enums;

public enum ExecutionConditionType implements Encodable<Integer> {
    LIMIT(0),
    STOP(1),
    MARKET(2),
    STREAMING(3),
    TIMEQUOTE(4),
    QUOTE(5),
    ALL_SETTLEMENT(6),
    MARGIN_CUT(7),
    DEALER(8),
    FORCED_SETTLEMENT(9),
    GROUP_SETTLEMENT(10),
    MPC_MARKET_ORDER(11);

    private static final CodeLookup<Integer, ExecutionConditionType> lookup = new CodeLookup<>(values());

    private final int code;

    private ExecutionConditionType(int code) {
        this.code = code;
    }

    /**
     * Resolves an integer code through the shared lookup.
     */
    public static ExecutionConditionType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return code;
    }
}
