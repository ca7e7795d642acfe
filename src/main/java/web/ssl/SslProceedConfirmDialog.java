/*
 * Dialog asking whether to continue past a security warning. Cancel cancels the dialog, which
 * fires any cancel listener set on the fragment. Proceed passes the fragment's arguments to the
 * result listener, if one is set.
 */
package web.ssl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dmm.DMMBitcoin.R;

import app.dialog.MessageDialogFragment;

public class SslProceedConfirmDialog extends MessageDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.security_alert_dialog_body).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // cancel rather than dismiss, so the owner's cancel listener runs.
                dialogInterface.cancel();
            }
        });
        builder.setPositiveButton(R.string.security_alert_dialog_proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (SslProceedConfirmDialog.this.listener != null) {
                    SslProceedConfirmDialog.this.listener.onResult(SslProceedConfirmDialog.this.getArguments());
                }
            }
        });
        return builder.create();
    }

    @Override
    public void showIfAbsent() {
        // An empty bundle is passed, so the result listener gets no arguments from here.
        showIfNotShowing(Bundle.EMPTY);
    }
}
