package jp.co.alravel.macaron.ark.enums;

/**
 * チャートパネルの足種設定モード
 */
public enum ChartPanelIntervalMode {
    /** 通常モード */
    NORMAL,
    /** テクニカル設定モード */
    PROPERTY,
}
