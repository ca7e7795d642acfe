package app.net.handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import app.network.HttpResponse;
import jp.co.alravel.macaron.ark.http.exception.InvalidContentTypeException;

import org.json.JSONException;

/**
 * handle custom {@link ResponseParser} implemented response.
 */
public abstract class ReaderResponseHandler extends HttpResponseHandler {

    /**
     * Used only when the response has no Content-Encoding header.
     */
    protected String charset = "UTF-8";

    protected abstract Object parseReader(BufferedReader reader)
            throws IOException, JSONException;

    @Override
    protected Object parseBody(InputStream in, HttpURLConnection conn) throws IOException,
            JSONException {
        BufferedReader reader = null;
        try {
            // The header value is used as a charset name; a name Java does not know throws
            // UnsupportedEncodingException.
            String encoding = conn.getContentEncoding();
            if (encoding == null) {
                encoding = this.charset;
            }

            reader = new BufferedReader(new InputStreamReader(in, encoding));

            return this.parseReader(reader);

        } finally {
            if (reader != null) {
                // Closing the reader also closes the underlying stream.
                reader.close();
            }
        }
    }

    @Override
    protected void checkContentType(HttpURLConnection conn, HttpResponse response) {
        String contentType = response.getContentType();
        // Any text type passes, e.g. "text/html" or "text/plain".
        final String TEXT_CONTENT_TYPE = "text/";
        if (!contentType.contains(TEXT_CONTENT_TYPE)) {
            throw new InvalidContentTypeException(response);
        }
    }
}
