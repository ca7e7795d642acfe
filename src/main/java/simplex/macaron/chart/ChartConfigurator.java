/*
 * Reads styling keys from a ChartResource and pushes the values into a domain or value axis, a
 * candlestick dataset, a FinancePlot and the MultiPlot. Each setting is looked up by a key made of
 * a prefix plus a fixed suffix. When the lookup throws ChartResourceException, the catch leaves a
 * preset fallback, either a literal or a ChartDefaults constant, so a partial JSON configuration
 * still yields a full style. Enumerated string settings go through small parsers that map exact
 * uppercase names to enum or short values. The methods are static and share no state.
 */
package simplex.macaron.chart;

import android.graphics.Color;

import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.DateTimeAxis;
import simplex.macaron.chart.data.CandlestickDataset;
import simplex.macaron.chart.util.TextUtility;
import plot.FinancePlot;
import plot.MultiPlot;

public final class ChartConfigurator {
    /**
     * Maps the exact, case-sensitive names CENTER, LEFT and RIGHT to alignments; any other text
     * throws IllegalArgumentException, and a null string throws NullPointerException. Callers
     * invoke it outside their try blocks, so a bad value in the JSON aborts the whole style
     * method.
     */
    private static TextUtility.HorizontalAlignment parseHorizontalAlignment(final String str){
        if(str.equals("CENTER")){
            return TextUtility.HorizontalAlignment.CENTER;
        }
        if(str.equals("LEFT")){
            return TextUtility.HorizontalAlignment.LEFT;
        }
        if(str.equals("RIGHT")){
            return TextUtility.HorizontalAlignment.RIGHT;
        }
        throw new IllegalArgumentException("Illegal HorizontalAligment value.");
    }

