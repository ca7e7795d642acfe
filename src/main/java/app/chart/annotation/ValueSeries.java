/*
 * Text annotation carrying one observable chart value. It is empty when that value is an empty
 * point, and getSeriesList wraps the observable in a new single-element list on each call.
 */
package app.chart.annotation;

import java.util.ArrayList;
import java.util.List;

import app.chart.drawline.ChartContext;
import observable.ObservableValue;
import simplex.macaron.chart.DataPoint;

public class ValueSeries extends TextAnnotation {
    public final ObservableValue<DataPoint> series = new ObservableValue<>();

    protected ValueSeries(ChartContext chartContext) {
        super(chartContext);
    }

    public List<ObservableValue<DataPoint>> getSeriesList() {
        List<ObservableValue<DataPoint>> list = new ArrayList<>();
        list.add(this.series);
        return list;
    }

    public DataPoint getValue() {
        return this.series.get();
    }

    @Override
    public boolean isEmpty() {
        return DataPoint.isEmptyPoint(this.series.get());
    }
}
