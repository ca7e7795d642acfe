package function;

/**
 * Maps one value to another.
 */
public interface ValueMapper<T, R> {
    R apply(T value);
}
