/*
 * Adds swipe-to-reveal action buttons to the rows of a CustomRecyclerView: a left swipe slides a
 * row's foreground view aside and paints the buttons from createActions() in the space behind it.
 * ItemTouchHelper drives the gesture through onSelectedChanged(), onChildDraw(),
 * getSwipeThreshold() and onSwiped(). A touch listener on the list sends taps inside the open row
 * to the buttons' hitTest(), and a tap below the rows, a scroll change or the exposed SwipeHelper
 * closes the open row with closeItem(). The shared fields openPosition, selectedPosition and
 * pendingClosePosition record which row is open, being dragged or closing, and the callbacks read
 * them to decide which rows to draw, keep or reset. attachToRecyclerView() must run before any
 * gesture, because the callbacks use the list and helper it stores.
 */
package jp.co.alravel.macaron.ark.controllers.common.recycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dmm.DMMBitcoin.R;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.List;

import app.theme.ResourceUtils;

public abstract class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {

    // アクションボタン1つ分の横幅(px)
    public static final int BUTTON_WIDTH = (int) (Resources.getSystem().getDisplayMetrics().density * 14.5 * 5);

    /**
     * getSwipeThreshold() returns this for every row except an open row that is being dragged again.
     */
    private static float DEFAULT_SWIPE_THRESHOLD = 0.3f;

    /**
     * getSwipeThreshold() returns this instead of 0.3 when the dragged row is the one already open.
     */
    private static float OPEN_SWIPE_THRESHOLD = 0.9f;

    // swipeで開いているアイテムの位置
    private int openPosition = -1;

    // activeなアイテムの位置
    private int selectedPosition = -1;

    /**
     * Row whose close animation has started. The animation's start action sets it, and its end
     * action or onSwiped() resets it to -1.
     */
    private int pendingClosePosition = -1;


    /**
     * Kept so that the deselect branch of onSelectedChanged() can still read the foreground translation after
     * selection ends.
     */
    private RecyclerView.ViewHolder actionViewHolder;

    /**
     * Created in attachToRecyclerView(); recoverView() uses it to reset the helper's state for a
     * single view.
     */
    private ItemTouchHelper itemTouchHelper;

    private CustomRecyclerView recyclerView;

    // アクションボタンの表示リスト
    private List<SwipeAction> actions;

    protected ItemSelectedListener itemSelectedListener;

    /**
     * True only while recoverView() runs, so clearView() zeroes the foreground only during that
     * detach and reattach cycle.
     */
    private boolean isRecovering = false;

    /**
     * One value shared by all rows. onChildDraw() compares against it to detect a swipe coming back toward
     * zero.
     */
    private float lastDx = 0.0f;

    /**
     * close() does nothing, and isOpen() throws IllegalStateException, so this instance suits only
     * callers that call close() and never isOpen().
     */
    public static SwipeHelper NO_OP_SWIPE_HELPER = new SwipeHelper() {
        @Override
        public boolean isOpen() {
            throw new IllegalStateException();
        }

        @Override
        public void close() {
        }
    };

    public interface ItemSelectedListener {
        void onItemSelected(int position, View itemView);
    }

    /**
     * attachToRecyclerView() gives one instance to both the list and its adapter, so code outside
     * this class can close the open row or check whether a row is open.
     */
    public interface SwipeHelper {
        boolean isOpen();

        void close();
    }

    /**
     * A drag direction of 0 means rows can't be dragged to reorder; onMove() also returns false.
     */
    public SwipeActionCallback(Context context) {
        // 左方向のみ
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
    }

