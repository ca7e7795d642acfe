/*
 * Rate refresh intervals stored as whole seconds, from 1 to 60. INTERVAL_NONE uses a very large
 * value. The seconds value serves as both the encoded code and the lookup key.
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * レートのインターバル種別。
 */
public enum RateIntervalType implements Encodable<Integer> {
    /** 1秒 */
    INTERVAL_1SEC(1),
    /** 3秒 */
    INTERVAL_3SEC(3),
    /** 5秒 */
    INTERVAL_5SEC(5),
    /** 10秒 */
    INTERVAL_10SEC(10),
    /** 15秒 */
    INTERVAL_15SEC(15),
    /** 30秒 */
    INTERVAL_30SEC(30),
    /** 60秒 */
    INTERVAL_60SEC(60),
    /** インターバル無し */
    INTERVAL_NONE(Integer.MAX_VALUE / 1000),
    ;

    private static final CodeLookup<Integer, RateIntervalType> lookup = new CodeLookup<>(values());

    // 秒数で保持する
    private final int seconds;

    RateIntervalType(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public Integer encode() {
        return seconds;
    }

    public int getSeconds() {
        return seconds;
    }

    /**
     * Looks up by seconds; for example, 15 gives INTERVAL_15SEC.
     */
    public static RateIntervalType valueOf(int seconds) {
        return lookup.get(seconds);
    }

}