    /**
     * Styles the domain axis from keys with the fixed DOMAINAXIS prefix, such as
     * DOMAINAXIS_LINE_WIDTH, applying each value right after its lookup.
     */
    public static void applyDomainAxisStyle(final ChartResource resource, final AbstractAxis axis) {
        try{
            final String tickLabelVisibility=resource.getString("DOMAINAXIS"+"_TICK_LABEL_VISIBILITY");
            // Only a missing key reaches the catch and falls back to DEFAULT_VISIBILITY; an
            // unrecognised name makes parseVisibility throw IllegalStateException, which this
            // catch does not handle.
            axis.setTickLabelVisibility(parseVisibility(tickLabelVisibility));
        }catch (final ChartResourceException e){
            axis.setTickLabelVisibility(ChartDefaults.DEFAULT_VISIBILITY);
        }
        // This is the pattern used throughout: preset the fallback, let a successful lookup
        // overwrite it, and leave the catch empty so the fallback survives. The setter runs in
        // both cases.
        boolean bLineVisible=true;
        try{
            bLineVisible=resource.getBoolean("DOMAINAXIS"+"_LINE_VISIBLE");
        }catch (final ChartResourceException e){
        }
        axis.setLineVisible(bLineVisible);

        // The resource holds doubles, so numeric sizes are narrowed to float here; for example,
        // 1.5 in the JSON becomes 1.5f.
        float lineWidth=2f;
        try{
            lineWidth=(float)resource.getDouble("DOMAINAXIS"+"_LINE_WIDTH");
        }catch (final ChartResourceException e){
        }
        axis.setAxisLineWidth(lineWidth);
        // Color fallbacks are assigned in the catch rather than preset, so the variable is
        // definitely assigned on both paths.
        int lineColor;
        try{
            lineColor=resource.getColor("DOMAINAXIS"+"_LINE_COLOR");
        }catch (final ChartResourceException e){
            lineColor= ChartDefaults.PALE_YELLOW;
        }
        axis.setAxisLineColor(lineColor);
        boolean isTickmarkVisible=true;
        try{
            isTickmarkVisible=resource.getBoolean("DOMAINAXIS"+"_TICK_MARK_VISIBLE");
        }catch (final ChartResourceException e){
        }
        axis.setTickMarkVisible(isTickmarkVisible);
        float tickMarkLength=3f;
        try{
            tickMarkLength=(float)resource.getDouble("DOMAINAXIS"+"_TICK_MARK_LENGTH");
        }catch (final ChartResourceException e){
        }
        axis.setTickMarkLength(tickMarkLength);
        float tickLabelTextSize=14f;
        try{
            tickLabelTextSize=(float)resource.getDouble("DOMAINAXIS"+"_TICK_LABEL_TEXT_SIZE");
        }catch (final ChartResourceException e){
        }
        axis.setTickLabelSize(tickLabelTextSize);
        // Alignment applies only to a DateTimeAxis, and other axis types skip this key. The
        // fallback is LEFT.
        if(axis instanceof DateTimeAxis){
            String filpedAlign="LEFT";
            try {
                filpedAlign=resource.getString("DOMAINAXIS"+"_TICK_LABEL_ALIGN");
            } catch (ChartResourceException e) {
            }
            final DateTimeAxis dateTimeAxis=(DateTimeAxis)axis;
            dateTimeAxis.setAlignment(parseHorizontalAlignment(filpedAlign));
        }
        // Grid lines default to hidden on the domain axis, whereas applyValueAxisStyle defaults
        // them to visible.
        boolean isGridLineVisible=false;
        try{
            isGridLineVisible=resource.getBoolean("DOMAINAXIS"+"_GRID_LINE_VISIBLE");
        }catch (final ChartResourceException e){
        }
        axis.setGridVisible(isGridLineVisible);
        boolean isGridLineDashed=false;
        try{
            isGridLineDashed=resource.getBoolean("DOMAINAXIS"+"_GRID_LINE_DASHED");
        }catch (final ChartResourceException e){
        }
        axis.setGridLineDashed(isGridLineDashed);
        int domainAxisGridLineColor;
        try{
            domainAxisGridLineColor=resource.getColor("DOMAINAXIS"+"_GRID_LINE_COLOR");
        }catch (final ChartResourceException e){
            domainAxisGridLineColor=ChartDefaults.SEMI_TRANSPARENT_BLUE;
        }
        axis.setGridLineColor(domainAxisGridLineColor);

        int domainAxisLabelTextColor;
        // The setter sits inside the try, so when the key is missing the axis keeps whatever title
        // color it already had.
        try {
            domainAxisLabelTextColor=resource.getColor("DOMAINAXIS"+"_LABEL_TEXT_COLOR");
            axis.setTitleColor(domainAxisLabelTextColor);
        }catch (final ChartResourceException e){
        }

        int domainAxisTickLabelTextColor;
        // Unlike the title color, a missing tick label color is set to opaque white.
        try {
            domainAxisTickLabelTextColor=resource.getColor("DOMAINAXIS"+"_TICK_LABEL_TEXT_COLOR");
            axis.setTickLabelColor(domainAxisTickLabelTextColor);
        }catch (final ChartResourceException e){
            axis.setTickLabelColor(Color.WHITE);
        }

    }






