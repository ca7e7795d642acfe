/*
 * Base RecyclerView adapter backed by a list. Moves and removals edit the list and send matching
 * item notifications, while setItems swaps in a whole list and notifies a full change.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAdapter<T, VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {

    /**
     * Held by reference, so the list given to setItems or the constructor must support remove and
     * add.
     */
    protected List<T> items;

    public ListAdapter() {
        setItems(new ArrayList<>());
    }

    public ListAdapter(List<T> items) {
        setItems(items);
    }

    /**
     * The item is removed before it is inserted, so toPosition indexes the shortened list; moving
     * 0 to 2 in [A,B,C] gives [B,C,A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final T fromItem = items.get(fromPosition);

        items.remove(fromPosition);
        items.add(toPosition,fromItem);
        notifyItemMoved(fromPosition, toPosition);

    }

    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() { return items; }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
