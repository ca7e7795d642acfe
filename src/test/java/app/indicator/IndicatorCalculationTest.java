package app.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

import app.chart.series.OhlcItem;
import app.indicator3.TechnicalIndicatorRow;

/**
 * Indicator computations on bars made for the test, against values worked out by hand.
 */
public class IndicatorCalculationTest {

    /** One bar per close; high and low one above and below it. */
    private static OhlcItem[] bars(double... closes) {
        OhlcItem[] items = new OhlcItem[closes.length];
        for (int i = 0; i < closes.length; i++) {
            items[i] = new TechnicalIndicatorRow(new Date(86_400_000L * i), closes[i], closes[i] + 1,
                    closes[i] - 1, closes[i], 2);
        }
        return items;
    }

    private static TechnicalIndicatorRow row(OhlcItem[] items, int i) {
        return (TechnicalIndicatorRow) items[i];
    }

    @Test
    public void simpleMovingAverageStartsWhenTheWindowIsFull() {
        OhlcItem[] items = bars(1, 2, 3, 4, 5);
        MovingAverage2.AverageResult r = MovingAverage2.movingAverage(items, 0, 3, 1);
        assertEquals(3, r.values.size());
        assertEquals(2.0, r.values.get(0).value, 1e-9);
        assertEquals(4.0, r.values.get(2).value, 1e-9);
        assertEquals(items[2].date, r.date);
        assertNull(row(items, 1).sma);
        assertEquals(3.0, row(items, 3).sma, 1e-9);
    }

    @Test
    public void rsiUsesWilderSmoothing() {
        // Changes +1, +2, -1, +3 with period 3: first averages gain 1, loss 1/3 -> 75; then gain
        // (1*2+3)/3 = 5/3, loss (1/3*2)/3 = 2/9 -> (5/3)/(17/9) = 88.235...
        OhlcItem[] items = bars(10, 11, 13, 12, 15);
        RelativeStrength.RsiResult r = RelativeStrength.rsi(items, 0, 3, 1);
        assertEquals(2, r.values.size());
        assertEquals(75.0, r.values.get(0).value, 1e-9);
        assertEquals(1500.0 / 17.0, r.values.get(1).value, 1e-9);
        assertEquals(75.0, row(items, 3).rsi, 1e-9);
        assertNull(row(items, 2).rsi);
    }

    @Test
    public void rankCorrelationRanksDatesAgainstPrices() {
        // Rising closes rank like their dates (+100), falling ones the other way (-100); for
        // 1, 3, 2 the squared rank differences sum to 2: (1 - 6*2/24) * 100 = 50.
        assertEquals(100.0, RankCorrelation.rankCorrelation(bars(1, 2, 3), 0, 3, 1).values.get(0).value, 1e-9);
        assertEquals(-100.0, RankCorrelation.rankCorrelation(bars(3, 2, 1), 0, 3, 1).values.get(0).value, 1e-9);
        assertEquals(50.0, RankCorrelation.rankCorrelation(bars(1, 3, 2), 0, 3, 1).values.get(0).value, 1e-9);
    }

    @Test
    public void psychologicalLineCountsRisingCloses() {
        // Over the last 4 changes of 10, 11, 10, 12, 13 three closes rose: 75 %.
        OhlcItem[] items = bars(10, 11, 10, 12, 13);
        UpPercent.UpPercentResult r = UpPercent.upPercent(items, 0, 4);
        assertEquals(1, r.values.size());
        assertEquals(75.0, r.values.get(0).value, 1e-9);
        assertEquals(items[4].date, r.date);
    }

    @Test
    public void channelRangeLooksAtThePrecedingBarsOnly() {
        // Highs are close + 1 and lows close - 1; bar 3 looks at bars 0..2 (closes 5, 9, 7).
        OhlcItem[] items = bars(5, 9, 7, 20);
        assertEquals(10.0, ChannelRange.highestHigh(items, 3, 3), 1e-9);
        assertEquals(4.0, ChannelRange.lowestLow(items, 3, 3), 1e-9);
        assertEquals(Double.NaN, ChannelRange.highestHigh(items, 2, 3), 0.0);
    }

    @Test
    public void heikinAshiAveragesThePreviousBodyAndTheBar() {
        OhlcItem[] items = {
                new TechnicalIndicatorRow(new Date(0), 10, 14, 8, 12, 2),
                new TechnicalIndicatorRow(new Date(86_400_000L), 12, 16, 11, 15, 2),
                new TechnicalIndicatorRow(new Date(2 * 86_400_000L), 30, 32, 29, 31, 2)};
        TechnicalIndicatorRow[] ha = HeikinAshi.convert(items);
        // First bar: open as is, close (10 + 14 + 8 + 12) / 4 = 11.
        assertEquals(10.0, ha[0].open, 1e-12);
        assertEquals(11.0, ha[0].close, 1e-12);
        // Second bar: open (10 + 11) / 2 = 10.5, close (12 + 16 + 11 + 15) / 4 = 13.5.
        assertEquals(10.5, ha[1].open, 1e-12);
        assertEquals(13.5, ha[1].close, 1e-12);
        assertEquals(16.0, ha[1].high, 1e-12);
        // After the gap up the open (10.5 + 13.5) / 2 = 12 lies below the bar's low of 29.
        assertEquals(12.0, ha[2].open, 1e-12);
        assertEquals(12.0, ha[2].low, 1e-12);
        assertEquals(32.0, ha[2].high, 1e-12);
    }
}
