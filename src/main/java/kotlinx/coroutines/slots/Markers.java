/*
 * Defines three shared symbol constants, each built once from its own label string.
 */
package kotlinx.coroutines.slots;

import kotlinx.coroutines.internal.Symbol;

public final class Markers {
    public static final Symbol nullMarker = new Symbol("NULL");
    public static final Symbol uninitializedMarker = new Symbol("UNINITIALIZED");
    public static final Symbol doneMarker = new Symbol("DONE");
}
