/*
 * Shows an info dialog whose content comes from a data-binding layout, with the binding held only
 * while the fragment's view exists. onCreateView creates the binding, ties it to the view
 * lifecycle and passes this fragment as its actions object, and onDestroyView drops it again.
 * Subclasses call bindLabels to fill the title, subtitle and statistic labels from string
 * resources, which must happen between those two callbacks.
 */
package jp.co.alravel.macaron.ark.st.controllers.product

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.dmm.DMMBitcoin.R
import app.ui.binding.StatisticsInfoDialogBinding
import jp.co.alravel.macaron.ark.utils.StringUtils
import app.st.views.InfoDialogFragment

open class MarketStatisticsInfoDialogFragment : InfoDialogFragment() {

    private var binding: StatisticsInfoDialogBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireActivity(), theme).apply {
            setContentView(R.layout.st_market_statistics_info_dialog_fragment)
            // Sizes the window to its content rather than to the theme's default dialog size.
            window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.st_market_statistics_info_dialog_fragment,
            container,
            false
        )
        requireBinding.lifecycleOwner = viewLifecycleOwner
        requireBinding.setActions(this)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the views so the fragment does not keep them once its view is gone.
        binding = null
    }

    /**
     * Needs a live binding; each label gets its text from a fixed string resource.
     */
    protected fun bindLabels() {
        requireBinding.marketCapLabel.text =
            StringUtils.getResourceString(R.string.M0437)
        requireBinding.rankLabel.text =
            StringUtils.getResourceString(R.string.M0438)
        requireBinding.supplyLabel.text =
            StringUtils.getResourceString(R.string.M0439)
        requireBinding.subtitleText.text =
            StringUtils.getResourceString(R.string.M0440)
        requireBinding.titleText.text =
            StringUtils.getResourceString(R.string.M0441)
        requireBinding.totalSupplyLabel.text =
            StringUtils.getResourceString(R.string.M0442)
        requireBinding.allTimeHighLabel.text =
            StringUtils.getResourceString(R.string.M0443)
        requireBinding.maxSupplyLabel.text =
            StringUtils.getResourceString(R.string.M0444)

    }
}
