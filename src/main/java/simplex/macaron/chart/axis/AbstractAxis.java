package simplex.macaron.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayDeque;
import java.util.Deque;

import app.chart.series.ChartSeries;
import simplex.macaron.chart.IAxis$TickMarkType;

/**
 * An abstract axis used for drawing domain axis and range axis.
 * axis components like axis line, title, tick labels, tick marks.
 */
public abstract class AbstractAxis {

    /**
     * The default visibility in case of not explicitly stated.
     */
    private static final Visibility DEFAULT_VISIBILITY = Visibility.VISIBLE;

    /**
     * The stack of previous states of the axis.
     */
    protected Deque<AxisState> axisStates;

    /**
     * The dataset associated with the plot.
     */
    protected ChartSeries dataset;

    /**
     * The reverse state of the axis. True if axis is configured to be reversed.
     */
    protected boolean reversed;

    /**
     * Axis line components
     */
    /**
     * The paint used to draw the axis line.
     */
    protected Paint axisPaint;


    /**
     * Title components
     */
    /**
     * A flag that controls whether the axis label is visible.
     */
    protected boolean titleVisible;

    /**
     * The label for the axis.
     */
    protected String title;

    /**
     * The paint used to draw title's text.
     */
    protected Paint titlePaint;

    /**
     * The space around of axis title in pixel units. An array of four floats.
     */
    protected float[] titlePadding;


    /**
     * Tick label components
     */
    /**
     * Controls which tick labels are visible.
     */
    protected Visibility tickLabelVisibility;

    /**
     * Describes where the tick label is displayed relative to the axis.
     */
    protected short tickLabelPosition;

    /**
     * The paint used to draw tick label.
     */
    protected Paint tickLabelPaint;

    /**
     * The padding around tick label. An array of four floats.
     */
    protected float[] tickLabelPadding;

    /**
     * A flag that controls whether the tick labels are visible.
     */
    protected boolean tickLabelsEnabled;


    /**
     * Tick mark components
     */
    /**
     * The length of tick marks in pixel units.
     */
    protected float tickMarkLength;

    /**
     * The type (inside, outside or crossing) of tick marks.
     */
    protected IAxis$TickMarkType tickMarkType;


    /**
     * The axis grid lines components.
     */
    /**
     * Indicates whether or not grid lines from this axis are visible.
     */
    protected boolean gridVisible = false;

    /**
     * The paint used to draw the grid lines perpendicular to this axis.
     */
    protected Paint gridLinePaint;


    /**
     * Constructor of AbstractAxis.
     */
    public AbstractAxis() {
        // Stack used by saveState and restoreState. Each save pushes one snapshot, and the
        // matching restore pops the most recent one.
        axisStates = new ArrayDeque<AxisState>();
        axisPaint = new Paint();
        axisPaint.setColor(Color.WHITE);
        // A width of 1 px is the base default. DateAxis overrides it with 2.
        axisPaint.setStrokeWidth(1);


        titleVisible = true;
        title = null;
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // All four entries are 5 px. DateTimeAxis reads indices 1 and 3 of this array when it
        // measures and places the title.
        titlePadding = new float[]{5, 5, 5, 5};


        tickLabelVisibility = DEFAULT_VISIBILITY;
        // DateTimeAxis maps 1 to TOP and 2 to CENTER, and any other value to BOTTOM. So this
        // default of 3 draws tick labels bottom-aligned.
        tickLabelPosition = 3;
        tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickLabelPaint.setColor(Color.WHITE);
        tickLabelPadding = new float[]{5, 5, 5, 5};
        // Tick labels are off at this level. DateAxis turns them on in its constructor.
        tickLabelsEnabled = false;

        tickMarkLength = 3;
        // With OUTSIDE, DateTimeAxis draws each mark downward from the top edge of the data area,
        // tickMarkLength pixels long.
        tickMarkType = IAxis$TickMarkType.OUTSIDE;

        gridLinePaint = new Paint();
        // Grid lines are drawn as a Path of bare line segments. The default FILL style gives those
        // zero-area contours no visible pixels, so STROKE is required.
        gridLinePaint.setStyle(Paint.Style.STROKE);
        gridLinePaint.setColor(Color.DKGRAY);

    }

