/*
 * Writes int, long or object values to the ValueOutput given with each call; each method returns a
 * ValueWriter so calls chain, and may throw IOException.
 */
package serialization;

import java.io.IOException;

public interface ValueWriter
{
    ValueWriter writeInt(final ValueOutput p0, final int p1) throws IOException;
    
    ValueWriter writeLong(final ValueOutput p0, final long p1) throws IOException;
    
    ValueWriter writeObject(final ValueOutput p0, final Object p1) throws IOException;
}
