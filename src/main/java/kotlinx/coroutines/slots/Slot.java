/*
 * Empty generic base type that slot lists use as their element bound.
 */
package kotlinx.coroutines.slots;

public abstract class Slot<F> {
}
