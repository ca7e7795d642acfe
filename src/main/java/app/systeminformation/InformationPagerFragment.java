package app.systeminformation;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;

import app.base.BaseFragment;
import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.SystemInformation;

/**
 * 情報画面
 */
public class InformationPagerFragment extends BaseFragment {
  // インデックスと一覧は前画面から引き継ぐ
  int initialPosition;
  ArrayList<SystemInformation.Header> headers;

  protected ViewPager viewPager;

  protected PagingView pagingView;

  protected ConnectionStatusView statusBarView;

  protected InformationPagerAdapter pagerAdapter;

  /**
   * Pages are built from headers, so headers must be set before this runs. The pager then opens on
   * initialPosition without animation.
   */
  protected void setupAdapter() {
    pagerAdapter = new InformationPagerAdapter(getChildFragmentManager());
    pagerAdapter.addHeaders(headers);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(initialPosition, false);
  }

  /**
   * The listener keeps pagingView in step with the pager: onPageSelected(position) forwards its position to
   * pagingView, and onPageScrollStateChanged and onPageScrolled do nothing.
   */
  protected void setupPageChangeListener() {
    viewPager.setCurrentItem(initialPosition, false);
    viewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrollStateChanged(int state) {}

          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

          @Override
          public void onPageSelected(int position) {
            pagingView.setCurrentPage(position);
          }
        });
  }

  protected void setupPagingView() {
    pagingView.setPagingViewSettings(
        new PagingView.PageTextFormatter() {
          @Override
          public String formatPageText(int page, int total) {
            // Pages are zero-based but shown one-based, so page 0 of 5 is formatted with 1 and 5.
            return getResources()
                .getString(
                    R.string.format_information_detail_current_page,
                    Integer.valueOf(page + 1),
                    Integer.valueOf(total));
          }
        });
    // All four paging actions are handled the same way: jump straight to targetPage without
    // animation.
    pagingView.setPageChangeListener(
        new PagingView.PageChangeListener() {
          @Override
          public void onLastPage(int targetPage) {
            viewPager.setCurrentItem(targetPage, false);
          }

          @Override
          public void onNextPage(int targetPage) {
            viewPager.setCurrentItem(targetPage, false);
          }

          @Override
          public void onPreviousPage(int targetPage) {
            viewPager.setCurrentItem(targetPage, false);
          }

          @Override
          public void onFirstPage(int targetPage) {
            viewPager.setCurrentItem(targetPage, false);
          }
        });
    // The total comes from headers.size(), the same count the adapter returns from getCount(), so the
    // counter and the pager agree on the number of pages.
    pagingView.setPaging(initialPosition, headers.size());
  }

  /**
   * 通知情報詳細画面 {@link InformationDetailFragment} のAdapterです。
   */
  public static class InformationPagerAdapter extends FragmentPagerAdapter {
    /**
     * addHeaders fills this list. Replacing the caller's list later does not change it.
     */
    private ArrayList<SystemInformation.Header> headers = new ArrayList<>();
    private Fragment currentFragment;

    public InformationPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return headers.size();
    }

    @Override
    public Fragment getItem(int position) {
      // position must lie in 0..getCount()-1. Each call builds a new InformationContentFragment for that
      // header.
      SystemInformation.Header header = headers.get(position);
      return InformationContentFragment.builder().header(header).build();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // currentFragment remembers the last object passed in. A different object is stored and
      // given setUserVisibleHint(true); the same object again also gets setUserVisibleHint(true).
      if (currentFragment != object) {
        currentFragment = (Fragment) object;
        currentFragment.setUserVisibleHint(true);
      } else {
        currentFragment.setUserVisibleHint(true);
      }

      super.setPrimaryItem(container, position, object);
    }

    public void addHeaders(ArrayList<SystemInformation.Header> headers) {
      this.headers.addAll(headers);
    }
  }
}
