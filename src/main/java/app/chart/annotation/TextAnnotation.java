/*
 * Draws a text label in a box centred on a pixel position. The box is sized from the measured text
 * plus padding, enlarged to a minimum width and height when needed, and drawn by a
 * ShapeTypeDrawer; a TextDrawer then draws the text inside the box less its padding. Until
 * setPosition gives it a position the label is empty and hitTest returns false. Layout reads only
 * the stored position and the drawers' current settings, so options should be applied before
 * bounds are computed.
 */
package app.chart.annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.chart.draw.ShapeTypeDrawer;
import app.chart.draw.TextDrawer;
import app.chart.drawline.ChartContext;
import app.chart.drawstyle.TextComponent;
import chart.geometry.RectGeometry;
import chart.geometry.SegmentMath;
import simplex.macaron.chart.drawline.ShapeType;
import simplex.macaron.chart.drawline.model.Brush;
import simplex.macaron.chart.drawline.model.ColorSet;
import simplex.macaron.chart.util.TextUtility;

public class TextAnnotation extends AbstractSeries {

    // インスタンス変数

    private String text = "";
    /**
     * NaN in both axes means no position yet; isEmpty reports this until setPosition is called.
     */
    private final PointF position = new PointF(Float.NaN, Float.NaN);

    /**
     * Padding used only when the border brush supplies none; filled from the options' padding
     * through setBounds.
     */
    private final RectF bounds = new RectF(); // paddingとして扱う
    private final RectF margin = new RectF();
    /**
     * x holds the minimum box width, y the minimum height.
     */
    private final PointF minSize = new PointF();


    ////////// drawer
    private final ShapeTypeDrawer shape = new ShapeTypeDrawer(ShapeType.RECTANGLE);
    private final TextDrawer textStyle = new TextDrawer();

    public TextAnnotation(ChartContext overlayContext) {
        super(overlayContext);
    }

    /**
     * A hit is any point inside the box or within tolerance of one of its four edges, so taps just
     * outside the border also count.
     */
    @Override
    public boolean hitTest(ChartContext context, float x, float y) {
        if (isEmpty()) {
            return false;
        }

        // 範囲指定で
        final RectF bounds = getDefaultBounds(context);
        final PointF pt = new PointF(x, y);

        return bounds.contains(x, y)
                || SegmentMath.distanceToSegment(pt, RectGeometry.leftEdge(bounds)) <= tolerance
                || SegmentMath.distanceToSegment(pt, RectGeometry.topEdge(bounds)) <= tolerance
                || SegmentMath.distanceToSegment(pt, RectGeometry.rightEdge(bounds)) <= tolerance
                || SegmentMath.distanceToSegment(pt, RectGeometry.bottomEdge(bounds)) <= tolerance;
    }

    @Override
    public void draw(ChartContext context, Canvas c) {
        if (!isDrawable()) {
            return;
        }
        final RectF bounds = getDefaultBounds(context);
        // borderとfill
        this.shape.drawShape(c, bounds);

        // textとstroke
        final RectF padding = getPadding();
        // The text area is the box shrunk by the padding, so it can be larger than the text when a
        // minimum size enlarged the box.
        final RectF textBounds = new RectF(bounds.left + padding.left, bounds.top + padding.top, bounds.right - padding.right, bounds.bottom - padding.bottom);
        this.textStyle.drawText(c, getText(), textBounds);
    }

    @Override
    public boolean isEmpty() {
        return Float.isNaN(position.x) || Float.isNaN(position.y);
    }

    public <T extends TextAnnotation> T applyBuilder(TextComponent.TextModel builder) {
        super.applyStyle(builder);
        this.setText(builder.getText());
        return (T) this;
    }

    /**
     * A null paint style keeps the current fill mode; every other option is applied as given and
     * shows up at the next layout or draw.
     */
    public <T extends TextAnnotation> T applyOptions(TextComponent.TextStyle options) {
        super.applyFlags(options);
        this.setBorderStyle(options.getBaseModel());
        this.setBorderWidth(options.getStrokeWidth());
        if (options.getPaintStyle() != null) {
            this.setFillStyle(options.getPaintStyle());
        }
        this.setTextColor(options.getTextColor());
        this.setTextSize(options.getTextSize());
        this.setBold(options.isTextAntiAlias());
        this.setStrokeAndFill(options.getTextStrokeWidth());
        this.setBounds(options.getPadding());
        this.setMargin(options.getMargin());
        this.setMinWidth(options.getMinWidth());
        this.setMinHeight(options.getMinHeight());
        this.setHorizontalAlignment(options.getHorizontalAlignment());
        this.setVerticalAlignment(options.getVerticalAlignment());

        return (T) this;
    }


