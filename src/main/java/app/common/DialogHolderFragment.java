/*
 * DialogFragment that shows a Dialog built elsewhere and forwards cancel to an optional listener.
 * newInstance stores the dialog after clearing its own cancel and dismiss listeners,
 * onCreateDialog hands it to the framework, and onCancel calls the stored listener.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class DialogHolderFragment extends DialogFragment {
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog defaultDialog;

    public static DialogHolderFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        DialogHolderFragment fragment = new DialogHolderFragment();
        // A null dialog fails here with the given message. The dialog's own listeners are cleared
        // so cancel reaches the caller only through this fragment's onCancel.
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        fragment.dialog = dialog;
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog is null when the system recreates the fragment through its no-argument
        // constructor, since these fields are not saved. The fragment then stops showing as a
        // dialog and returns a blank AlertDialog, built once and reused.
        if (dialog == null) {
            setShowsDialog(false);
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder(
                        Preconditions.checkNotNull(getContext())).create();
            }
            return defaultDialog;
        } else {
            return dialog;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is optional; without one, cancel has no extra effect here.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
