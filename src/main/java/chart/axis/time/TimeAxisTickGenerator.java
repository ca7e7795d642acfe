/*
 * Builds date-labelled ticks for a time axis by placing one tick every `step` dataset items across
 * the visible range. `step` grows as items get narrower on screen, so ticks keep a minimum pixel
 * gap, and the first tick is aligned to a multiple of `step` so positions stay stable while
 * scrolling.
 */
package chart.axis.time;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.axis.DateTimeAxis;
import simplex.macaron.chart.data.AbstractTimeDataset;

public final class TimeAxisTickGenerator extends DateTimeAxis {
    private float spacingScale;

    public TimeAxisTickGenerator(float f) {
        this.spacingScale = f;
    }

    @Override
    protected List<DateTimeAxis.Tick> computeTicks(AbstractTimeDataset abstractTimeDataset, RectF rectF) {
        List<DateTimeAxis.Tick> arrayList = new ArrayList<>();
        float startCoordinate = valueToCoordinate(this.rangeLower, rectF);
        // Pixel width of one item, found by mapping two values one unit apart.
        float itemWidth = valueToCoordinate(this.rangeLower + 1.0d, rectF) - startCoordinate;
        // Number of items between ticks so that ticks keep a minimum on-screen distance
        int step = (int) Math.ceil((abstractTimeDataset.getInterval() == AbstractTimeDataset.Interval.TICK ? 45.0f : 35.0f) / itemWidth * this.spacingScale);
        // Stops at the last visible item, and never beyond the dataset's last index.
        int lastIndex = (int) Math.min(abstractTimeDataset.getItemCount() - 1, Math.floor(this.rangeUpper));
        int index = (int) Math.max(Math.ceil(this.rangeLower), 0.0d);
        // Rounds up to the next multiple of step: with step 4, a visible start of 6 gives 8.
        if (index % step != 0) {
            index = ((index / step) + 1) * step;
        }
        while (index <= lastIndex) {
            float coordinate = valueToCoordinate(index, rectF);
            Date date = abstractTimeDataset.getItemAt(index).date;
            DateTimeAxis.Tick tick = new DateTimeAxis.Tick();
            tick.date = date;
            tick.coordinate = coordinate;
            arrayList.add(tick);
            index += step;
        }
        return arrayList;
    }
}
