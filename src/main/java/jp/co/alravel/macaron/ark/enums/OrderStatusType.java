/*
 * Order states with codes 0 to 4, then EXECUTING at 7. code() and encode return the same value,
 * and valueOf(int) resolves it.
 */
package jp.co.alravel.macaron.ark.enums;

public enum OrderStatusType implements Encodable<Integer> {
    WAITING(0),
    WORKING(1),
    CANCELLED(2),
    FILLED(3),
    CANCELLING(4),
    /**
     * The gap after 4 means ordinal and code diverge for EXECUTING.
     */
    EXECUTING(7);

    private static final CodeLookup<Integer, OrderStatusType> lookup = new CodeLookup<>(values());

    int code;

    private OrderStatusType(int code) {
        this.code = code;
    }

    public static OrderStatusType valueOf(int code) {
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
