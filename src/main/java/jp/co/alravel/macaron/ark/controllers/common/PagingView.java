/*
 * Pager control that keeps a zero-based current page and a page count and shows formatted page
 * text. It hides the first and previous buttons on the first page and the next and last buttons on
 * the last page. The package-level navigation methods move the page, notify the PageChangeListener
 * with the new index, and then refresh. setPaging and setCurrentPage only refresh, without
 * notifying. Both values survive view state saving through PagingSavedState.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public class PagingView extends LinearLayout {

    protected Button nextPageButton;

    protected Button previousPageButton;

    protected Button firstPageButton;

    protected Button lastPageButton;

    protected MacaronTextView pageTextView;

    /**
     * Zero-based; the default text shows this value plus one.
     */
    private int currentPage;

    private int totalPages;

    public interface PageChangeListener {

        void onFirstPage(int pageIndex);

        void onNextPage(int pageIndex);

        void onLastPage(int pageIndex);

        void onPreviousPage(int pageIndex);
    }

    public PageChangeListener pageChangeListener;

    public interface PageTextFormatter {

        String formatPageText(int currentPage, int totalPages);
    }

    PageTextFormatter textFormatter = new PageTextFormatter() {
        @Override
        public String formatPageText(int currentPage, int totalPages) {
            // The default text ignores totalPages; page index 0 displays as 1.
            return getResources().getString(R.string.format_paging_current_page, currentPage + 1);
        }
    };

    public PagingView(Context context) {
        this(context, null);
    }

    public PagingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    private void updatePageText() {
        pageTextView.setText(textFormatter.formatPageText(currentPage, totalPages));
    }

    private void updateFirstButton() {
        firstPageButton.setVisibility(currentPage == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateLastButton() {
        // Next and last are hidden on the final page and when there are no pages. For example,
        // index 2 of 3 pages hides them, while index 1 of 3 shows them.
        lastPageButton.setVisibility(currentPage == totalPages - 1 || totalPages == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateNextButton() {
        nextPageButton.setVisibility(currentPage == totalPages - 1 || totalPages == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void updateButtons() {
        updateFirstButton();
        updatePreviousButton();
        updateNextButton();
        updateLastButton();
    }

    private void updatePreviousButton() {
        previousPageButton.setVisibility(currentPage == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    void firstPage() {
        // Notifies even when already on page 0, since there is no check here.
        currentPage = 0;
        if (pageChangeListener != null) {
            pageChangeListener.onFirstPage(currentPage);
        }
        refresh();
    }

    void lastPage() {
        // Jumps to totalPages - 1 without a bounds check; with 5 pages this gives index 4.
        currentPage = totalPages - 1;
        if (pageChangeListener != null) {
            pageChangeListener.onLastPage(currentPage);
        }
        refresh();
    }

    void nextPage() {
        // At the last page nothing changes and no listener is called; with 3 pages, index 2
        // returns here.
        if (currentPage >= totalPages - 1) {
            return;
        }
        currentPage++;
        if (pageChangeListener != null) {
            pageChangeListener.onNextPage(currentPage);
        }
        refresh();
    }

    void previousPage() {
        // At page 0, going back is ignored without notification.
        if (currentPage <= 0) {
            return;
        }
        currentPage--;
        if (pageChangeListener != null) {
            pageChangeListener.onPreviousPage(currentPage);
        }
        refresh();
    }

    /**
     * Values are stored without range checks and no listener is called; only the display changes.
     */
    public void setPaging(int currentPage, int totalPage) {
        this.currentPage = currentPage;
        this.totalPages = totalPage;
        refresh();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPageSize() {
        return totalPages;
    }

    public void refresh() {
        updatePageText();
        updateButtons();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not produced by onSaveInstanceState go straight to the superclass and leave the
        // page values unchanged.
        if (!(state instanceof PagingSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        PagingSavedState savedState = (PagingSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        totalPages = savedState.totalPages;
        refresh();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the superclass state so LinearLayout's own saved state is kept alongside the two
        // page ints.
        PagingSavedState savedState = new PagingSavedState(superState);
        savedState.currentPage = currentPage;
        savedState.totalPages = totalPages;
        return savedState;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        refresh();
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * The new formatter takes effect on the next refresh, not immediately.
     */
    public void setPagingViewSettings(PageTextFormatter textFormatter) {
        this.textFormatter = textFormatter;
    }

    private static class PagingSavedState extends BaseSavedState {

        /**
         * Parcelable classes need CREATOR; the system uses it to rebuild this state from a parcel.
         */
        public static final Creator<PagingSavedState> CREATOR = new Creator<PagingSavedState>() {
            @Override
            public PagingSavedState createFromParcel(Parcel parcel) {
                return new PagingSavedState(parcel);
            }

            @Override
            public PagingSavedState[] newArray(int i) {
                return new PagingSavedState[i];
            }
        };

        private int currentPage;

        private int totalPages;



        public PagingSavedState(Parcel source) {
            super(source);
            // Reads the ints in the order writeToParcel wrote them, current page then total.
            // Changing either order alone would mix up the two values.
            this.currentPage = source.readInt();
            this.totalPages = source.readInt();
        }

        public PagingSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
            dest.writeInt(totalPages);
        }
    }
}
