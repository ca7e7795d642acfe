/*
 * Reads a cached Google sign-in account from a private SharedPreferences file. getInstance creates
 * one process-wide instance under a static lock. getSignInAccount first reads the default account
 * identifier, then the entry keyed by that identifier, and parses it. Every preference read is
 * serialized by a per-instance lock.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

import com.google.android.gms.common.internal.Preconditions;

/**
 * GoogleSignInAccountをキャッシュするクラス。
 */
public class SignInAccountCache {

    /**
     * Held while the singleton is checked and created, so concurrent first calls build only one
     * instance.
     */
    private static final Lock instanceLock = new ReentrantLock();

    @GuardedBy("sLk")
    private static SignInAccountCache instance;

    @GuardedBy("mLk")
    private final SharedPreferences prefs;

    private final Lock lock = new ReentrantLock();

    /**
     * サインイン情報を保持する SharedPreferences を開く。
     *
     * @param context application's context.
     */
    SignInAccountCache(Context context) {
        // The file is opened once in the constructor and reused for every read.
        prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * キャッシュを返す
     *
     * @param context context
     * @return SignInAccountCache
     */
    public static SignInAccountCache getInstance(Context context) {
        // A null context fails here, before the lock is taken.
        Preconditions.checkNotNull(context);

        instanceLock.lock();
        try {
            if (instance == null) {
                // The application context is kept, not the caller's, so the singleton does not
                // hold on to a shorter-lived context.
                instance = new SignInAccountCache(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * For example, ("googleSignInAccount", "abc") gives "googleSignInAccount:abc".
     */
    private static final String buildKey(String prefix, String suffix) {
        return prefix + ':' + suffix;
    }

    /**
     * Returns the cached GoogleSignInAccount.
     *
     * @return GoogleSignInAccount cache
     */
    public GoogleSignInAccount getSignInAccount() {
        String defaultGoogleSignInAccount = getString("defaultGoogleSignInAccount");
        // A missing or empty default identifier means no account is cached, so null is returned
        // without a second lookup.
        if (TextUtils.isEmpty(defaultGoogleSignInAccount)) {
            return null;
        }
        String googleSignInAccount = getString(buildKey("googleSignInAccount", defaultGoogleSignInAccount));
        try {
            // A missing entry and JSON that fails to parse both yield null, so callers receive
            // either an account or null.
            return googleSignInAccount == null ? null : GoogleSignInAccount.zaa(googleSignInAccount);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when the preference is absent.
     */
    protected final String getString(String prefName) {
        lock.lock();
        try {
            return prefs.getString(prefName, null);
        } finally {
            lock.unlock();
        }
    }

}
