/*
 * Applies the shared settings, then sets the method to POST and enables output so the caller can
 * write a request body.
 */
package app.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * POSTリクエストの設定を行うクラス
 */
public class PostRequestConfig extends HttpRequestConfig {

    @Override
    public void configure(HttpURLConnection httpURLConnection) throws ProtocolException {
        super.configure(httpURLConnection);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setDoOutput(true);
    }
}