    /**
     * Every path of onTouch() returns false, so the RecyclerView and ItemTouchHelper still receive
     * each event and this listener only observes.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        // アクションボタン部分のTapを処理するGestureListener
        private final GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {
                    // Stops onSingleTapUp() from being handled again while a tap is still being
                    // processed.
                    private boolean handlingTap = false;

                    @Override
                    public boolean onSingleTapUp(final MotionEvent e) {
                        if (!handlingTap) {
                            handlingTap = true;
                            // Each action compares the tap against the rectangle it recorded on
                            // its last draw; the first hit fires its listener and the break stops
                            // the loop, so at most one action fires per tap.
                            for (SwipeAction action : actions) {
                                if (action.hitTest(e.getX(), e.getY())) {
                                    break;
                                }
                            }

                            // Any tap inside the open row's band marks that row for closing,
                            // whether or not a button was hit. onSwiped() then completes the close.
                            pendingClosePosition = openPosition;
                            handlingTap = false;
                        }
                        return false;
                    }
                };

        private final GestureDetector gestureDetector = new GestureDetector(SwipeActionCallback.this.context, gestureListener);

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // With no open row there are no buttons to tap, so the event is ignored.
            if (openPosition < 0) // 開いてないものの方が速く処理を返す
                return false;

            // An ACTION_DOWN below the last row, or on any spot with no child under it, closes the
            // open row. The close is posted to run after the current event dispatch and reads
            // openPosition only when it runs.
            if (recyclerView.findChildViewUnder(event.getX(), event.getY()) == null && event.getAction() == MotionEvent.ACTION_DOWN) {
                recyclerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                closeItem(openPosition);
                                openPosition = -1;
                            }
                        });
                return false;
            }

            final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(openPosition);
            if (viewHolder == null) // 該当index下にviewが存在しない場合は即処理を返す(存在しないのにviewのgetTopするとぬるぽ)
            {
                return false;
            }

            // Only DOWN, UP and MOVE reach the gesture detector, and only when the raw Y lies
            // inside the open row's on-screen rectangle, so taps on other rows never count as
            // button taps. Both the point and getGlobalVisibleRect() use screen coordinates. X is
            // not checked here, because hitTest() checks it against each button.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                final Point point = new Point((int) event.getRawX(), (int) event.getRawY());
                final View itemView = viewHolder.itemView;
                final Rect rect = new Rect();
                itemView.getGlobalVisibleRect(rect);

                if (point.y < rect.top || point.y > rect.bottom) {
                } else {
                    gestureDetector.onTouchEvent(event);
                }
            }

            return false;
        }
    };

    /**
     * 開いている・選択中・閉じ途中以外のアイテムのswipe位置を元に戻す
     */
    private void closeOtherItems() {
        // The cast requires the adapter to be a SwipeAdapter. Holders with adapter position -1 are
        // skipped, and the others have their translation set to zero at once, with no animation.
        for (final RecyclerView.ViewHolder other : ((CustomRecyclerView.SwipeAdapter<?, ? extends RecyclerView.ViewHolder>) recyclerView.getAdapter()).getAttachedHolders()) {
            final int position = other.getAdapterPosition();
            if (position != -1
                    && position != openPosition
                    && position != selectedPosition
                    && position != pendingClosePosition) {
                getForegroundView(other).setTranslationX(0f);
            }
        }
    }

