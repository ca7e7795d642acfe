/*
 * Checks the paging control on a three-page range. Button taps move the current page, update the
 * "Page N" label and show or hide the end buttons. Each move reports the new zero-based page index
 * to the listener. The collected calls are compared at the end to check both the order of
 * callbacks and which moves reported nothing.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Paging of list screens (histories, rate alerts): page moves, their callbacks and the buttons
 * hidden at either end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagingViewTest {

    @Test
    public void pagesMoveWithinTheRangeAndHideButtonsAtTheEnds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme_Default);
        PagingView paging = PagingView_.build(activity);
        // Each callback is stored as its name plus the page index it received, so the whole
        // sequence can be checked with one string comparison.
        final List<String> calls = new ArrayList<>();
        paging.setPageChangeListener(new PagingView.PageChangeListener() {
            public void onFirstPage(int pageIndex) { calls.add("first " + pageIndex); }
            public void onNextPage(int pageIndex) { calls.add("next " + pageIndex); }
            public void onLastPage(int pageIndex) { calls.add("last " + pageIndex); }
            public void onPreviousPage(int pageIndex) { calls.add("previous " + pageIndex); }
        });
        // Starts at index 0 out of 3 pages, so the valid indexes are 0 to 2.
        paging.setPaging(0, 3);

        TextView page = paging.findViewById(R.id.current_page);
        // Index 0 is shown as "Page 1": the label is one-based.
        assertEquals("Page 1", page.getText().toString());
        // At the first page, previous is hidden with INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, paging.findViewById(R.id.previous_page_button).getVisibility());

        paging.findViewById(R.id.next_page_button).performClick();
        assertEquals("Page 2", page.getText().toString());
        // Once off page 0, the first-page button becomes visible.
        assertEquals(View.VISIBLE, paging.findViewById(R.id.first_page_button).getVisibility());

        paging.findViewById(R.id.last_page_button).performClick();
        // The last of three pages is index 2.
        assertEquals(2, paging.getCurrentPage());
        assertEquals(View.INVISIBLE, paging.findViewById(R.id.next_page_button).getVisibility());
        // Next on the last page does nothing and reports nothing.
        paging.nextPage();

        paging.findViewById(R.id.previous_page_button).performClick();
        paging.findViewById(R.id.first_page_button).performClick();
        // Each callback reports the page it moved to. The nextPage call on the last page has no
        // entry, so the sequence is next 1, last 2, previous 1, first 0.
        assertEquals("[next 1, last 2, previous 1, first 0]", calls.toString());
        assertEquals("Page 1", page.getText().toString());
    }
}
