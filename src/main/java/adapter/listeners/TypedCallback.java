package adapter.listeners;

/**
 * Functional interface for a lambda that receives a view bounded by a ViewBinding.
 */
@FunctionalInterface
public interface TypedCallback<T extends androidx.viewbinding.ViewBinding> {
    void accept(T view);
}