    /*************************************************************************************/

    // basic information of axis

    /**
     * Return dataset associated with the current axis.
     *
     * @return the dataset associated with the plot.
     */
    public ChartSeries getDataset() {
        return dataset;
    }

    /**
     * Returns an array of double containing upper and lower range of the axis.
     *
     * @return the data range.
     */
    public abstract double[] getDataRange();

    /**
     * Sets the dataset to associate with the axis.
     *
     * @param dataset the dataset associated with the plot.
     */
    public void setDataset(ChartSeries dataset) {
        // A null dataset is rejected here. Before the first call the field is still null, and the
        // DateTimeAxis drawing methods read it without a null check.
        if (dataset == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'dataset'");
        }
        this.dataset = dataset;
    }

    /**
     * Sets the revserse state of the axis. True makes the axis revsersed.
     * For horizontal axis, a axis is "Normal" that values increase from left to right.
     * A revsersed axis would be from right to left.
     *
     * @param reversed the reverse state.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Converts a data value to Java 2D space, assuming that the axis runs along one edge of the specified dataArea and the value is
     * relative to that axis.
     *
     * @param dataValue the data value in axis values.
     * @param drawArea  area in which the plot is being drawn.
     *
     * @return converted Java 2D space.
     */
    public abstract float valueToCoordinate(double dataValue, RectF drawArea);

    /**
     * Converts a Java 2D coordinate to data value, assuming that the axis runs along one edge of the specified dataArea and the value
     * is relative to that axis.
     *
     * @param coordinate Java 2D coordinate.
     * @param drawArea   area in which the plot is being drawn.
     *
     * @return converted data value.
     */
    public abstract double coordinateToValue(float coordinate, RectF drawArea);

    /*************************************************************************************/

    // Axis line components setter and getter.

    /**
     * Sets the color of the axis line.
     *
     * @param color the color.
     */
    public void setAxisLineColor(int color) {
        axisPaint.setColor(color);
    }

    /**
     * Sets the width of axis line in pixel units.
     *
     * @param width the width.
     */
    public void setAxisLineWidth(float width) {
        axisPaint.setStrokeWidth(width);
    }

    /** Whether the axis line is drawn. */
    protected boolean axisLineVisible = true;

    public void setLineVisible(boolean visible) {
        this.axisLineVisible = visible;
    }

    /** Tick marks are drawn outside the axis when visible, not at all otherwise. */
    public void setTickMarkVisible(boolean visible) {
        this.tickMarkType = visible ? IAxis$TickMarkType.OUTSIDE : IAxis$TickMarkType.NONE;
    }

    /**
     * Returns the space required to draw the axis label and the tick labels.
     *
     * @return the space required (in Java 2D units).
     */
    public abstract float getRequiredSpace();

    /**
     * Draws the axis line.
     *
     * @param canvas   the graphics device (null not permitted).
     * @param axisArea the area inside which the axis should be drawn (null not permitted).
     */
    public abstract void drawAxisLine(Canvas canvas, RectF axisArea);

    /*************************************************************************************/

    // Title components setter and getter.

    /**
     * Sets the color of the axis label.
     *
     * @param color the color.
     */
    public void setTitleColor(int color) {
        titlePaint.setColor(color);
    }

    /*************************************************************************************/

    // Tick label components setter and getter.

    /**
     * Returns the position where the tick label placed.
     *
     * @return the position where tick label placed.
     */
    public short getTickLabelPosition() {
        return tickLabelPosition;
    }

    /**
     * Returns the color that will be used to paint the tick labels.
     *
     * @return the color.
     *
     * @see #setTickLabelColor(int)
     */
    public int getTickLabelColor() {
        return tickLabelPaint.getColor();
    }


    /**
     * Sets the color for the tick labels.
     *
     * @param color the color to use.
     */
    public void setTickLabelColor(int color) {
        tickLabelPaint.setColor(color);
    }


    /**
     * Returns the space around the tick label.
     *
     * @return the space padding padding around tick label.
     */
    public float[] getTickLabelPadding() {
        // A copy is returned so callers cannot change the stored padding through it. Use
        // setTickLabelPadding instead.
        return tickLabelPadding.clone();
    }

