/*
 * Holds a count and an array of slots, readable through static helpers that take any list and
 * through protected getters for subclasses.
 */
package kotlinx.coroutines.slots;

public abstract class AbstractSlotList<S extends Slot<?>>
{
    private int size;
    private S[] slots;

    // Static accessors for the fields
    public static final int sizeOf(AbstractSlotList list)
    {
        return list.size;
    }

    public static final Slot[] slotsOf(AbstractSlotList list)
    {
        return list.slots;
    }

    protected final int getSize()
    {
        return this.size;
    }
    
    protected final S[] getSlots()
    {
        return this.slots;
    }
}
