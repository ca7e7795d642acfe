/*
 * Serializable container for all drawing components on a chart, kept as an ordered list that
 * DrawLineModelJson reads and writes. Equality and hashing depend only on that list.
 */
package simplex.macaron.chart.drawline.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DrawLineModel implements Serializable {

    private static final long serialVersionUID = 3099333219312785842L;

    private ArrayList<DrawLineComponentModel> drawLineComponentModels;


    /**
     * Starts with an empty list so addComponentModel works without a prior setter call.
     */
    public DrawLineModel() {
        this.drawLineComponentModels = new java.util.ArrayList<>();
    }

    /**
     * Appends in call order; throws NullPointerException if the list was replaced with null
     * through the setter.
     */
    public void addComponentModel(DrawLineComponentModel model) {
        drawLineComponentModels.add(model);
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DrawLineModel;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DrawLineModel)) {
            return false;
        }
        final DrawLineModel other = (DrawLineModel) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this_drawLineComponentModels = this.getDrawLineComponentModels();
        final Object other_drawLineComponentModels = other.getDrawLineComponentModels();
        // Equal when both lists hold equal component models in the same order, or when both are
        // null.
        return !(this_drawLineComponentModels == null ? other_drawLineComponentModels != null : !this_drawLineComponentModels.equals(other_drawLineComponentModels));
    }

    public ArrayList<DrawLineComponentModel> getDrawLineComponentModels() {
        return drawLineComponentModels;
    }

    @Override
    public int hashCode() {
        final Object $drawLineComponentModels = getDrawLineComponentModels();
        final int result = 59;
        // Adds 43 instead when the list is null, matching the null case in equals.
        return result + ($drawLineComponentModels == null ? 43 : $drawLineComponentModels.hashCode());
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setDrawLineComponentModels(final ArrayList<DrawLineComponentModel> drawLineComponentModels) {
        this.drawLineComponentModels = drawLineComponentModels;
    }

    public String toString() {
        return "DrawLineModel(drawLineComponentModels=" + getDrawLineComponentModels() + ")";
    }

}
