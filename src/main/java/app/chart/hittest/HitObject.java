/*
 * One hit-test result: the kind of chart element hit, the element itself and, when given, its
 * index. next links it to the following result in a HitObjectList.
 */
package app.chart.hittest;

import simplex.macaron.chart.hittest.HitObjectType;

public class HitObject {

    public final HitObjectType objectType;
    public final Object object;
    /**
     * Null when the two-argument constructor is used.
     */
    public final Integer index;
    HitObject next;

    public HitObject(HitObjectType objectType, Object object, int index) {
        this.objectType = objectType;
        this.object = object;
        this.index = index;
    }

    public HitObject(HitObjectType objectType, Object object) {
        this.objectType = objectType;
        this.object = object;
        this.index = null;
    }

    public void setNext(HitObject next) {
        this.next = next;
    }

    @Override
    public String toString() {
        // Produces text such as "HitObject objectType=PLOT object=<simple class name>[0]"; object
        // must be non-null here.
        return this.getClass().getSimpleName() + " "
                + "objectType=" + objectType.name() + " "
                + "object=" + object.getClass().getSimpleName()
                + ((index != null) ? "[" + index + "]" : "");
    }
}
