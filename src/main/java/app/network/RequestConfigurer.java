/*
 * Lets HttpRequester adjust a connection before it is sent and then write the request body from
 * the parameter passed to execute, in that order.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface RequestConfigurer {
    
    void configure(HttpURLConnection connection);
    
    void writeBody(HttpURLConnection connection, Object param) throws IOException;
}
