/*
 * Inflates a ViewBinding class by reflection and keeps the instance in a field that lives only as
 * long as one fragment's view. createViewWithCallbacks inflates the binding, registers callbacks
 * on the fragment's parent FragmentManager and returns the root view. Once that fragment's view is
 * created, the action receives the binding. When the view is destroyed, the optional callback gets
 * it first, then the callbacks unregister and the field is nulled. getBinding therefore returns
 * null before createView and after destruction.
 */
package jp.co.alravel.macaron.ark.viewbinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import adapter.listeners.TypedAction;
import adapter.listeners.TypedCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import jp.co.alravel.macaron.ark.utils.ConsumerUtils;

import androidx.viewbinding.ViewBinding;

public class ViewBindingHolder<T extends ViewBinding> {
    private final Class<T> bindingClass;
    /**
     * Package-private so ViewBindingWrapper$1 in the same package can read and clear it.
     */
    T binding;

    private ViewBindingHolder(Class<T> cls) {
        this.bindingClass = cls;
    }

    private T inflateNoAttach(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup) {
        try {
            // Looks up a public two-argument inflate(LayoutInflater, ViewGroup); the receiver
            // argument passed to invoke is ignored when that method is static.
            T invoke = (T) this.bindingClass
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                    .invoke(this.bindingClass, layoutInflater, viewGroup);
            // Fails with NullPointerException if inflate returned null, instead of storing a null
            // binding.
            Objects.requireNonNull(invoke);
            return invoke;
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            // Reflection failures become unchecked; an exception thrown inside inflate arrives
            // wrapped in InvocationTargetException.
            throw new RuntimeException(e);
        }
    }

    // Falls back to the two-argument inflate when the binding has no attach variant
    @NonNull
    private T inflateWithAttach(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            boolean z) {
        // Boolean.TYPE matches a primitive boolean parameter only, so an inflate taking a boxed
        // Boolean would not be found and would fall back.
        try {
            T invoke = (T) this.bindingClass
                    .getMethod(
                            "inflate",
                            LayoutInflater.class,
                            ViewGroup.class,
                            Boolean.TYPE
                    )
                    .invoke(this.bindingClass, layoutInflater, viewGroup, z);
            Objects.requireNonNull(invoke);
            return invoke;
        } catch (NoSuchMethodException e) {
            return inflateNoAttach(layoutInflater, viewGroup);
        } catch (IllegalAccessException | InvocationTargetException e2) {
            throw new RuntimeException(e2);
        }
    }

    @NonNull
    public static <T extends ViewBinding> ViewBindingHolder<T> forBindingClass(final Class<T> cls) {
        return new ViewBindingHolder<>(cls);
    }

    /**
     * Returns null until createView has run and again once the fragment's view has been destroyed.
     */
    public T getBinding() {
        return this.binding;
    }

    public View createView(
            @NonNull final Fragment fragment,
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            @NonNull final TypedAction<T> typedAction) {

        // Delegates with no destroy callback.
        return createViewWithCallbacks(fragment, layoutInflater, viewGroup, typedAction, null);
    }

    public View createViewWithCallbacks(
            @NonNull final Fragment fragment,
            @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
            @NonNull final TypedAction<T> typedAction,
            @Nullable final TypedCallback<T> typedCallback)
    {

        // Passing false keeps the root unattached to viewGroup, so the fragment receives a
        // detached view to return.
        this.binding = inflateWithAttach(layoutInflater, viewGroup, false);
        // Non-recursive registration: callbacks fire for every fragment directly in the parent
        // manager, hence the identity checks below.
        fragment.getParentFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
            private void notifyCallback(TypedCallback callback) {
                callback.accept(binding);
            }

            @Override
            public void onFragmentViewDestroyed(
                    @NonNull FragmentManager fragmentManager,
                    @NonNull Fragment callbackFragment) {
                if (callbackFragment == fragment) {
                    // The callback runs before the field is cleared, so it still sees the live
                    // binding.
                    ConsumerUtils.acceptIfNotNull(typedCallback, callback -> notifyCallback(callback));

                    // Each createView call registers a fresh listener, so this one removes itself
                    // to avoid firing for a later view of the same fragment.
                    fragmentManager.unregisterFragmentLifecycleCallbacks(this);
                    binding = null;
                }
            }

            @Override
            public void onFragmentViewCreated(
                    @NonNull FragmentManager fragmentManager,
                    @NonNull Fragment callbackFragment,
                    @NonNull View view, @Nullable Bundle bundle) {

                if (callbackFragment == fragment) {
                    // Applies the action only after the fragment view exists, using the binding
                    // inflated above.
                    typedAction.apply(binding);
                }
            }
        }, false);
        // Reads the field just set; the fragment view callbacks run later, so it is not null yet.
        return binding.getRoot();
    }
}
