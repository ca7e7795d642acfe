/*
 * Lifecycle owner whose registry follows the wrapped owner's create and destroy, but is started
 * and resumed only while the session is logged in and the owner is at least STARTED. The owner's
 * start and stop events and login or logout broadcasts all call refreshLifecycleState, which
 * compares that condition with the registry's state and emits the missing events.
 */
package jp.co.alravel.macaron.ark.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.Lifecycle.State;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.appevent.AppEventBroadcaster;
import jp.co.alravel.macaron.ark.models.Session;

public class SessionLifecycleOwner implements LifecycleOwner {

  private final LifecycleOwner owner;
  private final LifecycleRegistry registry;
  private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (AppEventBroadcaster.getAppEventType(intent)) {
        case Login:
        case Logout:
          refreshLifecycleState();
          break;
      }
    }
  };

  public SessionLifecycleOwner(LifecycleOwner owner) {
    this.registry = new LifecycleRegistry(this);
    this.owner = owner;
    owner.getLifecycle().addObserver(new LifecycleEventObserver() {
      @Override
      public void onStateChanged(@NonNull LifecycleOwner source,
          @NonNull Lifecycle.Event event) {
        switch (event) {
          case ON_CREATE:
            // The receiver lives from create to destroy, so a login change is seen even while the
            // owner is stopped; isSessionActive then keeps the registry stopped.
            AppEventBroadcaster.registerReceiver(sessionReceiver);
            registry.handleLifecycleEvent(Event.ON_CREATE);
            break;
          case ON_DESTROY:
            AppEventBroadcaster.unregisterReceiver(sessionReceiver);
            // LifecycleRegistry moves to DESTROYED from any state, so registry observers still get
            // pause and stop before destroy.
            registry.handleLifecycleEvent(Event.ON_DESTROY);
            break;
          case ON_START:
          case ON_STOP:
            refreshLifecycleState();
            break;
        }
      }
    });
  }

  /**
   * Example: logged in, owner started, registry CREATED, it sends ON_START then ON_RESUME,
   * reaching RESUMED; after logout it sends ON_PAUSE then ON_STOP, back to CREATED. The isAtLeast
   * checks keep repeated calls from resending events.
   */
  private void refreshLifecycleState() {
    State current = registry.getCurrentState();

    if (isSessionActive()) {
      if (!current.isAtLeast(State.STARTED)) {
        registry.handleLifecycleEvent(Event.ON_START);
        registry.handleLifecycleEvent(Event.ON_RESUME);
      }
    } else {
      if (current.isAtLeast(State.STARTED)) {
        registry.handleLifecycleEvent(Event.ON_PAUSE);
        registry.handleLifecycleEvent(Event.ON_STOP);
      }
    }
  }

  /**
   * Both conditions are read fresh on each call; the owner's own pause and resume are not
   * mirrored.
   */
  private boolean isSessionActive() {
    return Session.getInstance().isLogin() && owner.getLifecycle().getCurrentState()
        .isAtLeast(State.STARTED);
  }

  @NonNull
  @Override
  public Lifecycle getLifecycle() {
    return registry;
  }
}
