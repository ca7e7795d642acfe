package jp.co.alravel.macaron.ark.enums;

/**
 * チャートパネル設定モード。
 */
public enum ChartPanelSettingMode {
    /** 通常モード */
    NORMAL,
    /** 余力計算モード */
    OPEN_ORDER,
}
