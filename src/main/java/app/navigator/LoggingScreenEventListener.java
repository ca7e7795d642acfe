/*
 * Implements the screen listener by writing debug lines tagged EventTracker. The init, resume,
 * pause, screen-change and screen-data callbacks do nothing. Destroy, start, show and transition
 * all go through logTransition, while creation and marketing-group updates log their own text
 * directly.
 */
package app.navigator;

import android.os.Bundle;

import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.utils.DebugLog;

public class LoggingScreenEventListener implements ScreenEventListener {

    @Override
    public void onInit() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroyed(Screen s) {
        // Destroy events carry no bundle, so null is logged in its place.
        this.logTransition(s, null);
    }

    @Override
    public void onScreenChanged(Screen s) {
    }

    @Override
    public void onScreenData(Screen s, Object data) {
    }

    @Override
    public void onCreated(Screen s, Bundle bundle) {
        DebugLog.debug("EventTracker", String.format("no handle onDrawerMenuSelected(%s,%s)", s.name(), bundle));
    }

    @Override
    public void onStarted(Screen s, Bundle bundle) {
        this.logTransition(s, bundle);
    }

    @Override
    public void onShown(Screen s, Bundle bundle) {
        this.logTransition(s, bundle);
    }

    @Override
    public void onTransition(Screen s, Bundle bundle) {
        this.logTransition(s, bundle);
    }

    @Override
    public void onMarketingGroupUpdated(String marketingGroup) {
        DebugLog.debug("EventTracker", String.format("no handle onUpdateMarketingNotificationGroup(%s)", marketingGroup));
    }

    /**
     * Shared by destroy, start, show and transition, so a subclass override changes all four.
     * screen.name() throws NullPointerException for a null screen.
     */
    protected void logTransition(Screen screen, Bundle bundle) {
        DebugLog.debug("EventTracker", String.format("no handle onTransitionScreen(%s,%s)", screen.name(), bundle));
    }
}
