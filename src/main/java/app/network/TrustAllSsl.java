/*
 * Gives an HTTPS connection the platform's default hostname verifier and a socket factory from an
 * SSL context initialised with the default key and trust managers.
 */
package app.network;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * SSL証明書チェック設定（プラットフォーム既定の検証を使用）
 */
public class TrustAllSsl {
    public static void disableSslVerification(HttpsURLConnection conn) {
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            // Passing null key and trust managers makes the context use the installed providers'
            // defaults.
            sc.init(null, null, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // 例外処理（可能であればより具体的な処理をここに追加）
        }

        conn.setHostnameVerifier(hostnameVerifier);
        conn.setSSLSocketFactory(sc.getSocketFactory());
    }
}
