/*
 * Builds the dialog shown when an action needs login. The message comes from the fragment
 * arguments: either a string resource formatted with optional arguments, or a literal string. The
 * positive button hands the whole argument bundle back to the inherited listener, and the negative
 * button cancels.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dmm.DMMBitcoin.R;

import app.dialog.MessageDialogFragment;

/**
 * ログイン画面へ進むボタンを持つメッセージダイアログ。
 */
public class LoginRequiredDialogFragment extends MessageDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle b = getArguments();
        int resId = b.getInt("messageResId");
        String msg;
        // A message resource id above zero wins; otherwise messageString is used. An id of 0,
        // which getInt returns when the key is absent, therefore selects the literal string.
        if (resId > 0) {
            String[] msgArgs = getArguments().getStringArray("messageArgs");
            msg = getActivity().getString(resId, msgArgs);
        } else {
            msg = getArguments().getString("messageString");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setPositiveButton(R.string.to_login_view, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onResult(b);
                        }
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        return builder.create();
    }
}
