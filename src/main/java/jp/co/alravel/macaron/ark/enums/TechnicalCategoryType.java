/*
 * Defines the two technical indicator categories, each tied to an integer code. valueOf(int) maps
 * a code back to its constant through a CodeLookup built once from values().
 */
package jp.co.alravel.macaron.ark.enums;

/**
 * テクニカル分析指標カテゴリタイプ
 */
public enum TechnicalCategoryType implements Encodable<Integer>{
    
    /** トレンド */
    TREND(0),
    
    /** オシレーター */
    OSCILLATOR(1);
    
    private static final CodeLookup<Integer, TechnicalCategoryType> lookup = new CodeLookup<>(values());
    
    private final int code;
    
    private TechnicalCategoryType(int code) {
        this.code = code;
    }
    
    /**
     * Returns null for any code other than 0 or 1, because the lookup map holds only those keys.
     */
    public static TechnicalCategoryType valueOf(int code) {
        return lookup.get(code);
    }

    @Override
    public Integer encode() {
        return this.code;
    }

}