    // テキストのサイズのみレイアウトに依存しない
    public PointF getTextSize() {
        // Measured with the text drawer's current settings, so the result changes after
        // setTextSize even though the position does not.
        return textStyle.measureText(getText());
    }


    /**
     * Each axis is laid out independently around pt.
     */
    public RectF computeBounds(PointF pt) {
        final PointF size = getTextSize();
        final RectF result = new RectF();
        layoutHorizontal(result, pt.x, size);
        layoutVertical(result, pt.y, size);

        return result;
    }

    /**
     * The context is ignored: the box depends only on the stored position, though subclasses can
     * override this.
     */
    protected RectF getDefaultBounds(ChartContext context) {
        return computeBounds(position);
    }

    // 横のレイアウト
    protected void layoutHorizontal(RectF result, float x, PointF size) {

        final RectF padding = getPadding();

        final float width = size.x + padding.left + padding.right;
        final float minWidth = minSize.x;

        // With enough content the text stays centred on x and each side gets its own padding;
        // otherwise the minimum width is centred on x. Example: text 60 wide, padding 5 and 5,
        // minimum 100 gives width 70, so the box runs from x-50 to x+50; with left padding 10,
        // right 0 and no minimum it runs from x-40 to x+30.
        if (width>=minWidth) {
            result.left = x - size.x / 2.0f - padding.left;
            result.right = x + size.x / 2.0f + padding.right;

        } else {
            result.left = x - minWidth / 2.0f;
            result.right = x + minWidth / 2.0f;
        }
    }

    // 縦のレイアウト
    protected void layoutVertical(RectF result, float y, PointF size) {

        final RectF padding = getPadding();

        final float height = size.y + padding.top + padding.bottom;
        final float minHeight = minSize.y;

        // Same rule as the horizontal layout, using top and bottom padding and the minimum height.
        if (height>=minHeight) {
            result.top = y - size.y / 2.0f - padding.top;
            result.bottom = y + size.y / 2.0f + padding.bottom;

        } else {
            result.top = y - minHeight / 2.0f;
            result.bottom = y + minHeight / 2.0f;
        }
    }

    // 外側の余白   space
    public RectF getMargin() {
        return margin;
    }

    // 内側の余白   padding
    public RectF getPadding() {
        // paddingはショートカットする
        final Brush style = shape.getBrush();
        // Prefers the border brush's padding rect and falls back to the bounds field when there is
        // no brush or no padding; that fallback is the field itself, so callers must not modify
        // the result.
        if (style == null) {
            return this.bounds;
        }

        final RectF padding = style.getPaddingRect();
        return padding != null ? padding : this.bounds;
    }

    public void setBorderStyle(ColorSet borderStyle) {
        shape.setModel(borderStyle);
    }

    public void setBorderWidth(float f) {
        shape.setStrokeWidth(f);
    }

    public void setFillStyle(Paint.Style paintStyle) {
        shape.setStyle(paintStyle);
    }

    public void setBounds(RectF rect) {
        bounds.set(rect);
    }

    public void setMargin(RectF rect) {
        margin.set(rect);
    }

    public void setMinWidth(float width) {
        minSize.x = width;
    }

    public void setMinHeight(float height) {
        minSize.y = height;
    }

    public void setHorizontalAlignment(TextUtility.HorizontalAlignment align) {
        textStyle.setHorizontalAlignment(align);
    }

    public void setVerticalAlignment(TextUtility.VerticalAlignment align) {
        textStyle.setVerticalAlignment(align);
    }


    public void setPosition(PointF pt) {
        this.position.set(pt);
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the text drawer's anti-alias flag; applyOptions feeds it from isTextAntiAlias.
     */
    public void setBold(boolean b) {
        textStyle.setAntiAlias(b);
    }

    public void setTextColor(int color) {
        textStyle.setColor(color);
    }

    public void setTextSize(float size) {
        textStyle.setTextSize(size);
    }

    /**
     * The width is passed on even when zero or negative, but then only the fill mode is used.
     */
    public void setStrokeAndFill(float strokeWidth) {
        // f<=0 はfill
        textStyle.setStyle(strokeWidth > 0 ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);

        // fill and stroke
        textStyle.setStrokeWidth(strokeWidth);
    }

}
