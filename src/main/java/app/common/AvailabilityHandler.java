/*
 * Handler that, for message code 1, checks Google Play services availability and posts the
 * library's error notification when the user can resolve the problem. It runs on the creating
 * thread's looper, or on the main looper if that thread has none.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.GoogleApiAvailability;

@SuppressLint("HandlerLeak")
final class AvailabilityHandler extends Handler {

    final GoogleApiAvailability listener;

    private final Context context;

    public AvailabilityHandler(GoogleApiAvailability listener, Context context) {
        // Looper.myLooper() is null on a thread without a looper, so falling back to the main
        // looper lets construction work from any thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.listener = listener;
        // Only the application context is kept, so a queued message holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                final int resultCode = listener.isGooglePlayServicesAvailable(context);
                // A resolvable result shows the notification; any other result, success included,
                // returns with nothing shown.
                if (listener.isUserResolvableError(resultCode)) {
                    listener.showErrorNotification(context, resultCode);
                    return;
                }
                return;
            // Any other message code ends with no visible effect.
            default:
                new StringBuilder()
                        .append("Don't know how to handle this message: ")
                        .append(msg.what);
                return;
        }
    }
}
