/*
 * Client builder for the library's fallback sign-in options (zac); buildClient checks the options
 * type by casting and then ends by throwing.
 */
package app.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class FallbackClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object apiOptions,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener
    ) {
        // apiOptions must be the library's fallback sign-in options (zac) or null, otherwise the
        // cast throws ClassCastException.
        com.google.android.gms.signin.zac options = (com.google.android.gms.signin.zac) apiOptions;
        // throw null raises a NullPointerException, so callers get that exception rather than an
        // Api.Client.
        throw null;
    }

}
