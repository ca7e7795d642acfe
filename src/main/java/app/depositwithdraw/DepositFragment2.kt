/*
 * Builds the deposit screen. onCreateView inflates the view binding and onDestroyView clears it.
 * loadItems fills two lists from STDepositWithdrawalItem by section key, sets each one up through
 * setupRecyclerView, and then sets the description labels. Tapping a list row launches
 * SsoWalletLauncher with that row's ssoKey, and the public click handlers open column screens or
 * the auto-transfer setting. Every navigation runs inside AppUtils2.runExclusiveTaskDefault.
 * loadItems and setupLabels read requiredBinding, so they must run only while the view exists.
 */
package app.depositwithdraw

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.theme.ResourceUtils
import app.ui.binding.DepositYenFragmentBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.SsoWalletLauncher
import jp.co.alravel.macaron.ark.enums.SsoWalletLoginForwardKey
import jp.co.alravel.macaron.ark.st.enums.STColumnsScreen
import jp.co.alravel.macaron.ark.st.models.STDepositWithdrawalItem
import jp.co.alravel.macaron.ark.st.utils.STColumnsNavigator
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils

/**
 * 入出金(入金)
 */
open class DepositFragment2 : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; setting it to null in onDestroyView
     * drops the reference to the destroyed view hierarchy.
     */
    private var binding: DepositYenFragmentBinding? = null
    /**
     * Throws NullPointerException through !! when read outside that window, for example if
     * loadItems runs after onDestroyView.
     */
    private val requiredBinding : DepositYenFragmentBinding
      get() = binding!!

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DepositYenFragmentBinding.inflate(inflater, container, false)
        return requiredBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Each call creates its own adapter and layout manager, so the two lists never share one. The
     * listener ignores its ssoKey argument and reads items[position].ssoKey from the list captured
     * here, so position must index into that same list.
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
        //上部の説明
        requiredBinding.apply {
            topDescription.text = StringUtils.getResourceString(R.string.M0369)
            depositDescription.text = StringUtils.getResourceString(R.string.M0367)
            val spannableString = SpannableString(StringUtils.getResourceString(R.string.M0420))
            // The cast requires the theme attribute to resolve to an Int color; any other type
            // throws ClassCastException.
            val linkColor = ResourceUtils.getColorObjectFromAttr(requireContext(), R.attr.ST_textLinkColor) as Int
            transferDescription.apply {
                val highlightedText = getString(R.string.st_deposit_withdraw_transfer_description_highlight_text)
                // Colors only the first occurrence of the highlight text, which must occur in the
                // string. For example, if it starts at index 10 and is 4 characters long, the span
                // covers 10 up to 14 (end exclusive); INCLUSIVE_EXCLUSIVE means text inserted at
                // index 10 takes the color and text inserted at 14 does not.
                spannableString.setSpan(
                    ForegroundColorSpan(linkColor),
                    spannableString.indexOf(highlightedText),
                    spannableString.indexOf(highlightedText) + highlightedText.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                text = spannableString
            }
        }
    }

    /**
     * The deposit list gets DEPOSIT_YEN items and the transfer list gets DEPOSIT_TRANSFER items,
     * and setupLabels runs after both. An empty section leaves its list with no rows.
     */
    protected fun loadItems() {
        val depositItems = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.DEPOSIT_YEN)
        val depositRecyclerView = requiredBinding.depositList
        setupRecyclerView(depositRecyclerView, depositItems)

        val transferItems = STDepositWithdrawalItem.findBySectionKey(STDepositWithdrawalItem.SectionKey.DEPOSIT_TRANSFER)
        val autoTransferRecyclerView = requiredBinding.transferList
        setupRecyclerView(autoTransferRecyclerView, transferItems)

        // ラベル設定
        setupLabels()
    }

    /**
     * 入金ボタン押下時
     */
    fun onDepositYenClicked() {
        AppUtils2.runExclusiveTaskDefault {
            // Passes the nullable activity, whereas the row clicks use requireActivity, which
            // throws IllegalStateException when the fragment is detached.
            STColumnsNavigator.openColumnScreen(activity, STColumnsScreen.DEPOSIT_YEN)
        }
    }

    /**
     * 自動送金ボタン押下時
     */
    fun onAutoTransferClicked() {
        AppUtils2.runExclusiveTaskDefault {
            // The wallet opens with the code of AUTO_TRANSFER_SETTING rather than a key taken from
            // a list row.
            SsoWalletLauncher.launchSsoWallet(activity, SsoWalletLoginForwardKey.AUTO_TRANSFER_SETTING.toCode())
        }
    }

    /**
     * 入金の送金申請ボタン押下時
     */
    fun onDepositTransferClicked(){
        AppUtils2.runExclusiveTaskDefault {
            STColumnsNavigator.openColumnScreen(activity, STColumnsScreen.DEPOSIT_TRANSFER)
        }
    }
}
