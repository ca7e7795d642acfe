package app.net.handler;

import java.io.InputStream;
import java.net.HttpURLConnection;

import app.network.HttpResponse;

/**
 * Response handler for a HTTP response body of which format is unkown (may not be JSON).
 * Also can't know the encoding and the Content-Type.
 */
public class ErrorBodyHandler extends TextResponseHandler {

    @Override
    protected InputStream openStream(HttpURLConnection conn) {
        // Reads the error body instead of the normal body.
        return conn.getErrorStream();
    }

    /**
     * Replaces the text/ check, so any content type, including a missing one, is accepted.
     */
    @Override
    protected void checkContentType(HttpURLConnection conn, HttpResponse response) {
        // any content type is OK.
        return;
    }
}
