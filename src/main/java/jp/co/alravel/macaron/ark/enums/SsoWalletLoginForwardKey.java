/*
 * Forward keys for single sign-on login, each carrying a string code. getValueOf resolves a code
 * through the lookup. encode and toCode return the same string.
 */
package jp.co.alravel.macaron.ark.enums;

public enum SsoWalletLoginForwardKey implements Encodable<String> {
    /** ２次認証（マイページトップ） */
    MYPAGE_TOP("ccsp10"),
    /** ２次認証（画面入力値確認） */
    MYPAGE_CONFIRM("ccsp11"),
    /** 多要素認証設定画面（SSOログイン） */
    MULTI_FACTOR_AUTHENTICATION_SETTING("ccsp15"),
    /** 自動入出金設定・廃止通知画面（SSOログイン） */
    AUTO_TRANSFER_SETTING("ccsp16"),
    /** 制限解除申請（SSOログイン） */
    UNLOCK_LEVERAGE_RESTRICTION("ccsp17"),
    ;

    private static final CodeLookup<String, SsoWalletLoginForwardKey> lookup = new CodeLookup<>(values());

    private final String code;

    private SsoWalletLoginForwardKey(String code) {
        this.code = code;
    }

    /**
     * Resolves a forward key from its string code.
     */
    public static SsoWalletLoginForwardKey getValueOf(String str) {
        return lookup.get(str);
    }

    @Override
    public String encode() {
        return code;
    }

    /**
     * Returns the same string as encode.
     */
    public String toCode() {
        return code;
    }

}
