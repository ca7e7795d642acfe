/*
 * Supplies NonTickRowView as the row class the adapter builds reflectively.
 */
package app.history;

public class NonTickFragment extends AbstractTickHistoryFragment{

    @Override
    protected Class getAdapterViewClass() {
        return NonTickRowView.class;
    }
}
