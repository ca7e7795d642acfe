// Stand-in for MPAndroidChart (not served by the registry): only what the ST charts call, drawing on a Canvas.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The data sets of one chart and their joint x/y range. */
public abstract class ChartData<T> {
    protected final List<T> mDataSets;

    protected ChartData(List<T> dataSets) {
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public List<T> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }
    public T getDataSetByIndex(int index) { return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index); }

    protected abstract DataSet<?> asDataSet(T set);

    public void notifyDataChanged() {
        for (T set : mDataSets) asDataSet(set).calcMinMax();
    }

    /**
     * Each call reads every data set's own min, where MPAndroidChart caches these values on the
     * ChartData.
     */
    public float getYMin() { float v = Float.MAX_VALUE; for (T s : mDataSets) v = Math.min(v, asDataSet(s).getYMin()); return v; }
    public float getYMax() { float v = -Float.MAX_VALUE; for (T s : mDataSets) v = Math.max(v, asDataSet(s).getYMax()); return v; }
    public float getXMin() { float v = Float.MAX_VALUE; for (T s : mDataSets) v = Math.min(v, asDataSet(s).getXMin()); return v; }
    public float getXMax() { float v = -Float.MAX_VALUE; for (T s : mDataSets) v = Math.max(v, asDataSet(s).getXMax()); return v; }

    public int getEntryCount() { int n = 0; for (T s : mDataSets) n += asDataSet(s).getEntryCount(); return n; }

    public void setDrawValues(boolean enabled) { for (T s : mDataSets) asDataSet(s).setDrawValues(enabled); }

    public void setValueFormatter(ValueFormatter f) { for (T s : mDataSets) asDataSet(s).setValueFormatter(f); }
}
