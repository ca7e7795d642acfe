package app.inject;

/**
 * Declares no members of its own; it only extends javax.inject.Provider.
 */
public interface ScopedProvider<T> extends javax.inject.Provider<T> {
}
