/*
 * Holds per-request connection options and copies them onto an HttpURLConnection in configure,
 * which each subclass calls before setting its own HTTP method. Caching defaults to on. While the
 * timeouts and user agent are null, they are skipped and the connection keeps its own defaults.
 * The setters only store values, so they must be called before configure to have any effect.
 */
package app.http;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

import javax.net.ssl.HttpsURLConnection;

import app.network.TrustAllSsl;

/**
 * HTTP接続の設定を管理するクラス
 */
public abstract class HttpRequestConfig {

    /**
     * No setter exists for this private field, so every connection configured here has caching
     * enabled.
     */
    private boolean useCaches = true;

    private String userAgent;

    private boolean sslEnabled = false;

    private Integer readTimeout;

    private Integer connectTimeout;

    /**
     * HTTP接続に対して設定を適用します。
     *
     * @param httpURLConnection HTTP接続
     * @throws ProtocolException HTTPメソッドの設定に失敗した場合
     */
    public void configure(HttpURLConnection httpURLConnection) throws ProtocolException {
        // キャッシュ設定
        httpURLConnection.setUseCaches(useCaches);

        // タイムアウト設定(接続)
        if (connectTimeout != null) {
            // Both timeouts are in milliseconds; zero means no timeout, and a negative value makes
            // HttpURLConnection throw IllegalArgumentException.
            httpURLConnection.setConnectTimeout(connectTimeout);
        }

        // タイムアウト設定(読み取り)
        if (readTimeout != null) {
            httpURLConnection.setReadTimeout(readTimeout);
        }

        // ユーザーエージェントの指定
        if (userAgent != null) {
            httpURLConnection.setRequestProperty("User-Agent", userAgent);
        }

        // SSL認証無効化
        if (sslEnabled) {
            try {
                TrustAllSsl.disableSslVerification((HttpsURLConnection) httpURLConnection);
            } catch (ClassCastException ex) {
            }
        }
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public void setConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
