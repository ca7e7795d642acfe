/*
 * Lifecycle states of a drawing component, each with a numeric level so states can be compared by
 * rank rather than by declaration order.
 */
package simplex.macaron.chart.drawline.component;

public enum DrawComponentStatus {

    CREATING("CREATING", -1),

    IDLE("IDLE", 0),

    SELECTING("SELECTING", 1),

    DRAGGING("DRAGGING", 2),

    ;

    private final String name;

    private final int statusLevel;

    DrawComponentStatus(String name, int statusLevel) {
        this.name = name;
        this.statusLevel = statusLevel;
    }

    public String getName() {
        return this.name;
    }

    public int getStatusLevel() {
        return statusLevel;
    }

    /**
     * Ranks run CREATING -1 < IDLE 0 < SELECTING 1 < DRAGGING 2, so CREATING.isLT(IDLE) is true,
     * which the JSON writer uses to drop unfinished components.
     */
    public boolean isGT(DrawComponentStatus other) {
        return statusLevel > other.statusLevel;
    }
    public boolean isGTE(DrawComponentStatus other) {
        return statusLevel >= other.statusLevel;
    }
    public boolean isLT(DrawComponentStatus other) {
        return statusLevel < other.statusLevel;
    }
    public boolean isLTE(DrawComponentStatus other) {
        return statusLevel <= other.statusLevel;
    }

}
