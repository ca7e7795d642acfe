/*
 * Template for response parsing: parse opens the body stream through openStream, which is the
 * normal input stream unless a subclass swaps it. It then runs the content-type check and hands
 * the buffered stream to parseBody.
 */
package app.net.handler;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import app.network.HttpResponse;
import app.network.ResponseParser;

import org.json.JSONException;

/**
 * simple added common super class of this application custom ResponseParser.
 */
public abstract class HttpResponseHandler implements ResponseParser {

    @Override
    public Object parse(HttpURLConnection conn, HttpResponse response)
            throws IOException, JSONException {
        BufferedInputStream in = null;
        try {
            // If no stream can be opened, parse returns null without calling checkContentType or
            // parseBody.
            try {
                in = new BufferedInputStream(this.openStream(conn));
            } catch (IOException e) {
                // no stream to read: no result
                return null;
            }
            this.checkContentType(conn, response);

            return this.parseBody(in, conn);

        } finally {
            // Closing here covers both a normal result and an exception from checkContentType or
            // parseBody.
            if (in != null) {
                in.close();
            }
        }
    }
    
    protected InputStream openStream(HttpURLConnection conn) throws IOException {
        return conn.getInputStream();
    }

    protected abstract Object parseBody(InputStream in, HttpURLConnection conn)
            throws IOException, JSONException;

    protected void checkContentType(HttpURLConnection conn, HttpResponse response) {
        // default: do nothing.
    }
}
