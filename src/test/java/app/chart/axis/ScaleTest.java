package app.chart.axis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import chart.geometry.SegmentMath;
import simplex.macaron.chart.DecimalTickCalculator;

/**
 * Value-axis scales (tick step, bounds, first tick) and the distance rule behind draw-line hit
 * tests, against values worked out by hand.
 */
public class ScaleTest {

    @Test
    public void stepScaleAimsAtSixLabelsInTheShownDecimals() {
        StepScale twoDecimals = new StepScale(2);
        // 1.00..1.50 is 50 hundredths: 8.33 per label rounds up to 10 hundredths.
        assertEquals(0.1, twoDecimals.getTickStep(1.50, 1.00, null), 1e-12);
        assertEquals(1.6, twoDecimals.ceilToStep(1.50, 1.00, null), 1e-12);
        assertEquals(0.9, twoDecimals.floorToStep(1.50, 1.00, null), 1e-12);
        // The first tick is the lower bound moved down to a step multiple.
        assertEquals(1.2, twoDecimals.roundToStep(1.50, 1.25, null), 1e-9);

        StepScale whole = new StepScale(0);
        assertEquals(10.0, whole.getTickStep(130, 100, null), 1e-12); // 5 per label
        assertEquals(2.0, whole.getTickStep(112, 100, null), 1e-12);  // 2 per label
    }

    @Test
    public void decimalTickCalculatorPadsByOneStep() {
        DecimalTickCalculator calc = new DecimalTickCalculator();
        // A span of 12.34 gives step 2; the first tick uses step 1 for spans 4.01..20.
        assertEquals(2.0, calc.getTickStep(15.74, 3.4, null), 1e-12);
        assertEquals(17.74, calc.ceilToStep(15.74, 3.4, null), 1e-12);
        assertEquals(1.4, calc.floorToStep(15.74, 3.4, null), 1e-12);
        assertEquals(3.0, calc.roundToStep(15.74, 3.4, null), 1e-9);
        assertEquals(0.0, calc.getTickStep(1, 2, null), 0.0); // max below min
    }

    @Test
    public void hitDistanceIsToTheNearestPointOfTheSegment() {
        // Foot of the perpendicular inside the segment.
        assertEquals(3.0, SegmentMath.distancePointToSegment(4, 3, 0, 0, 10, 0), 1e-12);
        // Beyond an end the end point is nearest.
        assertEquals(5.0, SegmentMath.distancePointToSegment(13, 4, 0, 0, 10, 0), 1e-12);
        // A zero-length segment is a point.
        assertEquals(5.0, SegmentMath.distancePointToSegment(3, 4, 0, 0, 0, 0), 1e-12);
    }
}
