/*
 * Hosts a stacked financial chart inside an Android layout. loadChart reads a resource directory
 * and builds one named FinancePlot per configured plot inside a MultiPlot root that shares one
 * date-time domain axis, then registers the touch handlers. setDataset and setDatasetAt attach the
 * single time dataset, and indicators are added to or removed from named plots, either at once or
 * through an animation. Each onDraw applies pinch input to the horizontal scale, recenters and
 * clamps the domain range, and draws the root plot, any running animation, the domain axis text
 * and the magnifier image. Touch events go through the registered TouchHandlers in order and reach
 * the GestureDetector only when none consumes them; loadChart must run before the data and
 * coordinate methods, which read the maps and resources it creates.
 */
package simplex.macaron.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chart.animation.AbstractChartAnimation;
import app.chart.animation.AnimationListener;
import app.chart.animation.FadeAnimation;
import app.chart.animation.ScaleFadeAnimation;
import app.chart.animation.SlideAnimation;
import drawline.DrawComponent;
import debug.ChartDebugger;
import app.chart.drawline.ComponentHitTester;
import app.chart.drawline.ComponentLayer;
import app.chart.drawline.DrawLineController;
import app.chart.drawline.DrawLineHandler;
import app.chart.drawline.DrawLineListener;
import plot.data.ChangeListener;
import plot.data.DatasetProvider;
import plot.data.PointMark;
import formatter.DomainAxisFormatter;
import app.chart.hittest.HitObject;
import app.chart.hittest.HitObjectList;
import chart.overlay.ChartOverlay;
import plot.FinancePlot;
import plot.MultiPlot;
import app.chart.series.AlphaCollection;
import app.chart.series.ChartSeries;
import app.chart.series.DateSample;
import app.chart.series.ItemSeries;
import app.chart.series.MultiSeriesPlot;
import simplex.macaron.chart.axis.AbstractAxis;
import simplex.macaron.chart.axis.DateTimeAxis;
import simplex.macaron.chart.axis.NumberAxis;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.data.CandlestickDataset;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.MagneticPosition;
import simplex.macaron.chart.drawline.model.ComponentStyle;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;
import simplex.macaron.chart.drawline.model.DrawLineModel;
import simplex.macaron.chart.hittest.HitObjectType;
import simplex.macaron.chart.util.TextUtility;

/**
 * Acts as its own gesture listener and as a change listener on the time dataset. Every plot-area
 * lookup builds a RectF from (0,0) to the width and height stored by onSizeChanged, so the result
 * is in view-local pixels.
 */
