/*
 * Shows an open-account prompt with a title and a tappable banner. loadInitialData sets the title
 * and starts a scoped coroutine that resolves two theme URLs on the IO thread and looks up a
 * BannerInfo. The banner's link URL is kept as the image view's tag, and onAccountOpened reads
 * that tag to open an ACTION_VIEW intent. If there is no banner info or an error is reported, a
 * built-in image and a default theme URL are used instead. The binding exists only between
 * onCreateView and onDestroyView, so callers must run loadInitialData in that window.
 */
package jp.co.alravel.macaron.ark.st.controllers.openaccount

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.dmm.DMMBitcoin.R
import app.ui.binding.OpenAccountFragmentBinding
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.controllers.home.ScreenNavigator2
import jp.co.alravel.macaron.ark.models.BannerInfo
import jp.co.alravel.macaron.ark.st.utils.CancellableJobs
import jp.co.alravel.macaron.ark.st.utils.launchScoped
import jp.co.alravel.macaron.ark.st.utils.runOnIo
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.DebugLog
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.ark.utils.UrlUtils
import kotlinx.coroutines.Job
import app.navigation.ErrorListener
import java.util.ArrayList

open class STOpenAccountFragment : Fragment(), OpenAccountCallbacks, CancellableJobs, ErrorListener {

    private var binding: OpenAccountFragmentBinding? = null
    /**
     * reloadContent calls cancelAll, which works through this CancellableJobs collection.
     */
    override val jobs: Collection<Job> = ArrayList()

    private fun bindTitle() {
        binding!!.headerText.text = StringUtils.getResourceString(R.string.M0374)
    }

    private fun bindBanner(uriInfo: BannerInfo?) {
        // The tag written here is the URL that onAccountOpened later opens.
        uriInfo?.apply {
            binding!!.iconImage.setImageBitmap(this.image)
            binding!!.iconImage.tag = this.url
            clearBannerImage()
        } ?: showDefaultBanner()
    }

    private fun requestBannerInfo() {
        launchScoped(this) {
            val bannerInfo = runOnIo {
                val stLinkUrl = UrlUtils.getUrlForCurrentTheme(context, "banner_open_account_url")
                val imageUrl = UrlUtils.getUrlForCurrentTheme(context, "banner_open_account_image_url")
                BannerInfo.findOne(stLinkUrl, imageUrl)
            }
            // The view can be destroyed while the IO block runs, and binding is then null, so the
            // check keeps bindBanner's binding!! from throwing.
            if (binding != null) {
                bindBanner(bannerInfo)
            }
        }
    }

    private fun showDefaultBanner() {
        // onError can arrive at any time, so the fragment may no longer be attached or may have no
        // view.
        if (!isAdded || binding == null) {
            return
        }
        binding!!.iconImage.setImageResource(R.drawable.st_image_banner)
        val stLinkUrl = UrlUtils.getUrlForCurrentTheme(context, "banner_open_account_default_url")
        binding!!.iconImage.tag = stLinkUrl
    }

    override fun onDestroy() {
        super.onDestroy()
        // On destroy this cancels pending banner jobs through reloadContent, so an override that
        // skips super leaves them running.
        reloadContent()
    }

    open fun reloadContent() {
        cancelAll()
    }

    /**
     * bindTitle dereferences binding!!, so this must run after onCreateView.
     */
    protected fun loadInitialData() {
        bindTitle()
        requestBannerInfo()
    }

    override fun onError(exception: Exception) {
        DebugLog.debug("Banner onError", exception.message ?: "")
        showDefaultBanner()
    }

    override fun onSubmit() {
        AppUtils2.runExclusiveTaskDefault {
            ScreenNavigator2.showScreen(requireActivity(), Screen.Login, null)
        }
    }

    override fun onCancel() {
        AppUtils2.runExclusiveTaskDefault {
            // Opens the OpenAccount screen with the theme's open_account_from_login URL as its
            // tag.
            ScreenNavigator2.openScreenWithTag(requireContext(), Screen.OpenAccount, UrlUtils.getUrlForCurrentTheme(context, "open_account_from_login"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentBinding = DataBindingUtil.inflate<OpenAccountFragmentBinding>(inflater, R.layout.st_open_account_fragment, container, false)
        // Using the view lifecycle ties binding observers to the view rather than to the fragment.
        fragmentBinding.lifecycleOwner = viewLifecycleOwner
        fragmentBinding.setCallbacks(this)
        binding = fragmentBinding
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding here is what the null checks in the async banner paths rely on.
        binding = null
    }

    /**
     * If neither banner path has set a String tag yet, the cast gives null and nothing opens.
     */
    override fun onAccountOpened() {
        (binding!!.iconImage.tag as? String)?.let { AppUtils2.startFragmentActivitySafely(this, Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}
