/*
 * Supplies TickHistoryItemInflatedView as the row class the adapter builds reflectively.
 */
package app.history;

public class TickFragment extends AbstractTickHistoryFragment {
    @Override
    protected Class getAdapterViewClass() {
        return TickHistoryItemInflatedView.class;
    }
}
