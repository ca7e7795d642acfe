/*
 * Decodes the response body as characters and passes a reader to a subclass. The charset comes
 * from the Content-Type header and falls back to the charset field, and the default content check
 * requires a text type.
 */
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
     * Used only when the response's Content-Type header names no charset.
     */
    protected String charset = "UTF-8";

    /**
     * Receives a reader that already uses the resolved charset; parseBody closes it afterwards.
     */
    protected abstract Object parseReader(BufferedReader reader)
            throws IOException, JSONException;

    @Override
    protected Object parseBody(InputStream in, HttpURLConnection conn) throws IOException,
            JSONException {
        BufferedReader reader = null;
        try {
            // The Content-Type charset parameter is used as a charset name; a name Java does
            // not know throws UnsupportedEncodingException.
            String encoding = charsetOf(conn.getContentType());
            if (encoding == null) {
                encoding = this.charset;
            }

            reader = new BufferedReader(new InputStreamReader(in, encoding));

            // The reader wraps the stream that parse closes as well; closing a BufferedInputStream
            // a second time has no effect.
            return this.parseReader(reader);

        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Returns the first charset parameter, matched case-insensitively and with quotes removed. For
     * "text/plain; Charset=\"utf-8\"" it yields utf-8, while no parameter or an empty "charset="
     * gives null.
     */
    private static String charsetOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                String name = param.substring(8).replace("\"", "").trim();
                return name.length() > 0 ? name : null;
            }
        }
        return null;
    }

    @Override
    protected void checkContentType(HttpURLConnection conn, HttpResponse response) {
        String contentType = response.getContentType();
        final String TEXT_CONTENT_TYPE = "text/";
        // This is a substring match, so "text/html" and "text/plain; charset=utf-8" both pass.
        if (!contentType.contains(TEXT_CONTENT_TYPE)) {
            throw new InvalidContentTypeException(response);
        }
    }
}
