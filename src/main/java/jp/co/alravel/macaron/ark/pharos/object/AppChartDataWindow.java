/*
 * Customises the data window rows and values for selected indicators and hands every other type to
 * ChartDataWindow. Row building adds stochastics lines according to per-line settings. The value
 * setters map TechnicalIndicatorRow fields to row keys with a per-indicator decimal count, and
 * each case's last value is written by one shared call after the switch. updateData also blanks
 * every value text when no item is given.
 */
package jp.co.alravel.macaron.ark.pharos.object;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.series.OhlcItem;

import app.indicator3.TechnicalIndicatorRow;

import jp.co.alravel.pharos.enums.IndicatorType;
import jp.co.alravel.pharos.object.ChartDataWindow;

public class AppChartDataWindow extends ChartDataWindow {

    public AppChartDataWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For STOCHASTICS, adds one row per enabled line in the order K, PD, SLOWPD. available makes
     * the second createLineRow argument true only for the first row added: with K off and PD and
     * SLOWPD on, PD gets true and SLOWPD gets false. With all three off, no row is added.
     */
    @Override
    protected void addSubIndicatorRows(IndicatorType type, LinearLayout parent) {
        switch (type) {
            case STOCHASTICS: {
                boolean available = false;
                if (isTechSettingEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_K_ENABLED")) {
                    parent.addView(createLineRow("SLOW_STOCHASTICS_K_LINE_NAME", true));
                    available = true;
                }
                if (isTechSettingEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_PD_ENABLED")) {
                    parent.addView(createLineRow("SLOW_STOCHASTICS_PD_LINE_NAME", !available));
                    available = true;
                }
                if (isTechSettingEnabled(IndicatorType.STOCHASTICS, "SLOW_STOCHASTICS_SLOWPD_ENABLED")) {
                    parent.addView(createLineRow("SLOW_STOCHASTICS_SLOWPD_LINE_NAME", !available));
                }
                break;
            }
            default:
                super.addSubIndicatorRows(type, parent);
                break;

        }
    }

    /**
     * The base update runs first; then a null item clears the text of every view in valueViews,
     * skipping keys mapped to null.
     */
    @Override
    public void updateData(OhlcItem item, double y) {
        super.updateData(item, y);
        if (item == null) {
            for (String key : valueViews.keySet()) {
                TextView tv = valueViews.get(key);
                if (tv != null) {
                    tv.setText("");
                }
            }
        }
    }

