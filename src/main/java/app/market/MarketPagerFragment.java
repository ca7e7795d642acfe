/*
 * Hosts two market pages in a ViewPager kept in step with a TabBar, and forwards navigation-bar
 * actions and screen-argument requests to whichever page is showing. setupPager needs pager and
 * tabBar already set; it installs the adapter and links the two both ways, so a swipe updates the
 * tab and a tab click moves the pager without animation. Between onResume and onPause a broadcast
 * receiver takes any pending screen argument for the Market screen and jumps to the matching page.
 */
package app.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import welmevan.ui.WelmeVanFragment;

import app.fragment.TaggedFragmentPagerAdapter;
import app.screen3.ScreenArgumentProvider;

import jp.co.alravel.macaron.ark.controllers.common.INavigationBarListener;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.TabBar;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.market.swap_margin.SwapMarginFragmentImpl;
import jp.co.alravel.macaron.ark.screen.ScreenArgument;
import jp.co.alravel.macaron.ark.screen.screen_cooperation.ScreenCooperationManager;
import jp.co.alravel.macaron.ark.utils.AppUtils2;

import app.base.BaseFragment;

public class MarketPagerFragment
    extends BaseFragment
    implements INavigationBarListener, ScreenArgumentProvider
{

    /**
     * Both views are assigned from outside this class, as MarketFragment does in bindViews;
     * nothing here creates them.
     */
    protected ViewPager pager;
    TabBar tabBar;

    /**
     * 画面連携の受信
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // When no argument is pending for Market the receiver does nothing, including not
            // advancing the queue.
            ScreenArgument arg = ScreenCooperationManager.takeArgument(Screen.Market);
            if (arg != null)
            {
                int position;
                // MarketSwap maps to page 1 and every other screen to page 0, matching getItem:
                // page 0 is WelmeVanFragment and page 1 is SwapMarginFragmentImpl.
                switch (arg.screen)
                {
                    case MarketSwap:
                        position = 1;
                        break;
                    default:
                        position = 0;
                        break;
                }
                // The jump is skipped when the page already matches, and it is not animated.
                if (MarketPagerFragment.this.pager.getCurrentItem() != position)
                {
                    MarketPagerFragment.this.pager.setCurrentItem(position, false);
                }

                // The queue is advanced only after a non-null argument has been taken and applied.
                ScreenCooperationManager.advanceQueue();
            }
        }
    };

    public MarketPagerFragment()
    {
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is only active between onResume and onPause.
        ScreenCooperationManager.unregisterReceiver(this.screenReceiver);
    }

    @Override
    public boolean onNavigationBarAction(NavigationBarView navigationBar, ActionType actionType)
    {
        // pager is null before the views are bound and after MarketFragment.onDestroyView clears it.
        if (this.pager == null)
        {
            return false;
        }

        // Actions go to the page on screen and count as handled only when that page implements
        // INavigationBarListener and returns true.
        Fragment current = AppUtils2.getCurrentFragment(this.pager);
        if (current instanceof INavigationBarListener)
        {
            return ((INavigationBarListener) current).onNavigationBarAction(navigationBar, actionType);
        }
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ScreenCooperationManager.registerReceiver(this.screenReceiver);
    }

    protected void setupPager()
    {
        this.pager.setAdapter(new TaggedFragmentPagerAdapter(this.getChildFragmentManager())
        {
            @Override
            public int getCount()
            {
                // Must match the cases in getItem; any other position throws RuntimeException.
                return 2;
            }

            @Override
            public Fragment getItem(int position)
            {
                Fragment fragment;
                switch (position)
                {
                    case 0:
                        // Each getItem call builds a new page fragment through its builder.
                        fragment = WelmeVanFragment.builder().build();
                        break;
                    case 1:
                        fragment = SwapMarginFragmentImpl.builder().build();
                        break;
                    default:
                        throw new RuntimeException();
                }
                return fragment;
            }
        });
        this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(final int position)
            {
                // Keeps the tab bar in step when the page changes by swipe or by code.
                MarketPagerFragment.this.tabBar.setCurrentItem(position);
            }
        });
        // Aligns the tab with the pager's current page before any page change fires.
        this.tabBar.setCurrentItem(this.pager.getCurrentItem());
        this.tabBar.setTabBarListener(new TabBar.OnTabClickListener()
        {

            @Override
            public void onTabClick(View tab, int position)
            {
                // A tab click moves the pager without animation; onPageSelected then updates the
                // tab bar.
                MarketPagerFragment.this.pager.setCurrentItem(position, false);
            }

        });
    }

    @Override
    public ScreenArgument getScreenArgument()
    {
        // Both pages must implement ScreenArgumentProvider, since the showing page is cast to it
        // without a check.
        Fragment currentFragment = AppUtils2.getCurrentFragment(this.pager);
        ScreenArgumentProvider launcher = (ScreenArgumentProvider) currentFragment;
        return launcher.getScreenArgument();
    }
}
