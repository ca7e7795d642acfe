package subscription

import androidx.lifecycle.LiveData
import app.livedata.AssetChartFormat

/**
 * Login events for the ST screens: shared turns true when the user is logged in. The product list
 * plays its first-login celebration on it once (Property.isSTFirstLoginCelebrateAnimationPlayed).
 */
object SubscriptionHelper {
    @JvmStatic
    val shared: LiveData<Boolean>
        get() = AssetChartFormat
}
