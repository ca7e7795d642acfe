/*
 * Turns Android's item-click callback into one typed method, fetching the clicked item from the
 * adapter by position and casting it to T.
 */
package adapter.listeners;

import android.view.View;
import android.widget.AdapterView;

@FunctionalInterface
public interface ItemClickListener<T> extends AdapterView.OnItemClickListener {
    void onItemPicked(AdapterView<?> parent, T item, int position);

    @Override
    default void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemPicked(parent, (T) parent.getAdapter().getItem(position), position);
    }
}
