/*
 * Drives the notice detail pager, with one detail fragment per notice. The pages are created
 * through the child fragment manager, so each page's parent is this fragment. The subclass fills
 * initialPage and informations from its arguments. setupAdapter, setupPagingView and
 * attachPageChangeListener are then called in that order. The pager and the paging control follow
 * each other: selecting a page updates the control, and the control's buttons move the pager. The
 * close action pushes 0 to the screen host.
 */
package app.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.fragment.TaggedFragmentPagerAdapter;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.CompulsorilyInformation;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

public class CompulsorilyInformationPagerFragment extends BaseFragment implements
        INavigationBarListener {

    /**
     * Zero-based index of the page shown first.
     */
    int initialPage;

    /**
     * Also supplies the page count for the paging control, so it must be non-null before setup.
     */
    ArrayList<CompulsorilyInformation> informations;

    protected CompulsorilyInformationPagerAdapter adapter;

    protected ViewPager pager;

    protected PagingView pagingView;

    /**
     * Shared by all pages. Each detail page writes its load result here through getParentFragment.
     */
    protected ConnectionStatusView statusBar;

    @Override
    public boolean onNavigationBarAction(NavigationBarView v, ActionType actionType) {
        switch (actionType) {
            case CloseClick:
                // The list screen's dialog listener answers this kind-0 value by reloading, or by
                // marking a reload for onResume.
                ScreenRouter.findHost(this).pushScreen(this, new TaggedValue(0), true);
                return true;
            default:
        }
        return false;
    }

    protected void setupAdapter() {

        // アダプタの生成
        adapter = new CompulsorilyInformationPagerAdapter(getChildFragmentManager());

        // アダプタに情報を設定
        adapter.addInformations(informations);

        // ページャーにアダプタを設定
        pager.setAdapter(adapter);
        // Jumps to initialPage without animation once the adapter is in place.
        pager.setCurrentItem(initialPage, false);
    }

    protected void attachPageChangeListener() {
        // イベントに対してカレントページを設定する
        pager.setCurrentItem(initialPage, false);

        // Only onPageSelected does anything: it mirrors the pager's page into the paging control.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }

            @Override
            public void onPageSelected(int position) {
                pagingView.setCurrentPage(position);
            }
        });
    }

    protected void setupPagingView() {
        pagingView.setPagingViewSettings(new PagingView.PageTextFormatter() {
            @Override
            public String formatPageText(int currentPage, int pageCount) {
                // currentPage is zero-based, so the first of five pages formats with 1 and 5.
                String result = getResources().getString(R.string.format_information_detail_current_page,
                        new Object[] { currentPage + 1, pageCount });
                return result;
            }

        });

        // Each jump from the control moves the pager without animation. The pager's onPageSelected
        // then updates the control's current page.
        pagingView.setPageChangeListener(new PagingView.PageChangeListener() {
            @Override
            public void onNextPage(int nextPage) {
                pager.setCurrentItem(nextPage, false);
            }

            @Override
            public void onLastPage(int lastPage) {
                pager.setCurrentItem(lastPage, false);
            }

            @Override
            public void onPreviousPage(int previousPage) {
                pager.setCurrentItem(previousPage, false);
            }

            @Override
            public void onFirstPage(int firstPage) {
                pager.setCurrentItem(firstPage, false);
            }
        });

        // ページング表示の初期設定
        pagingView.setPaging(initialPage, informations.size());
    }


    public static class CompulsorilyInformationPagerAdapter extends TaggedFragmentPagerAdapter {

        private List<CompulsorilyInformation> items = new ArrayList<CompulsorilyInformation>();

        public CompulsorilyInformationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new detail fragment for the position, with its notice in the arguments.
            // Whether fragments are kept or reused is up to TaggedFragmentPagerAdapter.
            CompulsorilyInformation information = items.get(position);
            return CompulsorilyInformationDetailFragment.builder()
                .withInformation(information)
                .build();
        }

        public void addInformations(List<CompulsorilyInformation> informations) {
            // Appends in order, so list order is page order, and duplicates become separate pages.
            items.addAll(informations);
        }
    }
}
