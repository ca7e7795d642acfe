/*
 * Runs BollingerBands2.compute once with the caller's bars and parameters and repackages the
 * returned BollingerBandData into a Result whose fields name the three band pairs by number.
 * calculate is the only entry point and needs no instance. Result is a plain holder that the
 * caller reads after the call.
 */
package calculation;

import java.util.Date;
import java.util.List;

import app.chart.indicator.BollingerBands2;
import app.chart.series.OhlcItem;
import app.chart.series.ValueSample;

/**
 * Super Bollinger values for the indicator plot, computed by {@link BollingerBands2}.
 */
public final class SuperBollingerCalculator {

    /** The lines of one computation; dates is the date of the first value, null when none. */
    public static final class Result {
        public Date dates;
        public List<ValueSample> smaValues;
        public List<ValueSample> band1Upper;
        public List<ValueSample> band1Lower;
        public List<ValueSample> band2Upper;
        public List<ValueSample> band2Lower;
        public List<ValueSample> band3Upper;
        public List<ValueSample> band3Lower;
        public List<ValueSample> delayedSpanValues;
    }

    /**
     * Private, so the class is reached only through the static calculate.
     */
    private SuperBollingerCalculator() {
    }

    public static Result calculate(OhlcItem[] items, int adjust, int length, int stdDev1, int stdDev2,
                                   int stdDev3, int delayedSpan) {
        BollingerBands2.BollingerBandData data =
                BollingerBands2.compute(items, adjust, length, stdDev1, stdDev2, stdDev3, delayedSpan);
        Result result = new Result();
        // Each field takes the reference held by data as is, with no copy or filtering, so a
        // Result list and the matching data list are the same object.
        result.dates = data.date;
        result.smaValues = data.middleBand;
        result.band1Upper = data.upperBand;
        result.band1Lower = data.lowerBand;
        result.band2Upper = data.upperBand2;
        result.band2Lower = data.lowerBand2;
        result.band3Upper = data.upperBand3;
        result.band3Lower = data.lowerBand3;
        result.delayedSpanValues = data.shiftedValues;
        return result;
    }
}
