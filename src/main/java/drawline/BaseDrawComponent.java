/*
 * Implements a draw-line tool as two lists of series: plain items, and anchors the user places one
 * by one, each mapped in itemInfos to the point sets that writes and drags move. Touch input is
 * routed by status: CREATING fills the first empty anchor on each press, while DRAGGING and
 * SELECTING hit-test anchors before plain items and drag an interactive one. Each press builds a
 * fresh TouchController that lives until release or cancel, so isHandling, getActiveItem and
 * getHandlePoint report only during a gesture. toModel and updateFromModel convert anchor values
 * to and from stored time points by anchor index.
 */
package drawline;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import app.chart.annotation.Series;
import app.chart.annotation.ValueSource;
import app.chart.drawline.ChartContext;
import magnetic.MagneticTouchHandler;
import magnetic.PointSetListener;
import magnetic.PointSetUpdater;
import magnetic.TouchContext;
import magnetic.TouchController;
import simplex.macaron.chart.DataPoint;
import simplex.macaron.chart.PointConverter;
import simplex.macaron.chart.TimePlotPoint;
import simplex.macaron.chart.data.AbstractTimeDataset;
import simplex.macaron.chart.drawline.ComponentArrangeType;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.PlotPointSet;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;
import simplex.macaron.chart.drawline.model.ComponentStyle;
import simplex.macaron.chart.drawline.model.DrawLineComponentModel;

abstract class BaseDrawComponent implements DrawComponent {
    /**
     * Non-anchor series registered through addItem; they are painted before the anchors and
     * hit-tested after them.
     */
    protected final List<Series> items = new ArrayList<>();
    /**
     * Anchor series registered through addDualSetItem, in placement order; the index of each entry
     * matches the index of its time point in the model.
     */
    protected final List<Series> creationItems = new ArrayList<>();
    /**
     * Every series passed to setItemPoint or createItemHandler must have an entry here.
     */
    protected final Map<Series, ItemInfo> itemInfos = new HashMap<>();
    private final DrawLineType lineType;
    private final ComponentArrangeType arrangeType;
    private final String styleName;
    private boolean visible;

    protected boolean selectable;
    private DrawComponentStatus status;
    /**
     * Series found under the last press in the selecting path; it is kept after the gesture ends
     * and feeds hasActiveItem.
     */
    protected Series hoveredItem;
    /**
     * Non-null only between a press that starts a gesture and its release or cancel.
     */
    protected TouchController dragHandler;

    /**
     * A null style leaves styleName null, and toModel stores it that way.
     */
    protected BaseDrawComponent(DrawLineType type, ComponentArrangeType arrangeType, ComponentStyle style) {
        visible = true;
        selectable = true;
        status = DrawComponentStatus.IDLE;

        this.lineType = type;
        this.arrangeType = arrangeType;
        styleName = style != null ? style.getStyleName() : null;
    }

    /**
     * Pairs a series with the set written when its value is assigned directly (primarySet) and the
     * set handed to the drag listener (secondarySet); series added through addItem have no primary
     * set, so only anchors can be targets of setItemPoint.
     */
    protected static class ItemInfo {
        final Series item;
        final PlotPointSet primarySet;
        final PlotPointSet secondarySet;

        ItemInfo(Series item, PlotPointSet secondarySet) {
            this.item = item;
            this.primarySet = null;
            this.secondarySet = secondarySet;
        }

        ItemInfo(Series item, PlotPointSet primarySet, PlotPointSet secondarySet) {
            this.item = item;
            this.primarySet = primarySet;
            this.secondarySet = secondarySet;
        }
    }

    /**
     * Walks the list from its end, so the most recently added series that is visible, enabled and
     * hit wins; draw paints in list order, so this is the one painted on top.
     */
    private <T extends Series> Series findVisibleItem(ChartContext context,
                                                     List<T> items, float x, float y) {
        ListIterator<T> iter = items.listIterator(items.size());

        while (iter.hasPrevious()) {
            Series item = iter.previous();
            if (item.isVisible() && item.isEnabled() && item.hitTest(context, x, y)) {
                return item;
            }
        }

        return null;
    }

