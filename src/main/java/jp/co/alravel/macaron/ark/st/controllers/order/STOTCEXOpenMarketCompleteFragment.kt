/*
 * The completion screen shown after an OTC open-market order. The binding gets the view model,
 * this fragment as listener, and text styles for the rate and quantity. onBind sets up the order
 * navigation bar with no back, cancel or close button and a buy or sell title. Confirming closes
 * the current screen through the ScreenRouter host. setupViews, which must run after onCreateView,
 * adds a listener to the celebration animation. When the animation ends on a first buy, the
 * listener resets the enclosing order form and clears the flag, and every time it ends it plays
 * haptic feedback.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import com.dmm.DMMBitcoin.R
import app.ui.binding.OpenMarketCompleteFragmentBinding
import jp.co.alravel.macaron.ark.enums.BuySellType
import jp.co.alravel.macaron.ark.models.Order
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.st.models.STOrderNavigationBarModel
import app.screen.ScreenRouter
import app.st.views.TextStyle

open class STOTCEXOpenMarketCompleteFragment : BaseFragment(), ConfirmListener, BaseOrderNavigationBar.BindListener {

    /**
     * The ViewModel is scoped to this fragment and created lazily on first access, which can come
     * from onCreateView or onBind.
     */
    private val viewModel: STOTCEXOpenMarketCompleteViewModel by lazy {
        ViewModelProvider(this).get(STOTCEXOpenMarketCompleteViewModel::class.java)
    }

    private var binding: OpenMarketCompleteFragmentBinding? = null

    // /////////////////////////////////////////////////////////////////////////
    // Override
    // /////////////////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentBinding = DataBindingUtil.inflate<OpenMarketCompleteFragmentBinding>(inflater, R.layout.st_otcex_open_market_complete_fragment, container, false)
        fragmentBinding.lifecycleOwner = viewLifecycleOwner
        fragmentBinding.setViewModel(viewModel)
        fragmentBinding.setListener(this)
        // The text styles go to the binding under the listener setter names.
        fragmentBinding.setRateListener(TextStyle.extraSmall)
        fragmentBinding.setQuantityListener(TextStyle.small)
        binding = fragmentBinding
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * binding!! is used below, so this must run while the view exists.
     */
    protected fun setupViews() {
        setupAnimationListener()
    }

    override fun onConfirm() {
        ScreenRouter.findHost(this).closeCurrent()
    }

    override fun onBind(navigationBar: BaseOrderNavigationBar) {
        // With all three buttons hidden, the navigation bar offers no way out of the completion
        // screen.
        val navigationBarModel: STOrderNavigationBarModel = navigationBar.navigationBarModel
        navigationBarModel.isBackButtonVisible = false
        navigationBarModel.isCancelButtonVisible = false
        navigationBarModel.isCloseButtonVisible = false
        // The order comes with the arguments; a null order throws. (viewModel.order is a mapped
        // LiveData that holds no value until the binding observes it, after this first resume.)
        val order: Order = viewModel.stOrder.value?.order ?: throw IllegalStateException("Illegal State")
        val buySellType = order.buySellType
        // Anything other than BUY, including SELL, gets the sell title.
        navigationBarModel.setTitleText(
            getString(
                if (buySellType === BuySellType.BUY)
                    R.string.st_order_complete_title_buy
                else
                    R.string.st_order_complete_title_sell
            )
        )
        // The edited model is passed back so the bar picks up the changes.
        navigationBar.setNavigationBarModel(navigationBarModel)
    }

    private fun setupAnimationListener() {
        binding!!.commonLayout.celebrateAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The flag is cleared only after a buy, so a sell that completes first leaves it
                // set.
                if (Property.isSTFirstOderBuy()) {
                    // The enclosing form is two fragment levels up. If that fragment is not an
                    // STOTCEXOpenMarketFragment, the safe cast gives null and no reset happens,
                    // but the flag is still cleared.
                    if (viewModel.order.value?.buySellType === BuySellType.BUY) {
                        ((parentFragment?.parentFragment as? STOTCEXOpenMarketFragment))?.resetForm()
                        Property.setSTFirstOderBuy(false)
                    }
                }
                // This runs at every animation end, whether or not the first-buy branch ran.
                requireView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
        })
    }
}
