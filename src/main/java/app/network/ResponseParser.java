/*
 * Turns an opened connection into a content object for HttpRequester, which uses it for both
 * normal bodies and error bodies.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;

public interface ResponseParser {
    Object parse(HttpURLConnection connection, HttpResponse resp) throws IOException, JSONException;
}
