/*
 * Builds the withdrawal screen, following the same lifecycle and list pattern as the deposit
 * screen but extending NavigationTabFragment. loadItems fills the withdraw list with
 * WITHDRAWAL_CRYPTO items and the transfer list with WITHDRAWAL_TRANSFER items, then sets the two
 * labels. Tapping a row launches SsoWalletLauncher with that row's ssoKey. The two public handlers
 * open column screens inside AppUtils2.runExclusiveTaskDefault. Binding access must stay between
 * onCreateView and onDestroyView.
 */
package app.depositwithdraw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragments.NavigationTabFragment
import app.ui.binding.WithdrawCryptoBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher
import jp.co.alravel.macaron.ark.st.enums.STColumnsScreen
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem
import jp.co.alravel.macaron.ark.st.utils.STColumnsNavigator
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils

/**
 * 入出金(出金)
 */
open class WithdrawFragment2 : NavigationTabFragment() {

    /**
     * Holds the view only between onCreateView and onDestroyView; requiredBinding throws
     * NullPointerException through !! outside that span.
     */
    private var binding: WithdrawCryptoBinding? = null
    private val requiredBinding : WithdrawCryptoBinding
      get() = binding!!

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = WithdrawCryptoBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Creates a fresh adapter for each list. The click callback's ssoKey parameter goes unused;
     * the key comes from items[position] in the captured list, so positions must match that list.
     */
    private fun setupRecyclerView(recyclerView: RecyclerView, items: List<STDepositWithdrawalItem>) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = ItemListAdapter()
        adapter.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, ssoKey: String) {
                AppUtils2.runExclusiveTaskDefault {
                    SsoWalletLauncher.launchSsoWallet(requireActivity(),items[position].ssoKey)
                }
            }
        })
        adapter.setItems(items)
        recyclerView.adapter = adapter
    }

    /**
     * ラベル設定
     */
    private fun setupLabels() {
        // 上部の説明
        requiredBinding.apply {
            topDescription.text = StringUtils.getResourceString(R.string.M0370)
            withdrawDescription.text = StringUtils.getResourceString(R.string.M0393)
        }
    }

    /**
     * Calls setupRecyclerView once for each section, then sets the labels. An empty section just
     * leaves its list without rows.
     */
    protected fun loadItems() {
        // 暗号資産出金
        val withdrawalItems = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.WITHDRAWAL_CRYPTO)
        val depositRecyclerView = requiredBinding.withdrawList
        setupRecyclerView(depositRecyclerView, withdrawalItems)

        // 出金の送金申請
        val transferItems = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.WITHDRAWAL_TRANSFER)
        val autoTransferRecyclerView = requiredBinding.transferList
        setupRecyclerView(autoTransferRecyclerView, transferItems)

        // ラベル設定
        setupLabels()
    }

    /**
     * 出金の送金申請押下時
     */
    fun onWithdrawTransferClicked() {
        AppUtils2.runExclusiveTaskDefault {
            // Uses the nullable activity rather than requireActivity, unlike the row-click path.
            STColumnsNavigator.openColumnScreen(activity, STColumnsScreen.WITHDRAW_TRANSFER)
        }
    }

    /**
     * 暗号資産出金ボタン押下時
     */
    fun onWithdrawCryptoClicked() {
        AppUtils2.runExclusiveTaskDefault {
            STColumnsNavigator.openColumnScreen(activity, STColumnsScreen.WITHDRAW_CRYPTO_ASSET)
        }
    }
}
