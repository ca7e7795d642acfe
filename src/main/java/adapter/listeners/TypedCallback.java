package adapter.listeners;

/**
 * Functional interface for a lambda that receives a view bounded by u0.a_2.
 */
@FunctionalInterface
public interface TypedCallback<T extends u0.a_2> {
    void accept(T view);
}
