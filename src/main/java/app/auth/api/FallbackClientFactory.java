package app.auth.api;

import android.content.Context;
import android.os.Looper;

import app.remote.ClientSettings;
import app.signin.SignInClient;

final class FallbackClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 a(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object apiOptions,
            com.google.android.gms.common.api.d_2.a_2 connectionCallbacks,
            com.google.android.gms.common.api.d_2.b_2 connectionFailedListener
    ) {
        // apiOptions must be a FallbackOptions or null, otherwise the cast throws
        // ClassCastException.
        FallbackOptions options = (FallbackOptions) apiOptions;
        int defaultFlag = SignInClient.DEFAULT_FLAGS;
        throw null;
    }

}
