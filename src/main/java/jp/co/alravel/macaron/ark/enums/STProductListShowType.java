package jp.co.alravel.macaron.ark.enums;

/**
 * 現物取扱い商品リストメイン画面上の表示項目種別。
 */
public enum STProductListShowType {
    /** タイル表示 */
    TILE,
    /** リスト表示 */
    LIST,
}
