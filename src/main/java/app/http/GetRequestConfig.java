/*
 * Applies the shared connection settings from the base class first, then sets the request method
 * to GET.
 */
package app.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * GETリクエストの設定を行うクラス
 */
public class GetRequestConfig extends HttpRequestConfig {

    @Override
    public void configure(HttpURLConnection httpURLConnection) throws ProtocolException {
        super.configure(httpURLConnection);
        httpURLConnection.setRequestMethod("GET");
    }
}
