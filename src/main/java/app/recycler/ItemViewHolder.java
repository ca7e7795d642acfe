/*
 * RecyclerView view holder that exposes its item view with its concrete view type.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder {
    public final V view;
    public ItemViewHolder(V view) {
        super(view);
        this.view = view;
    }
}
