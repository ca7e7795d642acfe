// Stand-in for MPAndroidChart (not served by the registry): only what the ST charts call, drawing on a Canvas.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData() { super(new ArrayList<ILineDataSet>()); }
    public LineData(List<ILineDataSet> dataSets) { super(dataSets); }
    public LineData(ILineDataSet... dataSets) { super(new ArrayList<>(Arrays.asList(dataSets))); }

    @Override
    protected DataSet<?> asDataSet(ILineDataSet set) { return (LineDataSet) set; }
}
