package jp.co.alravel.macaron.ark.viewbinding;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import adapter.listeners.TypedAction;
import adapter.listeners.TypedCallback;

import jp.co.alravel.macaron.ark.utils.ConsumerUtils;

/**
 * Lifecycle observer over a ViewBindingHolder's shared binding field. On every onPause it passes
 * the current binding to action. On onDestroy it hands the binding to typedCallback when that is
 * set, removes itself from the lifecycle and then sets the holder's binding to null. action and
 * viewBindingHolder are used without null checks, so both must be assigned before the observer is
 * added.
 */
class ViewBindingWrapper$1 implements DefaultLifecycleObserver {
    TypedAction action;
    TypedCallback typedCallback;
    ViewBindingHolder viewBindingHolder;

    private void notifyCallback(TypedCallback callback) {
        callback.accept(this.viewBindingHolder.binding);
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        ConsumerUtils.acceptIfNotNull(this.typedCallback, callback -> notifyCallback(callback));
        // Detach this observer from the lifecycle before releasing the binding
        lifecycleOwner.getLifecycle().removeObserver(this);
        this.viewBindingHolder.binding = null;
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
        this.action.apply(this.viewBindingHolder.binding);
    }
}
