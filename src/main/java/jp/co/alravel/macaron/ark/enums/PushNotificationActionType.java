/*
 * Push notification actions, keyed by integer code. Only RATE_ALERT (code 1) exists, and code()
 * and encode return it.
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * プッシュ通知のアクションタイプ。
 */
public enum PushNotificationActionType implements Encodable<Integer> {
    /** レートアラート */
    RATE_ALERT(1),
    ;

    private static final CodeLookup<Integer, PushNotificationActionType> lookup = new CodeLookup<>(values());

    private final int code;

    PushNotificationActionType(int code) {
        this.code = code;
    }

    /**
     * Resolves an action code through the lookup.
     */
    public static PushNotificationActionType valueOf(int v) {
        return lookup.get(v);
    }

    public int code() {
        return code;
    }

    @Override
    public Integer encode() {
        return code;
    }
}
