/*
 * Implements TaskCallback by showing a full-screen, non-cancelable spinner when a task starts and
 * dismissing it when the task finishes. The message must be set with setMessage before onStart,
 * because it is copied into the view only when the dialog is built.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.lang.ref.WeakReference;

import app.navigation.TaskCallback;

public class ProgressDialogController implements TaskCallback {

    Activity activity;

    /**
     * Weakly held, so the controller does not keep a dialog alive. onFinish and isShowing treat a
     * cleared reference as no dialog.
     */
    private WeakReference<ProgressDialog> dialogRef = null;

    String message;

    /**
     * コンストラクタ
     *
     * @param activity
     */
    public ProgressDialogController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Null until onStart has shown a dialog, for example when activity was null.
        if (dialogRef == null) {
            return;
        }
        ProgressDialog progressDialog = dialogRef.get();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        if (activity == null) {
            return;
        }
        // Each call builds a new dialog and replaces the reference, so after two starts onFinish
        // dismisses only the latest dialog.
        ProgressDialog progressDialog =
                new ProgressDialog(this.activity, R.style.Theme_FullScreenProgressDialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor an outside touch can close it. Only onFinish dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // 表示後にレイアウトを差し替える
        progressDialog.show();
        progressDialog.setContentView(R.layout.full_screen_progress_dialog);
        // Looked up after setContentView, since this id lives in the replacement layout.
        TextView messageTextView = (TextView) progressDialog.findViewById(R.id.message_text_view);
        messageTextView.setText(message);
        Window win = progressDialog.getWindow();
        // Applied after show so the window fills the screen with the new layout.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        this.dialogRef = new WeakReference<ProgressDialog>(progressDialog);
    }

    public boolean isShowing() {
        if (dialogRef == null) {
            return false;
        }
        ProgressDialog progressDialog = dialogRef.get();
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
