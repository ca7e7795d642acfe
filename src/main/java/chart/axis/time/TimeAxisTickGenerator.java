package chart.axis.time;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.axis.DateTimeAxis;
import simplex.macaron.chart.data.AbstractTimeDataset;

public final class TimeAxisTickGenerator extends DateTimeAxis {
    private float spacingScale;

    /**
     * Must be positive; zero gives a step of 0 and a division by zero.
     */
    public TimeAxisTickGenerator(float f) {
        this.spacingScale = f;
    }

    @Override
    protected List<DateTimeAxis.Tick> computeTicks(AbstractTimeDataset abstractTimeDataset, RectF rectF) {
        List<DateTimeAxis.Tick> arrayList = new ArrayList<>();
        float startCoordinate = valueToCoordinate(this.rangeLower, rectF);
        float itemWidth = valueToCoordinate(this.rangeLower + 1.0d, rectF) - startCoordinate;
        // Number of items between ticks so that ticks keep a minimum on-screen distance
        int ceil = (int) Math.ceil((abstractTimeDataset.getInterval() == AbstractTimeDataset.Interval.TICK ? 45.0f : 35.0f) / itemWidth * this.spacingScale);
        // Last index inside both the data and the visible range. An empty dataset gives -1, so no
        // ticks.
        int min = (int) Math.min(abstractTimeDataset.getItemCount() - 1, Math.floor(this.rangeUpper));
        int max = (int) Math.max(Math.ceil(this.rangeLower), 0.0d);
        // Round up to a multiple of the step so ticks stay on the same items while scrolling. With
        // 8px items the step is ceil(35/8) = 5, and 12.3 becomes 13, then 15.
        if (max % ceil != 0) {
            max = ((max / ceil) + 1) * ceil;
        }
        while (max <= min) {
            float valueToCoordinate3 = valueToCoordinate(max, rectF);
            Date date = abstractTimeDataset.getItemAt(max).date;
            DateTimeAxis.Tick tick = new DateTimeAxis.Tick();
            tick.date = date;
            tick.coordinate = valueToCoordinate3;
            arrayList.add(tick);
            max += ceil;
        }
        return arrayList;
    }
}
