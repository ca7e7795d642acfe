/*
 * Turns Android's item-selection callback into one typed method, passing the adapter's item at the
 * chosen position cast to T; losing the selection does nothing.
 */
package adapter.listeners;

import android.view.View;
import android.widget.AdapterView;

@FunctionalInterface
public interface ItemSelectedListener<T> extends AdapterView.OnItemSelectedListener {
    void onItemChosen(AdapterView<?> parent, T item, int position);

    @Override
    default void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        onItemChosen(parent, (T) parent.getAdapter().getItem(position), position);
    }

    @Override
    default void onNothingSelected(AdapterView<?> parent) {
    }
}
