/*
 * Fans screen and app lifecycle events out to registered listeners. Each public dispatch method
 * calls a notify method, which loops over the listener list in registration order and calls the
 * matching callback with the same arguments. getInstance hands back the instance held by the
 * service container rather than creating one. The current screen is stored through getScreen and
 * setScreen, but no dispatch path reads or changes it.
 */
package app.navigator;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.ServiceContainer;
import jp.co.alravel.macaron.ark.controllers.home.Screen;

public class ScreenEventDispatcher {

    /**
     * Listeners are kept in registration order. Nothing in this class removes them, and adding the
     * same listener twice makes it receive every event twice.
     */
    private final List<ScreenEventListener> listeners = new ArrayList();
    /**
     * Package-private; only getScreen and setScreen touch it.
     */
    Screen currentScreen;

    public static ScreenEventDispatcher getInstance() {
        // Does not create an instance; returns whatever the service container holds as its event
        // bus.
        return ServiceContainer.getInstance().getEventBus();
    }

    /**
     * Each listener receives the string unchanged, null included.
     */
    public void updateMarketingGroup(String marketingGroup) {
        this.dispatchMarketingGroup(marketingGroup);
    }

    public void addListener(ScreenEventListener listener) {
        listeners.add(listener);
    }

    /**
     * If a listener throws, the listeners after it never get the event. Adding a listener from
     * inside a callback makes the ArrayList iterator throw ConcurrentModificationException.
     */
    protected void notifyInitialized() {
        for (ScreenEventListener l : listeners) {
            l.onInit();
        }
    }

    protected void notifyCreated(Screen s, Bundle bundle) {
        for (ScreenEventListener l : listeners) {
            l.onCreated(s, bundle);
        }
    }

    protected void notifyStarted(Screen s, Bundle bundle) {
        for (ScreenEventListener l : listeners) {
            l.onStarted(s, bundle);
        }
    }

    /**
     * Public, as is notifyScreenData, so calling it directly has the same effect as dispatchShown.
     */
    public void notifyShown(Screen s, Bundle bundle) {
        for (ScreenEventListener l : listeners) {
            l.onShown(s, bundle);
        }
    }

    protected void notifyDestroyed(Screen s) {
        for (ScreenEventListener l : listeners) {
            l.onDestroyed(s);
        }
    }

    protected void notifyResumed() {
        for (ScreenEventListener l : listeners) {
            l.onResume();
        }
    }

    protected void notifyPaused() {
        for (ScreenEventListener l : listeners) {
            l.onPause();
        }
    }

    protected void notifyScreenChanged(Screen s) {
        for (ScreenEventListener l : listeners) {
            l.onScreenChanged(s);
        }
    }

    public void notifyScreenData(Screen s, Object data) {
        for (ScreenEventListener l : listeners) {
            l.onScreenData(s, data);
        }
    }

    protected void notifyTransition(Screen s, Bundle bundle) {
        for (ScreenEventListener l : listeners) {
            l.onTransition(s, bundle);
        }
    }

    protected void dispatchMarketingGroup(String marketingGroup) {
        for (ScreenEventListener l : listeners) {
            l.onMarketingGroupUpdated(marketingGroup);
        }
    }

    public Screen getScreen() {
        return currentScreen;
    }

    public void setScreen(Screen screen) {
        this.currentScreen = screen;
    }

    public void dispatchInit() {
        this.notifyInitialized();
    }

    public void dispatchCreated(Screen s, Bundle bundle) {
        this.notifyCreated(s, bundle);
    }

    public void dispatchStarted(Screen s, Bundle bundle) {
        this.notifyStarted(s, bundle);
    }

    public void dispatchShown(Screen s, Bundle bundle) {
        this.notifyShown(s, bundle);
    }

    public void dispatchDestroyed(Screen s) {
        this.notifyDestroyed(s);
    }

    /**
     * Adds nothing beyond dispatchCreated, so listeners cannot tell a redispatch from a first
     * creation.
     */
    public void redispatchCreated(Screen s, Bundle bundle) {
        this.dispatchCreated(s, bundle);
    }

    public void dispatchResumed() {
        this.notifyResumed();
    }

    public void dispatchPaused() {
        this.notifyPaused();
    }

    public void dispatchScreenChanged(Screen s) {
        this.notifyScreenChanged(s);
    }

    public void dispatchScreenData(Screen s, Object data) {
        this.notifyScreenData(s, data);
    }

    public void dispatchTransition(Screen s, Bundle bundle) {
        this.notifyTransition(s, bundle);
    }
}
