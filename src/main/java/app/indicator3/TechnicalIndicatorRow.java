/*
 * Extends an OHLC bar with a slot for each technical indicator value, each a nullable Double that
 * stays null until some computation fills it. One row therefore carries every overlay and
 * oscillator value for its bar. toString writes the bar and a subset of the indicator groups as
 * one comma-separated line.
 */
package app.indicator3;

import app.chart.series.OhlcItem;

import java.util.Date;

public class TechnicalIndicatorRow extends OhlcItem {
    /**
     * The standard deviation multiplier is fixed at construction, unlike the indicator fields,
     * which are public and mutable.
     */
    public final double stdDevMultiplier;
    /**
     * Null means no value has been set for this bar; toString prints such a field as the text
     * null.
     */
    public Double sma;
    public Double smaShort;
    public Double smaLong;
    public Double bollingerUpper;
    public Double bollingerMiddle;
    public Double bollingerLower;
    public Double bollingerBandwidth;
    public Double bollingerPercentB;
    public Double bollingerStdDev;
    public Double bollingerSqueeze;
    public Double ichimokuTenkan;
    public Double ichimokuKijun;
    public Double ichimokuSenkouA;
    public Double ichimokuSenkouB;
    public Double ichimokuChikou;
    public Double superBollingerTop;
    public Double superBollingerCenter;
    public Double superBollingerBottom;
    public Double superBollingerBandwidth;
    public Double superBollingerPercentB;
    public Double superBollingerVolume;
    public Double superBollingerSlope;
    public Double superBollingerOffset;
    public Double spanModelFast;
    public Double spanModelSlow;
    public Double spanModelLead;
    public Double spanModelLag;
    public Double spanModelCloud;
    public Double vwap;
    public Double rsi;
    /** The raw stochastic value (close within the high-low range, 0 to 100) before smoothing. */
    public Double rsiSmoothed;
    public Double rsiAverageGain;
    public Double rsiAverageLoss;
    public Double macd;
    public Double macdSignal;
    public Double macdHistogram;
    public Double stochasticK;
    public Double stochasticD;
    public Double dmiPlus;
    public Double dmiMinus;
    public Double dmiAdx;
    public Double ema12;
    public Double ema26;
    public Double momentum;
    public Double roc;
    public Double williamsR;
    public Double cci;
    public Double atr;
    public Double adx;
    public Double obv;
    public Double mfi;
    public Double donchianUpper;
    public Double donchianLower;

    public TechnicalIndicatorRow(Date date, double open, double high, double low, double close, double stdDevMultiplier) {
        // The shorter constructor always passes true for parseIsoTimeEnabled to OhlcItem.
        this(date, open, high, low, close, stdDevMultiplier, true);
    }

    public TechnicalIndicatorRow(Date date, double open, double high, double low, double close, double stdDevMultiplier, boolean parseIsoTimeEnabled) {
        super(date, open, high, low, close, parseIsoTimeEnabled);
        this.stdDevMultiplier = stdDevMultiplier;
    }

    @Override
    public String toString() {
        // Writes the date, the prices and the multiplier, then each group as a label such as SMA
        // or RSI followed by its values, ending with a trailing comma. The fields rsiSmoothed,
        // ema12, ema26, momentum, roc, williamsR, cci, atr, adx, obv, mfi, donchianUpper and
        // donchianLower are not written. Because nulls print as null, every row has the same
        // column count; for example, a row with no SMA yet gives SMA,null,null,null.
        return date.toString() + "," + open + "," + high + "," + low + "," + close + "," + stdDevMultiplier + "," +
                "SMA," + sma + "," + smaShort + "," + smaLong + "," +
                "BollingerBands," + bollingerUpper + "," + bollingerMiddle + "," + bollingerLower + "," + bollingerBandwidth + "," + bollingerPercentB + "," + bollingerStdDev + "," + bollingerSqueeze + ","
                + "Ichimoku Cloud," + ichimokuTenkan + "," + ichimokuKijun + "," + ichimokuSenkouA + "," + ichimokuSenkouB + "," + ichimokuChikou + ","
                + "SuperBollingerBands," + superBollingerTop + "," + superBollingerCenter + "," + superBollingerBottom + "," + superBollingerBandwidth + "," + superBollingerPercentB + "," + superBollingerVolume + "," + superBollingerSlope + "," + superBollingerOffset + "," +
                "Vwap," + vwap + "," + "SpanModel," + spanModelFast + "," + spanModelSlow + "," + spanModelLead + "," + spanModelLag + "," + spanModelCloud + "," +
                "RSI," + rsi + "," + rsiAverageGain + "," + rsiAverageLoss + "," + "MACD," + macd + "," + macdSignal + "," + macdHistogram + "," +
                "Stochastics," + stochasticK + "," + stochasticD + "," + "DMI," + dmiPlus + "," + dmiMinus + "," + dmiAdx + ",";
    }
}
