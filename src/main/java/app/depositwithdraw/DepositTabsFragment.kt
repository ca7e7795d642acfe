/*
 * Hosts two non-swipeable deposit pages under a tab bar and keeps the tab bar, the pager and
 * currentTab in step. initTabs needs the view from onCreateView; it wires the tab bar and pager
 * and opens the page at currentTab. A tab tap moves the pager. The pager's page change listener
 * then reports a switch to a different page as an ST_DEPOSIT transition and syncs currentTab and
 * the tab bar.
 */
package app.depositwithdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import app.fragment.TaggedFragmentPagerAdapter
import app.navigator.ScreenEventDispatcher
import app.ui.binding.DepositWithdrawBinding
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.utils.AppUtils2

open class DepositTabsFragment : BaseFragment() {

    /**
     * Index of the shown page, 0 or 1. Set it before initTabs to choose the starting page; it is
     * exposed to Java as a plain field.
     */
    @JvmField
    protected var currentTab = 0

    private var _binding: DepositWithdrawBinding? = null

    private val binding: DepositWithdrawBinding get() = _binding!!

    fun initTabs() {
        setupTabs(currentTab)
        setupPager(currentTab)
    }

    private fun setupPager(pageIndex: Int) {

        binding.pager.setSwipeable(false)
        binding.pager.setAdapter(DepositPagerAdapter(getChildFragmentManager()))
        binding.pager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Example: with currentTab 0, tapping tab 1 gives position 1, so one
                    // transition with tabPosition 1 is dispatched. Selecting page 1 again
                    // dispatches nothing.
                    if (currentTab != position) {
                        val args = DepositTabsArgs.builder()
                            .tabPosition(position)
                            .build()
                        ScreenEventDispatcher.getInstance().dispatchTransition(Screen.ST_DEPOSIT, args)
                    }
                    currentTab = position
                    binding.tabBar.setCurrentItem(position)
                }
            })

        // The listener is already attached, but when called from initTabs pageIndex equals
        // currentTab, so showing the starting page dispatches no transition.
        binding.pager.setCurrentItem(pageIndex, false)
    }

    private fun setupTabs(position: Int) = with(binding.tabBar) {
        setTabBarListener(this@DepositTabsFragment::onTabSelected)
        setCurrentItem(position)
    }

    private fun onTabSelected(view: View, position: Int) {

        AppUtils2.runExclusiveTaskDefault { selectTab(position) }
    }

    private fun selectTab(index: Int) {

        binding.pager.setCurrentItem(index, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = DepositWithdrawBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    class DepositPagerAdapter(fragmentManager: FragmentManager) : TaggedFragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {

            // getCount limits positions to 0 and 1; any other index throws RuntimeException.
            return when (position) {

                0 -> DepositHelpFragment.builder().build()

                1 -> DepositHelpAltFragment.builder().build()

                else -> throw RuntimeException()
            }
        }
    }

    companion object
}
