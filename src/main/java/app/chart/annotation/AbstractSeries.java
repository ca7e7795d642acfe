/*
 * Holds the state that the shape series share: id, name, hit-test tolerance and several display
 * flags. Subclasses copy values in from style objects through applyStyle and applyFlags.
 * Visibility combines two flags, so a series is hidden when either one is false.
 */
package app.chart.annotation;

import app.chart.DrawComponentAttributes;
import app.chart.StyleAttributes;
import app.chart.drawline.ChartContext;

public abstract class AbstractSeries implements Series {
    protected int index;
    protected String name;
    /**
     * Pixel distance within which a touch counts as a hit; each subclass compares against it in
     * hitTest.
     */
    protected float tolerance;
    protected boolean shown = true;
    protected boolean active = true;
    protected boolean enabled = true;
    protected boolean interactive = true;
    protected boolean highlighted = false;

    AbstractSeries(ChartContext chartContext) {
    }

    private void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public boolean isHighlighted() {
        return this.highlighted;
    }

    @Override
    public boolean isInteractive() {
        return this.interactive;
    }

    /**
     * Takes the id, name and hit-test margin from the base attributes; subclasses call it from
     * their chaining applyStyleAttrs methods.
     */
    protected void applyStyle(DrawComponentAttributes base) {
        setIndex(base.getId());
        setName(base.getName());
        setTolerance(base.getHitTestMargin());
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Only the style's visibility is taken, and it sets active.
     */
    protected void applyFlags(StyleAttributes styleAttributes) {
        setActive(styleAttributes.isVisible());
    }

    /**
     * Here a series is drawable whenever isEmpty reports false; PolylineSeries replaces this with
     * a stricter rule.
     */
    public boolean isDrawable() {
        return !isEmpty();
    }

    @Override
    public boolean isVisible() {
        // Both flags must be true; applyFlags only changes active.
        return this.shown && this.active;
    }

    public void setTolerance(float tolerance) {
        this.tolerance = tolerance;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
