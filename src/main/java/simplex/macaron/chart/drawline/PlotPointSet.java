/*
 * Holds the observable data points that make up one drawn shape and applies bulk operations to
 * them: computing their bounding range, shifting them all, or setting them all to one value, each
 * written back through the observables.
 */
package simplex.macaron.chart.drawline;

import java.util.ArrayList;
import java.util.Arrays;

import observable.ObservableValue;

import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.DataRange;

/**
 * 绘图用的点集合
 */
public class PlotPointSet extends ArrayList<ObservableValue<DataPoint>> {

    @SafeVarargs
    public final void add(ObservableValue<DataPoint> ...points) {
        addAll(Arrays.asList(points));
    }

    /**
     * 由所有的点, 生成一个点的范围
     */
    public DataRange getPointRange() {
        // Starts from opposite extremes so the first non-empty point sets all four bounds; e.g.
        // points (1,5) and (3,2) give left 1, bottom 2, right 3, top 5. If every point is empty,
        // or there are none, these sentinels are returned unchanged.
        double left = Double.MAX_VALUE;
        double right = -Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        for (ObservableValue<DataPoint> p : this) {
            DataPoint dataPoint = p.get();
            if (DataPoint.isEmptyPoint(dataPoint)) {
                continue;
            }
            left = Math.min(left, dataPoint.valueX);
            right = Math.max(right, dataPoint.valueX);
            bottom = Math.min(bottom, dataPoint.valueY);
            top = Math.max(top, dataPoint.valueY);
        }
        return new DataRange(new DataPoint(left, bottom), new DataPoint(right, top));
    }

    /**
     * 对所有的点进行偏移
     */
    public void offset(double offsetX, double offsetY) {
        for (ObservableValue<DataPoint> point : this) {
            point.set(point.get().offset(offsetX, offsetY));
        }
    }

    public void offset(DataPoint offset) {
        offset(offset.valueX, offset.valueY);
    }

    public void setAll(DataPoint value) {
        for (ObservableValue<DataPoint> point : this) {
            point.set(value);
        }
    }

}
