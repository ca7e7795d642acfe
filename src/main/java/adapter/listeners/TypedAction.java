package adapter.listeners;

/**
 * Functional interface for a lambda applied to a view bounded by u0.a_2.
 */
@FunctionalInterface
public interface TypedAction<T extends u0.a_2> {
    void apply(T view);
}
