/*
 * Acts as a LifecycleOwner driven by explicit method calls, each feeding events into one
 * LifecycleRegistry that getLifecycle exposes to observers.
 */
package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * ライフサイクルイベントを発行するクラスです。
 */
public final class LifecycleDispatcher implements LifecycleOwner {
  private final LifecycleRegistry registry;

  public LifecycleDispatcher() {
    registry = new LifecycleRegistry(this);
  }

  public final void onCreate() {
    registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
  }

  public final void onDestroy() {
    registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
  }

  public final void pauseAndStop() {
    // Order matters: ON_PAUSE moves the state to STARTED, then ON_STOP moves it to CREATED.
    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
  }

  public final void startAndResume() {

    // ON_START moves the state to STARTED before ON_RESUME reaches RESUMED.
    registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
  }

  @Override
  public Lifecycle getLifecycle() {
    return registry;
  }
}
