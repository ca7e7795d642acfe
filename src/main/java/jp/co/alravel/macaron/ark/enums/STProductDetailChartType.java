package jp.co.alravel.macaron.ark.enums;

/**
 * 商品詳細画面上の表示チャート種別。
 */
public enum STProductDetailChartType {
    /** 折れ線グラフ */
    LINE,
    /** ロウソク足グラフ */
    CANDLE,
}
