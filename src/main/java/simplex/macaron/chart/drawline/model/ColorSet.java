/*
 * A mutable pair of a fill brush and a stroke color used to paint a component. Both start unset:
 * the brush is null and the stroke is 0.
 */
package simplex.macaron.chart.drawline.model;

/**
 * 颜色集合
 */
public class ColorSet {

    /**
     * 填充画刷
     */
    private Brush fillBrush;

    /**
     * 笔画颜色
     */
    private int strokeColor;

    /**
     * Lets a subclass refuse equality with a plain ColorSet; equals calls it on the other object
     * so the comparison stays symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ColorSet;
    }

    public Brush getFillBrush() {
        return fillBrush;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Copies references, so both sets then share the same Brush instance.
     */
    public void copyFrom(final ColorSet colorSet) {
        fillBrush = colorSet.fillBrush;
        strokeColor = colorSet.strokeColor;
    }

    /**
     * Sets fill and stroke to one color, replacing any drawable fill with a new color brush.
     */
    public void setColor(final int color) {
        setFillColor(color);
        setStrokeColor(color);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ColorSet)) {
            return false;
        }
        final ColorSet other = (ColorSet) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Stroke colors are compared first, then fill brushes by Brush.equals, with two null
        // brushes counting as equal.
        if (this.getStrokeColor() != other.getStrokeColor()) {
            return false;
        }
        final Object this_fillBrush = this.getFillBrush();
        final Object other_fillBrush = other.getFillBrush();
        return !(this_fillBrush == null ? other_fillBrush != null : !this_fillBrush.equals(other_fillBrush));
    }

    public void setFillBrush(final Brush fillBrush) {
        this.fillBrush = fillBrush;
    }

    public void setFillColor(final int fillColor) {
        setFillBrush(new Brush(fillColor));
    }

    public void setStrokeColor(final int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public int hashCode() {
        final int result = 59 + getStrokeColor();
        final Object $fillBrush = getFillBrush();
        return result * 59 + ($fillBrush == null ? 43 : $fillBrush.hashCode());
    }

    @Override
    public String toString() {
        return "ColorSet(fillBrush=" + getFillBrush() + ", strokeColor=" + getStrokeColor() + ")";
    }
}
