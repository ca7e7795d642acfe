/*
 * Base for LiveData observers that keep their own LiveData and LifecycleOwner. Subclasses call
 * observe() to subscribe with the owner's lifecycle. isActive() is true only while the setActive()
 * flag is set, which it is from construction, and the owner's lifecycle is at least STARTED.
 */
package jp.co.alravel.macaron.ark.viewbinding;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public abstract class LiveDataObserver<T> implements Observer<T> {
    private boolean active;
    private final LiveData<T> liveData;
    private final LifecycleOwner owner;

    protected LiveDataObserver(final LifecycleOwner lifecycleOwner, final LiveData<T> liveData) {
        this.active = true;
        this.owner = lifecycleOwner;
        this.liveData = liveData;
    }

    protected boolean isActive() {
        return this.active &&
                this.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    protected void observe() {
        this.liveData.observe(this.owner, this);
    }

    protected void setActive(boolean z) {
        this.active = z;
    }
}
