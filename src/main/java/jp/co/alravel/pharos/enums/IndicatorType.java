/*
 * Lists the indicator kinds that ChartSetting uses in its indicator lists and parameter keys, with
 * NONE as a member.
 */
package jp.co.alravel.pharos.enums;

public enum IndicatorType{
    NONE,
    SMA,
    BOLLINGER_BANDS,
    ICHIMOKU,
    EMA,
    HL_BANDS,
    DMI,
    RSI,
    MACD,
    STOCHASTICS,
    VOLUME,
    RCI,
    PSYCHOLOGICAL_LINE,
    HV,
    SUPER_BOLLINGER_BANDS,
    SPAN_MODEL,
    VWAP;

    private IndicatorType() {
    }
}
