/*
 * Keeps an ordered list of child ConstraintWidgets and relays calls to them. w0 runs on the
 * container and then on each child with the same cache. t0 empties the list before the superclass
 * step. updateChildren recurses depth first into nested containers. addChild appends the child and
 * passes this container to its c1; removeChild drops the child and calls t0 on it.
 */
package constraint.widgets;

import androidx.constraintlayout.core.c_2;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetContainer extends ConstraintWidget
{
    public ArrayList<ConstraintWidget> children;
    
    public WidgetContainer() {
        this.children = new ArrayList<ConstraintWidget>();
    }
    
    public void addChild(final ConstraintWidget e) {
        this.children.add(e);
        // detach from the previous parent first
        if (e.K() != null) {
            ((WidgetContainer)e.K()).removeChild(e);
        }
        e.c1(this);
    }
    
    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }
    
    public void updateChildren() {
        final ArrayList<ConstraintWidget> children = this.children;
        if (children == null) {
            return;
        }
        for (int size = children.size(), i = 0; i < size; ++i) {
            final ConstraintWidget constraintWidget = this.children.get(i);
            if (constraintWidget instanceof WidgetContainer) {
                ((WidgetContainer)constraintWidget).updateChildren();
            }
        }
    }
    
    @Override
    public void t0() {
        // Children are dropped without t0 being called on them, unlike removeChild.
        this.children.clear();
        super.t0();
    }
    
    public void removeChild(final ConstraintWidget constraintWidget) {
        this.children.remove(constraintWidget);
        // When the removed child is itself a WidgetContainer, its t0 also empties its own child
        // list.
        constraintWidget.t0();
    }
    
    public void clearChildren() {
        this.children.clear();
    }
    
    @Override
    public void w0(final c_2 cache) {
        super.w0(cache);
        for (int size = this.children.size(), i = 0; i < size; ++i) {
            this.children.get(i).w0(cache);
        }
    }
}
