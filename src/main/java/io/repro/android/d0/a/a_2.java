/*
 * Sends one HTTP request and returns its status code and body. The nested b_2 builder gathers a
 * method from c_2, the URL, default and per-request headers, an optional body and timeouts, and
 * hands them to the private constructor. a() checks for a validated internet connection and thread
 * interruption, opens the connection through b(), writes the body for non-GET methods and reads
 * the whole response into bytes. Lost network gives null; other I/O failures either become a
 * response built from the error stream or are rethrown, and streams are closed and the connection
 * disconnected in every case.
 */
package io.repro.android.d0.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import io.repro.android.a0_2;
import io.repro.android.d_2;
import io.repro.android.e0.f_2;
import io.repro.android.n_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class a_2 {
    public static class b_2 {
        private c_2 a;
        private String b;
        private Map<String, String> c = null;;
        private Map<String, String> d = null;
        private String e = null;;
        private Integer f;
        private Integer g;

        /**
         * Method and URL are required; null for either throws IllegalArgumentException here.
         */
        public b_2(c_2 httpMethod, String endPointUrl) {
            if (httpMethod == null) {
                throw new IllegalArgumentException("Request: must set Http Method");
            }
            a = httpMethod;

            if (endPointUrl == null) {
                throw new IllegalArgumentException("Request: must set endpointURL");
            }
            b = endPointUrl;
        }

        /**
         * a(Map) sets the default headers and b(Map) the per-request ones; b() applies defaults
         * first, so a request header with the same name wins.
         */
        public b_2 a(Map<String, String> defaultHeader) {
            d = defaultHeader;
            return this;
        }

        public b_2 b(Map<String, String> requestHeader) {
            c = requestHeader;
            return this;
        }

        public b_2 a(String postBody) {
            e = postBody;
            return this;
        }

        /**
         * Timeouts in milliseconds; null or negative values leave the connection's own defaults.
         */
        public b_2 a(Integer connectTimeout) { f = connectTimeout; return this; }
        public b_2 b(Integer readTimeout) { g = readTimeout; return this; }

        public a_2 a() {
            return new a_2(this);
        }
    }

    public enum c_2  {
        GET,
        POST,
        PUT,
    };

    /**
     * a is the method, d the URL and e the optional body.
     */
    private c_2 a;
    private String d;
    private Map<String, String> b;  // request headers
    private Map<String, String> c;  // default headers
    private String e = null;
    private Integer     f;   // connect timeout
    private Integer     g;   // read timeout

    private a_2(b_2 builder) {
        a = builder.a;
        d = builder.b;
        if(builder.c != null) {
            b = builder.c;
        }
        if(builder.d != null) {
            c = builder.d;
        }
        if(builder.f != null) {
            f = builder.f;
        }
        if(builder.g != null) {
            g = builder.g;
        }
        e = builder.e;
    }

    private io.repro.android.d0.b.a_2 a(int statusCode, byte[] data) { return new io.repro.android.d0.b.a_2(statusCode, data); }

    /**
     * openConnection does not connect yet, which is why headers, timeouts and the socket factory
     * can all still be set here before a() uses the connection.
     */
    private HttpURLConnection b() throws IOException {
        URL url;
        final HttpURLConnection con;

        url = new URL(d);
        con = (HttpURLConnection)url.openConnection();
        con.setRequestMethod(a.name());

        // set default header fields
        if(c != null) {
            for (Map.Entry<String, String> header : c.entrySet()) {
                con.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        // set original header fields
        if(b != null) {
            for (Map.Entry<String, String> header : b.entrySet()) {
                con.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        // The >= 0 check keeps negative values away from setConnectTimeout and setReadTimeout,
        // which reject them.
        if(f != null && f >= 0) {
            con.setConnectTimeout(f);
        }

        if(g != null && g >= 0) {
            con.setReadTimeout(g);
        }

        // set own SSL socket factory
        if (con instanceof HttpsURLConnection) {
            // Only HTTPS connections take the factory from f_2.a(); when it is null the connection
            // keeps its default factory and d_2.a is called with the message.
            final SSLSocketFactory ownSSLSocketFactory = f_2.a();
            if (ownSSLSocketFactory != null) {
                ((HttpsURLConnection) con).setSSLSocketFactory(ownSSLSocketFactory);

            } else {
                d_2.a("Failed to set own SSLSocketFactory");
            }
        }
        return con;
    }

    // network connectivity
    private boolean c() {
        // c() is true only when a Context exists and the active network reports both internet and
        // validated capabilities; with no active network the capabilities are null and the result
        // is false.
        final Context ctx = a0_2.d();
        if (ctx == null) {
            n_2.e("Request: failed to get context");
            return false;
        }

        // determine if network connection is active
        boolean isConnected = false;
        final ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities != null) {
            isConnected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return isConnected;
    }

    /**
     * Returns null without opening a connection when there is no validated network or the thread
     * is already interrupted, so callers must treat null as no response.
     */
    public io.repro.android.d0.b.a_2 a() throws IOException {
        if (!c()) {
            n_2.e("Request: no internet connection.");
            return null;
        }

        if (Thread.currentThread().isInterrupted()) {
            n_2.e("Request: requesting thread is interrupted.");
            return null;
        }

        InputStream is = null;
        HttpURLConnection con = null;
        OutputStreamWriter os = null;

        try {
            con = b();

            // set POST data if exists
            if(e != null) {
                // setDoOutput must precede getOutputStream; GET requests never send the body even
                // when one was set.
                if(a != c_2.GET) {                      // GETの場合は要らない
                    con.setDoOutput(true);
                    os = new OutputStreamWriter(con.getOutputStream());
                    os.write(e);
                    os.flush();
                }
            }

            is = con.getInputStream();
            // An HTTP error status makes getInputStream throw, which the IOException branch below
            // turns into a response.
            return a(con.getResponseCode(), a(is));

        } catch(UnknownHostException | SocketException e) {
            // These network-loss exceptions are caught before the general IOException and give
            // null instead of being thrown.
            n_2.d("Request: failed to request due to lost network connection.", e);
            return null;

        } catch(IOException | IllegalStateException e) {
            // With a connection, the status and error stream still form a response, for example a
            // 404 with its error body; getErrorStream may be null, giving null data. Without one,
            // such as a malformed URL in b(), the exception is rethrown.
            if(con != null) {
                int statusCode;
                InputStream esStream = null;
                try {
                    statusCode = con.getResponseCode();
                    esStream = con.getErrorStream();
                    return a(statusCode, a(esStream));

                } catch(UnknownHostException | SocketException e2) {
                    n_2.d("Request: failed to request due to lost network connection.", e2);
                    return null;

                } catch(IOException e2) {
                    n_2.d("Request: failed to get response code", e2);
                    throw e2;

                } finally {
                    a(null, esStream, null);
                }
            }
            n_2.d("Request: failed to get connection", e);
            throw e;

        } finally {
            // Runs after every return and throw above.
            a(con, is, os);
        }
    }

    /**
     * Reads the stream to the end in chunks of at most 8192 bytes. A null stream gives null, and
     * an interrupt seen before or between reads discards what was read and also gives null, so a
     * response can carry a status with no data.
     */
    private byte[] a(InputStream stream) throws IOException {
        if(stream == null) {
            return null;
        }

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final int BUFLEN = 1024 * 8;
        final byte[] buf = new byte[BUFLEN];
        int len;

        if (Thread.currentThread().isInterrupted()) {
            return null;
        }
        while ((len = stream.read(buf, 0, BUFLEN)) != -1) {
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }
            baos.write(buf, 0, len);
        }
        baos.flush();
        return baos.toByteArray();
    }

    /**
     * Each close failure is caught separately so one cannot skip the others; disconnect runs last.
     */
    private void a(HttpURLConnection con, InputStream is, OutputStreamWriter os) {
        if(is != null) {
            try {
                is.close();
            } catch(IOException e) {
                n_2.d("Failed to close InputStream.", e);
            }
        }

        if(os != null) {
            try {
                os.close();
            } catch(IOException e) {
                n_2.d("Failed to close OutputStreamWriter.", e);
            }
        }

        if(con != null) {
            con.disconnect();
        }
    }

    @Override
    public String toString() {
        // Shows only method and URL, never headers or body; Locale.US keeps the formatting
        // independent of the device locale.
        return String.format(Locale.US, "HTTP Method: '%s', URL: '%s'", a.name(), d);
    }
}
