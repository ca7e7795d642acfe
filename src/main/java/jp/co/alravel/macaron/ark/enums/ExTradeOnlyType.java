/*
 * Classifies how an account handles FX and EX trading using string codes. getValueOf resolves a
 * code through the lookup. encode and toCode both return the same stored string.
 */
package jp.co.alravel.macaron.ark.enums;

public enum ExTradeOnlyType implements Encodable<String> {
    FX_EX("0"),      // FXとEX両方を取り扱い。
    EX_ONLY("1"),    // EXのみの取り扱いとなる。
    TEMPORARY_REGISTRATION(""),  // 仮登録の取り扱い。
    ;

    private static final CodeLookup<String, ExTradeOnlyType> lookup = new CodeLookup<>(values());

    private final String code;

    private ExTradeOnlyType(String code) {
        this.code = code;
    }

    public static ExTradeOnlyType getValueOf(String str) {
        return lookup.get(str);
    }

    @Override
    public String encode() {
        return code;
    }

    /**
     * Same value as encode, offered under a second name.
     */
    public String toCode() {
        return code;
    }
}
