/*
 * ItemTouchHelper callback that lets rows be dragged up and down and applies each move to the
 * RecyclerView's ListAdapter. Swiping is off by default and ignored.
 */
package app.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMoveCallback extends ItemTouchHelper.SimpleCallback {
    public SwipeMoveCallback() {
        this(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    public SwipeMoveCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every drop target is accepted; the list itself is reordered in onMoved.
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

        // The RecyclerView's adapter must be a ListAdapter, otherwise this cast fails.
        ListAdapter adapter = ((ListAdapter) recyclerView.getAdapter());
        adapter.moveItem(fromPos, toPos);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