    /**
     * Styles one candlestick dataset, using its dataset name as the key prefix; a dataset named
     * PRICE reads PRICE_BOX_UPPER_COLOR, PRICE_BAR_WIDTH and so on. It fills three style objects
     * the dataset exposes: candle box and whisker, line, and bar.
     */
    public static void applyCandleStyle(final ChartResource resource, final CandlestickDataset dataset){
        final String propertyKey=dataset.getDatasetName();

        // Box and whisker each take separate upper and lower colors, each with its own
        // ChartDefaults fallback.
        int boxUpperColor;
        try{
            boxUpperColor=resource.getColor(propertyKey+"_BOX_UPPER_COLOR");
        }catch (final ChartResourceException e){
            boxUpperColor=ChartDefaults.RED;
        }
        dataset.getCandleStyle().setBoxUpperColor(boxUpperColor);

        int boxLowerColor;
        try{
            boxLowerColor=resource.getColor(propertyKey+"_BOX_LOWER_COLOR");
        }catch (final ChartResourceException e){
            boxLowerColor=ChartDefaults.BLUE;
        }
        dataset.getCandleStyle().setBoxLowerColor(boxLowerColor);

        int whiskerUpperColor;
        try{
            whiskerUpperColor=resource.getColor(propertyKey+"_WHISKER_UPPER_COLOR");
        }catch (final ChartResourceException e){
            whiskerUpperColor=ChartDefaults.RED_ALT;
        }
        dataset.getCandleStyle().setWhiskerUpperColor(whiskerUpperColor);

        int whiskerLowerColor;
        try{
            whiskerLowerColor=resource.getColor(propertyKey+"_WHISKER_LOWER_COLOR");
        }catch (final ChartResourceException e){
            whiskerLowerColor=ChartDefaults.BLUE_ALT;
        }
        dataset.getCandleStyle().setWhiskerLowerColor(whiskerLowerColor);

        // Box width falls back to 0.8 and whisker width to 1; any value from the resource is
        // passed through without a range check.
        float boxWidth=0.8f;
        try{
            boxWidth=(float)resource.getDouble(propertyKey+"_BOX_WIDTH");
        }catch (final ChartResourceException e){
        }
        dataset.getCandleStyle().setBoxWidth(boxWidth);

        float whiskerWidth=1f;
        try{
            whiskerWidth=(float)resource.getDouble(propertyKey+"_WHISKER_WIDTH");
        }catch (final ChartResourceException e){
        }
        dataset.getCandleStyle().setWhiskerWidth(whiskerWidth);

        // The line style's stroke color and width use the same prefix and default to white and 1.
        int candlestickLineStrokeColor=Color.WHITE;
        try{
            candlestickLineStrokeColor=resource.getColor(propertyKey+"_LINE_STROKE_COLOR");
        }catch (final ChartResourceException e){
        }
        dataset.getLineStyle().setStrokeColor(candlestickLineStrokeColor);

        float candlestickLineWidth=1f;
        try{
            candlestickLineWidth=(float)resource.getDouble(propertyKey+"_LINE_CHART_WIDTH");
        }catch (final ChartResourceException e){
        }
        dataset.getLineStyle().setLineWidth(candlestickLineWidth);

        int barUpperColor;
        try{
            barUpperColor=resource.getColor(propertyKey+"_BAR_UPPER_COLOR");
        }catch (final ChartResourceException e){
            barUpperColor=ChartDefaults.RED_ALT2;
        }
        dataset.getBarStyle().setUpperColor(barUpperColor);

        int barLowerColor;
        try{
            barLowerColor=resource.getColor(propertyKey+"_BOX_LOWER_COLOR");
        }catch (final ChartResourceException e){
            barLowerColor=ChartDefaults.BLUE_ALT2;
        }
        dataset.getBarStyle().setLowerColor(barLowerColor);

        // Bar width falls back to 2 and the open/close width to 0.8.
        float barWidth=2f;
        try{
            barWidth=(float)resource.getDouble(propertyKey+"_BAR_WIDTH");
        }catch (final ChartResourceException e){
        }
        dataset.getBarStyle().setBarWidth(barWidth);

        float barOpenCloseWidth=0.8f;
        try{
            barOpenCloseWidth=(float)resource.getDouble(propertyKey+"_BAR_OPEN_CLOSE_WIDTH");
        }catch (final ChartResourceException e){
        }
        dataset.getBarStyle().setOpenCloseWidth(barOpenCloseWidth);

    }




