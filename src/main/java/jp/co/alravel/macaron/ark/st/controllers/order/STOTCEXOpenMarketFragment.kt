/*
 * Hosts a nested order flow inside a navigation host and shares one order navigation bar with
 * whichever child screen is showing. When the view is created, it reads the symbol, buy/sell type
 * and order input type from its view model, builds start arguments from them and sets the order
 * graph. A lifecycle callback then passes the bar to each resumed child that implements
 * BindListener. Back presses go first to the top child when it is a BackPressHandler; otherwise,
 * or if the child declines, the flow moves to the product detail screen. The bar listener is
 * attached only between onResume and onPause.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.base.BaseFragment
import app.home.tabs.BackPressHandler
import app.navigator.ScreenEventDispatcher
import app.screen.ScreenRouter
import app.ui.binding.OpenMarketFragmentBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.enums.STOrderInputType
import jp.co.alravel.macaron.ark.models.Symbol
import jp.co.alravel.macaron.ark.st.enums.STNavigationBarActionType
import jp.co.alravel.macaron.ark.utils.AppUtils2

open class STOTCEXOpenMarketFragment : BaseFragment(), BackPressHandler, OrderCountProvider {

    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView, when
     * _binding is null.
     */
    private val binding: OpenMarketFragmentBinding
        get() = checkNotNull(_binding)

    /**
     * Scoped to this fragment, so the same instance is returned across configuration changes.
     */
    private val viewModel: STOTCEXOpenMarketViewModel by lazy {
        ViewModelProvider(this).get(STOTCEXOpenMarketViewModel::class.java)
    }

    /**
     * Close and Cancel always report the click as handled, whatever the exclusive task does;
     * unknown action types return false so the bar treats them as unconsumed.
     */
    private val actionListener = NavigationBarActionListener { _, type ->
        when(type){
            STNavigationBarActionType.BackClick -> {
                return@NavigationBarActionListener AppUtils2.runExclusiveTaskDefault { onBackNavigation()}
            }
            STNavigationBarActionType.CloseClick,
            STNavigationBarActionType.CancelClick -> {
                AppUtils2.runExclusiveTaskDefault { onCloseNavigation()}
                return@NavigationBarActionListener true
            }
            else -> return@NavigationBarActionListener false
        }
    }

    private fun onBackNavigation() {
        popChildFragment()
    }

    private fun onCloseNavigation() {
        navigateToProductDetail()
    }

    /**
     * Returns true only when the top child consumes the back press. For example, a child whose
     * canHandleBack returns false, or a child that is not a BackPressHandler, leads to the product
     * detail transition and a false result.
     */
    private fun popChildFragment(): Boolean{
        // Assumes the navigation host is the first child fragment; first() throws
        // NoSuchElementException if there are no children.
        val navHostFragment =
            childFragmentManager.fragments.first() as NavHostFragment
        val topFragment = navHostFragment.childFragmentManager.primaryNavigationFragment
        return if (topFragment is BackPressHandler){
            val handled = topFragment.canHandleBack()
            if (handled){
                return true
            }
            navigateToProductDetail()
            false
        }else{
            navigateToProductDetail()
            false
        }
    }

    private fun navigateToProductDetail(){
        // The transition is dispatched before this screen's host is closed.
        ScreenEventDispatcher.getInstance().dispatchTransition(Screen.ST_PRODUCT_DETAIL, null)
        ScreenRouter.findHost(this).closeCurrent()
    }

    override fun onPause() {
        super.onPause()
        // Detached while paused so bar clicks are not routed here; onResume reattaches the same
        // listener.
        binding.orderNavigationBar.listener = null
    }

    override fun canHandleBack(): Boolean {
        return popChildFragment()
    }

    override fun getCurrentCount(): Int {
       val rect = Rect()
        val window= requireActivity().window.decorView
        window.getWindowVisibleDisplayFrame(rect)
        // The top of the visible display frame in pixels, e.g. 48 when the visible area starts 48
        // px down.
        return rect.top
    }

    /**
     * Reads 0 until the bar has been laid out.
     */
    override fun getMaxCount(): Int = binding.orderNavigationBar.height

    override fun onResume() {
        super.onResume()
        binding.orderNavigationBar.listener = actionListener
    }

    private var _binding: OpenMarketFragmentBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs a transaction for this fragment on the parent fragment manager.
        parentFragmentManager.beginTransaction().setPrimaryNavigationFragment(this).commit()
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater Layout inflater.
     * @param container Layout container.
     * @param savedInstanceState Bundle saved instance state.
     * @return Created view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<OpenMarketFragmentBinding>(
            inflater,
            R.layout.st_otcex_open_market_fragment,
            container,
            false
        ).also {
            this._binding = it
        }
        // Ties data-bound observers to the view's lifecycle, not the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(this.viewModel)
        return this.binding.root
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned,
     * but before any saved state has been restored in to the view.
     *
     * @param view The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navHostFragment = childFragmentManager.fragments.first() as NavHostFragment
        // Precondition: all three view model values must already be set, or the !! throws
        // NullPointerException.
        val symbol: Symbol = viewModel.symbol.value!!
        val buySellType: BuySellType = viewModel.buySellType.value!!
        val orderInputType: STOrderInputType = viewModel.orderInputType.value!!
        val bundle = STOTCEXOpenMarketViewModel.createBundle(symbol, buySellType, orderInputType)
        // The graph is an xml resource: the build's aapt has no navigation resource type.
        navHostFragment.navController.setGraph(R.xml.st_order_graph, bundle)

        // Registered recursively, so nested children are covered too, and a child is rebound each
        // time it resumes.
        navHostFragment.childFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks(){
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                val childFragment = f as? BaseOrderNavigationBar.BindListener
                childFragment?.onBind(binding.orderNavigationBar)
            }
        }, true)
    }

    fun resetForm() {
        // Only starts the loading animation; no form fields are touched here.
        binding.loadingAnimation.playAnimation()
    }

    fun getNavigationBar(): BaseOrderNavigationBar {
        return binding.orderNavigationBar
    }

    /**
     * Called when the view previously created by onCreateView has been detached from the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view tree; any later binding access throws.
        this._binding = null
    }
}
