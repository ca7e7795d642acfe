/*
 * Fills the yen withdrawal screen: bindItems looks up the WITHDRAWAL_YEN and WITHDRAWAL_TRANSFER
 * items, gives each list its own ItemListAdapter and then sets the two header texts. Tapping a
 * list cell launches the SSO wallet with that item's ssoKey. onWithdrawTransferClick and
 * onWithdrawYenClick open the matching column screens. Each of these navigation calls is made
 * inside AppUtils2.runExclusiveTaskDefault. bindItems needs the view to exist, since it reads
 * binding.
 */
package app.depositwithdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.binding.WithdrawYenBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher
import jp.co.alravel.macaron.ark.st.enums.STColumnsScreen
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem
import jp.co.alravel.macaron.ark.st.utils.STColumnsNavigator
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils

/**
 * Shows the yen withdrawal and withdrawal transfer lists under header texts. binding is usable
 * only between onCreateView and onDestroyView.
 */
open class WithdrawFragment : BaseFragment() {

    private var _binding: WithdrawYenBinding? = null

    private val binding: WithdrawYenBinding get() = _binding!!

    /**
     * Vertical layout and a new adapter per list. The click reads ssoKey from the captured items
     * at the clicked position, not from its ssoKey argument.
     */
    private fun setupRecyclerView(view: RecyclerView, items: List<STDepositWithdrawalItem>) {
        view.setLayoutManager(LinearLayoutManager(getActivity()))
        val adapter = ItemListAdapter()
        adapter.setOnItemClickListener(
            object : ItemListAdapter.OnItemClickListener {
                override fun onItemClick(clickedView: View, position: Int, ssoKey: String) {

                    AppUtils2.runExclusiveTaskDefault {
                        SsoWalletLauncher.launchSsoWallet(requireActivity(), items[position].ssoKey)
                    }
                }
            })
        adapter.setItems(items)
        view.setAdapter(adapter)
    }

    private fun openWithdrawTransfer(fragment1: Fragment) {

        STColumnsNavigator.openColumnScreen(fragment1.getActivity(), STColumnsScreen.WITHDRAW_TRANSFER)
    }

    private fun openWithdrawYen(fragment1: Fragment) {

        STColumnsNavigator.openColumnScreen(fragment1.getActivity(), STColumnsScreen.WITHDRAW_YEN)
    }

    /**
     * Plain texts only; unlike the deposit screen, no part of them is coloured as a link.
     */
    private fun bindHeaderTexts() {

        binding.topDescription.setText(StringUtils.getResourceString(R.string.M0370))

        binding.withdrawDescription.setText(StringUtils.getResourceString(R.string.M0391))
    }

    /**
     * Lists first, then header texts. Each RecyclerView gets a new adapter on every call.
     */
    protected fun bindItems() {

        val withdraw = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.WITHDRAWAL_YEN)
        setupRecyclerView(binding.withdrawList, withdraw)

        val transfer = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.WITHDRAWAL_TRANSFER)
        setupRecyclerView(binding.transferList, transfer)

        bindHeaderTexts()
    }

    fun onWithdrawTransferClick() {

        AppUtils2.runExclusiveTaskDefault {
            openWithdrawTransfer(this@WithdrawFragment)
        }
    }

    fun onWithdrawYenClick() {

        AppUtils2.runExclusiveTaskDefault { openWithdrawYen(this@WithdrawFragment) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Not attached to container here; the fragment framework adds the returned root.
        _binding = WithdrawYenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference frees the old view hierarchy while the fragment itself survives.
        _binding = null
    }
}
