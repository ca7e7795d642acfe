/*
 * Wraps a provider so its get runs at most once and every later call returns the cached result.
 * The fast path reads the volatile value without locking. Only a thread that sees UNINITIALIZED
 * takes the lock and checks again. After the first result the wrapped provider is released.
 */
package app.inject;

import java.util.Objects;

public final class DoubleCheck<T> implements javax.inject.Provider<T> {
    /**
     * Sentinel that tells "not yet computed" apart from a provider that returns null.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile javax.inject.Provider<T> provider;
    private volatile Object value = UNINITIALIZED;

    private DoubleCheck(javax.inject.Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * Returns a provider that is already a DoubleCheck unchanged, so wrapping twice never adds a
     * layer. A null provider throws NullPointerException.
     */
    public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> of(P provider) {
        Objects.requireNonNull(provider);

        if (provider instanceof DoubleCheck) {
            return provider;
        }

        return new DoubleCheck<>(provider);
    }

    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    @Override
    public T get() {
        // One volatile read into a local; the fast path then needs no lock.
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // value is read again instead of passing UNINITIALIZED, because provider.get()
                    // may have re-entered get on the same thread (the lock is reentrant) and
                    // stored a result already.
                    value = checkNotRecursive(value, result);
                    // Lets the provider be garbage-collected. Later calls return the cached value
                    // and never reach it.
                    provider = null;
                }
            }
        }
        return (T) result;
    }
    public static Object checkNotRecursive(Object prev, Object val) {
        // For example, prev UNINITIALIZED returns val; prev A and val A returns A; prev A and val
        // B throws.
        boolean result = prev != UNINITIALIZED ? true : false;
        if (result && prev != val) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + prev
                            + " & "
                            + val
                            + ". This is likely due to a "
                            + "circular dependency.");
        }
        return val;
    }
}
