/*
 * Shows a settings menu whose mail line shows an event name from a fetched MailEventSetting and
 * whose rate interval line shows an enum string. fetch loads the setting in this fragment's job
 * scope, writes into the binding the name of the event with the fixed action id, clears
 * pendingReload and keeps the setting for openMailEventSettings. A logout sets pendingReload, so a
 * later resume refetches only once logged in, while a login refetches at once. The binding exists
 * only between onCreateView and onDestroyView.
 */
package jp.co.alravel.macaron.ark.st.controllers.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.ErrorListener
import app.settings.SettingsListFragment
import app.theme.ResourceUtils
import app.ui.binding.GenericSettingMenuFragmentBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.models.MailEventSetting
import jp.co.alravel.macaron.ark.models.Session
import jp.co.alravel.macaron.ark.st.utils.CancellableJobs
import jp.co.alravel.macaron.ark.st.utils.awaitInScope
import jp.co.alravel.macaron.ark.st.utils.launchInScope
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.StringUtils
import kotlinx.coroutines.Job

open class STGenericSettingMenuFragment : SettingsListFragment(), ErrorListener, CancellableJobs {
    private var binding: GenericSettingMenuFragmentBinding? = null

    /**
     * Set by onLogout and cleared only by a fetch that reaches its end.
     */
    private var pendingReload: Boolean = false
    /**
     * Stays null until a fetch completes, and openMailEventSettings does nothing while it is null.
     */
    private var setting: MailEventSetting? = null
    override val jobs: MutableCollection<Job> = mutableListOf()

    override fun onResume() {
        super.onResume()
        if (pendingReload && Session.getInstance().isLogin) {
            launchInScope(this) { fetch() }
        }
    }

    private class NoOpRunnable : Runnable {
        override fun run() {
        }
    }

    /**
     * Used as the close action of the retry error, so closing that dialog runs nothing more.
     */
    private val onCloseErrorDialog = NoOpRunnable()

    override fun buildRetryException(e: Exception): Exception {
        return AppUtils2.toInitialLoadingException(e, R.string.M0270, onCloseErrorDialog)
    }

    override fun setUpViews() {
        super.setUpViews()
        getBinding().rateIntervalMessage.text = StringUtils.getResourceString(R.string.M0399)
        getBinding().generalSettingMail.text = StringUtils.getResourceString(R.string.hyphen)

        // On first setup pendingReload is false, so this fetches whatever the login state is;
        // after a logout it fetches only when logged in.
        if (!pendingReload || Session.getInstance().isLogin) {
            launchInScope(this) { fetch() }
        }
    }

    private suspend fun fetch() {
        val setting = awaitInScope { MailEventSetting.get() }
        // With no matching event this sets null, replacing the hyphen placeholder.
        getBinding().generalSettingMail.text =
            setting.findMailEvent()?.mailActionName
        // If awaitInScope throws, these lines are skipped and both fields keep their old values.
        pendingReload = false
        this.setting = setting
    }

    override fun onLogout() {
        super.onLogout()
        pendingReload = true
    }

    /**
     * checkNotNull throws IllegalStateException before onCreateView or after onDestroyView.
     */
    private fun getBinding(): GenericSettingMenuFragmentBinding =
        checkNotNull(binding)

    override fun onLogin() {
        super.onLogin()

        launchInScope(this) { fetch() }
    }

    override fun updateRateIntervalText() {
        getBinding().rateIntervalValue.text = ResourceUtils.getEnumString(
            activity,
            rateInterval
        )
    }

    /**
     * Wraps the error with message M0270, forwarding it only when the host activity is an
     * ErrorListener, else dropping it.
     */
    override fun onError(e: Exception) {
        (activity as? ErrorListener)?.onError(buildRetryException(e))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GenericSettingMenuFragmentBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun MailEventSetting.findMailEvent(): MailEventSetting.MailEvent? =
        this.mailEventDisplayList.find { it.mailActionId == "FXC0001" }

    /**
     * Needs both a fetched setting and an event with the fixed action id; the child fragment is
     * titled with that event's name.
     */
    override fun openMailEventSettings() {
        val setting = this.setting ?: return
        val event = setting.findMailEvent() ?: return

        val bundle = MailEventDetailFragment.builder()
            .setMailEventSetting(this.setting)
            .setMailActionId(event.mailActionId).args()
        showChildFragment(MailEventDetailFragment::class.java, event.mailActionName, bundle)
    }

    companion object {

    }
}
