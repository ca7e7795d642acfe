package app.livedata

import androidx.lifecycle.MutableLiveData
import jp.co.alravel.macaron.ark.models.Session

/**
 * Whether the user is logged in. It takes the session's state whenever it gains an observer, and
 * Session's login and logout set it at once.
 */
object AssetChartFormat : MutableLiveData<Boolean>() {

    /**
     * Whether an account is ready for trading (logged in), read the same way.
     */
    @JvmField
    val DEFAULT: MutableLiveData<Boolean> = object : MutableLiveData<Boolean>() {
        override fun onActive() {
            value = Session.getInstance().isLogin
        }
    }

    override fun onActive() {
        value = Session.getInstance().isLogin
    }
}
