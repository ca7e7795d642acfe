/*
 * RecyclerView that adds item spacing for linear layout managers and shows its vertical scrollbar
 * only while scrolling. SwipeAdapter closes the shared swipe helper when items move or are
 * replaced and tracks which view holders are bound. ItemContainer wraps an item view in a
 * FrameLayout, and ItemViewHolder reads the wrapped view back.
 */
package jp.co.alravel.macaron.ark.controllers.common.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.dmm.DMMBitcoin.R;
import jp.co.alravel.macaron.ark.controllers.common.recycleview.SwipeActionCallback.SwipeHelper;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import app.recycler.ListAdapter;

/**
 * Define the custom component of recyclerView
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * the swipe helper with swipe action
     */
    private SwipeHelper itemSwipeHelper;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        // Falls back to the recyclerViewStyle theme attribute for defaults.
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout manager here is the one RecyclerView's constructor built from the XML
        // attributes, so decorations are added only when XML declares a linear (or subclass)
        // manager.
        if (getLayoutManager() instanceof LinearLayoutManager) {

            int spacing = 0;
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);
            if (attributes.hasValue(0)) {
                // getDimension yields pixels and the cast truncates, so 8.7 becomes 8.
                spacing = (int) attributes.getDimension(0, 0);
            }
            attributes.recycle();

            // Positive spacing uses DividerDecoration, which adds space after the last item; zero
            // or absent spacing uses the shared divider from AppUtils2.
            if (spacing > 0) {
                addItemDecoration(
                        new DividerDecoration(context, ((LinearLayoutManager) getLayoutManager()).getOrientation(),
                                spacing));
            } else {
                addItemDecoration(
                        AppUtils2.createRecyclerDivider(context,
                                ((LinearLayoutManager) getLayoutManager()).getOrientation()));
            }

        }
        // Hidden at rest; the listener below shows it during drag and settle and hides it again on
        // idle.
        setCustomRecyclerViewScrollBarEnabled(false);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    setCustomRecyclerViewScrollBarEnabled(false);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    setCustomRecyclerViewScrollBarEnabled(true);
                    break;
                default:
                    break;
                }
            }
        });

    }

    private void setCustomRecyclerViewScrollBarEnabled(boolean enable) {
        setVerticalScrollBarEnabled(enable);
        // When shown, fading is turned off so the bar stays visible for the whole scroll.
        setScrollbarFadingEnabled(!enable);
    }

    /**
     * Adapter that closes the swipe helper when its items change.
     */
    public abstract static class SwipeAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

        /**
         * Holds the holders passed to onBindViewHolder and not yet handed to onFailedToRecycleView or onViewRecycled. It is cleared in
         * replaceItems because every row is bound again.
         */
        private final Set<VH> attachedHolders = new HashSet<>();

        /**
         * The swipe helper to close when the items change.
         */
        SwipeHelper swipeHelper = SwipeActionCallback.NO_OP_SWIPE_HELPER;

        public SwipeAdapter(List<T> items) {
            super(items);
        }

        @Override
        public void moveItem(int fromPosition, int toPosition) {
            // The open swipe row is closed before positions shift.
            swipeHelper.close();
            super.moveItem(fromPosition, toPosition);
        }

        @Override
        public void setItems(List<T> items) {
            if (swipeHelper != null) {
                swipeHelper.close();
            }
            super.setItems(items);
        }

        /**
         * Replaces all items.
         */
        public void replaceItems(List<T> newItems) {
            // Keys are computed before clearing, since getItems() is empty afterwards.
            String oldKey = computeItemsKey(getItems());
            String newKey = computeItemsKey(newItems);

            getItems().clear();
            // With the default computeItemsKey both keys are "", so the helper stays open;
            // subclasses return a content key to close it when the content differs.
            if (!StringUtils.equalsNullSafe(oldKey, newKey)) {
                swipeHelper.close();
            }

            getItems().addAll(newItems);
            // Every row will be bound again by notifyDataSetChanged, which refills the set.
            attachedHolders.clear();
            notifyDataSetChanged();
        }

        /**
         * Public and overridable; the returned string only matters for comparison in replaceItems.
         */
        public String computeItemsKey(List<T> items) {
            return "";
        }

        @Override
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            // Being a HashSet, binding the same holder again adds no duplicate.
            attachedHolders.add(holder);
        }

        @Override
        public boolean onFailedToRecycleView(VH holder) {
            attachedHolders.remove(holder);
            return super.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewRecycled(VH holder) {
            attachedHolders.remove(holder);
            super.onViewRecycled(holder);
        }

        /**
         * Returns the holders that have been bound and not yet recycled.
         *
         * @return An unmodifiable set containing the currently attached holders.
         */
        public Set<VH> getAttachedHolders() {
            // The returned view follows later changes but cannot itself be modified.
            return Collections.unmodifiableSet(attachedHolders);
        }

    }

    /**
     * The item view holder will display as a view container.
     */
    public static class ItemViewHolder<ICV extends ItemContainer> extends
            app.recycler.ItemViewHolder<ICV> {

        public ItemViewHolder(ICV container) {
            super(container);
        }

        /**
         * Obtain the view.
         */
        public View getItemView2() {
            return view.getItemView();
        }
    }

    /**
     * An FrameLayout type, inherit from FrameLayout, will display as a frame.
     */
    public static class ItemContainer<V extends View> extends FrameLayout {

        public ItemContainer(Context context) {
            super(context);
        }

        V itemView;

        /**
         * Create the view container and wrap the view.
         */
        public static <V extends View> ItemContainer<V> wrap(V itemView) {
            // The item view fills the width and wraps its height, and the container does the same.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ItemContainer<V> container = new ItemContainer<V>(itemView.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(itemView);
            // Kept in a field so getItemView returns it without searching the children.
            container.itemView = itemView;
            return container;
        }

        /**
         * Obtain the view.
         */
        public V getItemView() {
            return itemView;
        }

    }

    /**
     * The swipe action helper
     */
    public SwipeHelper getItemSwipeHelper() {
        return itemSwipeHelper;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setItemSwipeHelper(SwipeHelper helper) {
        this.itemSwipeHelper = helper;
    }

    /**
     * Draws a zero-height divider, so no line is visible, and only pads the bottom of the last
     * item.
     */
    private static class DividerDecoration extends DividerItemDecoration {

        public DividerDecoration(Context context, int orientation, int lastItemSpacing) {
            super(context, orientation);
            this.lastItemSpacing = lastItemSpacing;
            // requireNonNull throws if the divider drawable cannot be loaded.
            setDrawable(Objects.requireNonNull(
                    ContextCompat.getDrawable(context, R.drawable.recycler_list_divider_zero_height)));
        }

        private final int lastItemSpacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Example with 5 items: the view at position 4 gets a bottom offset of
            // lastItemSpacing, the others the default offsets; with no adapter every view gets the
            // default.
            if (parent.getAdapter() != null
                    && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {

                // Only the bottom edge is set, whatever the orientation.
                outRect.set(0, 0, 0,
                        lastItemSpacing);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }

}
