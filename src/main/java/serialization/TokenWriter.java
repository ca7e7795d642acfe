/*
 * Writer for string and boolean tokens; each call returns a TokenWriter for chaining and may throw
 * IOException.
 */
package serialization;

import java.io.IOException;

public interface TokenWriter
{
    TokenWriter writeString(final String p0) throws IOException;
    
    TokenWriter writeBoolean(final boolean p0) throws IOException;
}