    /**
     * Sets the padding around the tick label.
     *
     * @param top    the value for the top.
     * @param left   the value for the left.
     * @param bottom the value for the bottom.
     * @param right  the value for the right.
     *
     */
    public void setTickLabelPadding(float top, float left, float bottom, float right) {
        // All four values are checked before any is stored, so a rejected call leaves the old
        // padding fully intact. Zero is allowed.
        if (top < 0.0f || bottom < 0.0f || left < 0.0f || right < 0.0f ||
                Float.isNaN(top) || Float.isNaN(bottom) || Float.isNaN(left) || Float.isNaN(right)) {
            throw new IllegalArgumentException("less than 0 or NaN' is not permitted.");
        }
        // Storage order is top, left, bottom, right at indices 0 to 3, matching the argument
        // order.
        tickLabelPadding[0] = top;
        tickLabelPadding[1] = left;
        tickLabelPadding[2] = bottom;
        tickLabelPadding[3] = right;
    }


    /**
     * Returns the base font used for tick labels.
     *
     * @return the size of font.
     *
     * @see #setTickLabelSize(float)
     */
    public float getTickLabelSize() {
        return tickLabelPaint.getTextSize();
    }

    /**
     * Sets the base font used for tick labels.
     *
     * @param size the font size.
     */
    public void setTickLabelSize(float size) {
        tickLabelPaint.setTextSize(size);
    }

    /**
     * Returns the {@link Typeface} of the tick label.
     *
     * @return the typeface of the tick label.
     */
    public Typeface getTickLabelTypeface() {
        return tickLabelPaint.getTypeface();
    }


    /**
     * Returns the visibility status of tick label.
     * Visibility settings:
     * - Visibility.VISIBLE: Set tick labels visible.
     * - Visibility.INVISIBLE: Set tick labels invisible.
     * - Visibility.GONE: Set tick labels invisible and take up no space for them.
     *
     * @return the visibility status.
     */
    public Visibility getTickLabelVisibility() {
        return tickLabelVisibility;
    }

    /**
     * Controls whether the tick labels are visible or not.
     *
     * @param tickLabelVisibility the new visibility value (null not permitted).
     */
    public void setTickLabelVisibility(Visibility tickLabelVisibility) {
        // The null check keeps the field non-null for the GONE comparison in getRequiredSpace.
        if (tickLabelVisibility == null) {
            throw new IllegalArgumentException("Null is not permitted. : 'tickLabelVisibility'");
        }
        this.tickLabelVisibility = tickLabelVisibility;
    }

    /**
     * Draws tick labels that are visible.
     *
     * @param canvas   the graphics device (null not permitted).
     * @param axisArea area in which the plot being drawn (null notpermitted).
     */
    public abstract void drawTickLabels(Canvas canvas, RectF axisArea);

    /*************************************************************************************/

    // Tick mark components setter and getter.


    /**
     * Sets the length of the tick marks.
     *
     * @param length the length.
     */
    public void setTickMarkLength(float length) {
        // NaN is tested separately because NaN < 0 is false, so the next check would let it
        // through. Zero is allowed, and DateTimeAxis then draws no tick marks.
        if (Float.isNaN(length)) {
            throw new IllegalArgumentException("'NaN' is not permitted.");
        }
        if (length < 0.0f) {
            throw new IllegalArgumentException("'less than 0' is not permitted.");
        }
        this.tickMarkLength = length;
    }

    /**
     * Draws the tick marks for the axis.
     *
     * @param canvas   the graphics device (null not permitted).
     * @param dataArea area in which the plot is being drawn (null not permitted).
     */
    public abstract void drawTickMarks(Canvas canvas, RectF dataArea);

    /*************************************************************************************/

    // Tick label components setter and getter.

    /**
     * Tells whether or not tick labels should be created for this axis.
     *
     * @return A boolean for if to create tick labels or not.
     */
    public boolean getTickLabelsEnabled() {
        return tickLabelsEnabled;
    }

    /**
     * Sets whether tick labels should be generated for this axis.
     */
    public void setTickLabelsEnabled(boolean tickLabelsEnabled) {
        this.tickLabelsEnabled = tickLabelsEnabled;
    }

