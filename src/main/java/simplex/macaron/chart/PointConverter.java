/*
 * Converts between the ChartView's coordinate systems: density-independent pixels to screen
 * pixels, data points to pixel positions, domain index values to dates in the view's time dataset
 * and back, and touch positions to data points. A DataPoint may carry only X, only Y or both, and
 * a TimePlotPoint mirrors that with a date in place of the X index. The two conversion methods map
 * each kind to the matching kind. Every call reads the view's current metrics, plot and dataset.
 */
package simplex.macaron.chart;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import java.util.Date;

import app.chart.hittest.HitObjectList;
import app.chart.series.DateSample;
import plot.FinancePlot;
import plot.MultiPlot;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.hittest.HitObjectType;

public class PointConverter {
    private final ChartView chartView;
    public PointConverter(ChartView chartView) {
        this.chartView = chartView;
    }
    /**
     * Display metrics are fetched on each call rather than cached, so density comes from the
     * view's current resources.
     */
    private DisplayMetrics getMetrics(){
        return chartView.getResources().getDisplayMetrics();
    }
    /**
     * The default plot is the first plot of the root MultiPlot, and hit testing converts into its
     * coordinates.
     */
    private FinancePlot getDefaultPlot(){
        final MultiPlot multiPlot=chartView.getRootPlot();
        return multiPlot.getPlot(0);
    }
    /**
     * Truncates toward zero: at density 1.5, 7dp is 10.5 pixels and becomes 10.
     */
    public int toPixelsInt(float dp){
        return (int)dpToPixels(dp);
    }
    /**
     * Scales by display density; at density 2.0, 10dp gives 20 pixels.
     */
    public float dpToPixels(float dp){
        return dp * getMetrics().density;
    }
    /**
     * When integer is true, each element is truncated like toPixelsInt but kept in a float array,
     * so 10.5 becomes 10.0.
     */
    public float[] convertDpArray(float[]dpArray, boolean integer){
        final float[] ret=new float[dpArray.length];
        for(int i=0;i<dpArray.length;++i){
            ret[i]=integer ? (int)dpToPixels(dpArray[i]):dpToPixels(dpArray[i]);
        }
        return ret;
    }
    /**
     * A missing coordinate is replaced by 0 before conversion, so an X-only point lands at the
     * pixel for range value 0.
     */
    public PointF toPixelPoint(final DataPoint dataPoint, final FinancePlot financePlot){
        return new PointF(
                chartView.getXForDomain(dataPoint.hasX()? dataPoint.valueX :0d,financePlot.name),
                chartView.getYForRange(dataPoint.hasY()? dataPoint.valueY :0d,financePlot.name));
    }
    public Date toDate(double xValue){
        return getTimeItem(xValue).date;
    }
    /**
     * Looks the date up in the time dataset with the given mode; a negative index is reported as
     * NaN.
     */
    public double toIndex(final Date date, final AbstractTimeDataset.IndexOfMode mode){
        final int timeDatasetIndex=chartView.getTimeDataset().indexOfDateWithMode(date,mode);
        return timeDatasetIndex>=0? timeDatasetIndex :Double.NaN;
    }
    /**
     * Returns a point in the default plot's coordinates when the touch hits a plot area or the
     * domain axis, and null otherwise. An IllegalStateException thrown inside these checks or
     * conversions is swallowed and also yields null.
     */
    public DataPoint hitTest(float x, float y){

        final HitObjectList hitObjectList =chartView.hitTest(x,y);
        try {
            if(hitObjectList.find(HitObjectType.PLOT)!=null){
                return chartView.toDataPoint(x,y,getDefaultPlot());
            }
            if(hitObjectList.contains(HitObjectType.DOMAIN_AXIS)){
                return chartView.toDataPoint(x,y,getDefaultPlot());
            }
        } catch (IllegalStateException e) {}
        return null;
    }
    /**
     * Maps each kind to the matching DataPoint kind. Any kind that needs a date returns null when
     * toIndex yields NaN, and the Y-only case never consults the dataset.
     */
    public DataPoint toChartPoint(final TimePlotPoint timePlotPoint, final AbstractTimeDataset.IndexOfMode indexOfMode){
        if(timePlotPoint.isXPlotPoint()){
            final double xIndex=toIndex(timePlotPoint.date,indexOfMode);
            return !Double.isNaN(xIndex)? DataPoint.ofX(xIndex):null;
        }
        if(timePlotPoint.isYPlotPoint()){
            return DataPoint.ofY(timePlotPoint.y);
        }
        final double xIndex=toIndex(timePlotPoint.date,indexOfMode);
        return !Double.isNaN(xIndex)? new DataPoint(xIndex, timePlotPoint.y):null;
    }
    /**
     * Rounds the fractional domain value to the nearest item index, so 2.5 reads item 3 and 2.4
     * reads item 2.
     */
    public DateSample getTimeItem(double xValue){
        final AbstractTimeDataset dataset=chartView.getTimeDataset();
        return dataset.getItemAt((int)Math.round(xValue));
    }
    /**
     * Inverse of toChartPoint: X values become dates through getTimeItem, and Y values pass
     * through unchanged.
     */
    public TimePlotPoint toTimePlotPoint(final DataPoint dataPoint){
        if(dataPoint.isXOnly()){
            return TimePlotPoint.createXTimePlotPoint(
                    toDate(dataPoint.valueX));
        }else if(dataPoint.isYOnly()){
            return TimePlotPoint.createYTimePlotPoint(dataPoint.valueY);
        }
        return new TimePlotPoint(
                toDate(dataPoint.valueX), dataPoint.valueY);
    }



}
