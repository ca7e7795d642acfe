/*
 * Shows the open-account screen of the open-market order flow and moves on to the input screen
 * once the view model's open-account event becomes true. onCreateView inflates the data-bound
 * layout and hands it the view model. observeEvents must run after the view exists, because the
 * observer is tied to viewLifecycleOwner. The navigation bar shows only a close button and an
 * empty title.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import jp.co.alravel.macaron.ark.st.extensions.findNavController
import app.base.BaseFragment
import com.dmm.DMMBitcoin.R
import app.ui.binding.OtcexOpenMarketOpenAccountBinding

open class STOTCEXOpenMarketOpenAccountFragment : BaseFragment(), BaseOrderNavigationBar.BindListener {

    /**
     * The view model is scoped to this fragment, so it and its saved-state values outlive
     * configuration changes of this screen.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(STOTCEXOpenMarketOpenAccountViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<OtcexOpenMarketOpenAccountBinding>(
            inflater, R.layout.st_otcex_open_market_open_account_fragment, container, false)
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setOpenAccountViewModel(viewModel)

        return binding.root
    }

    private fun observeOpenAccountEvent() {
        viewModel.openAccountEvent.observe(viewLifecycleOwner) {
            if (it) {
                // All three saved values are forced non-null; each must already be set in the
                // saved state, or the !! throws before navigation.
                val arguments = STOTCEXOpenMarketInputViewModel.createArguments(
                    viewModel.symbol.value!!,
                    viewModel.buySellType.value!!,
                    viewModel.orderInputType.value!!
                )
                // The extras and navigator options are null, so the navigation uses only the
                // action and the built arguments.
                findNavController().navigate(
                    R.id.action_openAccountFragment_to_inputFragment,
                    arguments,
                    null,
                    null)
            }
        }
    }

    fun observeEvents() {
        observeOpenAccountEvent()
    }

    override fun onBind(navigationBar: BaseOrderNavigationBar) {
        navigationBar.setNavigationBarModel(navigationBar.navigationBarModel.apply {
            isBackButtonVisible = false
            isCancelButtonVisible = false
            isCloseButtonVisible = true
            setTitleText("")
        })
    }

}