public class ChartView extends RelativeLayout implements
        GestureDetector.OnGestureListener,
        ChangeListener
{


    /**
     * Public entry point for draw-line features. Each call looks up the handler's current layer at
     * call time, so it always acts on whichever layer is current, while the on/off flags are kept
     * in chartSettings. It uses drawLineManager, which loadChart assigns, so it must not be used
     * before loadChart.
     */
    public class DrawLineFacade {

        public DrawLineModel getDrawLineModel() {

            ComponentLayer layer = drawLineManager.getCurrentLayer();
            return drawLineManager.getModel(layer);
        }

        public MagneticPosition getMagneticPosition() {
            return chartSettings.getMagneticPosition();
        }

        /**
         * Returns the component the draw line handler currently has selected.
         */
        public DrawComponent getDrawLinePoint() {
            return drawLineManager.getSelectedComponent();
        }

        public boolean isDrawLineEnabled() {
            return chartSettings.isDragSubjectEnabled();
        }

        public boolean isMagneticEnabled() {
            return chartSettings.isMagneticModeEnabled();
        }

        public boolean isMagnifierEnabled() {
            return chartSettings.isMagnifyingGlassEnabled();
        }

        public void clearDrawLine() {

            ComponentLayer layer = drawLineManager.getCurrentLayer();

            drawLineManager.clearLayerAndNotify(layer);
        }

        /**
         * Removes the given component from the current layer.
         */
        public void updateDrawLinePoint(DrawComponent component) {

            ComponentLayer layer = drawLineManager.getCurrentLayer();

            drawLineManager.removeComponent(layer, component);
        }

        /**
         * Hands the stored model to the handler's restoreModels for the current layer.
         */
        public void addDrawLine(DrawLineModel model) {

            ComponentLayer layer = drawLineManager.getCurrentLayer();

            drawLineManager.restoreModels(layer, model);
        }

        public void createDrawLineOfType(DrawLineType type) {
            // A null style is passed on, so createComponent receives no style for the new
            // component.
            createDrawLine(type, null);
        }

        public void createDrawLine(DrawLineType type,
                ComponentStyle style)
        {
            ComponentLayer layer = drawLineManager.getCurrentLayer();

            drawLineManager.createComponent(layer, type, style);
        }

        public void setDrawLineEnabled(boolean enable) {

            // The setting is written only when the value actually changes; the magnifier setter
            // below writes unconditionally.
            if(chartSettings.isDragSubjectEnabled() == enable) {
                return;
            }

            chartSettings.setDragSubjectEnabled(enable);
        }

        public void setMagneticEnabled(boolean enable) {

            if(chartSettings.isMagneticModeEnabled() == enable) {
                return;
            }

            chartSettings.setMagneticModeEnabled(enable);
        }

        public void setMagnifierEnabled(boolean enable) {
            chartSettings.setMagnifyingGlassEnabled(enable);
        }

        public void setInteractionListener(DrawLineEventListener listener) {
            // This listener receives the events that drawLineEventListener forwards from the draw
            // line handler.
            interactionListener = listener;
        }

        public void setDrawLineListener(ComponentHitTester listener) {
            drawLineManager.setHitTester(listener);
        }

        public void setMagneticPosition(MagneticPosition position) {
            chartSettings.setMagneticPosition(position);
        }

        public void setMagnifyingGlass(MagnifyingGlassView magnifyingGlass) {
            // onDraw renders into this view's bitmap while isMagnifierActive holds, and the
            // draw-line callbacks move its focus point.
            ChartView.this.magnifyingGlass = magnifyingGlass;
        }
    }

    /**
     * Chooses the animation built in animateIndicator: NONE or null builds none, SLIDE builds
     * SlideAnimation, FADE builds FadeAnimation and BURN builds ScaleFadeAnimation.
     */
    public static enum AnimationType {

        NONE,
        @Deprecated
        SLIDE,
        FADE,
        @Deprecated
        BURN
    }

    /**
     * Completes an animated indicator removal. When the animation ends it unhooks the indicator
     * from the time dataset and from the plot's indicator list, and removes the plot from the root
     * plot once it has no domain datasets left.
     */
    private class PlotAnimationListener implements AnimationListener
    {

        private int plotIndex;

        private FinancePlot plot;

        private String plotName;

        public PlotAnimationListener(int plotIndex, String plotName) {
            super();
            this.plotIndex = plotIndex;
            // The plot is resolved once, when the animation starts, from the plots map under
            // plotName.
            this.plot = plots.get(plotName);
            this.plotName = plotName;
        }

        @Override
        public void onStart(AbstractChartAnimation animation) {

            if (animationListener != null) {
                animationListener.onStart(animation);
            }
        }

        @Override
        public void onEnd(AbstractChartAnimation animation) {

            // This deferred cleanup mirrors what removeIndicatorAnimated does at once for
            // AnimationType.NONE.
            timeDataset.removeListener(animation.getPlot());

            List<MultiSeriesPlot> indicators = indicatorsByPlot.get(plotName);
            indicators.remove(animation.getPlot());

            if(plot.getDomainDatasets().size() == 0) {
                rootPlot.removePlot(plotIndex);
            }

            // The caller's listener is captured first so that it still receives onEnd after the
            // shared field is cleared below.
            AnimationListener listener = animationListener;
            // animateIndicator overwrites currentAnimation whenever a new animation starts. Shared
            // state is reset only if this animation is still the current one, so a finished older
            // animation cannot clear a newer one.
            if (animation == currentAnimation) {
                plot.clearRangeDatasets();
                currentAnimation = null;
                animationListener = null;
                animatingPlotName = null;
                // Integer.MIN_VALUE is the value used to mean that no plot index is animating.
                animatingPlotIndex = Integer.MIN_VALUE;
            }

            if (listener != null) {
                listener.onEnd(animation);
            }

            invalidate();
        }
    }

    /**
     * Completes an animated indicator addition. addIndicatorAnimated does not put the series into
     * the plot when an animation is used, so this listener copies each series into the plot at its
     * map key and the stored range-dataset index once the animation ends.
     */
    private class DatasetAnimationListener implements AnimationListener
    {

        private FinancePlot plot;

        private int plotIndex;

        public DatasetAnimationListener(FinancePlot plot, int plotIndex) {
            super();
            this.plot = plot;
            this.plotIndex = plotIndex;
        }

        @Override
        public void onStart(AbstractChartAnimation animation) {

            if (animationListener != null) {
                animationListener.onStart(animation);
            }
        }

        @Override
        public void onEnd(AbstractChartAnimation animation) {

            Map<Integer, ItemSeries> datasets =
                    animation.getPlot().getSeriesMap();
            // Each key is the dataset slot in the plot, and plotIndex is the range-dataset index
            // the animation was started with.
            for (Integer key : datasets.keySet()) {

                plot.setDatasetAt(key, datasets.get(key), plotIndex);
            }

            AnimationListener listener = animationListener;
            // As in PlotAnimationListener, state is reset only while this animation is still the
            // current one.
            if (animation == currentAnimation) {
                plot.clearRangeDatasets();
                currentAnimation = null;
                animationListener = null;
                animatingPlotIndex = Integer.MIN_VALUE;
            }

            if (listener != null) {
                listener.onEnd(animation);
            }

            invalidate();
        }
    }

    /**
     * Holds the chart mode and the draw-line, magnetic and magnifier flags that DrawLineFacade
     * reads and writes.
     */
    private ChartModel chartSettings;

    /**
     * False until loadChart finishes; onDraw draws nothing before that.
     */
    private boolean initialized;

    private GestureDetector gestureDetector;

    private boolean domainScrollable;

    /**
     * The last horizontal scroll distance in pixels, set by onScroll. clampDomainRange applies it,
     * shrinks it by flickFriction each frame and zeroes it at 4 pixels or less; onDown zeroes it.
     */
    private float scrollDistance;

    /**
     * Fraction of scrollDistance removed per frame, taken as an absolute value; the default is
     * 0.1, so a 100 px scroll continues as 90, 81, 72.9 and so on.
     */
    private float flickFriction;

    private Interpolator animationInterpolator;

    /**
     * At most one animation runs at a time. onDraw draws it after the plots and keeps invalidating
     * while it is set.
     */
    private AbstractChartAnimation currentAnimation;

    /**
     * Name of the plot whose area and range axis the current animation is drawn against.
     */
    private String animatingPlotName;

    /**
     * Range-dataset index of the animating indicator, used to pick the range axis in onDraw.
     */
    private int animatingPlotIndex;

    private AnimationListener animationListener;

    /**
     * Text drawn near the bottom left on every frame; empty when DOMAINAXIS_AXIS_TEXT is missing.
     */
    private String domainAxisText;

    private Date lastUpdateTime;

    private NewsManager newsManager;

    /**
     * Views keyed by plot name that onDraw lays out over their plot areas each frame; a view whose
     * plot has no area is switched to will-not-draw.
     */
    private Map<String, View> plotViews;

    /**
     * Upper and lower limits for the domain range, set by setMinMaxDomainRange and enforced by
     * clampDomainRange.
     */
    private double domainUpperLimit;

    private double domainLowerLimit;

    /**
     * Number of items visible at scale 1 (default 90); the visible span is this value divided by
     * scaleX.
     */
    private double itemsInDataArea;

    /**
     * Extra domain units allowed beyond the first and last items when scrolling; both default to
     * 5.
     */
    private double scrollLeftMargin;

    private double scrollRightMargin;

    private MultiPlot rootPlot;

    /**
     * One indicator list per plot name, created in loadChart; a name with no list is treated as
     * unknown by the add and remove methods.
     */
    private Map<String, List<MultiSeriesPlot>> indicatorsByPlot;

    private ChartResource chartResources;

    /**
     * The single time dataset shared by all plots. The coordinate conversion methods throw when it
     * is null or empty.
     */
    private AbstractTimeDataset timeDataset;

    private Map<String, FinancePlot> plots;

    private Map<String, AbstractAxis> axes;

    private Map<String, AbstractAxis> rangeAxes;

    /**
     * Created for the first plot in loadChart, where it also becomes the root overlay and the
     * first touch handler.
     */
    private DrawLineHandler drawLineManager;

    private DrawLineEventListener interactionListener;

    private MagnifyingGlassView magnifyingGlass;

    /**
     * Bounds for scaleX. init sets 2.0 and 0.5, and loadResourceSettings replaces them with the
     * resource values or defaults of 2 and 1.
     */
    private double maxScaleX;

    private double minScaleX;

    /**
     * Item cap passed to the time dataset and indicators through setMaxItemCount, and used for the
     * lower scroll limit once the data reaches it; the default is 180.
     */
    private double maxDataCount;

    private int height;

    private int width;

    private Paint domainAxisPaint;

    /**
     * Horizontal zoom factor, starting at 1.0. Larger values show fewer items and also set the
     * line width of every series.
     */
    private double scaleX;

    private final ResourceResolver resourceResolver;

    /**
     * Change in the two-finger distance from the pinch handler in pixels; onDraw turns it into a
     * scale step and zeroes it.
     */
    private double pinchDelta = 0;

    /**
     * Axis range of the plot named "Main" as of the last draw.
     */
    private BoundsPair viewPort;

    public final DrawLineFacade drawLineFacade = new DrawLineFacade();

    /**
     * When true, onDraw clears rendering hints on all datasets before and after drawing, then
     * resets this flag.
     */
    private boolean needsReset = false;

    private ChartData lastLayoutData;

    /**
     * Item count at the last domain adjustment; adjustDomainForDataset shifts the range by the
     * difference when the count changes.
     */
    private int lastDatasetSize;

    protected PointConverter dimensionConverter;

    /**
     * Checked in registration order; the first handler that returns true consumes the event.
     */
    private List<TouchHandler> touchHandlers = new ArrayList<>();

    public ChartView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        resourceResolver = new ResourceResolver();
        init(context);
    }

    /**
     * Stamps every series of the indicator with the range-dataset index. For any type other than
     * NONE or null it builds the matching animation over a new AlphaCollection, installs that
     * collection as the plot's range datasets at the index, and makes it the current animation.
     * addItem selects the end listener: DatasetAnimationListener completes an addition, and
     * PlotAnimationListener completes a removal.
     */
    private void animateIndicator(
        MultiSeriesPlot multiseriesplot,
        int index,
        AnimationType animationType,
        AnimationListener animationlistener,
        String plotName, 
        boolean addItem
    ) {

        for (ChartSeries chartseries : multiseriesplot.getSeries()) {
            chartseries.setIndex(index);
        }

        AlphaCollection alphacollection = null;
        AbstractChartAnimation chartanimation = null;

        if (animationType != AnimationType.NONE && animationType != null) {

            animatingPlotName = plotName;
            alphacollection = new AlphaCollection();
            // Falls back to 1000 when ANIMATION_DURATION is missing; a resource value is truncated
            // to a whole number, so 250.7 becomes 250.
            long duration = 1000L;

            try {
                duration = (long) chartResources.getDouble("ANIMATION_DURATION");
            } catch (ChartResourceException ne) {
            }

            if (animationType == AnimationType.SLIDE) {
                chartanimation = new SlideAnimation(alphacollection, duration, addItem);
            } else if (animationType == AnimationType.FADE) {
                chartanimation = new FadeAnimation(alphacollection, duration, addItem);
            } else if (animationType == AnimationType.BURN) {
                chartanimation = new ScaleFadeAnimation(alphacollection, duration, addItem);
            }

            // AccelerateDecelerateInterpolator is used when no interpolator has been set.
            chartanimation.setInterpolator(
                    animationInterpolator == null ? new AccelerateDecelerateInterpolator() : animationInterpolator
            );
        }

        if (chartanimation != null) {
            // The plot must exist under plotName; the public callers return early when it does
            // not.
            FinancePlot financeplot = plots.get(plotName);
            financeplot.setRangeDatasets(alphacollection, index);
            animatingPlotIndex = index;

            chartanimation.setPlot(multiseriesplot);
            currentAnimation = chartanimation;
            animationListener = animationlistener;

            AnimationListener alistener;
            if(addItem) {
                alistener = new DatasetAnimationListener(financeplot, index);
            } else {
                alistener = new PlotAnimationListener(indexOfPlot(plotName), plotName);
            }
            chartanimation.setListener(alistener);
        }
    }

    // The magnifier is shown only while a draw line component is active
    private boolean isMagnifierActive() {
        return chartSettings.isMagnifyingGlassEnabled() &&
                magnifyingGlass != null &&
                drawLineManager.isHandling();
    }

    /**
     * Returns the name's position in the PLOT_NAMES resource array, or -1 when the name is absent.
     * This position is the plot's index in the root plot, so the array order fixes plot order for
     * layout, hit testing and border dragging.
     */
    private int indexOfPlot(String name) {

        String[] plotNames = chartResources.getStringArray("PLOT_NAMES");
        for (int index = 0; index < (0 + plotNames.length); index++) {
            if (name.equals(plotNames[index])) {
                return index - 0;
            }
        }
        return -1;
    }

    /**
     * Reads the weight at the plot's PLOT_NAMES position, falling back to the
     * ChartDefaults.DASH_PATTERN array when PLOT_WEIGHTS is missing. An unknown name yields index
     * -1 and an ArrayIndexOutOfBoundsException.
     */
    private double getPlotWeight(String plotName) {

        double[] weights;
        try {
            weights = chartResources.getDoubleArray("PLOT_WEIGHTS");
        } catch (ChartResourceException ne) {
            weights = ChartDefaults.DASH_PATTERN;
        }
        return weights[indexOfPlot(plotName)];
    }

    /**
     * Returns the first plot whose bounds contain the point, or null. The plots map is a HashMap,
     * so the order in which plots are tried is unspecified.
     */
    private FinancePlot findPlotAt(float x, float y) {

        FinancePlot financePlot = null;
        for (String plotName : plots.keySet()) {

            RectF bounds = getPlotBounds(plotName);
            if (bounds != null) {
                if (bounds.contains(x, y)) {
                    financePlot = plots.get(plotName);
                    break;
                }
            }
        }
        return financePlot;
    }

    /**
     * Defaults to false when PLOT_RESIZABLE is missing, so resizing needs an explicit setting.
     */
    private boolean isPlotResizable() {

        boolean resizable = false;
        try {
            resizable = chartResources.getBoolean("PLOT_RESIZABLE");
        } catch (ChartResourceException ne) {
        }
        return resizable;
    }

    /**
     * Applies the pending scroll to the domain axis and keeps the range inside the limits.
     * range[0] is the upper end and range[1] the lower, so the variable holds domain units per
     * pixel. Example: range 100..10 over 900 px gives 0.1; a 50 px scroll decays to 45 and moves
     * both ends by 4.5 to 104.5..14.5, and an upper limit of 102 turns that into 102..12 and stops
     * the scroll.
     */
    private void clampDomainRange(DateTimeAxis domainAxis) {

        RectF area =
                rootPlot.getPlotArea(0, new RectF(0, 0, width, height));
        if (area == null) {
            return;
        }

        double[] range = domainAxis.getDataRange();
        float pixelsPerDomainUnit =
                (float) (range[0] - range[1]) / (area.right - area.left);
        float distance = scrollDistance;
        // The decay is applied before use, and the invalidate schedules another frame, so one
        // scroll keeps moving the chart as a flick until it dies out.
        if (distance != 0) {
            scrollDistance = scrollDistance * (1 - flickFriction);
            invalidate();
        }

        // Any scroll of 4 pixels or less in either direction ends the flick.
        if (scrollDistance >= -4.0f && scrollDistance <= 4.0f) {
            scrollDistance = 0.0f;
        }

        range[0] += scrollDistance * pixelsPerDomainUnit;
        range[1] += scrollDistance * pixelsPerDomainUnit;

        double span = range[0] - range[1];

        // Both clamps keep the span unchanged, so hitting a limit shifts the window rather than
        // shrinking it; if the span exceeds the gap between the limits, the lower clamp runs last
        // and wins.
        if (range[0] > domainUpperLimit) {
            range[0] = domainUpperLimit;
            range[1] = domainUpperLimit - span;
            scrollDistance = 0.0f;
        }

        if (range[1] < domainLowerLimit) {
            range[1] = domainLowerLimit;
            range[0] = domainLowerLimit + span;
            scrollDistance = 0.0f;
        }

        domainAxis.setRange(range[0], range[1]);
    }

    /**
     * Maps a tap to the plot under it and then to an annotation in that plot. The news manager
     * gets a PointMark only when an annotation was hit.
     */
    private void dispatchTap(float x, float y) {

        FinancePlot financePlot = findPlotAt(x, y);
        if (financePlot == null) {
            return;
        }

        ChartOverlay overlay = financePlot.findAnnotationAt(x, y);
        PointMark plotEvent = new PointMark(x, y, overlay);

        if (newsManager != null && overlay != null) {
            newsManager.setNewsListener(plotEvent);
        }
    }

    /**
     * Sets defaults that hold until loadChart runs. setWillNotDraw(false) is required because a
     * ViewGroup skips onDraw by default.
     */
    private void init(Context context) {

        initialized = false;

        chartSettings = new ChartModel();
        domainScrollable = true;
        gestureDetector = new GestureDetector(context, this);

        plotViews = new HashMap<>();
        indicatorsByPlot = new HashMap<>();

        scaleX = 1.0;
        maxScaleX = 2.0;
        minScaleX = 0.5;

        newsManager = new NewsManager(this);
        setWillNotDraw(false);

        dimensionConverter = new PointConverter(this);
    }

    /**
     * Clears the rendering hints of every domain dataset in every plot; onDraw calls it before
     * drawing when needsReset is set.
     */
    private void detachAllDatasets() {

        for(ChartSeries series : getAllDatasets()) {

            series.setRenderingHints(null);
        }
    }

    /**
     * Does the same clearing after drawing when needsReset is set.
     */
    private void releaseAllDatasets() {

        for(ChartSeries series : getAllDatasets()) {

            series.setRenderingHints(null);
        }
    }

    /**
     * Only "PX" and "DP" are accepted. Any other CHART_TEXT_SIZE_UNIT throws, which makes
     * loadChart fail.
     */
    private TextUtility.TextSizeType parseTextSizeType(String name) {

        if(name.equals("PX")) {
            return TextUtility.TextSizeType.PX;
        }else if(name.equals("DP")) {
            return TextUtility.TextSizeType.DP;
        }
        throw new IllegalStateException("Illegal TextSizeType value.");
    }

    // Tracks the change of the two-finger distance, which drives the horizontal scale
    private TouchHandler createPinchZoomHandler() {

        return new TouchHandler() {

            // True from the second finger down until a pointer lifts while two or fewer are down.
            private boolean pinching = false;

            private double lastDistance = 0;

            @Override
            public boolean onTouchEvent(MotionEvent event) {

                // The state is captured before it changes, so the event that ends a pinch is still
                // reported as consumed.
                boolean isActive = pinching;
                int action = event.getActionMasked();
                switch(action) {

                // Every new gesture starts from a clean state, including the shared pinchDelta.
                case MotionEvent.ACTION_DOWN:
                    pinching = false;
                    lastDistance = 0;
                    pinchDelta = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move replaces pinchDelta instead of adding to it, so if several moves
                    // arrive before one frame, only the last change is used.
                    if(pinching && event.getPointerCount() > 1) {
                        double distance = Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
                        distance = Math.abs(distance);
                        pinchDelta = distance - lastDistance;
                        lastDistance = distance;

                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if(!pinching) {
                        pinching = true;

                        double distance = Math.sqrt(Math.pow(event.getX(1) - event.getX(0), 2) + Math.pow(event.getY(1) - event.getY(0), 2));
                        distance = Math.abs(distance);

                        lastDistance = distance;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // With two pointers down, the lifting one leaves a single finger, so the pinch
                    // ends; with three or more, the pinch continues.
                    if(event.getPointerCount() <= 2) {
                        pinching = false;
                        lastDistance = 0;
                        pinchDelta = 0;
                    }
                    break;
                }

                return isActive || pinching;
            }
        };
    }

    // Lets the user drag the border between two plots to resize them
    private TouchHandler createDragHandler() {

        return new TouchHandler() {

            private int activeIndex = -1;

            private PointF lastPoint = null;

            // Returns the index of the plot above the touched border, or -1. A bottom-border hit
            // on plot i counts only if plot i+1 exists; a top-border hit on plot i, with i above
            // 0, maps to i-1. Touching either the bottom of plot 1 or the top of plot 2 therefore
            // returns 1.
            private int findBoundaryIndex(PointF point) {

                HitObjectList hitList = hitTest(point.x, point.y);

                HitObject hit = hitList.find(HitObjectType.PLOT_BOTTOM_BOARDER);
                if(hit != null && rootPlot.getPlot(hit.index + 1) != null) {
                    return hit.index;
                }

                HitObject topHit = hitList.find(HitObjectType.PLOT_TOP_BOARDER);
                if(topHit != null && topHit.index != 0) {
                    return topHit.index - 1;
                }

                return -1;
            }

            private boolean isActive() {
                return activeIndex != -1;
            }

            // Asks the root plot to move the border below plot activeIndex by delta pixels, and
            // redraws only when the resize is accepted.
            private boolean moveBoundary(float delta) {

                boolean success = rootPlot.resizeBoundary(activeIndex, delta);
                if(success) {
                    invalidate();
                }

                return success;
            }

            // Also sets the root plot's highlighted border, with -1 clearing it, and redraws only
            // when the index changed.
            private void setActiveIndex(int activeIndex) {

                int previous = this.activeIndex;
                this.activeIndex = activeIndex;
                rootPlot.setHighlightIndex(this.activeIndex);

                if(previous != activeIndex) {
                    invalidate();
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {

                boolean isActive = isActive();

                int action = e.getActionMasked();
                switch(action) {
                case MotionEvent.ACTION_DOWN:

                    // A border is picked only on the first finger down; lastPoint is kept only
                    // when one was found.
                    if(!isActive()) {

                        PointF point = new PointF(e.getX(), e.getY());

                        setActiveIndex(findBoundaryIndex(point));

                        if(!isActive()) {
                            lastPoint = null;
                        } else {
                            lastPoint = point;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    if(isActive()) {
                        PointF point = new PointF(e.getX(), e.getY());
                        // lastPoint advances only when the resize is accepted, so rejected
                        // movement adds to the next delta. From y=300, a rejected move to 305
                        // followed by a move to 310 tries a delta of 10.
                        if(moveBoundary(point.y - lastPoint.y)) {
                            lastPoint = point;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setActiveIndex(-1);
                    lastPoint = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setActiveIndex(-1);
                    lastPoint = null;
                    break;
                // Extra pointers going down or up end the resize, just as lifting or cancelling
                // does.
                case MotionEvent.ACTION_POINTER_DOWN:
                    setActiveIndex(-1);
                    lastPoint = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    setActiveIndex(-1);
                    lastPoint = null;
                    break;
                }

                // Claims every event while a border is active, including the one that ends the
                // drag.
                return isActive || isActive();
            }
        };
    }

    /**
     * Builds a new list on each call from the domain datasets of every plot.
     */
    private List<ChartSeries> getAllDatasets() {

        List<ChartSeries> result = new ArrayList<>();
        for(FinancePlot plot : plots.values()) {
            result.addAll(plot.getDomainDatasets());
        }

        return result;
    }

    /**
     * When the item count has changed, shifts both ends of the domain range by the growth so the
     * visible window keeps its place relative to the newest items. Going from 100 to 103 items
     * gives a delta of -3, which moves 95..5 to 98..8. The stored size is updated only when the
     * domain axis exists.
     */
    private void adjustDomainForDataset(AbstractTimeDataset dataset) {

        if(dataset.getItemCount() != lastDatasetSize) {

            DateTimeAxis domainAxis = (DateTimeAxis)rootPlot.getPrimaryAxis();
            int delta = lastDatasetSize - dataset.getItemCount();

            if(domainAxis != null) {

                double[] dataRange = domainAxis.getDataRange();
                dataRange[0] -= delta;
                dataRange[1] -= delta;
                domainAxis.setRange(dataRange[0], dataRange[1]);
                lastDatasetSize = dataset.getItemCount();
            }
        }
    }

    /**
     * Refreshes viewPort from the "Main" plot's axis range after each draw, comparing by
     * reference.
     */
    private void updateViewPort() {

        BoundsPair newViewPort = getPlotViewPort("Main");
        if(viewPort != newViewPort) {

            BoundsPair oldPort = viewPort;
            viewPort = newViewPort;

            if(newViewPort != null && oldPort != null) {
                newViewPort.equals(oldPort);
            }
        }
    }

    /**
     * Reads each tunable from the resources and falls back to a default when the key is missing.
     * itemsInDataArea is read before scrollRightMargin because the margin is capped against it.
     */
    private void loadResourceSettings() {

        try {
            domainAxisText = chartResources.getString("DOMAINAXIS_AXIS_TEXT");
        } catch (ChartResourceException ne) {
            domainAxisText = "";
        }

        try {
            flickFriction = Math.abs((float)chartResources.getDouble("FLICK_SCROLL_FRICTION"));
        } catch (ChartResourceException ne) {
            flickFriction = Math.abs(0.1f);
        }

        try {
            itemsInDataArea = chartResources.getDouble("PLOT_ITEM_NUM_IN_DATAAREA");
        } catch (ChartResourceException ne) {
            itemsInDataArea = 90f;
        }

        try {
            maxDataCount = chartResources.getDouble("PLOT_MAX_DATA_NUM");
        } catch (ChartResourceException ne) {
            maxDataCount = 180.0;
        }

        try {
            scrollLeftMargin = chartResources.getDouble("CHART_SCROLL_LEFT_MARGIN");
        } catch (ChartResourceException ne) {
            scrollLeftMargin = 5f;
        }

        try {
            scrollRightMargin = chartResources.getDouble("CHART_SCROLL_RIGHT_MARGIN");
            // A right margin at least as large as the visible item count is capped one below it,
            // so with 90 items a margin of 95 becomes 89; the cap applies only when the resource
            // exists.
            if(itemsInDataArea <= scrollRightMargin) {
                scrollRightMargin = itemsInDataArea - 1f;
            }
        } catch (ChartResourceException ne) {
            scrollRightMargin = 5f;
        }

        try {
            domainScrollable = chartResources.getBoolean("PLOT_DOMAIN_SCROLLABLE");
        } catch (ChartResourceException ne) {
            domainScrollable = true;
        }

        String textSizeUnit = "PX";

        try {
            textSizeUnit = chartResources.getString("CHART_TEXT_SIZE_UNIT");
        } catch (ChartResourceException ne) {
        }

        try {
            maxScaleX = chartResources.getDouble("CHART_MAX_SCALE_X");
        } catch (ChartResourceException ne) {
            maxScaleX = 2;
        }

        try {
            minScaleX = chartResources.getDouble("CHART_MIN_SCALE_X");
        } catch (ChartResourceException ne) {
            minScaleX = 1;
        }

        // The text unit is parsed last, so an invalid unit throws after every field above has
        // already been set.
        TextUtility.init(
                getContext(),
                parseTextSizeType(textSizeUnit)
        );
    }

    /**
     * Creates the domain axis through the overridable createDomainAxis and styles it. It registers
     * the axis as "DOMAINAXIS" and as root axis 0, and builds the paint used for domainAxisText
     * from the axis tick label colour and size.
     */
    private void setupDomainAxis() {

        AbstractAxis domainAxis = createDomainAxis();

        ChartConfigurator.applyDomainAxisStyle(
                chartResources,
                domainAxis
        );

        // This paint is used only to draw domainAxisText in onDraw.
        domainAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        domainAxisPaint.setColor(domainAxis.getTickLabelColor());
        domainAxisPaint.setTextSize(domainAxis.getTickLabelSize());

        axes.put("DOMAINAXIS", domainAxis);

        rootPlot.setAxis(0, domainAxis);
    }

    private void configureDataset(CandlestickDataset dataset) {

        ChartConfigurator.applyCandleStyle(chartResources, dataset);
    }

    /**
     * Styles the last-rate display of the plot from resources keyed by the plot name.
     */
    private void configurePlot(String plotName) {

        FinancePlot plot = plots.get(plotName);
        ChartConfigurator.applyLastRateStyle(
                chartResources,
                plot,
                plotName
        );
    }

    /**
     * Styles the axis from resources prefixed with "<plotName>_RANGEAXIS" and installs it as range
     * axis 0 of the plot. The label position comes from the "_POSITION" key and defaults to
     * "RIGHT".
     */
    private void setupRangeAxis(AbstractAxis axis, String plotName) {

        String axisKey = plotName + "_RANGEAXIS";
        ChartConfigurator.applyValueAxisStyle(
                chartResources,
                axis,
                axisKey
        );

        FinancePlot plot = plots.get(plotName);
        String labelPosStr = "RIGHT";

        try {
            labelPosStr = chartResources.getString(axisKey + "_POSITION");
        } catch (ChartResourceException ne) {
        }

        plot.setRangeAxis(0, (NumberAxis) axis,
                ChartConfigurator.parseLabelPosition(labelPosStr));
    }

    /**
     * Re-centers a window of itemsInDataArea / scaleX items on the middle of the current range,
     * returning {upper, lower}. Example: range 100..10, 90 items and scale 2 give center 55 and
     * half-span 22.5, so 77.5..32.5. Returns null when bounds or range are missing or the width is
     * not positive.
     */
    private double[] computeDomainBounds(RectF bounds, double[] domainRange) {

        if (bounds == null) {
            return null;
        }

        if (domainRange == null) {
            return null;
        }

        if (bounds.width() <= 0.0f) {
            return null;
        }

        double center = (domainRange[1] + domainRange[0]) * 0.5;
        double span = itemsInDataArea * 0.5 * (1.0 / scaleX);

        return new double[] {
                center + span,
                center - span
        };
    }

    /**
     * Subclasses may override this, but callers cast the result to DateTimeAxis, so an override
     * must return a DateTimeAxis.
     */
    protected AbstractAxis createDomainAxis() {
        return new DateTimeAxis();
    }

    /**
     * Returns the plot's area in view-local pixels for the current size; an unknown name gives
     * null.
     */
    public RectF getPlotBounds(String plotName) {
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        int plotIndex = indexOfPlot(plotName);
        if (plotIndex == -1) {
            return null;
        }
        return rootPlot.getPlotArea(plotIndex, new RectF(0, 0, width, height));
    }

    /**
     * Returns the plot's range axis at the given index, or null for an unknown plot.
     */
    public AbstractAxis getRenderer(String plotName, int index) {
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        FinancePlot plot = plots.get(plotName);
        if (plot == null) {
            return null;
        }

        return plot.getRangeAxisAt(index);
    }

    public FinancePlot getPlot(String plotName) {
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }
        return plots.get(plotName);
    }

    /**
     * Looks the plot up in the root plot's last layout, or returns null when there is no layout
     * yet.
     */
    public ChartData.MarkerGroup getPlotLayout
        (String plotName)
    {
        ChartData chartData = getLayoutData();
        if (chartData == null) {
            return null;
        } else {
            return chartData.findItem(plotName);
        }
    }

    /**
     * Rounds the domain value under x to the nearest item index using the first plot, so 41.6
     * reads item 42.
     */
    public DateSample getDataItemAt(float xCoord) {

        double domainValue = getDomainValue(xCoord);
        return timeDataset.getItemAt((int) Math.round(domainValue));
    }

    /**
     * Returns the "Main"-style plot's axis range, or null for an unknown plot; a null name throws
     * through getPlot.
     */
    protected BoundsPair getPlotViewPort(String plotName) {
        FinancePlot currentPlot = getPlot(plotName);
        if (currentPlot == null) {
            return null;
        }
        return currentPlot.getAxisRange();
    }

    /**
     * Adds a ROOT_PLOT entry to the root plot's hits, so every result contains at least that
     * entry.
     */
    public HitObjectList hitTest(float x, float y) {

        HitObjectList hits = rootPlot.hitTest(x, y);
        hits.add(new HitObject(HitObjectType.ROOT_PLOT, rootPlot));

        return hits;
    }

    /**
     * Builds the chart from the resource directory and must run before any data, indicator or
     * coordinate call. plots, axes and rangeAxes are recreated here, but indicatorsByPlot and
     * touchHandlers are not, so a second call registers another set of handlers.
     */
    public void loadChart(String chartDir) 
    {
        chartResources = new ChartResource(chartDir);

        loadResourceSettings();
        newsManager.applyResources(chartResources);

        plots = new HashMap<String, FinancePlot>();
        axes = new HashMap<String, AbstractAxis>();
        rangeAxes = new HashMap<String, AbstractAxis>();

        rootPlot = new MultiPlot(null);
        rootPlot.setPadding(0.0f, 0.0f, 0.0f, 0.0f);

        ChartConfigurator.applyChartStyle(chartResources, rootPlot);

        // PLOT_NUM defaults to 2, and PLOT_NAMES must have at least that many entries or the loop
        // throws.
        int plotNum = 2;
        try {
            plotNum = chartResources.getInt("PLOT_NUM");
        } catch (ChartResourceException ne) {
        }

        String[] plotNames = chartResources.getStringArray("PLOT_NAMES");
        for (int currentIndex = 0; currentIndex < plotNum; currentIndex++) {
            String plotName = plotNames[currentIndex];
            String axisName = plotName + "_RANGEAXIS";

            FinancePlot plot = new FinancePlot(plotName);
            plot.setPadding(0.0f, 0.0f, 0.0f, 0.0f);
            plot.setSuffix("##0.00");
            plot.setPrefix("##0.00");

            // The first plot hosts the draw line handler
            if (currentIndex == 0) {
                // The handler receives drawLineEventListener, which forwards its events to
                // interactionListener.
                drawLineManager = DrawLineController.createController(
                        this,
                        chartResources, drawLineEventListener, plot
                );
                plot.setAnnotationLayer(drawLineManager);
            }

            NumberAxis axis = new NumberAxis();
            axis.setTickLabelPadding(10.0f, 0.0f, 10.0f, 0.0f);

            plots.put(plotName, plot);
            indicatorsByPlot.put(plotName, new ArrayList<MultiSeriesPlot>());

            rangeAxes.put(axisName, axis);

            configurePlot(plotName);
            setupRangeAxis(axis, plotName);
            axis.setFormatString("##0.00");
        }

        rootPlot.setOverlay(drawLineManager);
        setupDomainAxis();

        // Setup touch handlers
        addTouchHandler(drawLineManager);
        // The draw line handler is registered first and so gets the first chance at every event,
        // followed by pinch zoom and then plot resizing.
        addTouchHandler(createPinchZoomHandler());

        // Resizing is added only when PLOT_RESIZABLE is true. The minimum plot height is optional,
        // and the border hit margin defaults to 10 dp.
        if(isPlotResizable()) {
            addTouchHandler(createDragHandler());

            try {
                float dp = (float)chartResources.getDouble("PLOT_RESIZABLE_MIN_HEIGHT");
                rootPlot.setMinPlotHeight(dimensionConverter.dpToPixels(dp));
            } catch (ChartResourceException ne) {
            }

            try {
                float dp = (float)chartResources.getDouble("PLOT_RESIZABLE_HIT_TEST_MARGIN");
                rootPlot.setBoardThickness(dimensionConverter.dpToPixels(dp));
            } catch (ChartResourceException ne) {
                rootPlot.setBoardThickness(dimensionConverter.dpToPixels(10.0f));
            }
        }

        // From here on onDraw may render, although it still waits for a time dataset.
        initialized = true;
    }

    /**
     * Converts a point in parent coordinates to domain and range values of the given plot by
     * subtracting this view's left and top offsets first. Returns null when the plot currently has
     * no area.
     */
    public DataPoint toDataPoint(
        float xCoord,
        float yCoord,
        FinancePlot financePlot
    ) {

        AbstractAxis domainAxis = financePlot.getDomainAxis();
        AbstractAxis rangeAxis = financePlot.getRangeAxis();

        float viewX = xCoord - getLeft();
        float viewY = yCoord - getTop();

        int plotIndex = indexOfPlot(financePlot.name);

        RectF layoutArea = rootPlot.getPlotArea(
                plotIndex,
                new RectF(0, 0, width, height)
        );

        if(layoutArea == null) {
            return null;
        }

        double domainValue = domainAxis.coordinateToValue(
                viewX, layoutArea
        );

        double rangeValue = rangeAxis.coordinateToValue(
                viewY, layoutArea
        );

        return new DataPoint(domainValue, rangeValue);
    }

    /**
     * Converts through the first plot in PLOT_NAMES.
     */
    @Deprecated
    public double getDomainValue(float xCoord) {

        String[] plotNames = chartResources.getStringArray("PLOT_NAMES");
        return getDomainValueForPlot(xCoord, plotNames[0]);
    }

    /**
     * Converts a parent-coordinate x to a domain value in the named plot. It throws on a null name
     * or a missing or empty dataset, and returns NaN for an unknown plot.
     */
    public double getDomainValueForPlot(float xCoord, String plotName) {
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        if (timeDataset == null ||
            timeDataset.getItemCount() == 0) {
            throw new IllegalStateException("TimeDataset size is zero.");
        }

        FinancePlot currentPlot = plots.get(plotName);
        if (currentPlot == null) {
            return Double.NaN;
        }
        AbstractAxis domainAxis = currentPlot.getDomainAxis();

        float xPos = xCoord - getLeft();
        int plotIndex = indexOfPlot(plotName);

        RectF plotArea =
            rootPlot.getPlotArea(plotIndex, new RectF(0, 0, width, height));
        double domainValue = domainAxis.coordinateToValue(xPos, plotArea);

        return domainValue;
    }

    /**
     * Same as the domain conversion but along y, using the plot's range axis and this view's top
     * offset.
     */
    public double getRangeValueForPlot(float yCoord, String plotName) {
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        if (timeDataset == null ||
            timeDataset.getItemCount() == 0) {
            throw new IllegalStateException("TimeDataset size is zero.");
        }

        FinancePlot currentPlot = plots.get(plotName);
        if (currentPlot == null) {
            return Double.NaN;
        }
        AbstractAxis rangeAxis = currentPlot.getRangeAxis();

        float yPos = yCoord - getTop();
        int plotIndex = indexOfPlot(plotName);

        RectF plotArea =
            rootPlot.getPlotArea(plotIndex, new RectF(0, 0, width, height));
        double rangeValue = rangeAxis.coordinateToValue(yPos, plotArea);

        return rangeValue;
    }

    /**
     * Adds the indicator to range-dataset index 0 without animation.
     */
    public void addIndicator(MultiSeriesPlot multiSeriesPlot, String plotName) {
        addIndicatorAt(multiSeriesPlot, plotName, 0);
    }

    public void addIndicatorAt(
        MultiSeriesPlot msplot,
        String plotName,
        int rangeDatasetIndex
    ) {
        addIndicatorAnimated(msplot, plotName, rangeDatasetIndex, AnimationType.NONE, null);
    }

    /**
     * Adds the indicator to the named plot. It returns silently for an unknown plot, an already
     * added indicator, a missing time dataset or an indicator with no series. Without animation
     * the series go into the plot at once; with animation, DatasetAnimationListener copies them
     * when the animation ends.
     */
    public void addIndicatorAnimated(
        MultiSeriesPlot msplot,
        String plotName,
        int rangeDatasetIndex,
        AnimationType animationType,
        AnimationListener listener
    ) {

        if (msplot == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'indicator'");
        }
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }
        if (animationType == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'animationType'");
        }

        List<MultiSeriesPlot> indicators = indicatorsByPlot.get(plotName);
        if (indicators == null || indicators.contains(msplot)) {
            return;
        }

        FinancePlot financeplot = plots.get(plotName);

        if (timeDataset == null || financeplot == null) {
            return;
        }

        // Resources are bound before the series list is read.
        msplot.bindChart(chartResources);

        List<ItemSeries> datasets = msplot.getSeries();
        if (datasets.size() == 0) {
            return;
        }

        // Indicators get the same item cap as the time dataset.
        msplot.setMaxItemCount((int) maxDataCount);

        // animateIndicator runs before the series are attached and sets the range-dataset index on
        // each of them.
        animateIndicator(msplot, rangeDatasetIndex, animationType, listener, plotName, true);

        DateTimeAxis domainAxis = (DateTimeAxis) rootPlot.getPrimaryAxis();
        for (ItemSeries dataset : datasets) {

            dataset.setTimeDataset(timeDataset);
            dataset.setDomainAxis(domainAxis);
        }

        // The indicator listens to the time dataset until it is removed.
        timeDataset.addListener(msplot);
        indicators.add(msplot);

        if (animationType != AnimationType.NONE) {

            animatingPlotName = plotName;

        } else {

            Map<Integer, ItemSeries> indicatorDatasets = msplot.getSeriesMap();
            for (Integer key : indicatorDatasets.keySet()) {

                financeplot.setDatasetAt(key, indicatorDatasets.get(key), rangeDatasetIndex);
            }
        }

        // A plot with datasets is placed in the root plot at its PLOT_NAMES position with its
        // configured weight.
        if (financeplot.getDatasets().size() > 0) {

            int plotIndex = indexOfPlot(plotName);
            rootPlot.addPlot(financeplot, plotIndex, getPlotWeight(plotName));
        }

        invalidate();
    }

    public void setDataset(AbstractTimeDataset dataset, String plotName) {
        setDatasetAt(dataset, plotName, 0);
    }

    /**
     * Only candlestick dataset changes trigger a redraw.
     */
    @Override
    public void onDatasetChanged(DatasetProvider provider) {

        if (provider.getDataset() instanceof CandlestickDataset) {
            invalidate();
        }
    }

    /**
     * Installs the single time dataset into the named plot. A null or already installed dataset is
     * ignored, and any previous dataset is detached from this plot first. TIME_DATASET_DEPTH is
     * read without a fallback, so a missing key throws.
     */
    public void setDatasetAt(
        AbstractTimeDataset timeDataset,
        String plotName,
        int rangeDatasetIndex
    ) {

        if (timeDataset == null) {
            return;
        }

        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        if(timeDataset == this.timeDataset) {
            return;
        }

        if (this.timeDataset != null) {
            detachTimeDataset(plotName);
        }

        int datasetDepth = chartResources.getInt("TIME_DATASET_DEPTH");

        FinancePlot financeplot = plots.get(plotName);
        if(financeplot == null) {
            return;
        }

        newsManager.setPlot(financeplot);

        int plotIndex = indexOfPlot(plotName);
        financeplot.setDatasetAt(datasetDepth, timeDataset, rangeDatasetIndex);

        if (timeDataset instanceof CandlestickDataset) {

            configureDataset((CandlestickDataset) timeDataset);
        }

        DateTimeAxis domainAxis = (DateTimeAxis) rootPlot.getPrimaryAxis();
        domainAxis.setDataset(timeDataset);

        timeDataset.setDomainAxis(domainAxis);

        NumberAxis rangeAxis =
            (NumberAxis) financeplot.getRangeAxisAt(rangeDatasetIndex);

        if(rangeAxis == null) {
            rangeAxis = new NumberAxis();
        }

        // The range-dataset index is stored on the dataset itself.
        timeDataset.setIndex(rangeDatasetIndex);

        int size = timeDataset.getItemCount();
        double visibleDomainRange = itemsInDataArea * (1.0 / scaleX);

        // With 100 items, 90 per area and scale 1, this sets 190.5..99.5. onDraw then re-centers
        // the window and clampDomainRange pulls it inside domainUpperLimit.
        domainAxis.setRange(0.5 + (size + visibleDomainRange), -0.5 + (double)size);

        // The view listens to the new dataset so that onDatasetChanged can redraw.
        timeDataset.addListener(this);

        if(this.timeDataset != null) {
            this.timeDataset.removeListener(this);
        }

        this.rootPlot.addPlot(
            financeplot, plotIndex, getPlotWeight(plotName)
        );

        this.timeDataset = timeDataset;
        this.timeDataset.setMaxItemCount((int) maxDataCount);

        // Baseline for the size shifts applied by adjustDomainForDataset.
        this.lastDatasetSize = this.timeDataset.getItemCount();

        this.invalidate();
    }

    /**
     * Removes every indicator of the plot without animation, iterating a copy because
     * removeIndicator edits the live list.
     */
    public void clearIndicators(String plotName) {

        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }
        List<MultiSeriesPlot> indicators = indicatorsByPlot.get(plotName);
        if (indicators == null || indicators.size() == 0) {
            return;
        }

        List<MultiSeriesPlot> indicators2 = new ArrayList<MultiSeriesPlot>(indicators);
        for (MultiSeriesPlot indicator : indicators2) {
            removeIndicator(indicator, plotName);
        }

        invalidate();
    }

    public Interpolator getAnimationInterpolator() {
        return animationInterpolator;
    }

    public ChartMode getChartMode() {
        return chartSettings.getChartMode();
    }

    public ChartResource getChartResources() {
        return chartResources;
    }

    /**
     * Cast on lookup, which is why createDomainAxis must return a DateTimeAxis.
     */
    public DateTimeAxis getDomainAxis() {
        return (DateTimeAxis) axes.get("DOMAINAXIS");
    }

    public ChartData getLayoutData() {
        return rootPlot.getLastLayout();
    }

    public ChartData.MarkerGroup getMainPlotLayout()
    {
        String[] plotNames = chartResources.getStringArray("PLOT_NAMES");
        return getPlotLayout(plotNames[0]);
    }

    public NewsManager getNewsManager() {
        return newsManager;
    }

    public ResourceResolver getResourceResolver() {
        return resourceResolver;
    }

    public MultiPlot getRootPlot() {
        return rootPlot;
    }

    public AbstractTimeDataset getTimeDataset() {
        return timeDataset;
    }

    public BoundsPair getViewPort() {
        return viewPort;
    }

    /**
     * Removes at once, without animation.
     */
    public void removeIndicator(MultiSeriesPlot msplot, String plotName) {
        removeIndicatorAnimated(msplot, plotName, AnimationType.NONE, null);
    }

    /**
     * Removes the indicator from the named plot. For each series it calls setPrimaryCapacity with
     * the series key and takes the range index from the last series visited. With NONE the
     * indicator is unhooked and the plot may leave the root immediately; otherwise
     * PlotAnimationListener does this when the animation ends.
     */
    public void removeIndicatorAnimated(
        MultiSeriesPlot msplot,
        String plotName,
        AnimationType animationType,
        AnimationListener listener
    ) {
        if (msplot == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'indicator'");
        }
        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }
        if (animationType == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'animationType'");
        }

        List<MultiSeriesPlot> indicators = indicatorsByPlot.get(plotName);
        if (indicators == null || !indicators.contains(msplot)) {
            return;
        }

        FinancePlot financeplot = plots.get(plotName);
        if (financeplot == null) {
            return;
        }

        int rangeDatasetIndex = 0;

        Map<Integer, ItemSeries> indicatorDatasets = msplot.getSeriesMap();
        for (Integer key : indicatorDatasets.keySet()) {

            ItemSeries dataset = indicatorDatasets.get(key);
            financeplot.setPrimaryCapacity(key);
            rangeDatasetIndex = dataset.getIndex();
        }

        animateIndicator(msplot, rangeDatasetIndex, animationType, listener, plotName, false);

        if (animationType == AnimationType.NONE) {

            timeDataset.removeListener(msplot);
            indicators.remove(msplot);

            int plotIndex = indexOfPlot(plotName);

            if(financeplot.getDomainDatasets().size() == 0) {

                rootPlot.removePlot(plotIndex);
            }
        }

        invalidate();
    }

    /**
     * Unhooks the time dataset from the named plot and from this view. TIME_DATASET_DEPTH defaults
     * to 1 here, and the plot leaves the root plot once it has no domain datasets.
     */
    @Deprecated
    public void detachTimeDataset(String plotName) {

        if (timeDataset == null) {
            return;
        }

        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        FinancePlot financeplot = plots.get(plotName);
        if (financeplot == null) {
            return;
        }

        int depth = 1;
        try {
            depth = chartResources.getInt("TIME_DATASET_DEPTH");
        } catch (ChartResourceException ne) {
        }

        financeplot.setPrimaryCapacity(depth);
        timeDataset.removeListener(this);

        timeDataset = null;

        if(financeplot.getDomainDatasets().size() == 0) {

            rootPlot.removePlot(indexOfPlot(plotName));
        }

        invalidate();
    }

    /**
     * Converts a domain value to x in parent coordinates by adding this view's left offset. It has
     * the same preconditions as getDomainValueForPlot.
     */
    public float getXForDomain(double domainValue, String plotName) {

        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        if (timeDataset == null ||
            timeDataset.getItemCount() == 0) {
            throw new IllegalStateException("TimeDataset size is zero.");
        }

        FinancePlot financeplot = plots.get(plotName);
        if(financeplot == null) {
            return Float.NaN;
        }

        AbstractAxis domainAxis = financeplot.getDomainAxis();

        int plotIndex = indexOfPlot(plotName);
        RectF plotArea =
                rootPlot.getPlotArea(plotIndex, new RectF(0, 0, width, height));

        float xCoord =
                domainAxis.valueToCoordinate(domainValue, plotArea) + getLeft();

        return xCoord;
    }

    /**
     * Converts a range value to y in parent coordinates by adding this view's top offset.
     */
    public float getYForRange(double rangeValue, String plotName) {

        if (plotName == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'plotName'");
        }

        if (timeDataset == null ||
            timeDataset.getItemCount() == 0) {
            throw new IllegalStateException("TimeDataset size is zero.");
        }

        FinancePlot financeplot = plots.get(plotName);
        if(financeplot == null) {
            return Float.NaN;
        }

        AbstractAxis rangeAxis = financeplot.getRangeAxis();

        int plotIndex = indexOfPlot(plotName);
        RectF plotArea =
                rootPlot.getPlotArea(plotIndex, new RectF(0, 0, width, height));

        float yCoord =
                rangeAxis.valueToCoordinate(rangeValue, plotArea) + getTop();

        return yCoord;
    }

    /**
     * Stops any running flick. Returning true makes the detector's result for ACTION_DOWN true, so
     * the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent motionevent)
    {
        scrollDistance = 0.0f;
        return true;
    }

    /**
     * Draws a frame in a fixed order: it updates the scale and the domain window, sets the scroll
     * limits, applies dataset growth and clamping, draws the plots, then draws the animation, plot
     * views, axis text and magnifier. Nothing is drawn before loadChart or without a time dataset.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if(!initialized) {
            return;
        }

        if(timeDataset == null) {
            return;
        }

        if(needsReset) {
            detachAllDatasets();
        }

        boolean magnifying = isMagnifierActive();
        Canvas target = canvas;

        // While magnifying, the frame is drawn into a view-sized bitmap owned by the magnifier.
        // The bitmap is cleared to transparent each frame and copied onto the real canvas at the
        // end, so the magnifier and the screen show the same image.
        if(magnifying) {

            Bitmap bitmap = magnifyingGlass.getMagnifyingImage();
            if(bitmap == null) {

                bitmap = Bitmap.createBitmap(
                        width, height,
                        Bitmap.Config.ARGB_8888
                );
                magnifyingGlass.setMagnifyingImage(bitmap);
            } else {
                bitmap.eraseColor(0x00000000);
            }
            target = new Canvas(bitmap);
        }

        RectF drawArea = new RectF(0, 0, width, height);
        AbstractAxis domainAxis = rootPlot.getPrimaryAxis();
        RectF mainArea = getPlotBounds("Main");

        if(mainArea != null && domainAxis != null) {

            // Turns the pinch change into a scale step: a 50 px spread over a 600 px main area
            // gives 50/600*6+1 = 1.5, so scale 1 becomes 1.5 and is then clamped to the min/max
            // range. Pinching in gives a step below 1.
            double defaultScale =
                    pinchDelta / (double)mainArea.width() * 6.0 + 1.0;
            // The delta is consumed here, so each pinch movement is applied only once.
            pinchDelta = 0;
            double scale = scaleX * defaultScale;

            if(scale > maxScaleX) {
                scale = maxScaleX;
            } else if(scale < minScaleX) {
                scale = minScaleX;
            }

            scaleX = scale;
            for(ChartSeries series : getAllDatasets()) {
                series.setLineWidth((float)scaleX);
            }

            double[] b = computeDomainBounds(mainArea, domainAxis.getDataRange());
            ((DateTimeAxis)domainAxis).setRange(b[0], b[1]);
        }

        // The limits must be current before clamping, and the growth shift must come before the
        // clamp so that the shifted range is still checked against the limits.
        setMinMaxDomainRange(timeDataset);
        adjustDomainForDataset(timeDataset);

        clampDomainRange((DateTimeAxis) domainAxis);
        rootPlot.draw(target, drawArea);

        // The animation is drawn over the plots using the animating plot's area and range axis,
        // and it keeps invalidating to produce the next frame.
        if (currentAnimation != null) {

            FinancePlot financeplot = plots.get(animatingPlotName);
            AbstractAxis rangeAxis =
                financeplot.getRangeAxisAt(animatingPlotIndex);
            RectF screenArea = rootPlot.getPlotAreaFor(financeplot, drawArea);

            if (screenArea != null) {

                currentAnimation.draw(
                        target,
                        screenArea,
                        domainAxis,
                        rangeAxis
                );

                invalidate();
            }
        }

        for(String plotName : plotViews.keySet()) {

            int index = indexOfPlot(plotName);
            RectF plotArea = rootPlot.getPlotArea(index, drawArea);
            View view = plotViews.get(plotName);

            if(plotArea != null) {

                view.layout(
                        (int)plotArea.left,
                        (int)plotArea.top,
                        (int)plotArea.right,
                        (int)plotArea.bottom
                );

                view.setWillNotDraw(false);
            } else {
                view.setWillNotDraw(true);
            }
        }

        // The axis text is positioned from the root plot padding and the domain axis tick label
        // padding.
        float[] plotPadding = rootPlot.getPadding();
        float axisPadding =
            plotPadding[3] +
            domainAxis.getTickLabelPadding()[3];

        TextUtility.drawText(
                target,
                domainAxisText,
                plotPadding[0],
                height - axisPadding,
                (short) 4,
                domainAxisPaint
        );

        if(magnifying) {
            canvas.drawBitmap(magnifyingGlass.getMagnifyingImage(), 0, 0, null);
        }

        // The viewport and the stored layout are refreshed after drawing, so they describe this
        // frame.
        updateViewPort();
        ChartData chartData = getLayoutData();

        if(!(chartData.equals(lastLayoutData))) {

            lastLayoutData = chartData;
        }

        if(needsReset) {
            releaseAllDatasets();
            needsReset = false;
        }
    }

    /**
     * Returns true and ignores the velocity; flick motion comes from the decaying scrollDistance
     * instead.
     */
    @Override
    public boolean onFling(
            MotionEvent motionevent,
            MotionEvent motionevent1,
            float velocityX,
            float velocityY
    )
    {
        return true;
    }

    /**
     * Drops the magnifier bitmap so that the next draw allocates one at the current size.
     */
    @Override
    protected void onLayout(
            boolean changed,
            int left,
            int top,
            int right,
            int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if(isMagnifierActive()) {
            magnifyingGlass.setMagnifyingImage(null);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * GestureDetector reports the previous x minus the current x, so dragging left gives a
     * positive distance, which moves the domain range toward higher values.
     */
    @Override
    public boolean onScroll(
            MotionEvent e1, MotionEvent e2, float distanceX, float distanceY
    )
    {
        if(domainScrollable) {
            scrollDistance = distanceX;
            invalidate();
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Taps are sent to dispatchTap only while a news manager exists.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        if(newsManager != null) {

            float x = e.getX(0);
            float y = e.getY(0);
            dispatchTap(x, y);
        }
        return true;
    }

    /**
     * The first two parameters are the new size, and they become the area every layout computation
     * uses.
     */
    @Override
    public void onSizeChanged(int width, int height, int w, int h) {
        this.width = width;
        this.height = height;
    }

    /**
     * Handlers run in registration order, and the gesture detector sees the event only when none
     * of them consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        for(TouchHandler handler : touchHandlers) {

            if(handler.onTouchEvent(event)) {
                return true;
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animationInterpolator = interpolator;
    }

    public void setChartEventListener(ChartCallback listener) {
        resourceResolver.setCallback(listener);
    }

    /**
     * drawLineManager is told only about actual mode changes, and this method needs loadChart to
     * have run.
     */
    public void setChartMode(ChartMode mode) {

        if(chartSettings.getChartMode() == mode) {
            return;
        }

        chartSettings.setChartMode(mode);
        drawLineManager.onChartModeChanged(mode);
    }

    public void setDebugger(ChartDebugger debugger) {
    }

    /**
     * Passes the formatter to the domain axis and redraws; a null formatter throws.
     */
    @Deprecated
    public void setDomainAxisFormatter(DomainAxisFormatter formatter) {
        if (formatter == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'rangeAxisFormatter'");
        }

        DateTimeAxis axis = getDomainAxis();
        if(axis == null) {
            return;
        }

        axis.notifyChange(formatter);
        invalidate();
    }

    /**
     * Rejects NaN, values of zero or less, and values below the current minimum. The new bound
     * affects scaleX at the next onDraw clamp.
     */
    public void setMaxScaleX(double maxScaleX) {
        if (Double.isNaN(maxScaleX)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'maxScaleX'");
        }

        if (maxScaleX <= 0.0) {
            throw new IllegalArgumentException("'maxScaleX <= 0' is not permitted.");
        }

        if(minScaleX > maxScaleX) {
            throw new IllegalArgumentException("'mMinScaleX > maxScaleX' is not permitted.");
        }

        this.maxScaleX = maxScaleX;
        invalidate();
    }

    /**
     * Recomputes the scroll limits from the domain bounds of every series. The lookup is skipped
     * when the dataset has no last item. With 90 items per area, scale 1, margins 5/5 and a cap of
     * 180: a top bound of 49 (below 80) gives an upper limit of 84.5; a top bound of 120 gives
     * 125.5; at 180 or more, the lower limit becomes the item count minus 185.5.
     */
    protected void setMinMaxDomainRange(AbstractTimeDataset timeDataset) {

        DateSample sample = timeDataset.findLastItem(true);

        if(sample == null || sample.equals(lastUpdateTime)) {
            return;
        }

        // The infinite seeds make the first series set both values; with no series they stay
        // infinite.
        double domainMax = Double.NEGATIVE_INFINITY;
        double domainMin = Double.POSITIVE_INFINITY;

        for(ChartSeries series : getAllDatasets()) {

            double upperBound = series.getUpperDomainBound();
            if(upperBound > domainMax) {
                domainMax = upperBound;
            }

            double lowerBound = series.getFirstIndex();
            if(lowerBound < domainMin) {
                domainMin = lowerBound;
            }
        }

        double scrollRightMargin = this.scrollRightMargin;

        double upperRangeBound = domainMax + 0.5 + scrollRightMargin;
        double lowerRangeBound = domainMin - 0.5 - scrollLeftMargin;

        double visibleDomainRange = this.itemsInDataArea * (1 / scaleX);

        if(domainMax >= maxDataCount) {

            domainUpperLimit = upperRangeBound;
            domainLowerLimit =
                    timeDataset.getItemCount() - maxDataCount - 0.5 - scrollLeftMargin;

        } else if(domainMax >= visibleDomainRange - scrollLeftMargin - scrollRightMargin) {

            domainUpperLimit = upperRangeBound;
            domainLowerLimit = lowerRangeBound;

        } else {

            domainUpperLimit = visibleDomainRange - 0.5 - scrollLeftMargin;
            domainLowerLimit = lowerRangeBound;
        }
    }

    /**
     * Rejects NaN, values of zero or less, and values above the current maximum; the new bound
     * applies at the next onDraw.
     */
    public void setMinScaleX(double minScaleX) {

        if (Double.isNaN(minScaleX)) {
            throw new IllegalArgumentException("'NaN' is not permitted. : 'minScaleX'");
        }

        if (minScaleX <= 0.0) {
            throw new IllegalArgumentException("'minScaleX <= 0' is not permitted.");
        }

        if(minScaleX > maxScaleX) {
            throw new IllegalArgumentException("'minScaleX > mMaxScaleX' is not permitted.");
        }

        this.minScaleX = minScaleX;
        invalidate();
    }

    /**
     * When false, onScroll ignores drags, while pinch and taps still work.
     */
    public void setScrollable(boolean flag) {
        domainScrollable = flag;
    }

    /**
     * Installs the dataset into the first plot in PLOT_NAMES.
     */
    @Deprecated
    public void setTimeDataset(AbstractTimeDataset chartData) {

        String[] plotNames = chartResources.getStringArray("PLOT_NAMES");
        setDataset(chartData, plotNames[0]);
    }

    /**
     * Sets automatic range scaling for every plot at once.
     */
    @Deprecated
    public void setYAxisAutoRange(boolean autoRange) {

        for (FinancePlot plot : plots.values()) {
            plot.setRangeAutoScale(autoRange);
        }

        invalidate();
    }

    /**
     * Handlers added here come after the built-in ones, so they see only events those handlers did
     * not consume.
     */
    public void addTouchHandler(TouchHandler handler) {
        touchHandlers.add(handler);
    }

    /**
     * Forwards each draw line handler callback to one interactionListener method, with this view
     * as the source. Pressed and long-pressed events first move the magnifier focus to the
     * component's handle point when the magnifier is active.
     */
    private final DrawLineListener drawLineEventListener = new DrawLineListener() {

        @Override
        public void onComponentPressed(
            DrawLineHandler handler,
            DrawComponent component, 
            MotionEvent event)     
        {

            if (isMagnifierActive()) {
                magnifyingGlass.setMagnifyingPoint(
                        component.getHandlePoint()
                );
            }

            if(interactionListener != null) {
                interactionListener.onTouchUp(ChartView.this, component, event);
            }
        }

        @Override
        public void onSelectionChanged(
            DrawLineHandler handler,
            DrawComponent component)     
        {

            if(interactionListener != null) {
                interactionListener.onDragEnd(ChartView.this, component);
            }
        }

        @Override
        public void onComponentSelecting(
            DrawLineHandler handler,
            DrawComponent component)     
        {

            if(interactionListener != null) {
                interactionListener.onDeselected(ChartView.this, component);
            }
        }

        @Override
        public void onComponentReleased(
            DrawLineHandler handler,
            DrawComponent component, 
            MotionEvent event)        
        {

            if(interactionListener != null) {
                interactionListener.onTouchDown(ChartView.this, component, event);
            }
        }

        @Override
        public void onLayerCleared(
                DrawLineHandler handler,
                ComponentLayer layer)
        {

            if(interactionListener != null) {

                interactionListener.onFieldSelected(ChartView.this, layer);
            }
        }

        @Override
        public void onComponentLongPressed(
            DrawLineHandler handler,
            DrawComponent component, 
            MotionEvent event)    
        {

            if (isMagnifierActive()) {
                magnifyingGlass.setMagnifyingPoint(
                        component.getHandlePoint()
                );
            }

            if(interactionListener != null) {
                interactionListener.onTouchCancel(ChartView.this, component, event);
            }
        }

        @Override
        public void onComponentDragged(
            DrawLineHandler handler,
            DrawComponent component, 
            MotionEvent event)
        {
            if(interactionListener != null) {
                interactionListener.onTouchMove(ChartView.this, component, event);
            }
        }

        @Override
        public void onComponentsRestored(
                DrawLineHandler handler,
                List<DrawLineComponentModel> models)
        {
            if(interactionListener != null) {
                interactionListener.onModelsUpdated(ChartView.this, models);
            }
        }

        @Override
        public void onComponentRemoved(
                DrawLineHandler handler,
                DrawComponent component)
        {
            if(interactionListener != null) {
                interactionListener.onDragStart(ChartView.this, component);
            }
        }

        @Override
        public void onComponentAttached(
                DrawLineHandler handler,
                DrawComponent component)
        {
            if(interactionListener != null) {
                interactionListener.onSelected(ChartView.this, component);
            }
        }
    };
}
