/*
 * Fills the crypto deposit screen: bindItems looks up the DEPOSIT_CRYPTO and DEPOSIT_TRANSFER
 * items, gives each list its own ItemListAdapter, then sets the header texts. Tapping a list cell
 * launches the SSO wallet with that item's ssoKey. The public click handlers open the crypto asset
 * or deposit transfer column screen, or the auto transfer setting in the SSO wallet. Each of these
 * navigation calls is made inside AppUtils2.runExclusiveTaskDefault. bindItems reads binding, so
 * it needs the view created in onCreateView.
 */
package app.depositwithdraw

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.theme.ResourceUtils
import app.ui.binding.DepositCryptoBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher
import jp.co.alravel.macaron.ark.enums.SsoWalletLoginForwardKey
import jp.co.alravel.macaron.ark.st.enums.STColumnsScreen
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem
import jp.co.alravel.macaron.ark.st.utils.STColumnsNavigator
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils

/**
 * Shows the crypto deposit and deposit transfer lists under header texts. binding is usable only
 * between onCreateView and onDestroyView.
 */
open class DepositFragment : BaseFragment() {

    private var _binding: DepositCryptoBinding? = null

    private val binding: DepositCryptoBinding get() = _binding!!

    /**
     * Gives the RecyclerView a vertical LinearLayoutManager and a new adapter over items. The
     * click callback takes the ssoKey from the captured items list at the clicked position, not
     * from its ssoKey argument.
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

    private fun openCryptoAssetScreen(fragment1: Fragment) {

        STColumnsNavigator.openColumnScreen(fragment1.getActivity(), STColumnsScreen.DEPOSIT_CRYPTO_ASSET)
    }

    private fun openAutoTransferSetting(fragment1: Fragment) {

        // Unlike the other two openers, this one goes to the SSO wallet with the
        // AUTO_TRANSFER_SETTING code instead of opening a column screen.
        SsoWalletLauncher.launchSsoWallet(
            fragment1.getActivity(),
            SsoWalletLoginForwardKey.AUTO_TRANSFER_SETTING.toCode()
        )
    }

    private fun openDepositTransfer(fragment1: Fragment) {

        STColumnsNavigator.openColumnScreen(fragment1.getActivity(), STColumnsScreen.DEPOSIT_TRANSFER)
    }

    private fun bindHeaderTexts() {

        binding.topDescription.setText(StringUtils.getResourceString(R.string.M0369))

        binding.depositDescription.setText(StringUtils.getResourceString(R.string.M0392))

        val transfer =
            SpannableString(StringUtils.getResourceString(R.string.M0420))
        // The theme attribute's value is cast to Int so it can serve as the colour of the
        // ForegroundColorSpan.
        val textLinkColor =
            ResourceUtils.getColorObjectFromAttr(getContext(), R.attr.ST_textLinkColor) as Int
        // The span covers the first occurrence of this phrase in the M0420 text. For example, a
        // 4-character phrase found at index 10 colours characters 10 to 13, since the end index 14
        // is exclusive.
        val highlightText =
            getString(R.string.st_deposit_withdraw_transfer_description_highlight_text)
        // Colour the highlighted phrase like a link
        transfer.setSpan(
            ForegroundColorSpan(textLinkColor),
            transfer.indexOf(highlightText),
            transfer.indexOf(highlightText) + highlightText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.transferDescription.text = transfer
    }

    /**
     * Both lists are set up before the header texts. Each call gives each RecyclerView a fresh
     * adapter, replacing any earlier one.
     */
    protected fun bindItems() {

        val deposit = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.DEPOSIT_CRYPTO)
        setupRecyclerView(binding.depositList, deposit)

        val transfer = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.DEPOSIT_TRANSFER)
        setupRecyclerView(binding.transferList, transfer)

        bindHeaderTexts()
    }

    fun onCryptoAssetClick() {

        AppUtils2.runExclusiveTaskDefault { openCryptoAssetScreen(this@DepositFragment) }
    }

    fun onAutoTransferClick() {

        AppUtils2.runExclusiveTaskDefault {
            openAutoTransferSetting(this@DepositFragment)
        }
    }

    fun onTransferClick() {

        AppUtils2.runExclusiveTaskDefault { openDepositTransfer(this@DepositFragment) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflated without attaching to container; the fragment framework adds the returned root
        // itself.
        _binding = DepositCryptoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        _binding = null
    }
}
