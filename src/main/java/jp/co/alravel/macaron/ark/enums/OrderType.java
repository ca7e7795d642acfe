/*
 * Order types with twelve constants and codes 0 to 11 in declaration order. The codes match
 * ExecutionConditionType one for one, for example MARKET is 2 in both.
 */
package jp.co.alravel.macaron.ark.enums;

public enum OrderType implements Encodable<Integer> {
    LIMIT(0),
    STOP(1),
    MARKET(2),
    STREAMING(3),
    TIME_QUOTE(4),
    QUOTE(5),
    CLOSE_ALL_ORDER(6),
    MARGIN_CUT(7),
    DEALER(8),
    FORCED_CLOSE_ORDER(9),
    CLOSE_GROUP_ORDER(10),
    MPC_MARKET_ORDER(11);

    private static final CodeLookup<Integer, OrderType> lookup = new CodeLookup<>(values());

    private final int code;

    private OrderType(int code) {
        this.code = code;
    }

    /**
     * Overload of the built-in name-based valueOf that takes the numeric code.
     */
    public static OrderType valueOf(int code) {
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
