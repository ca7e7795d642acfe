/*
 * Builds a two-button alert dialog from fragment arguments and reuses the listener field and
 * message keys of MessageDialogFragment. The message comes from a string resource formatted with
 * "messageArgs" when "messageResId" is positive, and from "messageString" otherwise. OK hands the
 * whole arguments bundle to the listener, while Cancel cancels the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * OKボタンとキャンセルボタンを持つ確認ダイアログ
 *
 */
public class ConfirmDialogFragment extends MessageDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int messageResId = getArguments().getInt("messageResId");
		CharSequence message;
		// Zero, which is the Bundle default when the key is absent, selects the plain
		// "messageString" path.
		if (messageResId > 0) {
			// リソースIDを指定してresolveする場合はargsも渡す
			String[] messageArgs = getArguments().getStringArray("messageArgs");
			message = getActivity().getString(messageResId, messageArgs);
		} else {
			message = getArguments().getCharSequence("messageString");
		}
		
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	if (listener != null) {
                    		listener.onResult(getArguments());
                    	}
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog and never calls the listener, so callers get no
				// result for it.
				dialog.cancel();
			}
		});
        return builder.create();
	}

}
