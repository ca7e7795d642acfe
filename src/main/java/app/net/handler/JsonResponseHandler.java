/*
 * Accepts only responses whose Content-Type contains "application/json" and turns the whole body
 * text into a JSONObject.
 */
package app.net.handler;

import java.net.HttpURLConnection;

import app.network.HttpResponse;
import jp.co.alravel.macaron.ark.http.exception.InvalidContentTypeException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler extends TextResponseHandler {

    @Override
    protected Object toResult(String text) throws JSONException {
        // Body text that is not a JSON object makes this throw JSONException.
        return new JSONObject(text);
    }

    @Override
    protected void checkContentType(HttpURLConnection conn, HttpResponse response) {
        String contentType = response.getContentType();

        final String JSON_CONTENT_TYPE = "application/json";
        // This is a substring test, so "application/json; charset=utf-8" passes while "text/plain"
        // throws.
        if (!contentType.contains(JSON_CONTENT_TYPE)) {
            throw new InvalidContentTypeException(response);
        }
    }
}
