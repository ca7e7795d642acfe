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

	/**
	 * Resolves the message the same way as MessageDialogFragment. Only OK reaches the listener.
	 */
	@Override
	public Dialog S3(Bundle savedInstanceState) {
		int messageResId = i1().getInt("messageResId");
		CharSequence message;
		if (messageResId > 0) {
			// リソースIDを指定してresolveする場合はargsも渡す
			String[] messageArgs = i1().getStringArray("messageArgs");
			message = e1().getString(messageResId, messageArgs);
		} else {
			message = i1().getCharSequence("messageString");
		}
		
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(e1());
        builder.g(message)
                .l(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	if (listener != null) {
                    		listener.onResult(i1());
                    	}
                    }
                });
        // Cancel never calls the listener.
        builder.h(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
        return builder.a();
	}

}
