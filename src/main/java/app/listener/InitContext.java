package app.listener;

/**
 * Data handed from one initialisation task to the next.
 */
public interface InitContext {
}