    protected RectF getDrawArea(ChartContext context) {
        return context.getArrangeRect(getBoundsArrangeType());
    }

    /**
     * Touches outside the arrange rectangle never hit; inside it, anchors take priority over plain
     * items where both overlap.
     */
    protected Series findItemAt(ChartContext context, float x, float y) {
        if (!getDrawArea(context).contains(x, y)) {
            return null;
        }

        Series vitem = findVisibleItem(context, creationItems, x, y);

        if (vitem != null) {
            return vitem;
        }

        vitem = findVisibleItem(context, items, x, y);

        if (vitem != null) {
            return vitem;
        }

        return null;
    }

    /**
     * True when no anchor is empty, including when there are no anchors at all.
     */
    private boolean allPointsSet() {
        boolean allSet = true;

        for (Series item : creationItems) {
            if (item.isEmpty()) {
                allSet = false;
                break;
            }
        }

        return allSet;
    }

    /**
     * Default rule: creation ends once every anchor holds a point; this is called on each release
     * while creating, and subclasses may override it with side effects.
     */
    protected boolean isCreateComplete(ChartContext context) {
        return allPointsSet();
    }

    /**
     * Decides the handled bit for events no branch consumed: always set while creating, otherwise
     * only if the last hovered series is still enabled.
     */
    private boolean hasActiveItem() {
        return getStatus() == DrawComponentStatus.CREATING
                || hoveredItem != null && hoveredItem.isEnabled();
    }

    public boolean isSelectable() {
        return selectable;
    }

    protected void applyStatus(DrawComponentStatus newStatus) {
        updateStyles(newStatus);
    }

    /**
     * Returns the first empty anchor in placement order, so anchors are filled in the order they
     * were added.
     */
    private Series findEmptyItem() {
        for (Series item : creationItems) {
            if (item.isEmpty()) {
                return item;
            }
        }

        return null;
    }

    /**
     * Writes the point through the anchor's primary set, so every series sharing that set moves
     * with it; clearLastItem passes null here to empty an anchor.
     */
    protected void setItemPoint(Series item, DataPoint newPoint) {
        itemInfos.get(item).primarySet.setAll(newPoint);
    }

    /**
     * Maps pixels to a data point through the overlay, then applies roundX to the result.
     */
    protected DataPoint convertToPoint(ChartContext context, float x, float y) {
        PointConverter converter = context.getOverlay();
        DataPoint point = converter.hitTest(x, y);

        return point.roundX();
    }

    @Override
    public boolean containsPoint(ChartContext context, float x, float y) {
        return findItemAt(context, x, y) != null;
    }

