package adapter.listeners;

/**
 * Functional interface for a lambda applied to a view bounded by a ViewBinding.
 */
@FunctionalInterface
public interface TypedAction<T extends androidx.viewbinding.ViewBinding> {
    void apply(T view);
}
