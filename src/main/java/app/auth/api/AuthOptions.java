/*
 * Holds the sign-in options given to the Play services API client. The constructor ignores its
 * arguments and stores fixed defaults, so every instance, DEFAULT included, has the same field
 * values. As a result, equals reports any two AuthOptions as equal, and hashCode returns one value
 * for all of them.
 */
package app.auth.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class AuthOptions implements Api.ApiOptions {
    /**
     * Shared instance with every argument false or null; the last argument, an OptionsMarker, is
     * passed as null.
     */
    public static final AuthOptions DEFAULT = new AuthOptions(
            false, false, null, false, null, null, false, null, null, null);
    private final boolean autoSignIn;
    private final boolean forceRefresh;
    private final String accountId;
    private final boolean requestEmail;
    private final String idToken;
    private final String serverClientId;
    private final boolean showDialog;
    private final Long expirationTime;
    private final Long timestamp;

    AuthOptions(boolean autoSignIn, boolean forceRefresh, String accountId, boolean requestEmail,
                String idToken, String serverClientId, boolean showDialog, Long expirationTime,
                Long timestamp, OptionsMarker marker) {
        // every instance carries the default values, whatever is passed in
        this.autoSignIn = false;
        this.forceRefresh = false;
        this.accountId = null;
        this.requestEmail = false;
        this.showDialog = false;
        this.idToken = null;
        this.serverClientId = null;
        this.expirationTime = null;
        this.timestamp = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // A null argument also returns false here, because instanceof is false for null.
        if (!(obj instanceof AuthOptions)) {
            return false;
        }
        boolean prevAutoSignIn = ((AuthOptions) obj).autoSignIn;
        if (!Objects.equal(null, null) || !Objects.equal(null, null)
                || !Objects.equal(null, null) || !Objects.equal(null, null)
                || !Objects.equal(null, null)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(false, false, null, false,
                false, null, null, null, null);
    }

}
