package jp.co.alravel.pharos.enums;

/**
 * How the price bars are drawn.
 */
public enum BarPresentationType {
    CANDLE,
    BAR,
    LINE,
    HEIKIN_ASHI
}
