/*
 * Provides one shared zero-length continuation array to reuse instead of allocating empty ones.
 */
package kotlinx.coroutines.slots;

import kotlin.coroutines.Continuation;
import unit.UnitValue;

public final class EmptyContinuations
{
    public static final Continuation<UnitValue>[] emptyArray = (Continuation<UnitValue>[])new Continuation[0];
    
}
