package app.inject;

/**
 * Declares no members of its own; it only extends h5.a_2.
 */
public interface ScopedProvider<T> extends h5.a_2<T> {
}
