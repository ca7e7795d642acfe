/*
 * Builds the Play services sign-in client for this API. The options object is cast to AuthOptions,
 * and a SignInClientImpl is created from the caller's context, looper, settings and callbacks,
 * with its bundle derived from the same client settings.
 */
package app.auth.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class ClientFactory extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object apiOptions,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener
    ) {
        // apiOptions must be an AuthOptions or null, otherwise this cast throws
        // ClassCastException.
        AuthOptions options = (AuthOptions) apiOptions;
        return new SignInClientImpl(
                context,
                looper,
                true,
                clientSettings,
                SignInClientImpl.createBundleFromClientSettings(clientSettings),
                connectionCallbacks,
                connectionFailedListener
        );
    }

}
