/*
 * Collects ConstraintWidgets into a growable array and feeds them to analyzer groups. add ignores
 * null and the group itself, and doubles capacity when full. clear resets the count and nulls
 * every slot, while updateConstraints does nothing. runAnalyzers passes the widgets to a group,
 * and getDimensionAnchor scans them for the first I0 or J0 value other than -1.
 */
package constraint.widgets;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.analyzer.g_2;
import androidx.constraintlayout.core.widgets.analyzer.m_2;
import androidx.constraintlayout.core.widgets.d_2;

import java.util.ArrayList;
import java.util.Arrays;

public class WidgetGroup extends ConstraintWidget implements WidgetCollector
{
    public ConstraintWidget[] widgets;
    public int widgetCount;
    
    public WidgetGroup() {
        // Starts with four slots; capacity then grows 4, 8, 16 as widgets are added.
        this.widgets = new ConstraintWidget[4];
        this.widgetCount = 0;
    }
    
    @Override
    public void updateConstraints(final d_2 container) {
    }
    
    @Override
    public void clear() {
        this.widgetCount = 0;
        Arrays.fill(this.widgets, null);
    }
    
    @Override
    public void add(final ConstraintWidget key) {
        // Duplicates are not checked, so adding the same widget twice stores it twice.
        if (key == this || key == null) {
            return;
        }
        // grow the backing array when full
        if (this.widgetCount + 1 > this.widgets.length) {
            // With all 4 slots full, the fifth add copies into an 8-slot array and stores at index
            // 4.
            this.widgets = Arrays.copyOf(this.widgets, this.widgets.length * 2);
        }
        this.widgets[this.widgetCount] = key;
        ++this.widgetCount;
    }
    
    public void runAnalyzers(final ArrayList<m_2> list, final int n, final m_2 group) {
        // Two passes: every widget goes to group.a before the first g_2.a call.
        for (int i = 0; i < this.widgetCount; ++i) {
            group.a(this.widgets[i]);
        }
        for (int j = 0; j < this.widgetCount; ++j) {
            g_2.a(this.widgets[j], n, list, group);
        }
    }
    
    public int getDimensionAnchor(final int n) {
        for (int i = 0; i < this.widgetCount; ++i) {
            final ConstraintWidget constraintWidget = this.widgets[i];
            // An n of 0 reads I0 and an n of 1 reads J0. Any other n, an empty group, or all
            // values at -1 gives -1.
            if (n == 0) {
                final int horizontalValue = constraintWidget.I0;
                if (horizontalValue != -1) {
                    return horizontalValue;
                }
            }
            if (n == 1) {
                final int verticalValue = constraintWidget.J0;
                if (verticalValue != -1) {
                    return verticalValue;
                }
            }
        }
        return -1;
    }
}
