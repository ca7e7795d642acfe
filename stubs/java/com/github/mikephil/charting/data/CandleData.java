// Stand-in for MPAndroidChart (not served by the registry): only what the ST charts call, drawing on a Canvas.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(List<CandleDataSet> dataSets) { super(dataSets); }
    public CandleData(CandleDataSet dataSet) { super(new ArrayList<CandleDataSet>()); mDataSets.add(dataSet); }

    @Override
    protected DataSet<?> asDataSet(CandleDataSet set) { return set; }
}
