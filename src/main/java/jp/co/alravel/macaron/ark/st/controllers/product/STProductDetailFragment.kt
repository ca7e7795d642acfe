/*
 * Presents a bottom sheet that pages through a list of symbols without end, opening on the symbol
 * passed to show. show stores the symbol, list and launch screen as arguments, which the
 * fragment-scoped STProductDetailViewModel exposes as LiveData, and the pager reads the list from
 * there. Each virtual page maps to a symbol by position modulo list size, and only the primary
 * page's content may scroll. Half expansion is turned into hiding, and once hidden the launching
 * screen receives a transition event.
 */
package jp.co.alravel.macaron.ark.st.controllers.product

import app.fragment.TaggedFragmentPagerAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.dmm.DMMBitcoin.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.ProductDetailFragmentBinding
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.utils.DebugLog
import app.navigator.ScreenEventDispatcher

open class STProductDetailFragment : BottomSheetDialogFragment() {

    private var binding: ProductDetailFragmentBinding? = null

    private val requireBinding get() = binding!!

    private val viewModel by lazy {
        ViewModelProvider(this).get(STProductDetailViewModel::class.java)
    }

    /**
     * Empty when the arguments carried no list.
     */
    private val symbolList: List<Symbol>
        get() = viewModel.symbolList.value ?: emptyList()

    /**
     * Last page made primary; -1 means none yet, so the first setPrimaryItem always passes.
     */
    private var currentPosition = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog.
        isCancelable = false
    }

    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener { dialog ->
                // configure the bottom sheet behavior
                val behavior = (dialog as BottomSheetDialog).behavior
                behavior.skipCollapsed = true
                behavior.isHideable = true
                // With fit-to-contents off the sheet has a half-expanded state, which the listener
                // added below turns into hidden.
                behavior.isFitToContents = false
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.addBottomSheetCallback(BottomSheetStateListener(behavior, this@STProductDetailFragment))
            }
        }
    }

    /**
     * setup pager
     */
    protected fun initPager() {
        // Needs the binding, so call after onCreateView, and a non-empty symbol list.
        setupPager()
    }

    private fun setupPager() {
        with(requireBinding.viewPager) {
            adapter = object : TaggedFragmentPagerAdapter(childFragmentManager) {
                override fun getCount(): Int {
                    // A large fixed page count makes the list appear endless in both directions.
                    return 5000
                }

                override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
                    super.setPrimaryItem(container, position, `object`)
                    val fragment = `object` as STProductDetailContentFragment
                    val wasVisible = fragment.isAdded
                    // Pages not yet added to a fragment manager are ignored.
                    if (!wasVisible) {
                        return
                    }
                    // Repeated calls for the same page do nothing.
                    if (currentPosition == position) {
                        return
                    }
                    currentPosition = position
                    // setup fragment scroll status
                    fragment.parentFragmentManager.fragments.forEach {
                        (it as? STProductDetailContentFragment)?.setScrollingEnabled(fragment == it)
                    }
                    container.requestLayout()
                }

                override fun getItem(position: Int): Fragment {
                    // Maps the virtual position onto the real list; for 3 symbols, positions 2499,
                    // 2500 and 2501 give indices 0, 1 and 2.
                    val index = position % symbolList.size
                    val viewModel = symbolList[index]
                    val args = STProductDetailContentViewModel.createArguments(viewModel)
                    return ProductHeaderScrollFragment.builder()
                            .arg(args)
                            .build()
                }

            }
            // Starts near the middle at a multiple of the list size, so index 0 sits at item. With
            // 3 symbols: 2500 % 3 = 1, so item = 2499, and a current symbol at index 2 gives page
            // 2501. If the symbol is not in the list, indexOf yields -1 and the page shows the
            // last symbol.
            val item = 2500 - 2500 % symbolList.size
            val page = item + symbolList.indexOf(viewModel.symbol.value)

            setCurrentItem(page, false)
            // Swiping is off when there is only one symbol.
            setSwipeable(symbolList.size > 1)
        }
    }

    fun show(
        fragmentManager: FragmentManager,
        symbol: Symbol,
        symbolList: ArrayList<Symbol>,
        launchSrcScreen: Screen
    ) {
        // Does nothing while a dialog with this tag is already showing, so repeated calls do not
        // stack sheets.
        if (!fragmentManager.isDialogShowing(STProductDetailFragment::class.java.simpleName)) {
            // These arguments seed the view model's SavedStateHandle under the keys it reads.
            this@STProductDetailFragment.arguments = STProductDetailViewModel.createArguments(
                symbol,
                symbolList,
                launchSrcScreen
            )
            this.show(
                fragmentManager,
                STProductDetailFragment::class.java.simpleName
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.st_product_detail_fragment,
            container,
            false
        )
        requireBinding.lifecycleOwner = viewLifecycleOwner
        requireBinding.setViewModel(viewModel)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    private class BottomSheetStateListener(
        private val behavior: BottomSheetBehavior<FrameLayout>,
        private val fragment: STProductDetailFragment
    ) : BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                DebugLog.debug("onStateChanged", "STATE_HALF_EXPANDED")
                // Half expanded is never kept: it is turned into hidden, which then reaches the
                // branch below.
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
            } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // On hide, the launching screen gets a transition event. Nothing is sent if no launch
                // screen was stored.
                val launchSrcScreen = fragment.viewModel.launchSrcScreen.value
                launchSrcScreen?.let {
                    ScreenEventDispatcher.getInstance().dispatchTransition(it, null)
                }
            }
        }
    }

    companion object
}
