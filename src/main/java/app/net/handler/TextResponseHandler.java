/*
 * Reads the whole body into one string and passes it to toResult, which returns it unchanged
 * unless a subclass converts it.
 */
package app.net.handler;

import java.io.BufferedReader;
import java.io.IOException;

import org.json.JSONException;

/**
 * for text response handling.
 */
public class TextResponseHandler extends ReaderResponseHandler {

    @Override
    protected Object parseReader(BufferedReader reader) throws IOException, JSONException {

        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops line terminators, so a body of "a\nb" becomes "ab".
            builder.append(line);
        }

        return this.toResult(builder.toString());
    }

    protected Object toResult(String text) throws JSONException {
        return text;
    }
}
