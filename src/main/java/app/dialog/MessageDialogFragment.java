/*
 * Shows a one-button alert that cannot be cancelled, takes its text from arguments, and reports OK
 * by handing the arguments bundle to a ResultListener. The show methods write the message into the
 * existing arguments and then call showIfAbsent. onCreateDialog reads it back, using
 * "messageResId" when it is positive and "messageString" otherwise.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * メッセージを表示するダイアログ
 *
 */
public class MessageDialogFragment extends OrientationLockedDialogFragment {
	/**
	 * Protected so that the OK button of ConfirmDialogFragment can call it too; when it is null,
	 * OK just closes the dialog.
	 */
	protected MessageDialogFragment.ResultListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int messageResId = getArguments().getInt("messageResId");
		CharSequence message;
		if (messageResId > 0) {
			// リソースIDを指定してresolveする場合はargsも渡す
			String[] messageArgs = getArguments().getStringArray("messageArgs");
			// The resource string is formatted with messageArgs as its format arguments.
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
        return builder.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches do not close the dialog, and ConfirmDialogFragment
		// inherits this.
		setCancelable(false);
	}

	/**
	 * リスナーを設定します
	 *
	 * @param listener リスナー
	 */
	public void setListener(MessageDialogFragment.ResultListener listener) {
		this.listener = listener;
	}

    /**
     * 結果をやり取りするためのリスナー
     */
    public static interface ResultListener {
		public void onResult(Bundle bundle);
    }

    public void showMessageResId(int messageResId) {
	    // getArguments() must already be non-null, since it is written into directly. When the
	    // fragment is registered, the arguments stay as they are and showIfAbsent is still called.
	    if (!isRegistered()) {
	        Bundle args = getArguments();
	        // A "messageString" stored earlier stays in the bundle but is ignored, because a
	        // positive id takes precedence in onCreateDialog.
	        args.putInt("messageResId", messageResId);
	        setArguments(args);
	    }
	    super.showIfAbsent();
    }

    public void showMessageText(CharSequence messageText) {
        if (!isRegistered()) {
            Bundle args = getArguments();
            // Reset to 0 so onCreateDialog shows messageString even if a resource id was stored before.
            args.putInt("messageResId", 0);
            args.putCharSequence("messageString", messageText);
            setArguments(args);
        }
        super.showIfAbsent();
    }
}