    /*************************************************************************************/

    // Grid line components setter and getter.

    /**
     * Returns a flag that controls whether the grid lines corresponding to this axis are visible.
     *
     * @return a flag that controls whether the grid lines corresponding to this axis are visible.
     */
    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * Sets a flag that controls whether the grid lines corresponding to this axis
     * are visible.
     *
     * @param visible the new flag value.
     *
     */
    public void setGridVisible(boolean visible) {
        this.gridVisible = visible;
    }

    /**
     * Sets the color use for axis grid lines.
     *
     * @param color color used for axis grid lines.
     */
    public void setGridLineColor(int color) {
        gridLinePaint.setColor(color);
    }

    /**
     * Sets whether the grid lines are dashed.
     *
     * @param dashed true means grid lines are dashed.
     */
    public void setGridLineDashed(boolean dashed) {
        // 3 px dash and 3 px gap, starting at phase 0. Passing null removes any path effect, which
        // gives solid lines.
        gridLinePaint.setPathEffect(dashed ? new DashPathEffect(new float[]{3, 3}, 0) : null);
    }

    /**
     * Draws grid lines corresponding to tick marks for this axis.
     *
     * @param canvas   the graphics device (null not permitted).
     * @param dataArea area in which the plot is being drawn (null not permitted).
     */
    public abstract void drawGridLines(Canvas canvas, RectF dataArea);

    /*************************************************************************************/

    // Axis state related methods

    /**
     * Returns the reverse state of the axis.
     *
     * @return True if axis is configured to be reversed.
     */
    public boolean getReversed() {
        return this.reversed;
    }

    /**
     * Restores the state of the axis.
     *
     * @see #saveState()
     */
    public void restoreState() {
        // Throws NoSuchElementException if no saveState call is outstanding. Only the three fields
        // captured by saveState come back. Colors, padding, range and the reversed flag keep their
        // current values.
        AxisState state = axisStates.pop();
        this.gridVisible = state.gridVisible;
        this.tickLabelVisibility = state.tickLabelVisibility;
        this.tickLabelsEnabled = state.tickLabelsEnabled;
    }

    /**
     * Saves the state of the axis by pushing various attributes onto a stack.
     *
     * @see #restoreState()
     */
    public void saveState() {
        // Snapshots are restored in last-in, first-out order, so nested save and restore pairs
        // must be balanced.
        this.axisStates.push(new AxisState(this.gridVisible, this.tickLabelVisibility, this.tickLabelsEnabled));
    }

    /**
     * The visibility setting for the axis label and tick labels.
     * Visibility settings:
     * - Visibility.VISIBLE: Set component visible.
     * - Visibility.INVISIBLE: Set component invisible but space for it is still reserved.
     * - Visibility.GONE: Set component invisible and take up no space for it.
     *
     */
    public enum Visibility {
        /**
         * INVISIBLE still counts toward the space reserved by getRequiredSpace. Only GONE reserves
         * nothing.
         */
        VISIBLE, INVISIBLE, GONE
    }

    /**
     * Various properties related to {@link AbstractAxis} to push
     * into a stack and pop when necessary.
     */
    private static class AxisState {

        /**
         * A flag indicating whether or not the grid lines corresponding to this axis are visible.
         */
        private boolean gridVisible;

        /**
         * Controls which tick labels are visible.
         */
        private Visibility tickLabelVisibility;

        /**
         * A flag that controls whether the tick labels are visible
         */
        private boolean tickLabelsEnabled;


        /**
         * Constructs an AxisState object with given attributes.
         *
         * @param gridVisible         the visibility of grid lines from this axis
         * @param tickLabelVisibility the visibility of tick labels
         * @param tickLabelsEnabled   true if tick labels are enabled, false otherwise
         */
        AxisState(boolean gridVisible, Visibility tickLabelVisibility, boolean tickLabelsEnabled) {

            // Plain value copy of the three flags. The Visibility is an enum constant, so sharing
            // the reference is enough.
            this.gridVisible = gridVisible;
            this.tickLabelVisibility = tickLabelVisibility;
            this.tickLabelsEnabled = tickLabelsEnabled;
        }
    }

}
