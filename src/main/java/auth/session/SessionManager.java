/*
 * Contract for session handling: register listeners, read a stored token, request a token as a
 * Task, and save credentials.
 */
package auth.session;

import com.google.android.gms.tasks.Task;

public interface SessionManager {

    void addListener(final SessionListener listener);

    String getStoredToken();

    Task<String> requestToken();

    void saveCredentials(final String loginId, final String password);

    interface SessionListener {
    }
}
