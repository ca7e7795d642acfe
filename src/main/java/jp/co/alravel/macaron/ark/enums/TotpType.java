/*
 * Names the two-factor authentication kinds with integer ids 0 to 3, where 0 means none is set.
 * valueOf(int) resolves an id through a shared CodeLookup, and encode and getTotpId both return
 * that same id.
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * 2段階認証種別
 */
public enum TotpType implements Encodable<Integer> {

    /** 未設定 */
    NONE(0),

    /** Google Authenticator */
    GOOGLE_AUTHENTICATOR(1),

    /** メール */
    MAIL(2),

    /** SMS */
    SMS(3);

    private static final CodeLookup<Integer, TotpType> lookup = new CodeLookup<>(values());

    private final int totpId;

    TotpType(int type) {
        this.totpId = type;
    }

    /**
     * An unknown id returns null from the map rather than throwing.
     */
    public static TotpType valueOf(int type) {
        return lookup.get(type);
    }

    @Override
    public Integer encode() {
        return this.totpId;
    }

    public int getTotpId() {
        return totpId;
    }

}