    @Override
    protected void setMainIndicatorValues(IndicatorType type, TechnicalIndicatorRow ind) {
        // Price-based indicators use the chart's display digit count for every value.
        int fraction = chart.getSetting().getDisplayDigit();
        // Each case writes all but its last value directly and leaves the last key and value here
        // for the single setValueText call after the switch.
        Double v = null;
        String key = null;
        switch (type) {
            case SMA:
                setValueText("MA1_LINE_NAME", ind.sma, fraction);
                setValueText("MA2_LINE_NAME", ind.smaShort, fraction);
                key = "MA3_LINE_NAME";
                v = ind.smaLong;
                break;

            case EMA:
                setValueText("EMA1_LINE_NAME", ind.ema12, fraction);
                setValueText("EMA2_LINE_NAME", ind.ema26, fraction);
                key = "EMA3_LINE_NAME";
                v = ind.momentum;
                break;

            case BOLLINGER_BANDS:
                setValueText("BOLLINGER_UPPER_BAND3_LINE_NAME", ind.bollingerStdDev, fraction);
                setValueText("BOLLINGER_UPPER_BAND2_LINE_NAME", ind.bollingerBandwidth, fraction);
                setValueText("BOLLINGER_UPPER_BAND_LINE_NAME", ind.bollingerMiddle, fraction);
                setValueText("BOLLINGER_MA_LINE_NAME", ind.bollingerUpper, fraction);
                setValueText("BOLLINGER_LOWER_BAND_LINE_NAME", ind.bollingerLower, fraction);
                setValueText("BOLLINGER_LOWER_BAND2_LINE_NAME", ind.bollingerPercentB, fraction);
                key = "BOLLINGER_LOWER_BAND3_LINE_NAME";
                v = ind.bollingerSqueeze;
                break;

            case SUPER_BOLLINGER_BANDS:
                setValueText("SUPER_BOLLINGER_UPPER_BAND3_LINE_NAME", ind.superBollingerVolume, fraction);
                setValueText("SUPER_BOLLINGER_UPPER_BAND2_LINE_NAME", ind.superBollingerBandwidth, fraction);
                setValueText("SUPER_BOLLINGER_UPPER_BAND_LINE_NAME", ind.superBollingerCenter, fraction);
                setValueText("SUPER_BOLLINGER_MA_LINE_NAME", ind.superBollingerTop, fraction);
                setValueText("SUPER_BOLLINGER_LOWER_BAND_LINE_NAME", ind.superBollingerBottom, fraction);
                setValueText("SUPER_BOLLINGER_LOWER_BAND2_LINE_NAME", ind.superBollingerPercentB, fraction);
                setValueText("SUPER_BOLLINGER_LOWER_BAND3_LINE_NAME", ind.superBollingerSlope, fraction);
                key = "SUPER_BOLLINGER_DELAYED_SPAN_LINE_NAME";
                v = ind.superBollingerOffset;
                break;

            case SPAN_MODEL:
                setValueText("SPAN_MODEL_SLOW_SPAN_LINE_NAME", ind.spanModelLead, fraction);
                setValueText("SPAN_MODEL_EARLY_SPAN1_LINE_NAME", ind.spanModelLag, fraction);
                key = "SPAN_MODEL_EARLY_SPAN2_LINE_NAME";
                v = ind.spanModelCloud;
                break;

            case ICHIMOKU:
                setValueText("ICHIMOKU_CONVERSION_LINE_NAME", ind.ichimokuKijun, fraction);
                setValueText("ICHIMOKU_BASE_LINE_NAME", ind.ichimokuTenkan, fraction);
                setValueText("ICHIMOKU_SLOW_SPAN_LINE_NAME", ind.ichimokuSenkouA, fraction);
                setValueText("ICHIMOKU_EARLY_SPAN1_LINE_NAME", ind.ichimokuSenkouB, fraction);
                key = "ICHIMOKU_EARLY_SPAN2_LINE_NAME";
                v = ind.ichimokuChikou;
                break;

            // Returns so the shared call below never runs with a null key.
            default:
                super.setMainIndicatorValues(type, ind);
                return;
        }

        setValueText(key, v, fraction);
    }

    /**
     * The decimal count is chosen per case: the chart's display digit for MACD, 3 for RSI and 1
     * for RCI.
     */
    @Override
    protected void setSubIndicatorValues(IndicatorType type, TechnicalIndicatorRow ind) {
        int fraction = 0;
        Double v = null;
        String key = null;
        switch (type) {
            case MACD:
                fraction = chart.getSetting().getDisplayDigit();
                setValueText("MACD_MACD_LINE_NAME", ind.macd, fraction);
                setValueText("MACD_SIGNAL_LINE_NAME", ind.macdSignal, fraction);
                key = "MACD_OSCI_LINE_NAME";
                v = ind.macdHistogram;
                break;

            case RSI:
                fraction = 3;
                setValueText("RSI_RSI1_LINE_NAME", ind.rsi, fraction);
                setValueText("RSI_RSI2_LINE_NAME", ind.rsiAverageGain, fraction);
                key = "RSI_RSI3_LINE_NAME";
                v = ind.rsiAverageLoss;
                break;

            case RCI:
                fraction = 1;
                setValueText("RCI1_LINE_NAME", ind.atr, fraction);
                setValueText("RCI2_LINE_NAME", ind.adx, fraction);
                key = "RCI3_LINE_NAME";
                v = ind.obv;
                break;

            // Returns before the shared call, so the unset key and the fraction of 0 are never
            // used.
            default:
                super.setSubIndicatorValues(type, ind);
                return;
        }

        setValueText(key, v, fraction);
    }

}
