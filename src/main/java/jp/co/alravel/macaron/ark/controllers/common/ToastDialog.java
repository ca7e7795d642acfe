/*
 * Non-cancelable dialog fragment that shows a message in a given layout and dismisses itself once
 * a set period has passed. A check task is posted on the fragment's view on resume, removed on
 * pause, and re-posts itself every 100 ms. It only dismisses while the fragment is resumed. Click
 * listeners requested before the view exists are queued and replayed in onViewCreated.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.dialog.OrientationLockedDialogFragment;
import app.theme.ResourceUtils;

public class ToastDialog extends OrientationLockedDialogFragment {

    /**
     * Wall-clock start of the display in milliseconds, set in onCreateDialog; the dismiss check
     * measures the period from it.
     */
    long startTimeMillis;

    TextView messageView;

    /**
     * Holds click bindings requested before the view exists; they are replayed in onViewCreated.
     */
    private final List<Runnable> pendingActions = new ArrayList<Runnable>();

    /**
     * Supplies layout, message and period; it must be non-null before onCreateView, updateMessage
     * or the dismiss check run.
     */
    ToastDialogParam param;

    private final Runnable dismissCheckTask = new Runnable() {

        @Override
        public void run() {
            // Dismiss once the display period has elapsed while resumed; otherwise check again later.
            if (isResumed()) {
                long now = System.currentTimeMillis();
                // For example, a start of 10,000 and a period of 1,000 dismiss at the first check
                // at or after 11,000, so closing can lag by up to the 100 ms poll interval.
                if (now >= startTimeMillis + param.periodMills) {
                    dismiss();
                    return;
                }
            }
            // Re-posting needs the view; once it is gone the loop stops on its own.
            View v = getView();
            if (v != null) {
                v.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        View v = getView();
        if (v != null) {
            // Cancels the pending check; onResume posts it again.
            v.removeCallbacks(dismissCheckTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        if (v != null) {
            v.post(dismissCheckTask);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (Runnable runnable : pendingActions) {
            // Each queued binding is handed on through runWhenReady now that getView returns the
            // view.
            runWhenReady(runnable);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 既定のスタイルとテーマを使用する
        Dialog dialog = new Dialog(getActivity(), 0);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
            ResourceUtils.getResourceIdFromAttr(getActivity(), R.attr.toastDialogBackground));
        // A fresh show records its start; when savedInstanceState is present the field is left as
        // it is.
        if (savedInstanceState == null) {
            startTimeMillis = System.currentTimeMillis();
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel off, back presses and outside touches do not close it, so the timer or a
        // direct dismiss is the only way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(param.layoutId, container, false);
    }

    protected void updateMessage() {
        messageView.setText(param.message);
    }

    public void setClickListenerWhenReady(final int id, final View.OnClickListener listener) {
        final Runnable clickRunnable = new Runnable() {

            @Override
            public void run() {
                // An id not found in the layout is skipped silently.
                final View v = getView().findViewById(id);
                if (v != null) {
                    v.setOnClickListener(listener);
                }
            }
        };
        if (getView() != null) {
            runWhenReady(clickRunnable);
        } else {
            pendingActions.add(clickRunnable);
        }
    }

    public void showToast(ToastDialogParam param) {
        // Returns early while already registered, so repeated calls do not stack toasts.
        if (isRegistered()) {
            return;
        }
        super.showIfNotShowing(ToastDialogFragment.builder()
            .setToastDialogParam(param)
            .args());
    }

    /**
     * Serializable so it can travel in the fragment arguments.
     */
    public static class ToastDialogParam implements Serializable {

        final int layoutId;

        final CharSequence message;

        final long periodMills;

        public ToastDialogParam(int layoutId, CharSequence message, long periodMills) {
            this.layoutId = layoutId;
            this.message = message;
            this.periodMills = periodMills;
        }

        public ToastDialogParam(CharSequence message) {
            // Defaults to the toast_dialog layout and a 1000 ms display.
            this(R.layout.toast_dialog, message, 1000L);
        }

    }

}