    @Override
    public Series getActiveItem() {
        // The highlight of the running gesture, or null when no gesture is active.
        return !isHandling() ? null : dragHandler.getHighlight();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean isHandling() {
        return dragHandler != null;
    }

    /**
     * Restyles the series right away through updateStyles, so the stored status and the painted
     * look stay in step.
     */
    @Override
    public void setStatus(DrawComponentStatus newStatus) {
        status = newStatus;
        applyStatus(newStatus);
    }

    @Override
    public DrawComponentStatus getStatus() {
        return status;
    }

    /**
     * The cast requires each anchor to be a ValueSource, which toModel and getHandlePoint also
     * rely on.
     */
    protected void addDualSetItem(ValueSource source, PlotPointSet primarySet, PlotPointSet secondarySet) {
        Series item = (Series) source;
        creationItems.add(item);
        itemInfos.put(item, new ItemInfo(item, primarySet, secondarySet));
    }

    /**
     * Plain items get only a secondary set, used when they are dragged.
     */
    protected void addItem(Series item, PlotPointSet itemSet) {
        items.add(item);
        itemInfos.put(item, new ItemInfo(item, itemSet));
    }

    /**
     * Sets the status first so styles match the loaded state, then writes the i-th model point
     * into the i-th anchor; the model must not hold more points than there are anchors.
     */
    @Override
    public boolean updateFromModel(ChartContext context,
                                   DrawLineComponentModel componentModel, AbstractTimeDataset.IndexOfMode indexMode) {
        setStatus(componentModel.getComponentStatus());
        PointConverter converter = context.getOverlay();
        List<TimePlotPoint> points = componentModel.getTimePlotPoints();
        int count = points.size();

        for (int i = 0; i < count; ++i) {
            TimePlotPoint point = points.get(i);

            // Projects each point onto the axis the component uses: a horizontal component keeps
            // only the y value and a vertical one only the date, so a stray coordinate in the
            // model is dropped before conversion.
            switch (getPlotArrangeType()) {
                case PLOT_HORIZONTAL:
                    if (point.hasX()) {
                        point = TimePlotPoint.createYTimePlotPoint(point.y);
                    }
                    break;

                case PLOT_VERTICAL:
                case PLOT_VERTICAL_EXCLUDE_X:
                    if (point.hasY()) {
                        point = TimePlotPoint.createXTimePlotPoint(point.date);
                    }
                    break;
            }

            DataPoint chartPoint = converter.toChartPoint(point, indexMode);

            // A point the overlay cannot place stops loading with false; anchors written before it
            // keep their new values.
            if (chartPoint == null) {
                return false;
            }

            setItemPoint(creationItems.get(i), chartPoint);
        }

        return true;
    }

    protected abstract void updateStyles(DrawComponentStatus status);

    protected boolean shouldDrawSelectable() {
        return isVisible();
    }

    @Override
    public boolean acceptsHandler(TouchContext context) {
        // Only a highlighted series that exposes a value can be taken over by a handler.
        return context.getHighlight() instanceof ValueSource;
    }

    /**
     * Besides the area check, a non-horizontal component needs a loaded dataset and a press whose
     * x index lies between the indexes of the first and last data dates. For example, with those
     * indexes at 0 and 99, a press mapping to x 120 or -3 starts nothing.
     */
    protected boolean isCreateStart(ChartContext context, MotionEvent e) {
        if (!getDrawArea(context).contains(e.getX(), e.getY())) {
            return false;
        }

        // Reads the constructor's arrange type directly, not getPlotArrangeType, so subclass
        // overrides of that method do not change this check.
        if (arrangeType != ComponentArrangeType.PLOT_HORIZONTAL) {
            AbstractTimeDataset dataset = context.getTimeDataset();

            if (dataset == null || dataset.getItemCount() == 0) {
                return false;
            }

            DataPoint point = context.getOverlay().hitTest(e.getX(), e.getY());

            if (point.valueX > dataset.indexOfDate(dataset.getLastItem().date)
                    || point.valueX < dataset.indexOfDate(dataset.getFirstItem().date)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Selecting needs only a visible component; dragging, tested first in onSelectingTouchEvent,
     * needs it to be selectable.
     */
    protected boolean isSelectStart(ChartContext context, MotionEvent e) {
        if (!getDrawArea(context).contains(e.getX(), e.getY())) {
            return false;
        }

        return isVisible();
    }

    protected boolean isDragStart(ChartContext context, MotionEvent e) {
        if (!getDrawArea(context).contains(e.getX(), e.getY())) {
            return false;
        }

        return isSelectable();
    }

    @Override
    public ComponentArrangeType getArrangeType() {
        return arrangeType;
    }

    protected ComponentArrangeType getPlotArrangeType() {
        return getArrangeType();
    }

    protected ComponentArrangeType getBoundsArrangeType() {
        return getArrangeType();
    }

    /**
     * Builds one time point per anchor in placement order, so the list length equals the anchor
     * count and lines up with updateFromModel by index.
     */
    @Override
    public DrawLineComponentModel toModel(ChartContext context) {
        DrawLineComponentModel model = new DrawLineComponentModel();
        model.setDrawLineType(lineType);
        model.setComponentStyleName(styleName);
        model.setComponentStatus(status);
        PointConverter converter = context.getOverlay();
        List<TimePlotPoint> points = model.getTimePlotPoints();

        for (Series item : creationItems) {
            DataPoint dataPoint = ((ValueSource) item).getValue();
            TimePlotPoint point = null;

            if (dataPoint != null) {
                switch (getPlotArrangeType()) {
                    case PLOT_HORIZONTAL:
                        if (dataPoint.hasX()) {
                            dataPoint = DataPoint.ofY(dataPoint.valueY);
                        }
                        break;

                    case PLOT_VERTICAL:
                    case PLOT_VERTICAL_EXCLUDE_X:
                        if (dataPoint.hasY()) {
                            dataPoint = DataPoint.ofX(dataPoint.valueX);
                        }
                        break;
                }

                point = converter.toTimePlotPoint(dataPoint);
            }

            // An anchor without a value adds a null entry rather than being skipped, keeping the
            // indexes aligned.
            points.add(point);
        }

        return model;
    }

    /**
     * Empties the most recently filled anchor, undoing the point placed by a cancelled press.
     */
    private void clearLastItem() {
        ListIterator<Series> iter = creationItems.listIterator(creationItems.size());

        while (iter.hasPrevious()) {
            Series item = iter.previous();

            if (!item.isEmpty()) {
                setItemPoint(item, null);
                break;
            }
        }
    }

    /**
     * Payload codes while creating: 1 on a press that places an anchor, 4 on move, 2 on a release
     * that completes the shape, and 5 on a release that does not or on cancel. Events no branch
     * consumes fall through to a state result.
     */
    private int onCreatingTouchEvent(ChartContext context, MotionEvent e) {
        Series startItem;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isCreateStart(context, e)) {
                    startItem = findEmptyItem();
                    // A press while creating with no empty anchor left is treated as a broken
                    // state and fails at once.
                    if (startItem == null) {
                        throw new IllegalStateException();
                    }

                    setItemPoint(startItem,
                            convertToPoint(context, e.getX(), e.getY()));
                    startHandler(context, e, startItem);
                    return TouchResult.makeHandledResult(1);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isHandling()) {
                    dragHandler.onDrag(context, e);
                    return TouchResult.makeHandledResult(4);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isHandling()) {
                    endHandler(context, e);
                    // isCreateComplete runs after the handler is released, so it sees the anchor
                    // at its final dragged position.
                    return !isCreateComplete(context) ?
                            TouchResult.makeHandledResult(5) :
                            TouchResult.makeHandledResult(2);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (isHandling()) {
                    endHandler(context, e);
                    clearLastItem();
                    return TouchResult.makeHandledResult(5);
                }
                break;

            default:
                break;
        }

        // debug message, built but never logged
        new StringBuilder().append("no handle onCreatingTouchEvent ").append(e.getActionMasked());
        return TouchResult.makeStateResult(hasActiveItem());
    }

    /**
     * A new controller per gesture; it receives this component, the pressed series and a listener
     * over that series' secondary set.
     */
    private void startHandler(ChartContext context, MotionEvent e, Series item) {
        dragHandler = createDragHandler(context);
        dragHandler.onPress(e, this, item, createItemHandler(item));
    }

    /**
     * Clearing the field ends the gesture; a later move without a new press then falls through to
     * the state result.
     */
    private void endHandler(ChartContext context, MotionEvent e) {
        dragHandler.onRelease(context, e);
        dragHandler = null;
    }

    protected TouchController createDragHandler(ChartContext context) {
        return new MagneticTouchHandler(context);
    }

    protected PointSetListener createItemHandler(Series item) {
        return new PointSetUpdater(itemInfos.get(item).secondarySet);
    }

    /**
     * Payload codes while selecting: 3 when a press starts a drag, 4 on move, 5 on release or
     * cancel of a drag, with the extra flag on release only if the drag moved, and 6 on a release
     * with no drag.
     */
    private int onSelectingTouchEvent(ChartContext context, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The drag test runs before the select test, so on a selectable component a press
                // over a non-interactive series falls to the state result rather than selecting
                // it.
                if (isDragStart(context, e)) {
                    hoveredItem = findItemAt(context, e.getX(), e.getY());

                    if (hoveredItem == null || !hoveredItem.isInteractive()) {
                        break;
                    }

                    startHandler(context, e, hoveredItem);
                    return TouchResult.makeHandledResult(3);
                } else if (isSelectStart(context, e)) {
                    hoveredItem = findItemAt(context, e.getX(), e.getY());

                    if (hoveredItem == null || !hoveredItem.isEnabled()) {
                        break;
                    }

                    // Selecting without dragging reports handled with payload 0 and starts no
                    // controller.
                    return TouchResult.makeStateResult(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isHandling()) {
                    dragHandler.onDrag(context, e);
                    return TouchResult.makeHandledResult(4);
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isHandling()) {
                    boolean moved = dragHandler.isMoved();
                    endHandler(context, e);
                    return TouchResult.makeResultWithFlag(moved, 5);
                }
                return TouchResult.makeHandledResult(6);

            case MotionEvent.ACTION_CANCEL:
                if (isHandling()) {
                    endHandler(context, e);
                    return TouchResult.makeHandledResult(5);
                }
                break;

            default:
                break;
        }

        // debug message, built but never logged
        new StringBuilder().append("no handle onSelectingTouchEvent ").append(e.getActionMasked());
        return TouchResult.makeStateResult(hasActiveItem());
    }

    /**
     * Any status other than creating, dragging or selecting leaves every event unhandled.
     */
    @Override
    public int onTouchEvent(ChartContext context, MotionEvent e) {
        switch (status) {
            case CREATING:
                return onCreatingTouchEvent(context, e);

            case DRAGGING:
            case SELECTING:
                return onSelectingTouchEvent(context, e);

            default:
                return TouchResult.makeStateResult(false);
        }
    }

    /**
     * Uses the highlighted series' own value when it has one, otherwise the controller's last
     * point, converted to pixels through the overlay.
     */
    @Override
    public PointF getHandlePoint() {
        if (!isHandling()) {
            return null;
        }

        ChartContext context = dragHandler.getChart();
        Series mainItem = dragHandler.getHighlight();
        DataPoint baseValue = mainItem instanceof ValueSource ? ((ValueSource) mainItem).getValue() :
                dragHandler.getLastPoint();

        return context.getOverlay().toPixelPoint(baseValue, context.getSettings());
    }

    /**
     * Paints plain items first and anchors on top, and anchors only when the caller asks for
     * selectable parts and shouldDrawSelectable agrees.
     */
    @Override
    public void draw(ChartContext context, Canvas canvas, boolean drawSelectable) {
        RectF clipRect = context.getArrangeRect(ComponentArrangeType.PLOT_DATA);

        for (Series item : items) {
            if (!item.isVisible()) {
                continue;
            }

            // Highlighted series are clipped to the data plot area; save and restore bracket the
            // clip so it does not carry over to later series.
            boolean clip = item.isHighlighted();

            if (clip) {
                canvas.save();
                canvas.clipRect(clipRect);
            }

            item.draw(context, canvas);

            if (clip) {
                canvas.restore();
            }
        }

        if (!drawSelectable || !shouldDrawSelectable()) {
            return;
        }

        for (Series item : creationItems) {
            if (!item.isVisible()) {
                continue;
            }

            boolean clip = item.isHighlighted();

            if (clip) {
                canvas.save();
                canvas.clipRect(clipRect);
            }

            item.draw(context, canvas);

            if (clip) {
                canvas.restore();
            }
        }
    }

    @Override
    public DrawLineType getLineType() {
        return lineType;
    }
}
