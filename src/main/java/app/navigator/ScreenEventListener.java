/*
 * Callbacks a ScreenEventDispatcher fans out to every listener: app lifecycle with no arguments,
 * per-screen events with a Bundle or data object, and marketing-group changes.
 */
package app.navigator;

import android.os.Bundle;

import jp.co.alravel.macaron.ark.controllers.home.Screen;

public interface ScreenEventListener {
    void onInit();

    void onResume();

    void onPause();

    void onScreenChanged(Screen screen);

    void onScreenData(Screen screen, Object obj);

    void onTransition(Screen screen, Bundle bundle);

    void onCreated(Screen screen, Bundle bundle);

    void onStarted(Screen screen, Bundle bundle);

    void onShown(Screen screen, Bundle bundle);

    void onDestroyed(Screen screen);

    void onMarketingGroupUpdated(String marketingGroup);
}
