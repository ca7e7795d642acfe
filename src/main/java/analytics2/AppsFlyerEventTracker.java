/*
 * Reports screen events to AppsFlyer through AppsFlyerUtils. Screen data counts as a dealing
 * event, and a pause counts as a login event. The first of each kind also sends a one-time event,
 * guarded by a flag kept in Property.
 */
package analytics2;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.models.Property;

import app.navigator.AccountUtils;
import app.navigator.LoggingScreenEventListener;

/**
 * 画面イベントトラッキング
 */
final class AppsFlyerEventTracker extends LoggingScreenEventListener {

    @Override
    public void onScreenData(Screen screen, Object screenData) {
        // The flag is set only after the one-time event is sent, so later calls skip it and send
        // just the regular dealing event.
        if (!Property.isAppsFlyerIsFirstDealing()) {
            AppsFlyerUtils.trackEvent(AppsFlyerUtils.getStringById(R.string.apps_flyer_event_first_dealing));
            Property.setAppsFlyerIsFirstDealing(true);
        }
        AppsFlyerUtils.trackEvent(AppsFlyerUtils.getStringById(R.string.apps_flyer_event_dealing));
    }

    @Override
    public void onPause() {
        // The customer user ID is set before either login event is logged, so both events carry
        // the current account code.
        AppsFlyerUtils.setUserId(AccountUtils.computeAccountCode());
        if (!Property.isAppsFlyerIsFirstLogin()) {
            AppsFlyerUtils.trackEvent(AppsFlyerUtils.getStringById(R.string.apps_flyer_event_first_login));
            Property.setAppsFlyerIsFirstLogin(true);
        }
        AppsFlyerUtils.trackEvent(AppsFlyerUtils.getStringById(R.string.apps_flyer_event_login));
    }

}
