/*
 * Serializable record of one drawn component: its tool type, style name, lifecycle status and the
 * time-based points that place it. Only the point list is created up front; the other fields stay
 * null until set. DrawLineModelJson fills it when reading and skips it when writing if its status
 * is below IDLE. equals and hashCode cover all four fields.
 */
package simplex.macaron.chart.drawline.model;

import java.io.Serializable;
import java.util.ArrayList;

import simplex.macaron.chart.TimePlotPoint;
import simplex.macaron.chart.drawline.DrawLineType;
import simplex.macaron.chart.drawline.component.DrawComponentStatus;

public class DrawLineComponentModel implements Serializable {

    /**
     * Pinned so that Java serialization does not derive a new id when members change, which would
     * make streams written before the change unreadable.
     */
    private static final long serialVersionUID = 6680672849282981654L;

    /**
     * 画线组件类型
     */
    private DrawLineType drawLineType;

    /**
     * 组件样式名称
     */
    private String componentStyleName;

    /**
     * 组件状态
     */
    private DrawComponentStatus componentStatus;

    /**
     * 构成画线组件的点列表
     */
    private ArrayList<TimePlotPoint> timePlotPoints;

    /**
     * The list is created here so getTimePlotPoints returns an empty list rather than null for a
     * fresh model; serializing requires every TimePlotPoint in it to be Serializable, or
     * writeObject throws NotSerializableException.
     */
    public DrawLineComponentModel() {
        timePlotPoints = new ArrayList<>();
    }

    /**
     * Builds a new ComponentStyle on every call; a null style name is passed through, which
     * ComponentStyle.nameOrDefault treats as missing.
     */
    public ComponentStyle constructComponentArgument() {
        return new ComponentStyle(componentStyleName);
    }

    /**
     * Called on the other object in equals, so a subclass overriding it keeps equality symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DrawLineComponentModel;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DrawLineComponentModel)) {
            return false;
        }
        final DrawLineComponentModel other = (DrawLineComponentModel) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this_drawLine = this.getDrawLineType();
        final Object other_drawLine = other.getDrawLineType();
        if (this_drawLine == null ? other_drawLine != null : !this_drawLine.equals(other_drawLine)) {
            return false;
        }
        final Object this_componentStyle = this.getComponentStyleName();
        final Object other_componentStyle = other.getComponentStyleName();
        if (this_componentStyle == null ? other_componentStyle != null : !this_componentStyle.equals(other_componentStyle)) {
            return false;
        }
        final Object this_componentStatus = this.getComponentStatus();
        final Object other_componentStatus = other.getComponentStatus();
        if (this_componentStatus == null ? other_componentStatus != null : !this_componentStatus.equals(other_componentStatus)) {
            return false;
        }
        // The point lists are compared with ArrayList.equals, element by element in order, so the
        // same points in another order make the models unequal.
        final Object this_timePlotPoints = this.getTimePlotPoints();
        final Object other_timePlotPoints = other.getTimePlotPoints();
        return !(this_timePlotPoints == null ? other_timePlotPoints != null : !this_timePlotPoints.equals(other_timePlotPoints));
    }

    public DrawComponentStatus getComponentStatus() {
        return componentStatus;
    }

    public String getComponentStyleName() {
        return componentStyleName;
    }

    public DrawLineType getDrawLineType() {
        return drawLineType;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this model.
     */
    public ArrayList<TimePlotPoint> getTimePlotPoints() {
        return timePlotPoints;
    }

    @Override
    public int hashCode() {
        final Object $drawLineType = this.getDrawLineType();
        final int PRIME_NUMBER = 59;
        // Uses the 59 multiplier and 43 null placeholder over the same fields, in the same order,
        // as equals, so equal models hash equally.
        int result = PRIME_NUMBER + ($drawLineType == null ? 43 : $drawLineType.hashCode());
        final Object $componentStyle_id = this.getComponentStyleName();
        result = result * PRIME_NUMBER + ($componentStyle_id == null ? 43 : $componentStyle_id.hashCode());
        final Object $componentStatus = this.getComponentStatus();
        result = result * PRIME_NUMBER + ($componentStatus == null ? 43 : $componentStatus.hashCode());
        final Object $timePlotPoints = this.getTimePlotPoints();
        result = result * PRIME_NUMBER + ($timePlotPoints == null ? 43 : $timePlotPoints.hashCode());
        return result;
    }

    public void setComponentStatus(final DrawComponentStatus componentStatus) {
        this.componentStatus = componentStatus;
    }

    public void setComponentStyleName(final String componentStyleName) {
        this.componentStyleName = componentStyleName;
    }

    public void setDrawLineType(final DrawLineType drawLineType) {
        this.drawLineType = drawLineType;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up here; null is accepted and
     * then returned by the getter.
     */
    public void setTimePlotPoints(final ArrayList<TimePlotPoint> timePlotPoints) {
        this.timePlotPoints = timePlotPoints;
    }

    @Override
    public String toString() {
        return "DrawLineComponentModel(drawLineType=" + this.getDrawLineType() + ", componentStyleName=" + this.getComponentStyleName() + ", componentStatus=" + this.getComponentStatus() + ", timePlotPoints=" + this.getTimePlotPoints() + ")";
    }


}