    /**
     * 指定位置のアイテムをアニメーションで閉じる
     */
    private void closeItem(final int position) {
        // 該当indexのviewがまだない場合は後で再試行する
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        // While the row has no bound holder but its position is inside the adapter range,
        // closeItem() reposts itself each loop until the holder appears; a negative or
        // out-of-range position such as -1 just returns.
        if (viewHolder == null) {
            if (position >= 0 && position < recyclerView.getAdapter().getItemCount()) {
                recyclerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                closeItem(position);
                            }
                        });
            }
            return;
        }
        final View view = getForegroundView(viewHolder);
        // The duration is the remaining translation, rounded to whole button widths, times
        // getDurationPerPixel(). At -290 px with 145 px buttons this gives 2 * 70 = 140 ms, while
        // anything under half a button width rounds to 0 ms.
        view.animate()
                .setDuration(Math.round(Math.abs(view.getTranslationX() / getButtonWidth())) * getDurationPerPixel())
                .setInterpolator(new FastOutSlowInInterpolator())
                .translationX(0)
                .withStartAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                // While the close runs, the row can't be clicked and is marked
                                // pending so closeOtherItems() leaves it alone. recoverView()
                                // drops ItemTouchHelper's hold on the view, and
                                // notifyItemChanged() asks the adapter to rebind the row.
                                viewHolder.itemView.setClickable(false);
                                pendingClosePosition = position;

                                recoverView(viewHolder.itemView);
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }
                        })
                .withEndAction(
                        new Runnable() {
                            @Override
                            public void run() {
                                pendingClosePosition = -1;

                                viewHolder.itemView.setClickable(true);
                            }
                        })
                .start();

        // Runs right after the animation is started and resets the other rows without animation.
        closeOtherItems();
    }

    /**
     * 滑らせたアイテムの右側に各アクションボタンを描画する
     */
    private void drawActions(final Canvas canvas, final View foreground, final int position, float dX) {
        // The translation passed in is negative, so dividing it by -count gives each button's
        // width. Buttons are laid out right to left from the foreground's right edge. For example,
        // at -290 with two actions, the first spans right-145 to right and the second right-290 to
        // right-145.
        float buttonEdge = foreground.getRight();
        dX = dX * -1 / actions.size();
        for (final SwipeAction action : actions) {
            buttonEdge -= dX;
            // Each draw stamps the row position that hitTest() will report and the minimum width
            // that drawText() lays out against.
            action.position = position;
            action.minWidth = getButtonWidth();
            action.draw(
                    canvas,
                    new RectF(
                            buttonEdge, foreground.getTop(), buttonEdge + dX, foreground.getBottom()));
        }
    }

    /**
     * ItemTouchHelperにviewを通知し直して状態を戻す
     */
    private void recoverView(final View whichView) {
        // Detaching and reattaching the view makes ItemTouchHelper forget its selection or pending
        // cleanup for that view, so the row can be swiped again. Any clearView() this triggers
        // sees isRecovering set.
        isRecovering = true;
        itemTouchHelper.onChildViewDetachedFromWindow(whichView);
        itemTouchHelper.onChildViewAttachedToWindow(whichView);
        isRecovering = false;
    }

    /**
     * Outside recoverView() the translation is left as it is, so a row released open keeps showing
     * its buttons after ItemTouchHelper finishes with it.
     */
    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() != -1) {
            final View foreground = getForegroundView(viewHolder);
            if (isRecovering) {
                foreground.setTranslationX(0);
            }
        }

        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Overridable. Sets each button's minimum width and the scale of the swipe mapping in onChildDraw().
     */
    protected int getButtonWidth() {
        return BUTTON_WIDTH;
    }

    /**
     * Milliseconds of close animation per button width of remaining translation; closeItem()
     * multiplies it by a whole count of button widths.
     */
    protected int getDurationPerPixel() {
        return 70;
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
        if (viewHolder != null) {
            final int position = viewHolder.getAdapterPosition();
            // Position not settled yet, so the same call is reposted. super.onSelectedChanged runs only from that
            // later call.
            if (position == -1) {
                // 位置が確定していないので後で再実行
                recyclerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                onSelectedChanged(viewHolder, actionState);
                            }
                        });
                return;
            }

            // The action list is rebuilt on each selection and shared by drawActions() and the tap
            // handler, so the buttons always belong to the row that was selected last.
            actions = createActions(viewHolder);

            selectedPosition = position;
            actionViewHolder = viewHolder;

            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(position, viewHolder.itemView);
            }

            // If a different row was open, it is closed on the next loop. Its position is copied
            // first because openPosition may change before the runnable runs.
            if (openPosition != position && openPosition != -1) { // swipeIndexが変わったらviewを復帰させる
                final int previousOpenPosition = openPosition;
                // 先送り
                recyclerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                closeItem(previousOpenPosition);
                            }
                        });
            }
        } else {
            // The foreground's translation is read one loop later. If it is still more than 1 px
            // away from zero, that row becomes the open row; for example, a row released at -290
            // stays open, while one released at -0.5 does not.
            if (actionViewHolder != null) {
                final View view = getForegroundView(actionViewHolder);
                final int previousSelectedPosition = selectedPosition;
                recyclerView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (view != null && Math.abs(view.getTranslationX()) > 1) {
                                    openPosition = previousSelectedPosition;
                                }
                            }
                        });
            }
            // Cleared after the position and view have been captured for the posted check above.
            selectedPosition = -1;
            actionViewHolder = null;
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        // Holders with no adapter position are ignored, since every check below compares
        // positions.
        final int position = viewHolder.getAdapterPosition();
        if (position == -1) {
            return;
        }

        final View foreground = getForegroundView(viewHolder);
        // ほぼ閉じた状態で完了した場合は状態を戻す
        if (openPosition == position && Math.abs(foreground.getTranslationX()) < 1) {
            recoverView(viewHolder.itemView);
            openPosition = -1;
        }

        // After a tap in the open row set pendingClosePosition, the next loop releases the view
        // from ItemTouchHelper, snaps it to zero and clears both the pending and the open marks.
        if (pendingClosePosition == position) {
            recyclerView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            recoverView(viewHolder.itemView);
                            foreground.setTranslationX(0);
                            pendingClosePosition = -1;
                            openPosition = -1;
                        }
                    });
        }
    }

    /**
     * The list is stored before ItemTouchHelper is attached because its callbacks use it. The
     * adapter must already be a SwipeAdapter for the cast below.
     */
    public void attachToRecyclerView(final CustomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.setOnTouchListener(touchListener);
        itemTouchHelper = new ItemTouchHelper(this);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
        final SwipeHelper swipeHelper =
                new SwipeHelper() {
                    @Override
                    public void close() {
                        if (openPosition != -1) {
                            closeItem(openPosition);
                            openPosition = -1;
                        }
                    }

                    @Override
                    public boolean isOpen() {
                        return openPosition != -1;
                    }
                };

        recyclerView.setItemSwipeHelper(swipeHelper);
        ((CustomRecyclerView.SwipeAdapter) recyclerView.getAdapter()).swipeHelper = swipeHelper;

        // Any scroll state change, including a change back to idle, closes the open row.
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (openPosition != -1) {
                            closeItem(openPosition);
                            openPosition = -1;
                        }
                    }
                });
    }

    /**
     * 前面に表示されるview
     */
    protected View getForegroundView(final RecyclerView.ViewHolder viewHolder) {
        // The default expects each holder to be a CustomRecyclerView.ItemViewHolder; subclasses
        // with other holders must override it.
        return ((CustomRecyclerView.ItemViewHolder) viewHolder).getItemView2();
    }

    /**
     * swipe時に表示するアクションの一覧
     */
    public abstract List<SwipeAction> createActions(RecyclerView.ViewHolder viewHolder);

    public void setItemSelectedListener(final ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public float getSwipeEscapeVelocity(final float defaultValue) {
        // A tenth of the default minimum fling speed, so a slower fling is enough to count as a
        // swipe.
        return defaultValue * 0.1f;
    }

    /**
     * 離したときに元に戻すか確定するかが決まる閾値
     */
    @Override
    public float getSwipeThreshold(final RecyclerView.ViewHolder viewHolder) {
        // An open row that is dragged again needs 90% of its width before a release completes the
        // swipe; every other row needs 30%.
        return openPosition >= 0 && openPosition == selectedPosition
               ? OPEN_SWIPE_THRESHOLD
               : DEFAULT_SWIPE_THRESHOLD;
    }

    @Override
    public boolean onMove(
            final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder,
            final RecyclerView.ViewHolder target) {
        return false;
    }

    final Context context;

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Raises the cap on fling speed that ItemTouchHelper uses when it judges a swipe to five
        // times the default.
        return defaultValue * 5f;
    }

    @Override
    public void onChildDraw(
            final Canvas canvas,
            final RecyclerView recyclerView,
            final RecyclerView.ViewHolder viewHolder,
            float dX,
            final float dY,
            final int actionState,
            final boolean isCurrentlyActive) {
        final int position = viewHolder.getAdapterPosition();
        final View foreground = viewHolder.itemView;
        if (position == -1) {
            return;
        }

        // Only the open or selected row is drawn, so ItemTouchHelper's recovery animation for any
        // other row never moves its foreground.
        if (position != openPosition && position != selectedPosition) {
            return;
        }

        float translationX = dX;
        // State 1 is ItemTouchHelper.ACTION_STATE_SWIPE. A full-width swipe maps to the combined
        // width of all buttons, scaled down in proportion. With 2 actions, 145 px buttons and a
        // 1080 px row, dX -540 gives -145 and dX -1080 gives -290. The 1.2 cap, 348 px here,
        // applies only if dX goes past the row width.
        if (actionState == 1 && dX < 0) {
            // 開いた時の位置
            float resetEdge = actions.size() * getButtonWidth() * 1.2f;
            translationX = actions.size() * dX * getButtonWidth() / foreground.getWidth();
            if (Math.abs(translationX) > resetEdge) {
                translationX = -resetEdge;
            }
            drawActions(canvas, foreground, position, translationX);
        }

        // When the swipe isn't leftward, the raw dX is applied without scaling.
        getForegroundView(viewHolder).setTranslationX(translationX);

        // lastDx is one value shared by all rows. A draw whose dX has risen back to within 1 px of
        // zero clears the open row; for example, lastDx -50 followed by dX -0.5 clears it.
        if (Math.abs(dX) < 1 && lastDx < dX) {
            openPosition = -1;
        }
        lastDx = dX;
    }

    /**
     * One button's label, color and click listener. drawActions() sets position and minWidth
     * before each draw, and draw() records bounds for hitTest().
     */
    public static class SwipeAction {
        private final Context context;

        private final String text;

        private final int backgroundColor;

        private final SwipeActionListener listener;

        private int position;

        private int minWidth;

        private RectF bounds;

        public SwipeAction(
                final Context context,
                final String text,
                final int backgroundColor,
                final SwipeActionListener listener) {
            this.context = context;
            this.text = text;
            this.backgroundColor = backgroundColor;
            this.listener = listener;
        }

        protected void drawBackground(final Canvas c, final RectF rect) {
            final Paint p = new Paint();

            c.save();
            p.setColor(getBackgroundColor());
            c.drawRect(rect, p);
            c.restore();
        }

        protected void drawText(final Canvas c, final RectF rect) {
            final TextPaint p = new TextPaint();
            p.setTextSize(getTextSize());
            p.setColor(getTextColor());
            p.setAntiAlias(true);
            final CharSequence text = getText();
            // The layout width is the larger of the button's current width and minWidth. A narrow,
            // partly revealed button therefore lays out its text at full width from its left edge,
            // and clipRect() cuts it off.
            final StaticLayout layout = StaticLayout.Builder
                    .obtain(text, 0, text.length(), p, Math.max(Math.round(rect.width()), Math.round(getMinWidth())))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(1.0f, 1.0f)
                    .setIncludePad(false)
                    .build();

            c.save();
            c.clipRect(rect);
            final float textBoxHeight = rect.height();
            final float textHeight = layout.getHeight();
            // Centers the text block vertically; in a 200 px row, 50 px of text starts 75 px down.
            final float top = (textBoxHeight / 2) - (textHeight / 2);
            c.translate(rect.left, rect.top + top);

            layout.draw(c);
            c.restore();
        }

        protected int getBackgroundColor() {
            return backgroundColor;
        }

        protected float getMinWidth() {
            return minWidth;
        }

        protected String getText() {
            return text;
        }

        protected int getTextColor() {
            // Reads the color from the theme attribute of the stored context and unboxes it.
            return (Integer) ResourceUtils.getColorObjectFromAttr(context, R.attr.swipeActionButtonFontColor);
        }

        protected int getTextSize() {
            return context.getResources().getDimensionPixelSize(R.dimen.text_size_large);
        }

        /**
         * Returns false before the first draw, when bounds is still null. A hit reports the row
         * position stamped by the last drawActions().
         */
        public boolean hitTest(final float x, final float y) {
            if (bounds != null && bounds.contains(x, y)) {
                listener.onActionClicked(position);
                return true;
            }

            return false;
        }

        public void draw(final Canvas c, final RectF rect) {
            bounds = rect;
            drawBackground(c, rect);
            drawText(c, rect);
        }
    }

    public interface SwipeActionListener {
        void onActionClicked(int position);
    }
}
