/*
 * Runs one HTTP exchange on an HttpURLConnection in pluggable steps: a connection configurer, then
 * a request configurer that adjusts the connection and writes the body, then an optional response
 * parser. The status code and content type go into the HttpResponse once they are read. On an
 * IOException, an error parser tries to read the error body before the exception is rethrown. The
 * connection is disconnected in every case.
 */
package app.network;

import android.net.TrafficStats;

import app.http.HttpRequestConfig;
import app.net.handler.ErrorBodyHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class HttpRequester {

    private RequestConfigurer requestConfigurer;
    private ResponseParser responseParser;
    /**
     * Defaults to an ErrorBodyHandler; the copy constructor leaves this field and timeout at their
     * defaults rather than copying them.
     */
    private ResponseParser errorParser = new ErrorBodyHandler();
    
    private HttpRequestConfig connectionConfigurer;
    
    private URL url;
    
    /**
     * Holds 10 * 1000 = 10000, which executeRequest passes to TrafficStats.setThreadStatsTag.
     */
    private int timeout = 10 * 1000;
    
    public HttpRequester() {
    }
    
    public HttpRequester(HttpRequester requester) {
        this();
        this.url = requester.url;
        this.requestConfigurer = requester.requestConfigurer;
        this.responseParser = requester.responseParser;
        this.connectionConfigurer = requester.connectionConfigurer;
    }
    
    public void setConnectionConfigurer(HttpRequestConfig connectionConfigurer) {
        this.connectionConfigurer = connectionConfigurer;
    }

    public void setRequestConfigurer(RequestConfigurer requestConfigurer) {
        this.requestConfigurer = requestConfigurer;
    }
    
    public void setResponseParser(ResponseParser responseParser) {
        this.responseParser = responseParser;
    }


    public void setUrl(URL url) {
        this.url = url;
    }
    
    public HttpResponse execute(Object requestParam) throws IOException, JSONException {
        // url, connectionConfigurer and requestConfigurer are dereferenced without checks, so they
        // must be set before this call. responseParser may be null, in which case body parsing is
        // skipped.
        return HttpRequester.this.executeRequest(url, connectionConfigurer, requestConfigurer, responseParser, requestParam);
    }
    
    protected boolean shouldParseResponse(HttpURLConnection connection, HttpResponse resp) {
        throw null;
    }
    
    public HttpResponse executeRequest(URL url, HttpRequestConfig connectionConfigurer, RequestConfigurer requestWriter, ResponseParser responseParser, Object param) throws IOException, JSONException {
        HttpResponse resp = new HttpResponse();
        // set traffic data monitoring thread
        TrafficStats.setThreadStatsTag(timeout);

        HttpURLConnection connection = null;
        try {
            // openConnection does not connect yet; getResponseCode below sends the request, so all
            // configuration and body writing must come before it.
            connection = (HttpURLConnection) url.openConnection();
            try {
                // user defined configuration
                connectionConfigurer.configure(connection);
                // user defined configuration
                requestWriter.configure(connection);
                // write request body
                requestWriter.writeBody(connection, param);

                int statusCode = connection.getResponseCode();
                String contentType = connection.getContentType();
                resp.setResponseCode(statusCode);
                resp.setContentType(contentType);

                // parse response
                if (this.shouldParseResponse(connection, resp) && responseParser != null) {
                    Object respBody = responseParser.parse(connection, resp);
                    resp.setContent(respBody);
                }


            } catch (IOException e) {
                // Any failure while reading the error body is swallowed, so the caller sees the
                // original IOException. A JSONException from the main parser is not caught here
                // and propagates.
                try {
                    ResponseParser errorParser = this.errorParser;
                    if (errorParser != null) {
                        resp.setError(errorParser.parse(connection, resp));
                    }
                } catch (Throwable ee) {
                }
                throw e;
            }
        } finally {
            // Disconnecting in finally releases the connection on success and on every exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
        
        return resp;
    }
    

}
