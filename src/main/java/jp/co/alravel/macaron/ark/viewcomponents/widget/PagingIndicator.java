/*
 * Shows one non-clickable radio button per page of a ViewPager as a page indicator. setViewPager
 * binds the first non-null pager it gets, listening for page selection to check the matching
 * button and for adapter changes to rebuild all buttons. rebuildIndicators creates one button per
 * adapter item, sets its margins through configureIndicator and checks the pager's current page.
 */
package jp.co.alravel.macaron.ark.viewcomponents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

public class PagingIndicator extends RadioGroup {
    ViewPager viewPager;

    public PagingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void rebuildIndicators() {
        clearIndicators();

        // Reads the count from the pager's current adapter, so a pager with an adapter must be
        // bound first.
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; ++i) {
            IndicatorButton ib = new IndicatorButton(getContext());
            IndicatorLayoutParams ip = new IndicatorLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            configureIndicator(ib, ip, i);
            addView(ib, -1, ip);
        }

        if (count > 0) {
            getChildAt(viewPager.getCurrentItem()).setChecked(true);
        }
    }

    private void clearIndicators() {
        removeAllViews();
    }

    @Override
    public IndicatorButton getChildAt(int index) {
        return (IndicatorButton)super.getChildAt(index);
    }

    public void configureIndicator(final IndicatorButton ib, final IndicatorLayoutParams ip, final int index) {
        ib.setButtonDrawable(R.drawable.widget_walk_through_paging_indicator_button_selector);
        ib.setClickable(false);
        int margin = getResources().getDimensionPixelSize(R.dimen.walk_through_paging_indicator_margin);
        // Gaps sit only between buttons: the first gets a right margin, the last a left one, and
        // the rest both. With three pages the margins are (0, m), (m, m), (m, 0), giving 2m
        // between neighbours; a single page takes the first branch.
        if (index == 0) {
            ip.setMargins(ip.leftMargin, ip.topMargin, margin, ip.bottomMargin);
        } else if (index == viewPager.getAdapter().getCount() - 1) {
            ip.setMargins(margin, ip.topMargin, ip.rightMargin, ip.bottomMargin);
        } else {
            ip.setMargins(margin, ip.topMargin, margin, ip.bottomMargin);
        }
    }

    public PagingIndicator setViewPager(final ViewPager viewPager) {
        // Later calls and null are ignored, so the pager is bound once. If it has no adapter yet,
        // the buttons are built when an adapter is set.
        if (this.viewPager == null && viewPager != null) {
            this.viewPager = viewPager;
            this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(final int position) {
                    // The RadioGroup unchecks the previously checked button, leaving only the
                    // current page's indicator selected.
                    PagingIndicator.this.getChildAt(position).setChecked(true);
                }
            });
            this.viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(final ViewPager viewPager, final PagerAdapter oldAdapter, final PagerAdapter newAdapter) {
                    PagingIndicator.this.rebuildIndicators();
                }
            });
            if (this.viewPager.getAdapter() != null) {
                rebuildIndicators();
            }
        }
        return this;
    }

    public static class IndicatorButton extends AppCompatRadioButton {
        public IndicatorButton(Context context) {
            super(context);
        }
    }

    public static class IndicatorLayoutParams extends RadioGroup.LayoutParams {
        public IndicatorLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