    /**
     * Styles a FinancePlot from keys prefixed with propertyKey. It covers the last rate and last
     * close rate markers, the backgrounds, range scaling, label clipping and the top margin, then
     * attaches newly built label objects.
     */
    public static void applyLastRateStyle(final ChartResource resource, final FinancePlot financePlot, final String propertyKey){
        boolean lastRateVisible=false;
        try{
            lastRateVisible=resource.getBoolean(propertyKey+"_LAST_RATE_VISIBLE");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastRateVisible(lastRateVisible);

        // Position defaults to RIGHT, which parseLabelPosition turns into 3; an unknown string
        // silently becomes 0 instead of throwing.
        String lastRatePosition="RIGHT";
        try{
            lastRatePosition=resource.getString(propertyKey+"_LAST_RATE_POSITION");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastRatePosition(parseLabelPosition(lastRatePosition));

        int lastRateTextColor;
        try{
            lastRateTextColor=resource.getColor(propertyKey+"_LAST_RATE_TEXT_COLOR");
        }catch (final ChartResourceException e){
            lastRateTextColor=ChartDefaults.MAGENTA;
        }
        financePlot.setLastRateTextColor(lastRateTextColor);

        int lastRateLineColor;
        try{
            lastRateLineColor=resource.getColor(propertyKey+"_LAST_RATE_LINE_COLOR");
        }catch (final ChartResourceException e){
            lastRateLineColor=ChartDefaults.MAGENTA_ALT;
        }
        financePlot.setLastRateLineColor(lastRateLineColor);

        // Line width falls back to 0.
        float lastRateLineWidth=0f;
        try{
            lastRateLineWidth=(float)resource.getDouble(propertyKey+"_LAST_RATE_LINE_WIDTH");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastRateLineWidth(lastRateLineWidth);

        String lastRateAlign="RIGHT";
        try{
            lastRateAlign=resource.getString(propertyKey+"_LAST_RATE_ALIGN");
        }catch (final ChartResourceException e){
        }
        // An unrecognised alignment string throws here, outside the try, and stops the rest of the
        // method.
        financePlot.setLastRateAlignment(parseHorizontalAlignment(lastRateAlign));

        // Dash on and off lengths are read separately, each defaulting to 5.
        float lastRateDashPathOnLength=5.f;
        try{
            lastRateDashPathOnLength=(float)resource.getDouble(propertyKey+"_LAST_RATE_DASH_PATH_ON_LENGTH");
        }catch (final ChartResourceException e){
        }
        float lastRateDashPathOffLength=5.f;
        try{
            lastRateDashPathOffLength=(float)resource.getDouble(propertyKey+"_LAST_RATE_DASH_PATH_OFF_LENGTH");
        }catch (final ChartResourceException e){
        }
        // The lengths are passed as a two-element {on, off} array; with both keys missing this is
        // {5, 5}.
        financePlot.setLastRateDashIntervals(new float[]{lastRateDashPathOnLength,lastRateDashPathOffLength});

        // The last close rate block repeats the last rate sequence with LAST_CLOSE_RATE keys and
        // its own color fallbacks.
        boolean lastCloseRateVisible=false;
        try{
            lastCloseRateVisible=resource.getBoolean(propertyKey+"_LAST_CLOSE_RATE_VISIBLE");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastCloseRateVisible(lastCloseRateVisible);

        String lastCloseRatePosition="RIGHT";
        try{
            lastCloseRatePosition=resource.getString(propertyKey+"_LAST_CLOSE_RATE_POSITION");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastCloseRatePosition(parseLabelPosition(lastCloseRatePosition));

        int lastCloseRateTextColor;
        try{
            lastCloseRateTextColor=resource.getColor(propertyKey+"_LAST_CLOSE_RATE_TEXT_COLOR");
        }catch (final ChartResourceException e){
            lastCloseRateTextColor=ChartDefaults.PALE_YELLOW_ALT;
        }
        financePlot.setLastCloseRateTextColor(lastCloseRateTextColor);

        int lastCloseRateLineColor;
        try{
            lastCloseRateLineColor=resource.getColor(propertyKey+"_LAST_CLOSE_RATE_LINE_COLOR");
        }catch (final ChartResourceException e){
            lastCloseRateLineColor=ChartDefaults.SEMI_TRANSPARENT_BLUE_ALT;
        }
        financePlot.setLastCloseRateLineColor(lastCloseRateLineColor);

        float lastCloseRateLineWidth=0f;
        try{
            lastCloseRateLineWidth=(float)resource.getDouble(propertyKey+"_LAST_CLOSE_RATE_LINE_WIDTH");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastCloseRateLineWidth(lastCloseRateLineWidth);

        String lastCloseRateAlign="RIGHT";
        try{
            lastCloseRateAlign=resource.getString(propertyKey+"_LAST_CLOSE_RATE_ALIGN");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastCloseRateAlignment(parseHorizontalAlignment(lastCloseRateAlign));

        float lastCloseRateDashPathOnLength=5.f;
        try{
            lastCloseRateDashPathOnLength=(float)resource.getDouble(propertyKey+"_LAST_CLOSE_RATE_DASH_PATH_ON_LENGTH");
        }catch (final ChartResourceException e){
        }
        float lastCloseRateDashPathOffLength=5.f;
        try{
            lastCloseRateDashPathOffLength=(float)resource.getDouble(propertyKey+"_LAST_CLOSE_RATE_DASH_PATH_OFF_LENGTH");
        }catch (final ChartResourceException e){
        }
        financePlot.setLastCloseRateDashIntervals(new float[]{lastCloseRateDashPathOnLength,lastCloseRateDashPathOffLength});

        //Color of the plot background.
        int plotBackgroundColor;
        try{
            plotBackgroundColor=resource.getColor(propertyKey+"_BACKGROUND_COLOR");
        }catch (final ChartResourceException e){
            plotBackgroundColor=ChartDefaults.TRANSPARENT_BLACK;
        }
        financePlot.setBackgroundColor(plotBackgroundColor);

        int dataAreaBackgroundColor;
        try{
            dataAreaBackgroundColor=resource.getColor(propertyKey+"_BACKGROUND_COLOR");
        }catch (final ChartResourceException e){
            dataAreaBackgroundColor=ChartDefaults.TRANSPARENT_BLACK_ALT;
        }
        financePlot.setDataAreaBackgroundColor(dataAreaBackgroundColor);

        // Range auto-scaling and clipping range labels to the plot area both default to true.
        boolean yAxisAutoRange=true;
        try{
            yAxisAutoRange=resource.getBoolean(propertyKey+"_Y_AXIS_AUTO_RANGE");
        }catch (final ChartResourceException e){
        }
        financePlot.setRangeAutoScale(yAxisAutoRange);

        boolean clipWithPlotArea=true;
        try{
            clipWithPlotArea=resource.getBoolean(propertyKey+"_RANGE_LABEL_CLIP_WITH_PLOT_AREA");
        }catch (final ChartResourceException e){
        }
        financePlot.setRangeLabelClipWithPlotArea(clipWithPlotArea);

        // Only the value read as the top margin comes from the resource, and it is passed as the
        // second argument; the other three margin arguments are zero.
        float plotTopMargin=0f;
        try{
            plotTopMargin=(float)resource.getDouble(propertyKey+"_TOP_MARGIN");
        }catch (final ChartResourceException e){
        }
        financePlot.setMargin(0f,plotTopMargin,0f,0f);


        // New label objects are created on every call and read their own settings with the same
        // prefix and resource before being set on the plot.
        final LastRateLabel lastRateLabel=new LastRateLabel();
        lastRateLabel.loadSettings(propertyKey,resource);
        financePlot.setLastRateLabel(lastRateLabel);


        final LastCloseRateLabel lastCloseRateLabel=new LastCloseRateLabel();
        lastCloseRateLabel.loadSettings(propertyKey,resource);
        financePlot.setLastCloseRateLabel(lastCloseRateLabel);

    }






    /**
     * Follows the same sequence as applyDomainAxisStyle, but with a caller-supplied prefix and no
     * alignment step. The fallbacks differ: visibility uses DEFAULT_AXIS_VISIBILITY, line color
     * PALE_YELLOW_ALT and grid color SEMI_TRANSPARENT_BLUE_ALT, and the grid is visible unless
     * configured otherwise.
     */
    public static void applyValueAxisStyle(final ChartResource resource,
                                    final AbstractAxis axis,
                                    final String propertyKey) {

        try{
            // As on the domain axis, only a missing key is caught; an unknown visibility name
            // propagates IllegalStateException.
            final String tickLabelVisibility=resource.getString(propertyKey+"_TICK_LABEL_VISIBILITY");
            axis.setTickLabelVisibility(parseVisibility(tickLabelVisibility));
        }catch (final ChartResourceException e){
            axis.setTickLabelVisibility(ChartDefaults.DEFAULT_AXIS_VISIBILITY);
        }

        boolean bLineVisible=true;
        try{
            bLineVisible=resource.getBoolean(propertyKey+"_LINE_VISIBLE");
        }catch (final ChartResourceException e){
        }
        axis.setLineVisible(bLineVisible);

        float lineWidth=2f;
        try{
            lineWidth=(float)resource.getDouble(propertyKey+"_LINE_WIDTH");
        }catch (final ChartResourceException e){
        }
        axis.setAxisLineWidth(lineWidth);

        int lineColor;
        try{
            lineColor=resource.getColor(propertyKey+"_LINE_COLOR");
        }catch (final ChartResourceException e){
            lineColor=ChartDefaults.PALE_YELLOW_ALT;
        }
        axis.setAxisLineColor(lineColor);

        boolean isTickmarkVisible=true;
        try{
            isTickmarkVisible=resource.getBoolean(propertyKey+"_TICK_MARK_VISIBLE");
        }catch (final ChartResourceException e){
        }
        axis.setTickMarkVisible(isTickmarkVisible);

        float tickMarkLength=3f;
        try{
            tickMarkLength=(float)resource.getDouble(propertyKey+"_TICK_MARK_LENGTH");
        }catch (final ChartResourceException e){
        }
        axis.setTickMarkLength(tickMarkLength);

        float tickLabelTextSize=14f;
        try{
            tickLabelTextSize=(float)resource.getDouble(propertyKey+"_TICK_LABEL_TEXT_SIZE");
        }catch (final ChartResourceException e){
        }
        axis.setTickLabelSize(tickLabelTextSize);


        // The grid defaults to visible here, the opposite of the domain axis.
        boolean isGridLineVisible=true;
        try{
            isGridLineVisible=resource.getBoolean(propertyKey+"_GRID_LINE_VISIBLE");
        }catch (final ChartResourceException e){
        }
        axis.setGridVisible(isGridLineVisible);

        boolean isGridLineDashed=false;
        try{
            isGridLineDashed=resource.getBoolean(propertyKey+"_GRID_LINE_DASHED");
        }catch (final ChartResourceException e){
        }
        axis.setGridLineDashed(isGridLineDashed);

        int gridLineColor;
        try{
            gridLineColor=resource.getColor(propertyKey+"_GRID_LINE_COLOR");
        }catch (final ChartResourceException e){
            gridLineColor=ChartDefaults.SEMI_TRANSPARENT_BLUE_ALT;
        }
        axis.setGridLineColor(gridLineColor);

        int domainAxisLabelTextColor;
        // Title color is applied only when the key exists, while the tick label color below falls
        // back to white.
        try {
            domainAxisLabelTextColor=resource.getColor(propertyKey+"_LABEL_TEXT_COLOR");
            axis.setTitleColor(domainAxisLabelTextColor);
        }catch (final ChartResourceException e){
        }
        int domainAxisTickLabelTextColor;
        try {
            domainAxisTickLabelTextColor=resource.getColor(propertyKey+"_TICK_LABEL_TEXT_COLOR");
            axis.setTickLabelColor(domainAxisTickLabelTextColor);
        }catch (final ChartResourceException e){
            axis.setTickLabelColor(Color.WHITE);
        }
    }

    /**
     * Applies chart-wide keys, which have no prefix, to the MultiPlot: the background color and
     * separator styling.
     */
    public static void applyChartStyle(final ChartResource resource, final MultiPlot plot) {
        int bgColor;
        try{
            bgColor=resource.getColor("CHART_BACKGROUND_COLOR");
        }catch (final ChartResourceException e){
            bgColor=ChartDefaults.TRANSPARENT;
        }
        plot.setBackgroundColor(bgColor);

        boolean separatorVisible=true;
        try{
            separatorVisible=resource.getBoolean("CHART_SEPARATOR_VISIBLE");
        }catch (final ChartResourceException e){
        }
        plot.setShowSeparators(separatorVisible);

        // Separator colors and width are read and set only when separators are visible; otherwise
        // these setters are not called at all.
        if(separatorVisible){
            int separatorColor;
            try{
                separatorColor=resource.getColor("CHART_SEPARATOR_COLOR");
            }catch (final ChartResourceException e){
                separatorColor=ChartDefaults.WHITE;
            }
            plot.setDefaultSeparatorColor(separatorColor);

            int separatorActiveColor;
            try{
                separatorActiveColor=resource.getColor("CHART_SEPARATOR_ACTIVE_COLOR");
            }catch (final ChartResourceException e){
                separatorActiveColor=ChartDefaults.YELLOW;
            }
            plot.setActiveSeparatorColor(separatorActiveColor);

            float separatorWidth=1f;
            try{
                separatorWidth=(float)resource.getDouble("CHART_SEPARATOR_WIDTH");
            }catch (final ChartResourceException e){
            }
            plot.setSeparatorWidth(separatorWidth);

        }
    }

    // LEFT -> 1, RIGHT -> 3, anything else -> 0
    static short parseLabelPosition(final String str){
        // Comparison is case-sensitive, so "left" maps to 0; a null string throws
        // NullPointerException.
        if(str.equals("LEFT")) return 1;
        if(str.equals("RIGHT")) return 3;
        return 0;
    }

    /**
     * Accepts only the exact names VISIBLE, INVISIBLE and GONE. Anything else throws
     * IllegalStateException rather than ChartResourceException, so the callers' catch blocks do
     * not absorb it.
     */
    private static AbstractAxis.Visibility parseVisibility(final String str){
        if(str.equals("VISIBLE")) return AbstractAxis.Visibility.VISIBLE;
        if(str.equals("INVISIBLE")) return AbstractAxis.Visibility.INVISIBLE;
        if(str.equals("GONE")) return AbstractAxis.Visibility.GONE;
        throw new IllegalStateException("Illegal Visible value.");
    }

    /**
     * Reads the boolean stored under ChartDefaults.domainAxisScaleKey; a missing key yields false.
     */
    public static boolean isDefaultDynamicScale(final ChartResource resource){
        boolean scale=false;
        try{
            scale=resource.getBoolean(ChartDefaults.domainAxisScaleKey);
        }catch (final ChartResourceException e) {
        }
        return scale;
    }

    /**
     * Per-plot variant: for prefix P it reads P_Y_AXIS_DYNAMIC_SCALE, and again returns false when
     * the key is absent.
     */
    public static boolean isYAxisDynamicScale(final ChartResource resource, final String propertyKey){
        boolean scale=false;
        try{
            scale=resource.getBoolean(propertyKey+"_Y_AXIS_DYNAMIC_SCALE");
        }catch (final ChartResourceException e) {
        }
        return scale;
    }


}
